/*
 * Keeps namespace declaration strings in the order they are added, read back and removed by index.
 */
package DorveNor;

import java.util.Vector;

/**
 * A list of namespace declarations.
 */
public class NamespaceList
{
    private Vector list = new Vector();

    public void add(String namespace)
    {
        list.addElement(namespace);
    }

    public void clear()
    {
        list.removeAllElements();
    }

    public String get(int index)
    {
        // The cast holds because add stores only Strings; an index out of range throws from the
        // Vector.
        return (String) list.elementAt(index);
    }

    public void removeAt(int index)
    {
        list.removeElementAt(index);
    }

    public int size()
    {
        return list.size();
    }

    @Override
    public String toString()
    {
        return list.toString();
    }
}
