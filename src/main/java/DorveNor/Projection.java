package DorveNor;

/**
 * The columns of a result (metaColumns) and those a query keeps of them (projected; null for all).
 */
public class Projection {
    final SqlStatement query;
    ColumnMeta[] metaColumns;
    ColumnMeta[] projected;

    public Projection(SqlStatement query, ColumnMeta[] metaColumns) {
        this.query = query;
        this.metaColumns = metaColumns;
    }
}
