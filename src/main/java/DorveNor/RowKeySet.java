package DorveNor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows in the order they were put, looked up by their key.
 */
public class RowKeySet {
    private final KeyResolver resolver;
    private final LinkedList<RowKey> rows = new LinkedList<RowKey>();
    private final HashMap<List<DbValue>, Integer> keys = new HashMap<List<DbValue>, Integer>();

    public RowKeySet(KeyResolver resolver) {
        this.resolver = resolver;
    }

    public void put(RowKey row) {
        rows.add(row);
        List<DbValue> key = resolver.keyOf(row);
        Integer count = keys.get(key);
        keys.put(key, count == null ? 1 : count + 1);
    }

    /** Takes out the first row put. */
    public RowKey pop() {
        RowKey row = rows.removeFirst();
        List<DbValue> key = resolver.keyOf(row);
        Integer count = keys.get(key);
        if (count != null && count > 1) {
            keys.put(key, count - 1);
        } else {
            keys.remove(key);
        }
        return row;
    }

    /** Tells whether a row with the key of the given one is in the set. */
    public boolean hasKey(RowKey row) {
        return keys.containsKey(resolver.keyOf(row));
    }

    public boolean contains(RowKey row) {
        return hasKey(row);
    }

    public int size() {
        return rows.size();
    }

    public void clear() {
        rows.clear();
        keys.clear();
    }
}
