/*
 * Exercises statement execution on an in-memory DbConnection: plain table DDL/DML, #TEMP loading,
 * asys_* metadata tables, schema-copying query commands, DUAL and sys_* statements, local views,
 * and DROP/CREATE parsing. setUp makes table t with a NOT NULL varchar a and an integer b, then
 * inserts three rows, one through parameters and one with a NULL b. The helpers flatten results
 * into "|"-joined strings with a header line first, build positional parameter lists, and turn a
 * thrown exception into its message. Several tests read tables and procedures such as Activities,
 * Contacts and HotLeadSubscription that db's provider metadata supplies; setUp never creates them.
 */
package DorveNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class StatementJobsTest {
    /**
     * A new connection per test, so rows, views, properties and logged events start empty each
     * time.
     */
    private DbConnection db;

    @Before
    public void setUp() throws Exception {
        db = new DbConnection();
        run("CREATE TABLE [t] ([a] VARCHAR(20) NOT NULL, [b] INTEGER)", null);
        // The parameters are named p0 and p1 by params, matching @p0 and @p1 in the SQL.
        run("INSERT INTO [t] ([a], [b]) VALUES (@p0, @p1)", params("x", 5));
        run("INSERT INTO t (a, b) VALUES ('y', 6)", null);
        run("INSERT INTO t (a, b) VALUES ('z', NULL)", null);
    }

    private DbResultSet run(String sql, ParameterList parameters) throws Exception {
        // Same one-shot parse, prepare and query as the other test class, but with an optional
        // parameter list.
        return db.query(db.prepare(new DbStatementRequest(SqlStatement.parse(sql), 1)), parameters, 0);
    }

    /**
     * Names parameters p0, p1, … in argument order. Integer values become INTEGER and everything
     * else VARCHAR, so params("x", 5) gives p0 VARCHAR "x" and p1 INTEGER 5.
     */
    private static ParameterList params(Object... values) {
        ParameterList list = new ParameterList();
        for (int i = 0; i < values.length; i++) {
            list.add(new Parameter("p" + i, values[i] instanceof Integer ? Types.INTEGER : Types.VARCHAR, values[i]));
        }
        return list;
    }

    /** The rows, each as its values joined by "|"; the first entry is the column labels. */
    private static List<String> rows(DbResultSet result) throws Exception {
        List<String> rows = new ArrayList<String>();
        StringBuilder labels = new StringBuilder();
        // A result with no columns yields a single empty header string, which tests use to show a
        // missing or dropped table.
        for (ColumnMeta column : result.getColumns()) labels.append(labels.length() > 0 ? "|" : "").append(column.getLabel());
        rows.add(labels.toString());
        while (result.next()) {
            StringBuilder row = new StringBuilder();
            // Every value is read as VARCHAR, and StringBuilder.append renders a null value as
            // "null".
            for (int i = 0; i < result.getColumns().length; i++) row.append(i > 0 ? "|" : "").append(result.getValue(i, Types.VARCHAR));
            rows.add(row.toString());
        }
        return rows;
    }

    private List<String> query(String sql, ParameterList parameters) throws Exception {
        return rows(run(sql, parameters));
    }

    /**
     * Returns the message of any Exception the call throws. If the call completes, fail raises an
     * AssertionError, so the return after it is never reached.
     */
    private static String error(Callable call) {
        try {
            call.run();
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no error");
        return null;
    }

    /**
     * A local functional type so lambdas may throw checked exceptions; unlike
     * java.util.concurrent.Callable, it returns nothing.
     */
    private interface Callable {
        void run() throws Exception;
    }

    /**
     * Sets the session and the parsed statement directly on the loader and returns it typed as T,
     * so a call such as executeWith can be chained.
     */
    private <T extends BaseMetaLoader> T loader(T loader, String sql) throws Exception {
        loader.setSession(db);
        loader.statement = SqlStatement.parse(sql);
        return loader;
    }

    // the in-memory store

    @Test
    public void inMemoryTablesRunCreateInsertSelectUpdateAndDrop() throws Exception {
        assertEquals(Arrays.asList("a|b", "x|5", "y|6", "z|null"), query("SELECT * FROM t", null));
        assertEquals(Arrays.asList("a", "x", "y"), query("SELECT a FROM t WHERE b = 6 OR a = 'x'", null));
        // 'Y' matches the stored y, so string equality ignores case here, and @p0 binds to the
        // INTEGER 6.
        assertEquals(Arrays.asList("a|b", "y|6"), query("SELECT a, b FROM t WHERE a = 'Y' AND b = @p0", params(6)));
        // An UPDATE without WHERE reports all three rows as affected.
        assertEquals(3, run("UPDATE t SET a = 'q'", null).getAffectedRows());
        // b may be omitted; only a is NOT NULL.
        assertEquals(1, run("INSERT INTO t (a) VALUES ('w')", null).getAffectedRows());
        run("DROP TABLE [t]", null);
        assertNull(db.getTableData(TableName.create(null, null, "t")));
        // Selecting from the dropped table gives an empty result with no columns rather than an
        // error.
        assertEquals(Arrays.asList(""), query("SELECT * FROM t", null));
    }

    @Test
    public void inMemoryUpdateAndConditionsTouchOnlyMatchingRows() throws Exception {
        // The bound "Z" matches the stored z, so IN ignores case as equality does.
        assertEquals(Arrays.asList("a", "x", "z"), query("SELECT a FROM t WHERE a IN ('x', @p0)", params("Z")));
        assertEquals(Arrays.asList("a", "y"), query("SELECT a FROM t WHERE (a = 'y')", null));
        // Only the row with b = 6 is changed; a parameter and a literal can be mixed in one SET
        // list.
        assertEquals(1, run("UPDATE t SET a = @p0, b = 7 WHERE (b = 6)", params("q")).getAffectedRows());
        // The updated row keeps its position between x and z.
        assertEquals(Arrays.asList("a|b", "x|5", "q|7", "z|null"), query("SELECT * FROM t", null));
    }

    @Test
    public void inMemoryStoreErrors() throws Exception {
        assertEquals("The table [t] already exists.", error(() -> run("CREATE TABLE t (a VARCHAR)", null)));
        // IF NOT EXISTS turns the duplicate create into a no-op.
        run("CREATE TABLE IF NOT EXISTS t (a VARCHAR)", null);
        // The SQL names @p0 and @p1, but only p0 is supplied.
        assertEquals("Unable to bind the parameter: @p1.", error(() -> run("INSERT INTO t (a, b) VALUES (@p0, @p1)", params("v"))));
        assertEquals("This query expression is not supported.", error(() -> run("SELECT a FROM t WHERE UPPER(a) = 'X'", null)));
        assertEquals("The column [c] does not exist in the table [t].", error(() -> run("SELECT c FROM t", null)));
        // A header plus three rows: the failed statements above left t unchanged.
        assertEquals(4, query("SELECT * FROM t", null).size());
        run("DROP TABLE t", null);
        assertNull(db.getTableData(TableName.create(null, null, "t")));
    }

    // #TEMP loading

    @Test
    public void tempTableLoadingConvertsLiteralsAndBindsParameters() throws Exception {
        // Comma decimals, dot grouping and a day-first date pattern, so '1.234,5' loads as 1234.5
        // and '31/12/2020' as 2020-12-31.
        db.getFormatOptions().decimalSeparator = ",";
        db.getFormatOptions().groupingSeparator = ".";
        db.getDateOptions().setPattern("dd/MM/yyyy");
        run("CREATE TABLE [Notes#TEMP] ([Id] VARCHAR(10), [Amount] DECIMAL, [Due] DATE, [Note] VARCHAR(50))", null);
        TempTable temp = new TempTable(db.getTableData(TableName.create(null, null, "Notes#TEMP")));
        TempTableLoader loader = new TempTableLoader(db, temp);
        ColumnList<ColumnExpr> columns = SqlStatement.parse(
                "INSERT INTO [Notes#TEMP] (Id, Amount, Due, Note) VALUES ('1', '1.234,5', '31/12/2020', @p0)").getInsert().getColumns();
        // Sets up per-column converters from the insert column list and the temp table's metadata
        // before any rows are inserted.
        loader.initConverters(columns, temp.getColumnMetadata());
        AbstractValueNode[] tuple = new AbstractValueNode[columns.size()];
        // The tuple reuses the parsed expressions of the INSERT, so both rows carry the same
        // literals and the same @p0 reference.
        for (int i = 0; i < tuple.length; i++) tuple[i] = columns.get(i).getExpression();
        ColumnList<AbstractValueNode[]> tuples = new ColumnList<AbstractValueNode[]>();
        // The same tuple twice yields two rows.
        tuples.addAll(Arrays.asList(tuple, tuple));
        ParameterList values = params("0257,1");
        // A second parameter also named p0 carries a stream. The first row binds the string
        // "0257,1" and the second the stream's text, so each tuple takes the next p0 in the list.
        values.add(new Parameter("p0", Types.VARCHAR, new ByteArrayInputStream("streamed".getBytes("UTF-8"))));
        assertEquals(2, loader.insertRows(columns, tuples, values));
        // The varchar Note column keeps "0257,1" as given, with no number conversion, and the
        // streamed bytes arrive as text.
        assertEquals(Arrays.asList("Id|Amount|Due|Note", "1|1234.5|2020-12-31|0257,1", "1|1234.5|2020-12-31|streamed"),
                query("SELECT * FROM [Notes#TEMP]", null));
        // With one p0 for two tuples, binding fails on the second tuple.
        assertEquals("Unable to bind the parameter: @p0.", error(() -> loader.insertRows(columns, tuples, params("only one"))));
    }

    @Test
    public void tempTableFillsFromAQueryOfMatchingColumns() throws Exception {
        run("CREATE TABLE [Copy#TEMP] ([a] VARCHAR(20), [b] INTEGER)", null);
        TempTable copy = new TempTable(db.getTableData(TableName.create(null, null, "Copy#TEMP")));
        TempTableLoader loader = new TempTableLoader(db, copy);
        // The query binds b = 5 and copies the one matching row; the return value is the number of
        // rows copied.
        assertEquals(1, loader.fillTempTable(SqlStatement.parse("SELECT * FROM t WHERE b = @p0").getSelect(), params(5)));
        assertEquals(Arrays.asList("a|b", "x|5"), query("SELECT * FROM [Copy#TEMP]", null));
        // A one-column query against the two-column temp table is refused.
        assertEquals("The query column count doesn't match the column count in the #TEMP table",
                error(() -> loader.fillTempTable(SqlStatement.parse("SELECT a FROM t").getSelect(), null)));
    }

    // asys_* metadata tables

    private List<String> meta(String sql, ParameterList parameters) throws Exception {
        // The parameters are set on the field before prepare, and execute then runs the prepared
        // metadata query.
        MetadataTableLoader loader = loader(new MetadataTableLoader(), sql);
        loader.parameters = parameters;
        loader.prepare();
        return rows(loader.execute());
    }

    @Test
    public void metadataTablesAreBuiltInMemoryAndQueried() throws Exception {
        // asys_tables is built in memory from the provider's metadata and then filtered like an
        // ordinary table.
        assertEquals(Arrays.asList("TableName|TableType", "CompanyNotes|VIEW"),
                meta("SELECT TableName, TableType FROM asys_tables WHERE TableType = 'VIEW' AND TableName = 'CompanyNotes'", null));
        List<String> columns = meta("SELECT ColumnName, IsNullable, DataType, IsOwnedByDB, Scale FROM asys_tablecolumns WHERE ParentId = @p0",
                params("[ActCRM][ActCRM][Activities]"));
        // IsNullable and IsOwnedByDB come back as 0/1, and StartTime has scale 3.
        assertTrue(columns.toString(), columns.contains("Id|0|varchar|1|0") && columns.contains("StartTime|1|datetime|0|3"));
        List<String> parameters = meta("SELECT ParameterName, Direction FROM asys_procedureparameters WHERE ProcedureName = 'HotLeadSubscription'", null);
        // HotLeadSubscription has exactly four parameters; three of them are checked by name and
        // direction.
        assertTrue(parameters.toString(), parameters.size() == 4 && parameters.containsAll(Arrays.asList("ContactId|IN", "Active|IN", "Status|INOUT")));
        assertEquals(Arrays.asList("ToColumnId", "[ActCRM][ActCRM][Contacts][Id]"),
                meta("SELECT ToColumnId FROM asys_foreignkeys WHERE FromColumnId = '[ActCRM][ActCRM][ContactNotes][ContactId]'", null));
        assertEquals(Arrays.asList("ConstraintType", "PRIMARY KEY"),
                meta("SELECT ConstraintType FROM asys_constraints WHERE TableName = '[ActCRM][ActCRM][Notes]'", null));
        // After these queries, asys_tables exists as a table in db, unlike the system-table path
        // below.
        assertTrue(TableChecker.exists(db, TableName.create(null, null, "asys_tables")));
    }

    @Test
    public void metadataQueriesGoThroughTheSystemTablesWhenAsked() throws Exception {
        // With UseSystemTables on, the same metadata is answered from the system tables, and
        // Direction comes back as the numbers 1 and 4 instead of the words IN and INOUT.
        db.setProperty("UseSystemTables", "true");
        assertEquals(Arrays.asList("ColumnName|Direction", "ContactId|1", "Active|1", "Status|4"),
                rows(loader(new MetadataTableLoader(), "SELECT ColumnName, Direction FROM asys_procedureparameters WHERE ProcedureName = @p0")
                        .executeWith(params("HotLeadSubscription"))));
        // On this path no asys_tables data is created in the connection.
        assertNull(db.getTableData(TableName.create(null, null, "asys_tables")));
        // asys_constraints has no system-table answer, so the query is refused with a specific
        // reason.
        assertEquals("The 'SELECT * FROM asys_constraints' is invalid meta query: the system tables do not answer it.",
                error(() -> meta("SELECT * FROM asys_constraints", null)));
    }

    @Test
    public void invalidMetaQueriesAreErrors() {
        // A constant SELECT, a query on an ordinary table and a non-query are all rejected, each
        // quoting its own text.
        assertEquals("The 'SELECT 1' is invalid meta query.", error(() -> meta("SELECT 1", null)));
        assertEquals("The 'SELECT * FROM Notes' is invalid meta query.", error(() -> meta("SELECT * FROM Notes", null)));
        assertEquals("The 'DROP TABLE asys_tables' is invalid meta query.", error(() -> meta("DROP TABLE asys_tables", null)));
    }

    // schema copy and query

    private List<String> command(String sql, ParameterList parameters) throws Exception {
        // SELECT statements collect their rows; anything else collects an affected-row count.
        final boolean select = sql.startsWith("SELECT");
        AbstractQueryCommand command = new AbstractQueryCommand() {
            @Override
            protected void handleResult(DbResultSet result) throws Exception {
                if (select) fetchRows(result);
                else countAffected(result);
            }
        };
        // The command finds its connection, parsed query and parameters in the context under these
        // three keys and writes its output rows back into it.
        CommandContext context = new CommandContext();
        context.setObject("connection", db);
        context.setObject("query", SqlStatement.parse(sql));
        context.setObject("parameters", parameters);
        command.execute(context);
        List<String> rows = new ArrayList<String>();
        // Each output row is shown as its names array followed by its values list.
        for (ParamSet row : context.getOutput()) rows.add(Arrays.toString(row.names()) + row.getValues());
        return rows;
    }

    @Test
    public void queriedTablesAreCopiedFromTheirSchemaAndQueried() throws Exception {
        // Activities was not created in setUp; the command creates it from the provider schema
        // before inserting, and reports the count under the name @affectedrows.
        assertEquals(Arrays.asList("[@affectedrows][1]"), command("INSERT INTO Activities (Id, Subject) VALUES (@p0, 'Visit')", params("2")));
        // Output names come back lower-cased, and the unset StartTime is null.
        assertEquals(Arrays.asList("[id, subject, starttime][2, Visit, null]"),
                command("SELECT Id, Subject, StartTime FROM Activities WHERE Subject = 'Visit'", null));
        // StartTime, at index 2, was created with TIMESTAMP type.
        assertEquals(Types.TIMESTAMP, db.getColumns(null, null, "Activities")[2].getDataType());
        // A table whose schema has no columns cannot be created, so the command fails.
        assertEquals("The table [Nothing] has no columns to create.", error(() -> command("SELECT * FROM Nothing", null)));
        AbstractQueryCommand fetch = new AbstractQueryCommand() {
            @Override
            protected void handleResult(DbResultSet result) {
            }
        };
        // fetchRows is called directly, so the context is set by hand instead of through execute.
        fetch.context = new CommandContext();
        fetch.fetchRows(run("SELECT a, a FROM t", null));
        // Selecting a twice keeps both values, so duplicate names do not collapse.
        assertEquals("[x, x]", fetch.context.getOutput().get(0).getValues().toString());
    }

    // system statements

    @Test
    public void dualSelectGivesOneRowOfValues() throws Exception {
        // The star over DUAL adds a DUMMY column holding null after the explicit items.
        assertEquals(Arrays.asList("x|n|DUMMY", "a|1|null"),
                rows(loader(new DualSelectCommand(), "SELECT 'a' AS x, 1 AS n, * FROM DUAL").executeWith(null)));
        // Without FROM or an alias, the column label is the expression text "2".
        assertEquals(Arrays.asList("2", "2"), rows(loader(new DualSelectCommand(), "SELECT 2").executeWith(null)));
        assertEquals("The column [Foo] does not exist in the table [DUAL].",
                error(() -> loader(new DualSelectCommand(), "SELECT Foo FROM DUAL").executeWith(null)));
    }

    private List<String> system(String sql, ParameterList parameters) throws Exception {
        // Runs a sys_* query through DataStatement with the given parameters and flattens the
        // result.
        return rows(loader(new DataStatement(), sql).executeWith(parameters));
    }

    @Test
    public void systemTablesAnswerFromTheProvidersMetadata() throws Exception {
        assertEquals(Arrays.asList("ProcedureName", "UpdateAccessors", "HotLeadSubscription"), system("SELECT ProcedureName FROM sys_procedures", null));
        assertEquals(Arrays.asList("TableName|TableType", "Pipeline|VIEW", "StageTime|VIEW"),
                system("SELECT TableName, TableType FROM sys_views WHERE TableName = 'Pipeline' OR TableName = 'StageTime'", null));
        // DataTypeName gives timestamp for StartTime while _EF_GET_SCALE_ gives 3; an alias such
        // as S relabels a function column.
        assertEquals(Arrays.asList("ColumnName|TypeName|S", "Id|varchar|0", "Subject|varchar|0", "StartTime|timestamp|3"),
                system("SELECT ColumnName, DataTypeName AS TypeName, _EF_GET_SCALE_(DataType) AS S FROM sys_tablecolumns WHERE TableName = @p0",
                        params("Activities")));
        // _EF_DATA_TYPE_ maps the same StartTime type to datetime.
        assertEquals(Arrays.asList("T", "datetime"), system("SELECT _EF_DATA_TYPE_(DataType) AS T FROM sys_tablecolumns WHERE ColumnName = 'StartTime' AND TableName = 'Activities'", null));
        // Import keys list the tables that refer to Contacts.
        assertEquals(Arrays.asList("TableName|ColumnName|ReferencedTableName", "ContactNotes|ContactId|Contacts", "ContactHistories|ContactId|Contacts"),
                system("SELECT TableName, ColumnName, ReferencedTableName FROM sys_foreignkeys "
                        + "WHERE ForeignKeyType = 'FOREIGNKEY_TYPE_IMPORT' AND ReferencedTableName = 'Contacts'", null));
        // Export keys are looked up from Contacts' Id toward the referring ContactId, and match
        // twice.
        assertEquals(Arrays.asList("TableName", "Contacts", "Contacts"),
                system("SELECT TableName FROM sys_foreignkeys WHERE ForeignKeyType = 'FOREIGNKEY_TYPE_EXPORT' AND ColumnName = 'Id' AND "
                        + "ReferencedColumnName = 'ContactId'", null));
        assertEquals("The system table [sys_nothing] does not exist.", error(() -> system("SELECT * FROM sys_nothing", null)));
        assertEquals("The statement 'DROP TABLE sys_tables' is not a query.", error(() -> system("DROP TABLE sys_tables", null)));
        // The message gives the function's accepted argument range, here exactly 1, and the count
        // that was passed.
        assertEquals("The function _EF_DATA_TYPE_ takes 1 to 1 arguments, not 2.",
                error(() -> system("SELECT _EF_DATA_TYPE_(DataType, 1) FROM sys_tablecolumns", null)));
    }

    private List<String> view(String sql, ParameterList parameters) throws Exception {
        // Runs the view statement, then reads v back as an ordinary table, whatever the statement
        // did.
        loader(new LocalViewStatementTask(), sql).executeWith(parameters);
        return query("SELECT * FROM v", null);
    }

    @Test
    public void localViewsKeepTheRowsOfTheirQuery() throws Exception {
        // With Verbosity 3, each view statement logs an event that the last assertion reads.
        db.setProperty("Verbosity", "3");
        assertEquals(Arrays.asList("a", "y"), view("CREATE LOCAL VIEW v AS SELECT a FROM t WHERE b = @p0", params(6)));
        // The duplicate create is reported as an existing table [v], so the local view is held as
        // a table.
        assertEquals("The table [v] already exists.", error(() -> view("CREATE LOCAL VIEW v AS SELECT a FROM t", null)));
        // IF NOT EXISTS leaves the old contents: only y, not the x, y, z this query would give.
        assertEquals(Arrays.asList("a", "y"), view("CREATE LOCAL VIEW IF NOT EXISTS v AS SELECT a FROM t", null));
        // ALTER replaces the view's rows with those of the new query.
        assertEquals(Arrays.asList("a|b", "x|5", "y|6", "z|null"), view("ALTER LOCAL VIEW v AS SELECT a, b FROM t", null));
        assertEquals("The local view [w] does not exist.", error(() -> view("ALTER LOCAL VIEW w AS SELECT a FROM t", null)));
        // After the drop, reading v gives the empty header of a missing table.
        assertEquals(Arrays.asList(""), view("DROP LOCAL VIEW v", null));
        // Six events for six view statements, including the two that failed.
        assertEquals(Arrays.asList("4096: CREATE LOCAL VIEW", "4096: CREATE LOCAL VIEW", "4096: CREATE LOCAL VIEW", "4096: ALTER LOCAL VIEW", "4096: ALTER LOCAL VIEW",
                "4096: DROP LOCAL VIEW"), db.getLog().getEvents());
    }

    @Test
    public void executorsLimitRows() throws Exception {
        db.setProperty("MaxRows", "2");
        // MaxRows 2 cuts the three rows of t to two, after the header.
        assertEquals(Arrays.asList("a", "x", "y"), rows(loader(new LocalViewStatementTask(), "SELECT a FROM t").executeWith(null)));
    }

    // DROP / CREATE name parsing

    @Test
    public void dropAndViewNamesAreParsed() throws Exception {
        // Each expected string is the object type, the bare name and the if-exists flag. DROP
        // statements parse into CreateTableStatement too, IF EXISTS sets the same flag as IF NOT
        // EXISTS, and catalog and schema are stripped from the name.
        String[][] cases = { { "DROP TABLE [t]", "TABLE t false" }, { "DROP VIEW v", "VIEW v false" },
                { "DROP LOCAL VIEW IF EXISTS [c].[s].[v]", "LOCAL VIEW v true" }, { "DROP DERIVED VIEW d", "DERIVED VIEW d false" },
                { "CREATE LOCAL VIEW lv AS SELECT * FROM t", "LOCAL VIEW lv false" },
                { "CREATE LOCAL VIEW IF NOT EXISTS lv AS SELECT * FROM t", "LOCAL VIEW lv true" } };
        for (String[] c : cases) {
            CreateTableStatement statement = (CreateTableStatement) SqlStatement.parse(c[0]).getStatement();
            assertEquals(c[1], statement.getObjectType() + " " + statement.getTableName() + " " + statement.isIfNotExists());
        }
        // Dropping a view counts as a DELETE operation.
        assertEquals(OperationType.DELETE, SqlStatement.parse("DROP VIEW v").getOperation());
        // Positions are 0-based: 10 is the end of "DROP TABLE", 5 the start of INDEX, and 14 the
        // start of t after "IF".
        assertEquals("Expected table name but statement ended prematurely. (at position 10)", error(() -> SqlStatement.parse("DROP TABLE")));
        assertEquals("Expected VIEW but found 'INDEX'. (at position 5)", error(() -> SqlStatement.parse("DROP INDEX i")));
        assertEquals("Expected EXISTS but found 't'. (at position 14)", error(() -> SqlStatement.parse("DROP TABLE IF t")));
        // fullName keeps all three parts, joined by dots, with the brackets removed.
        assertEquals("c.s.v", ((CreateTableStatement) SqlStatement.parse("DROP VIEW [c].[s].[v]").getStatement()).fullName);
        // An ON condition is stored as a CaseExpr on the second entry of the joined list.
        assertTrue(SqlStatement.parse("SELECT a FROM t JOIN u ON t.a = u.c").getSelect().getTable().joined.get(1).condition instanceof CaseExpr);
        assertEquals("Unterminated string starting at position 0.", error(() -> SqlStatement.parse("'a")));
        // The reported position is that of the opening quote or bracket.
        assertEquals("Unterminated name starting at position 7.", error(() -> SqlStatement.parse("SELECT [a")));
    }
}
