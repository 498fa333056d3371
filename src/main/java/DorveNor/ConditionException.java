package DorveNor;

/**
 * An error in a condition element.
 */
public class ConditionException extends TemplateException
{
    public ConditionException(String name, String message, ConditionDef definition)
    {
        super(name, message, definition);
    }
}
