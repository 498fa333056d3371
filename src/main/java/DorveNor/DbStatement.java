package DorveNor;

/**
 * A statement prepared on a connection; closing it releases its request.
 */
public class DbStatement {
    private DbStatementRequest request;

    public DbStatement(DbStatementRequest request) {
        this.request = request;
    }

    public DbStatementRequest getRequest() throws QueryException {
        if (request == null) {
            throw ErrorUtil.build(ErrorCategory.STMT, "The statement is closed.");
        }
        return request;
    }

    /** Asks for results that can be read again from any row; the in-memory results always can. */
    public void setScrollable(boolean scrollable) {
    }

    public void close() throws Exception {
        request = null;
    }
}
