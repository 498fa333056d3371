package DorveNor;

/**
 * A statement of the in-memory store of a session.
 */
public class LocalStatement extends DbStatement {

    public LocalStatement(Session session, DbStatementRequest request) {
        super(request);
    }
}
