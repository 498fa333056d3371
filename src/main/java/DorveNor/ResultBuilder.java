package DorveNor;

import java.util.Vector;

/**
 * Builds a result held in memory: rows of values, or the count of the rows a statement changed.
 */
public class ResultBuilder {
    private final MemorySource result;

    public ResultBuilder(Session connection, ResultListener listener) {
        this.result = new MemorySource(connection, listener);
    }

    public ResultBuilder withUpdateCount(int updateCount) {
        result.withUpdateCount(updateCount);
        return this;
    }

    public ResultBuilder withRows(ColumnMeta[] columns, Vector<Vector> rows) {
        result.withRows(columns, rows);
        return this;
    }

    public DbResultSet build() {
        return result.open();
    }
}
