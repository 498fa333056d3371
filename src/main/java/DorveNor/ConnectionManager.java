package DorveNor;

/**
 * The connections a session runs its own statements on (the metadata tables among them).
 */
public class ConnectionManager {
    private final ConnectionPool pool;

    public ConnectionManager(DbConnection session) {
        this.pool = new ConnectionPool(session);
    }

    public ConnectionPool getPool() {
        return pool;
    }
}
