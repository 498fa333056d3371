package DorveNor;

/**
 * Hears about each column of a query as its metadata is resolved, or fails to be.
 */
public interface ColumnListener {

    void onColumn(ColumnContext context, TableName table, ColumnExpr column, ColumnMeta meta);

    /** Set skip[0] to leave the column out instead of failing. */
    void onColumnError(ColumnContext context, TableName table, ColumnExpr column, QueryException error, boolean[] skip);
}
