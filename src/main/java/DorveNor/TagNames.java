package DorveNor;

/**
 * The tag names an element is known under (plain and prefixed).
 */
public class TagNames
{
    private String[] names;

    public TagNames(String... names)
    {
        this.names = names;
    }

    public boolean contains(String tagName)
    {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(tagName)) {
                return true;
            }
        }
        return false;
    }

    /** The element's tag if it is one of the names, else the first name. **/
    public String resolve(TemplateElement element)
    {
        return contains(element.getTagName()) ? element.getTagName() : names[0];
    }
}
