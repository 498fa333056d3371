package DorveNor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An item of the script engine: named values (kept in the order they were set)
 * and the namespaces of their prefixes.
 */
public class RequestInfo
{
    private Vector names = new Vector();
    private Hashtable values = new Hashtable();
    private HashMap namespaces = new HashMap();

    public void setValue(String name, String value)
    {
        if (!values.containsKey(name)) {
            names.addElement(name);
        }
        values.put(name, value);
    }

    /** The value of the name, or null; the name may differ in case if ignoreCase is set. **/
    public String getValue(String name, boolean ignoreCase)
    {
        String value = (String) values.get(name);
        for (int i = 0; value == null && ignoreCase && i < names.size(); i++) {
            if (((String) names.elementAt(i)).equalsIgnoreCase(name)) {
                value = (String) values.get(names.elementAt(i));
            }
        }
        return value;
    }

    /** A parameter of a request (or a header): its name is matched in any case. **/
    public String getParameter(String name)
    {
        return getValue(name, true);
    }

    /** The names that start with the prefix (all names if it is null), in the order they were set. **/
    public Vector getNames(String prefix, boolean ignoreCase)
    {
        Vector result = new Vector();
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            if (prefix == null || name.regionMatches(ignoreCase, 0, prefix, 0, prefix.length())) {
                result.addElement(name);
            }
        }
        return result;
    }

    /** The namespace URIs of the item's prefixes, by prefix. **/
    public HashMap getNamespaces()
    {
        return namespaces;
    }

    public String getNamespaceUri(String prefix)
    {
        return (String) namespaces.get(prefix);
    }
}
