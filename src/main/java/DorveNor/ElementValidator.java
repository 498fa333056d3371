package DorveNor;

/**
 * Checks the elements a script element is placed in.
 */
public class ElementValidator
{
    /** Fails if the enclosing element of an element is missing. **/
    public static void validate(TemplateElement parent) throws TemplateException
    {
        if (parent == null) {
            throw new TemplateException("rsb:script", "The element must be within another element.", null);
        }
    }
}
