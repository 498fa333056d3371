/*
 * Holds a name, a list of strings, a session context and a flag. It can be passed to a
 * QueryVisitor, and clone builds a copy with its own list and its own context.
 */
package DorveNor;

import java.util.ArrayList;

public class QueryHolder implements Copyable, Visitable {
    private final String name;
    private final ArrayList<String> items;
    private final SessionContext filter;
    private final boolean flag;

    public QueryHolder(String name, ArrayList<String> items, SessionContext filter, boolean flag) {
        this.name = name;
        this.items = items;
        this.filter = filter;
        this.flag = flag;
    }

    /**
     * Used by clone: the list becomes a new ArrayList holding the same strings, and the context is
     * copied through its own clone. Both must be non-null, or the copy throws.
     */
    private QueryHolder(QueryHolder other) {
        this.name = other.getName();
        this.flag = other.isFlag();
        this.items = (ArrayList<String>) (other.getItems().clone());
        this.filter = (SessionContext) (other.getFilter().clone());
    }

    public SessionContext getFilter() {
        return filter;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    /**
     * Passes this object to the visitor, and any exception from visit reaches the caller.
     */
    public void accept(QueryVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public Object clone() {
        return new QueryHolder(this);
    }

    public boolean isFlag() {
        return flag;
    }
}
