package DorveNor;

import java.sql.Types;

/**
 * The result of a statement: its columns and rows, read with a cursor or by row number, or its update count.
 * A result implements the reads it supports; the others are given here in terms of those.
 */
public interface DbResultSet {

    ColumnMeta[] getColumns() throws Exception;

    int getRowCount() throws Exception;

    void setListener(ResultListener listener);

    default boolean next() throws Exception {
        throw new UnsupportedOperationException("This result is read by row number.");
    }

    boolean moveTo(int row) throws Exception;

    default boolean hasResults() throws Exception {
        return getColumns().length > 0;
    }

    default boolean isLast() throws Exception {
        return false;
    }

    default boolean isClosed() throws Exception {
        return false;
    }

    default void close() throws Exception {
    }

    default void reset() throws Exception {
        moveTo(-1);
    }

    default int size() {
        try {
            return getColumns().length;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The value of the column in the current row. */
    default Object getValue(int column) throws Exception {
        return getValue(column, Types.OTHER);
    }

    /** The value of the column in the current row, read as the SQL type. */
    default Object getValue(int column, int sqlType) throws Exception {
        return getValue(column);
    }

    default Object getObject(int column) throws Exception {
        return getValue(column);
    }

    default boolean isNullAt(int column) throws Exception {
        return getValue(column) == null;
    }

    default Object getValueAt(int column, int row) throws Exception {
        moveTo(row);
        return getValue(column);
    }

    default int getFetchSize() {
        return 0;
    }

    /** The rows a statement changed; -1 for a result of rows. */
    default int getAffectedRows() throws Exception {
        return -1;
    }
}
