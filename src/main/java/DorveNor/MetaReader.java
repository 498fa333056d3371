package DorveNor;

/**
 * Reads the columns of a table from its connection, leaving out those its filter rejects.
 */
public class MetaReader {
    private final DbConnection connection;
    private final ColumnFilter filter;

    /** A null filter rejects no column. */
    public MetaReader(DbConnection connection, ColumnFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    /** The columns of the table that the options (null for the default ones) and the filter keep. */
    public ColumnMeta[] readColumns(String catalog, String schema, String table, ColumnQueryOptions options) throws Exception {
        ColumnCollector columns = new ColumnCollector(connection.getColumns(catalog, schema, table, options));
        return columns.collect(table, options != null && options.includeHidden, filter).getColumns();
    }
}
