/*
 * Holder with final fields that bundles a connection, the select and where column expressions,
 * per-column value nodes and the SQL text. The constructor sets all of them once, and the getters
 * read them back with no checks or defaults, so null arguments stay null.
 */
package DorveNor;

public class QueryDescriptor2 {

    private final ConnectionInfo connection;
    private final ColumnExpr selectColumns;
    private final ColumnExpr whereColumns;
    /**
     * The getter returns this array directly, so its elements can still be replaced through it
     * even though the field is final.
     */
    private final AbstractValueNode[] columnSpecs;
    private final String sql;


    public QueryDescriptor2(ConnectionInfo connection,
                            ColumnExpr selectColumns,
                            ColumnExpr whereColumns,
                            AbstractValueNode[] columnSpecs,
                            String sql) {
        this.connection = connection;
        this.selectColumns = selectColumns;
        this.whereColumns = whereColumns;
        this.columnSpecs = columnSpecs;
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public ConnectionInfo getConnection() {
        return connection;
    }

    public ColumnExpr getSelectColumns() {
        return selectColumns;
    }

    public ColumnExpr getWhereColumns() {
        return whereColumns;
    }

    public AbstractValueNode[] getColumnSpecs() {
        return columnSpecs;
    }

}
