/*
 * Holds one attribute of a script element as a name and value pair, both set at construction and
 * only read afterwards.
 */
package DorveNor;

/**
 * An attribute of a script element.
 */
public class TemplateAttribute
{
    private String name;
    private String value;

    public TemplateAttribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
