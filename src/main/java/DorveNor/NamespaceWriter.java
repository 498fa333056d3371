/*
 * Appends each declaration of a list to the builder after a space, and checks two lists for a
 * namespace through a builder.
 */
package DorveNor;

/**
 * Writes the namespace declarations of an element into a text.
 */
public class NamespaceWriter
{
    private TextBuilder out;

    public NamespaceWriter(TextBuilder out)
    {
        this.out = out;
    }

    public void writeElementNamespaces(NamespaceList namespaces)
    {
        writeAll(namespaces);
    }

    public void writeDeclaredNamespaces(NamespaceList namespaces)
    {
        // Writes exactly as writeElementNamespaces does; only the name differs.
        writeAll(namespaces);
    }

    private void writeAll(NamespaceList namespaces)
    {
        for (int i = 0; i < namespaces.size(); i++) {
            out.append(" " + namespaces.get(i));
        }
    }

    /** Whether either list holds the namespace; the builder is used to compare. **/
    public static boolean containsNamespace(NamespaceList elementNs, NamespaceList declaredNs, String namespace, TextBuilder builder)
    {
        // The builder is set to the sought namespace once, then each entry, element list first, is
        // compared through it; the first match ends the search.
        builder.set(namespace);
        for (int i = 0; i < elementNs.size(); i++) {
            if (builder.matches(elementNs.get(i))) {
                return true;
            }
        }
        for (int i = 0; i < declaredNs.size(); i++) {
            if (builder.matches(declaredNs.get(i))) {
                return true;
            }
        }
        return false;
    }
}
