package DorveNor;

/**
 * Answers queries of the provider's system tables from the metadata as it is now: each query reads its table
 * again, into a store of its own.
 */
public class SourceStatement extends ResultStatement {

    public SourceStatement(SourceConnection connection) {
        super(connection);
    }

    @Override
    protected ConnectionWrapper2 store(String table) throws Exception {
        ConnectionWrapper2 store = new ConnectionWrapper2(connection, null);
        read(store, table);
        return store;
    }
}
