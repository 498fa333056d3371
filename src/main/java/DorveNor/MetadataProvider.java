package DorveNor;

/**
 * Gives the columns of the tables of a connection.
 */
public class MetadataProvider {
    private final SourceConnection connection;

    public MetadataProvider(SourceConnection connection) {
        this.connection = connection;
    }

    public ColumnMeta[] getColumns(String catalog, String schema, String table) throws Exception {
        return connection.getColumns(catalog, schema, table);
    }
}
