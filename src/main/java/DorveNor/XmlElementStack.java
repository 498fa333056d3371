/*
 * Tracks an element id and three namespace lists while XML is processed. reset sets the id to -1
 * and clears every list. pushNamespace and popNamespace keep the used list, adding a namespace
 * only when no entry matches it and removing the latest match. writeTo and matchesNamespace work
 * only on the element and declared lists, while the used list is read through isNamespaceUsed,
 * usedCount and copyUsedNamespaces.
 */
package DorveNor;

class XmlElementStack {
    /**
     * Set to -1 by reset, and changed otherwise only through setElementId.
     */
    private int elementId;
    private NamespaceList elementNamespaces = new NamespaceList();
    private NamespaceList declaredNamespaces = new NamespaceList();
    /**
     * pushNamespace skips namespaces that already match an entry, so a repeated push leaves a
     * single copy.
     */
    private NamespaceList usedNamespaces = new NamespaceList();

    public XmlElementStack() {
        // The lists start out empty already, so the call's real effect is the -1 starting id.
        reset();
    }

    public void reset() {
        usedNamespaces.clear();
        this.elementId = -1;
        elementNamespaces.clear();
        declaredNamespaces.clear();
    }

    public int getElementId() {
        return this.elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public void writeTo(NamespaceWriter writer) {
        // Only the element and declared lists are written here. Used namespaces are not emitted.
        writer.writeElementNamespaces(elementNamespaces);
        writer.writeDeclaredNamespaces(declaredNamespaces);
    }

    public boolean matchesNamespace(String namespace, TextBuilder builder) {
        // The lookup covers the element and declared lists, not the used list, and the builder is
        // passed along to the shared helper.
        return NamespaceWriter.containsNamespace(elementNamespaces, declaredNamespaces, namespace, builder);
    }

    public boolean isNamespaceUsed(String namespace) {
        TextBuilder builder = new TextBuilder();
        // Comparison uses TextBuilder.matches instead of String.equals, so it follows that class's
        // matching rules.
        builder.set(namespace);
        for (int i = 0; i < usedNamespaces.size(); i++) {
            if (builder.matches(usedNamespaces.get(i))) {
                return true;
            }
        }
        return false;
    }

    public int usedCount() {
        return this.usedNamespaces.size();
    }

    public void pushNamespace(String namespace) {
        if (!isNamespaceUsed(namespace)) {
            usedNamespaces.add(namespace);
        }
    }

    public void popNamespace(String namespace) {
        TextBuilder builder = new TextBuilder();
        builder.set(namespace);
        // Searches from the end and removes only the first match it finds, leaving the others in
        // place. A namespace with no match is ignored.
        for (int i = usedNamespaces.size() - 1; i >= 0; i--) {
            if (builder.matches(usedNamespaces.get(i))) {
                usedNamespaces.removeAt(i);
                return;
            }
        }
    }

    public void copyUsedNamespaces(NamespaceList list) {
        // Clears the target first, so afterwards it holds exactly the used namespaces, in the same
        // order.
        list.clear();
        for (int i = 0; i < usedNamespaces.size(); i++) {
            list.add(usedNamespaces.get(i));
        }
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        builder.set("XmlElementId:");
        builder.append(elementId + "");
        // The declared namespaces are left out of this text.
        builder.append(" UsedNS:");
        builder.append(usedNamespaces.toString());
        builder.append(" EleNS:");
        builder.append(elementNamespaces.toString());
        return builder.toString();
    }

}
