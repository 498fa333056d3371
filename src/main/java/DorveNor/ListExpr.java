/*
 * Holds the item nodes of a value list and answers for them as one node: dirty only when every
 * item is, a snapshot that gathers their values, and a clone that copies each item.
 */
package DorveNor;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values, as on the right of IN.
 */
public class ListExpr extends ColumnExpr {
    private final AbstractValueNode[] items;

    public ListExpr(AbstractValueNode[] items) {
        super("", null, false);
        this.items = items;
    }

    public AbstractValueNode[] getItems() {
        return items;
    }

    @Override
    public boolean isDirty() {
        // One clean item makes the whole list clean, and an empty list counts as dirty because the
        // loop never returns false.
        for (AbstractValueNode item : items) {
            if (!item.isDirty()) return false;
        }
        return true;
    }

    @Override
    public DbValue getSnapshot() {
        List<Object> values = new ArrayList<Object>();
        for (AbstractValueNode item : items) {
            values.add(item.getSnapshot().getValue());
        }
        // The snapshot is typed STRING whatever the items hold; its value is a List of the items'
        // raw values, in item order.
        return new DbValue(DbValueType.STRING, values);
    }

    @Override
    public Object clone() {
        AbstractValueNode[] copies = new AbstractValueNode[items.length];
        for (int i = 0; i < items.length; i++) {
            copies[i] = (AbstractValueNode) items[i].clone();
        }
        return new ListExpr(copies);
    }
}
