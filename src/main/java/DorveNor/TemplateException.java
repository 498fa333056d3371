package DorveNor;

/**
 * An error in a script element, coded with the element's name.
 */
public class TemplateException extends BaseError
{
    public TemplateException(String name, String message, TemplateElement element)
    {
        super(name, message, element);
    }
}
