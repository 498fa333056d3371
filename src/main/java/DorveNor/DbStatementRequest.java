package DorveNor;

/**
 * A statement to prepare on a connection, with the parameter values it is run with if they come with it.
 * The fetch size tells a source how many rows to read at a time, the listener what to tell while reading; the
 * in-memory store reads all rows at once and has nothing to tell.
 */
public class DbStatementRequest {
    private final SqlStatement statement;
    private final ParameterList parameters;

    public DbStatementRequest(SqlStatement statement, int fetchSize) {
        this(statement, fetchSize, null, null);
    }

    public DbStatementRequest(SqlStatement statement, int fetchSize, ParameterList parameters) {
        this(statement, fetchSize, parameters, null);
    }

    public DbStatementRequest(SqlStatement statement, int fetchSize, ParameterList parameters, ResultListener listener) {
        this.statement = statement;
        this.parameters = parameters;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    public ParameterList getParameters() {
        return parameters;
    }
}
