/*
 * Sends CREATE and ALTER LOCAL VIEW statements to storeView and every other statement to the
 * connection's own query. storeView rebuilds the view's table from its SELECT. It first runs the
 * SELECT, then a generated CREATE TABLE, then one parameterized generated statement per result
 * row. All of these go through run on the same connection. execute adds an optional row cap on top
 * of executeQuery by copying rows into a new result.
 */
package DorveNor;

import java.sql.JDBCType;
import java.util.Vector;

/**
 * Runs statements on a connection's in-memory store. A local view (CREATE / ALTER LOCAL VIEW v AS SELECT …)
 * is kept as a table of the rows of its SELECT; DROP LOCAL VIEW drops that table.
 */
public class StatementExecutor {
    private final DbConnection connection;

    public StatementExecutor(DbConnection connection) {
        this.connection = connection;
    }

    public DbConnection getConnection() {
        return connection;
    }

    public DbStatement prepare(DbStatementRequest request) throws Exception {
        return connection.prepare(request);
    }

    public DbResultSet executeQuery(DbStatement statement, ParameterList parameters, int start) throws Exception {
        SqlStatement sql = statement.getRequest().getStatement();
        if (sql.getCreateLocalView() != null || sql.getAlterLocalView() != null) {
            return storeView(sql, parameters);
        }
        return connection.query(statement, parameters, start);
    }

    /** Runs the statement with the parameter values that came with its request; at most limit rows (0 for all). */
    public DbResultSet execute(DbStatement statement, ResultOptions options, int limit) throws Exception {
        // Always starts at row 0, with the parameters stored on the statement's request.
        DbResultSet result = executeQuery(statement, statement.getRequest().getParameters(), 0);
        // With limit 10, a 25-row result is copied down to its first 10 rows. With limit 0, or an
        // 8-row result, the result is returned as it is.
        if (limit <= 0 || result.getRowCount() <= limit) {
            return result;
        }
        Vector<Vector> rows = new Vector<Vector>();
        int columns = result.getColumns().length;
        // The size test comes before next(), so the cursor is not moved past the last copied row.
        while (rows.size() < limit && result.next()) {
            Vector<Object> row = new Vector<Object>();
            for (int c = 0; c < columns; c++) row.add(result.getValue(c));
            rows.add(row);
        }
        return new ResultBuilder(connection, null).withRows(result.getColumns(), rows).build();
    }

    /** Keeps the rows of the view's SELECT as the table of the view; ALTER replaces the view it names. */
    private DbResultSet storeView(SqlStatement sql, ParameterList parameters) throws Exception {
        TableName view = sql.getStatement().getTable();
        // ALTER needs the view's table to exist already. The table is dropped here and then
        // rebuilt from the SELECT's current rows.
        if (sql.getAlterLocalView() != null) {
            if (connection.getTableData(view) == null) {
                throw ErrorUtil.create(ErrorCategory.STMT, "The local view [{0}] does not exist.", new Object[] { view.getName() });
            }
            run("DROP TABLE " + SqlGenerator.create().quote(view), null);
        } else if (sql.getCreateLocalView().isIfNotExists() && connection.getTableData(view) != null) {
            return new ResultBuilder(connection, null).withUpdateCount(0).build();
        }
        DbResultSet rows = connection.query(connection.prepare(new DbStatementRequest(new SqlStatement(sql.getQuery()), 1)), parameters, 0);
        ColumnMeta[] columns = rows.getColumns();
        ColumnList<ColumnDefinition> definitions = new ColumnList<ColumnDefinition>();
        ColumnList<ColumnExpr> values = new ColumnList<ColumnExpr>();
        for (int i = 0; i < columns.length; i++) {
            ColumnDefinition definition = new ColumnDefinition();
            definition.name = columns[i].getLabel();
            // The column type is the name of its JDBC type code, e.g. Types.INTEGER gives
            // "INTEGER".
            definition.type = JDBCType.valueOf(columns[i].getDataType()).getName();
            definitions.add(definition);
            // Column i takes its value from parameter @p{i}, which matches the "p"+i parameter
            // built for each row below.
            values.add(new ColumnRef(columns[i].getLabel(), new ParameterRef("@p" + i)));
        }
        SqlGenerator create = SqlGenerator.create();
        create.setStatement(new CreateTableQuery(null));
        create.setTable(view);
        create.setColumns(definitions);
        run(create.build(), null);
        SqlGenerator insert = SqlGenerator.create();
        insert.setStatement(new SelectQuery(null));
        insert.setTable(view);
        insert.setColumns(values);
        String insertSql = insert.build();
        while (rows.next()) {
            ParameterList row = new ParameterList();
            for (int i = 0; i < columns.length; i++) {
                // Holds the i-th column's type and this row's value for it.
                row.add(new Parameter("p" + i, columns[i].getDataType(), rows.getValue(i)));
            }
            run(insertSql, row);
        }
        return new ResultBuilder(connection, null).withUpdateCount(0).build();
    }

    /**
     * Closes the result right away. The finally block closes the prepared statement even if the
     * query throws.
     */
    private void run(String sql, ParameterList parameters) throws Exception {
        DbStatement statement = connection.prepare(new DbStatementRequest(SqlStatement.parse(sql), 1));
        try {
            connection.query(statement, parameters, 0).close();
        } finally {
            statement.close();
        }
    }
}
