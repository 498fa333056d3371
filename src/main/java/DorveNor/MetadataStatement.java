package DorveNor;

/**
 * Answers queries of the system tables of a connection context from the connection's cache, reading a table
 * the cache lacks through its source statement.
 */
public class MetadataStatement extends ResultStatement {
    private final ResultStatement source;

    public MetadataStatement(ConnectionContext context, ResultStatement source) {
        super(context.getSourceConnection());
        this.source = source;
    }

    @Override
    protected void read(ConnectionWrapper2 store, String table) throws Exception {
        source.read(store, table);
    }
}
