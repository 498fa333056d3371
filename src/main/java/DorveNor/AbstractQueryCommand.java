/*
 * Runs a query command in two phases: first, for each table the statement names, it reads that
 * table's column metadata and executes a generated CREATE TABLE statement through the connection's
 * executor; then it prepares and runs the main query and passes its result to the subclass's
 * handleResult. bindContext must run first because every later step reads the connection, query,
 * parameters and executor it stores. Subclasses can use fetchRows to stream each result row into
 * the context's parameter set, or countAffected to report an affected-row count.
 */
package DorveNor;

import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public abstract class AbstractQueryCommand implements Command {

    protected CommandContext context;
    protected DbConnection connection;
    protected SqlStatement query;
    protected ParameterList parameters;
    /**
     * Opened in bindContext with openExecutor(false), and shared by the table-creation statements
     * and the main query.
     */
    protected StatementExecutor executor;
    protected MetaReader resultSink;


    @Override
    public String describe() {
        return null;
    }


    @Override
    public void execute(CommandContext context) throws QueryException {
        // Order matters: init and runStatements rely on the fields bindContext fills, and every
        // table's CREATE TABLE runs before the main query is prepared.
        bindContext(context);
        init();
        runStatements();

        DbStatement stmt = null;
        DbResultSet result = null;
        try {
            DbStatementRequest request = new DbStatementRequest(query, 1);
            stmt = executor.prepare(request);
            result = executor.executeQuery(stmt, parameters, 0);
            handleResult(result);
        } catch (Exception e) {
            // Any failure, including one thrown by handleResult, is rethrown wrapped in the CORE
            // category.
            throw ErrorUtil.wrap(e, ErrorCategory.CORE);
        } finally {
            // The result is closed before its statement, and close failures are swallowed so they
            // cannot replace an exception from the try block.
            if (result != null) {
                try {
                    result.close();
                } catch (Exception ignored) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    protected abstract void handleResult(DbResultSet result) throws Exception;

    protected void init() throws QueryException {
    }

    protected void bindContext(CommandContext context) throws QueryException {
        this.context = context;
        connection = (DbConnection) context.get("connection");
        query = (SqlStatement) context.get("query");
        parameters = (ParameterList) context.get("parameters");
        // This reader is what executeStatement later uses to read each table's columns.
        resultSink = new MetaReader(connection, null);

        try {
            executor = connection.openExecutor(false);
        } catch (Exception e) {
            throw ErrorUtil.wrap(e, ErrorCategory.CORE);
        }
    }

    protected void runStatements() throws QueryException {
        Statement stmt = query.getStatement();
        // A SELECT gets one CREATE TABLE per entry in its table list; any other statement
        // contributes only its single table.
        if (stmt instanceof SelectStatement) {
            TableName[] tables = ((SelectStatement) stmt).getTables();
            for (TableName table : tables) {
                executeStatement(table);
            }
        } else {
            TableName table = stmt.getTable();
            executeStatement(table);
        }
    }

    protected void fetchRows(DbResultSet result) throws Exception {
        if (result == null) {
            return;
        }
        ColumnMeta[] columns = result.getColumns();
        if (columns == null) {
            return;
        }
        // Labels are lower-cased so lookups ignore case; if two columns share a label, the later
        // index wins.
        HashMap<String, Integer> columnMap = new HashMap<String, Integer>();
        for (int n = 0; n < columns.length; n++) {
            columnMap.put(columns[n].getLabel().toLowerCase(), n);
        }
        ParamSet parent = context.getParamSet();
        parent.setStreaming(true);
        while (result.next()) {
            Vector<String> row = new Vector<String>(columns.length);
            row.setSize(columns.length);
            parent.setColumnIndexes(columnMap);
            for (int c = 0; c < columns.length; c++) {
                // Every value is fetched as VARCHAR and cast to String, so a three-column row
                // becomes a three-element vector of strings, which is added to the parent set and
                // emitted before the next row is read.
                row.set(c, (String) result.getValue(c, Types.VARCHAR));
            }
            parent.addRow(row);
            context.emitRow();
        }
    }

    protected void countAffected(DbResultSet result) throws Exception {
        if (result == null) {
            return;
        }
        int affected = result.getAffectedRows();
        // The count is stored as text, e.g. 3 becomes "3", and one row is emitted for it.
        context.put("@affectedrows", affected + "");
        context.emitRow();
    }

    private void executeStatement(TableName table) throws QueryException {
        // Excluded tables are skipped with no metadata read and no statement run.
        if (TableFilter.isExcluded(executor, table)) {
            return;
        }

        DbStatement stmt = null;
        DbResultSet result = null;
        try {
            String sql = buildCreateTable(table, resultSink.readColumns(connection.getCatalog(),
                                                                   connection.getSchema(),
                                                                   table.getName(),
                                                                   null
            ));
            // The generated SQL is parsed and run with no parameters; this local query hides the
            // field of the same name, so the main query is untouched.
            SqlStatement query = SqlStatement.parse(sql);
            DbStatementRequest request = new DbStatementRequest(query, 1);
            stmt = executor.prepare(request);
            result = executor.executeQuery(stmt, null, 0);
        } catch (Exception e) {
            throw ErrorUtil.wrap(e, ErrorCategory.CORE);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception ignored) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String buildCreateTable(TableName table,
                                      ColumnMeta[] columnMetas) throws Exception {
        SqlGenerator generator = SqlGenerator.create();
        generator.setStatement(new CreateTableQuery(null));
        generator.setTable(table);
        ColumnList<ColumnDefinition> columns = new ColumnList<ColumnDefinition>();
        // Each metadata entry becomes one column definition; type code and precision are turned
        // into text by concatenation, e.g. precision 255 becomes "255".
        for (int n = 0; n < columnMetas.length; n++) {
            ColumnMeta meta = columnMetas[n];
            ColumnDefinition column = new ColumnDefinition();
            column.name = meta.getName();
            column.dataType = meta.getDataType() + "";
            column.precision = meta.getPrecision() + "";
            column.defaultValue = ListFilter.toSqlValue(meta.getDefaultValue());
            column.nullable = meta.isNullable();
            column.primaryKey = meta.isKey();
            columns.add(column);
        }
        generator.setColumns(columns);
        return generator.build();
    }

}
