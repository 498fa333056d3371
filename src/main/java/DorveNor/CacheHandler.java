package DorveNor;

/**
 * The system tables a connection has read, kept in an in-memory store until the cache is replaced.
 */
public class CacheHandler {
    private final ConnectionWrapper2 store;

    public CacheHandler(Session session) {
        this.store = new ConnectionWrapper2(session, null);
    }

    public ConnectionWrapper2 getStore() {
        return store;
    }
}
