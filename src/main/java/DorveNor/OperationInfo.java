package DorveNor;

/**
 * The description of an operation, written into the feeds it produces.
 */
public class OperationInfo
{
    private String name;
    private String description;

    public OperationInfo(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    public String toXml()
    {
        return "<rsb:info title=\"" + XmlUtil.escape(name) + "\" description=\"" + XmlUtil.escape(description) + "\"/>";
    }
}
