package DorveNor;

/**
 * A row read by a RowIteratorBase: its values in column order.
 */
public class RowKey {
    private final Object[] values;

    public RowKey(Object[] values) {
        this.values = values;
    }

    public Object get(int column) {
        return values[column];
    }
}
