package DorveNor;

import java.util.Vector;

/**
 * A #TEMP table: an in-memory table of a connection that rows are written to, each a Vector of text values in
 * the order of its columns.
 */
public class TempTable {
    private final TableData data;

    public TempTable(TableData data) {
        this.data = data;
    }

    public int getColumnCount() {
        return data.getColumnCount();
    }

    public ColumnMeta[] getColumnMetadata() {
        return data.getColumns();
    }

    /** The position of the column of the name, in any case; -1 if the table has none. */
    public int indexOf(String name) {
        return data.getColumnIndex(name);
    }

    /** Adds the row; a value left null is NULL. */
    public void addRow(Vector row) {
        Vector values = new Vector(row.size());
        for (Object value : row) {
            values.add(value == null ? SqlConstants.NULL_MARKER : value);
        }
        data.addRow(new BoundRow(new RowSource(data.getTableName().getName(), new RowValues(false, data.getColumnMap(), values, null)), true));
    }
}
