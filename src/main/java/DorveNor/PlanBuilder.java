package DorveNor;

/**
 * Runs the query whose rows an iterator reads in filter mode.
 */
public class PlanBuilder {
    private final DbConnection connection;
    private final String sql;

    public PlanBuilder(DbConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public DbResultSet build() throws Exception {
        return connection.query(connection.prepare(new DbStatementRequest(SqlStatement.parse(sql), 1)), null, 0);
    }
}
