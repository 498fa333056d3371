package DorveNor;

/**
 * Gives the metadata of a column of a query.
 */
public abstract class BaseMapper {

    /** The column's metadata, null if the mapper does not know it. */
    public abstract ColumnMeta mapColumn(TableName table, ColumnExpr column) throws Exception;
}
