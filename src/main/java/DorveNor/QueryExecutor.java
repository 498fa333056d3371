/*
 * The prepare methods store a connection, a parsed statement and a fetch size for execute to use,
 * so one of them must be called first. A statement whose source is a system table runs through a
 * DataStatement. Any other statement is prepared and queried on the connection.
 */
package DorveNor;

/**
 * Runs a query on a connection: a query of a system table (sys_*) through a DataStatement, any other on the
 * connection's in-memory store.
 */
public class QueryExecutor {
    private DbConnection connection;
    private SqlStatement statement;
    /**
     * This stays 1 unless the SQL overload of prepare sets it.
     */
    private int fetchSize = 1;

    /**
     * The fetch size from any earlier call is kept.
     */
    public QueryExecutor prepare(DbConnection connection, SqlStatement statement) {
        this.connection = connection;
        this.statement = statement;
        return this;
    }

    public QueryExecutor prepare(DbConnection connection, int fetchSize, String sql) throws QueryException {
        this.fetchSize = fetchSize;
        return prepare(connection, SqlStatement.parse(sql));
    }

    public DbResultSet execute(ParameterList parameters) throws Exception {
        if (SystemTableSource.isSystemTable(statement.getSource())) {
            DataStatement system = new DataStatement();
            system.setSession(connection);
            system.statement = statement;
            system.fetchSize = fetchSize;
            return system.executeWith(parameters);
        }
        DbStatement prepared = connection.prepare(new DbStatementRequest(statement, fetchSize, parameters));
        return connection.query(prepared, parameters, 0);
    }

    public DbResultSet executeQuery(ParameterList parameters) throws Exception {
        return execute(parameters);
    }
}
