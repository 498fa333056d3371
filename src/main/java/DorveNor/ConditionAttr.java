package DorveNor;

/**
 * An attribute of a condition element; its key is its name.
 */
public class ConditionAttr extends TemplateAttribute
{
    public ConditionAttr(String key, String value)
    {
        super(key, value);
    }

    public String getKey()
    {
        return getName();
    }
}
