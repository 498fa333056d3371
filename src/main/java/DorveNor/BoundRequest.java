package DorveNor;

/**
 * A request bound to the connection context it runs with: its SELECT resolves functions through the context.
 */
public class BoundRequest {
    private final ConnectionContext context;
    private final DbStatementRequest request;

    public BoundRequest(ConnectionContext context, DbStatementRequest request) {
        this.context = context;
        this.request = request;
    }

    public DbStatementRequest getRequest() {
        return request;
    }

    /** The statement of the request; with a context, a copy of its SELECT that reads with the context. */
    public SqlStatement getStatement() {
        SqlStatement statement = request.getStatement();
        if (context == null || statement.getSelect() == null) {
            return statement;
        }
        SessionContext select = (SessionContext) statement.getSelect().clone();
        select.setContext(context);
        return new SqlStatement(select);
    }

    /** The query of the request. */
    public SessionContext getSession() {
        return getStatement().getQuery();
    }
}
