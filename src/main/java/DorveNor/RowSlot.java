package DorveNor;

/**
 * Holds the row a RowIteratorBase is on.
 */
public class RowSlot {
    private RowKey row;

    public RowKey get() {
        return row;
    }

    void set(RowKey row) {
        this.row = row;
    }
}
