package DorveNor;

/**
 * Hands out the connection a session's own statements run on: the session itself, whose in-memory store keeps
 * the tables they build for the next statement.
 */
public class ConnectionPool {
    private final DbConnection session;

    public ConnectionPool(DbConnection session) {
        this.session = session;
    }

    public DbConnection acquire() {
        return session;
    }
}
