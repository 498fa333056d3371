package DorveNor;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

/**
 * A result held in memory: its columns and rows (each a Vector of values, a null row being all NULLs), or the
 * count of the rows a statement changed.
 */
public class MemorySource implements DbResultSet {
    private final Session connection;
    private ColumnMeta[] columns = new ColumnMeta[0];
    private Vector rows = new Vector();
    private int updateCount = -1;
    private int current = -1;

    /** The connection's formats write the values read as text; the results have nothing to tell a listener. */
    public MemorySource(Session connection, ResultListener listener) {
        this.connection = connection;
    }

    public MemorySource withRows(ColumnMeta[] columns, Vector rows) {
        this.columns = columns;
        this.rows = rows;
        return this;
    }

    MemorySource withUpdateCount(int updateCount) {
        this.updateCount = updateCount;
        return this;
    }

    /** Puts the cursor before the first row. */
    public MemorySource open() {
        current = -1;
        return this;
    }

    @Override
    public ColumnMeta[] getColumns() {
        return columns;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void setListener(ResultListener listener) {
        // the rows are all in memory; there is nothing to report while reading them
    }

    @Override
    public boolean next() {
        return moveTo(current + 1);
    }

    @Override
    public boolean moveTo(int row) {
        current = Math.max(-1, Math.min(row, rows.size()));
        return current >= 0 && current < rows.size();
    }

    @Override
    public boolean isLast() {
        return current == rows.size() - 1;
    }

    @Override
    public Object getValue(int column) throws Exception {
        if (current < 0 || current >= rows.size()) {
            throw ErrorUtil.build(ErrorCategory.STMT, "The cursor is not on a row.");
        }
        Vector row = (Vector) rows.get(current);
        return row == null || column >= row.size() ? null : row.get(column);
    }

    /**
     * The value read as the SQL type: text as the connection writes it, numbers, booleans, and dates, times and
     * timestamps from their ISO text (yyyy-MM-dd, HH:mm:ss, yyyy-MM-dd HH:mm:ss); other types as it is held.
     */
    @Override
    public Object getValue(int column, int sqlType) throws Exception {
        Object value = getValue(column);
        if (value == null) {
            return null;
        }
        String text = value instanceof String ? ((String) value).trim()
                : DbValue.format(value, null, connection == null ? null : connection.getFormatOptions(), Locale.getDefault());
        switch (sqlType) {
            case Types.VARCHAR: case Types.CHAR: case Types.LONGVARCHAR: case Types.NVARCHAR:
                return value instanceof String ? value : text;
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                return new BigDecimal(text).intValue();
            case Types.BIGINT:
                return new BigDecimal(text).longValue();
            case Types.DECIMAL: case Types.NUMERIC:
                return new BigDecimal(text);
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
                return Double.valueOf(text);
            case Types.BOOLEAN: case Types.BIT:
                return Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
            case Types.DATE:
                return Date.valueOf(text.length() > 10 ? text.substring(0, 10) : text);
            case Types.TIME:
                return Time.valueOf(text);
            case Types.TIMESTAMP:
                return Timestamp.valueOf(text.replace('T', ' '));
            default:
                return value;
        }
    }

    @Override
    public int getAffectedRows() {
        return updateCount;
    }
}
