package DorveNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the values of an item as the elements of an ATOM feed: rss:name as the
 * feed's own element, prefix:name as is, an unprefixed name in the anonymous x namespace.
 * The item of the feed itself (header) is written as the feed's elements, any other
 * item as an entry.
 */
public class XmlSerializer
{
    static final String ANONYMOUS_NS = "http://www.feedserver.example/ns?RsbOps/v2/anonymous/";

    /** No line breaks between the elements. **/
    public boolean compact = false;
    /** The entry declares the namespaces its elements use. **/
    public boolean standalone = true;

    private Hashtable namespaces;
    private boolean header;
    private RequestInfo ri;

    /** @param namespaces the declarations of the feed, by prefix **/
    public XmlSerializer(Hashtable namespaces, boolean header, RequestInfo ri)
    {
        this.namespaces = namespaces;
        this.header = header;
        this.ri = ri;
    }

    public String serialize()
    {
        // compact drops the CRLF written after each element.
        String lineEnd = compact ? "" : "\r\n";
        Vector names = ri.getNames(null, false);
        StringBuffer sb = new StringBuffer();
        // The header item is written as bare elements: no entry wrapper and no declarations,
        // whatever standalone says.
        if (!header) {
            sb.append("<entry");
            if (standalone) {
                // Each prefix is declared once per entry. rss is never declared, because rss:
                // names are written as the feed's own unprefixed elements.
                Hashtable declared = new Hashtable();
                for (int i = 0; i < names.size(); i++) {
                    String prefix = prefixOf((String) names.elementAt(i));
                    if (!prefix.equals("rss") && declared.get(prefix) == null) {
                        declared.put(prefix, prefix);
                        sb.append(" " + declarationOf(prefix));
                    }
                }
            }
            sb.append(">" + lineEnd);
        }
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            // E.g. "rss:title" gives title, "name" gives x:name, and "a:b" stays a:b.
            String tag = name.startsWith("rss:") ? name.substring(4) : name.indexOf(':') < 0 ? "x:" + name : name;
            // Values are escaped; names are written as they are.
            sb.append("<" + tag + ">" + XmlUtil.escape(ri.getValue(name, false)) + "</" + tag + ">" + lineEnd);
        }
        if (!header) {
            sb.append("</entry>" + lineEnd);
        }
        return sb.toString();
    }

    private static String prefixOf(String name)
    {
        int index = name.indexOf(':');
        // A name without a colon counts as prefix x, matching the x: tag written for it.
        return index < 0 ? "x" : name.substring(0, index);
    }

    private String declarationOf(String prefix)
    {
        // The feed's own declaration wins. Otherwise the request's URI for the prefix is used,
        // else ANONYMOUS_NS.
        String declaration = (String) namespaces.get(prefix);
        if (declaration == null) {
            String uri = ri.getNamespaceUri(prefix);
            NamespaceHelper helper = new NamespaceHelper();
            helper.set(prefix, uri != null ? uri : ANONYMOUS_NS);
            declaration = helper.declaration;
        }
        return declaration;
    }
}
