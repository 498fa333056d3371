package DorveNor;

/**
 * Builds the declaration of a namespace prefix.
 */
public class NamespaceHelper
{
    /** The declaration of the prefix last set, e.g. xmlns:dc="http://purl.org/dc/elements/1.1/". **/
    public String declaration = null;

    public void set(String prefix, String uri)
    {
        declaration = "xmlns:" + prefix + "=\"" + XmlUtil.escape(uri) + "\"";
    }
}
