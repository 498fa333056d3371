package DorveNor;

import java.util.Hashtable;

/**
 * A statement run for a session: it is given the session (setSession), the statement and the values of its
 * parameters, then prepared and executed (or all at once with executeWith). The base of the metadata tables,
 * the system statements and the local view statements.
 */
public class BaseMetaLoader {
    /** The provider's connection whose metadata the statement reads. */
    protected DbConnection session;
    /** The connection the statement runs on: the session's. */
    protected DbConnection connection;
    /** The statement given, and the values of its parameters. */
    protected SqlStatement statement;
    protected ParameterList parameters;
    protected int fetchSize = 1;
    /** The statement and values bound at prepare, and the statement being run. */
    protected BoundRequest context;
    protected SqlStatement request;
    protected String queryText;
    /** The connection's MaxRows setting (0 for all rows). */
    protected int maxRows;
    protected int resultLimit;
    protected ResultOptions resultOptions;
    protected Dialect sqlDialect;
    protected boolean executing;
    /** Whether the statement reads a system (sys_) table. */
    protected boolean isSystemQuery;
    /** Whether the statements are traced to the connection's log (Verbosity 3 and up). */
    protected boolean traceEnabled;
    protected ConnectionLog eventListener;
    /** The columns of the tables the statement reads, by name in lower case. */
    protected Hashtable<String, ColumnCollector> tables = new Hashtable<String, ColumnCollector>();
    protected ColumnCollector localMetadata;
    protected BoundRequest resultStatement;
    protected DbStatement handle;
    private ResultFactory result;

    public void setSession(DbConnection session) {
        this.session = session;
        this.connection = session;
    }

    /** Binds the statement and its values, and takes the settings of the connection it runs on. */
    protected void bindContext(BoundRequest context) throws Exception {
        this.context = context;
        request = context.getStatement();
        queryText = request.getStatement().getText();
        parameters = context.getRequest().getParameters();
        maxRows = connection.getIntProperty("MaxRows", 0);
        resultLimit = maxRows;
        eventListener = connection.getLog();
        traceEnabled = connection.getIntProperty("Verbosity", 1) >= 3;
    }

    /** Binds the statement given with its values, rewrites it, then lets the statement prepare itself (onPrepare). */
    public void prepare() throws Exception {
        bindContext(new BoundRequest(null, new DbStatementRequest(statement, fetchSize, parameters)));
        addRewriteRules(request);
        onPrepare();
    }

    /** What a statement does once bound; the base has nothing more to do. */
    public void onPrepare() throws Exception {
    }

    /** Runs the statement; gives its result, or null where executeQuery gives it. */
    public Object execute() throws Exception {
        return executeQuery();
    }

    /** The rows of the statement: the result bound at prepare, else those of running it. */
    public DbResultSet executeQuery() throws Exception {
        return result != null ? result.getResult() : buildTask();
    }

    /** Prepares and runs the statement with the values of its parameters. */
    public DbResultSet executeWith(ParameterList parameters) throws Exception {
        this.parameters = parameters;
        prepare();
        Object executed = execute();
        return executed instanceof DbResultSet ? (DbResultSet) executed : executeQuery();
    }

    /** Makes the result bound at prepare; the base runs the statement. */
    public DbResultSet buildResult() throws Exception {
        return buildTask();
    }

    /** Runs the statement on the connection, at most resultLimit rows (0 for all). */
    public DbResultSet buildTask() throws Exception {
        StatementExecutor executor = getExecutor();
        handle = executor.prepare(new DbStatementRequest(request, fetchSize, parameters));
        return executor.execute(handle, resultOptions, resultLimit);
    }

    protected StatementExecutor getExecutor() throws Exception {
        return connection.openExecutor(false);
    }

    protected void bindResult(ResultFactory result) {
        this.result = result;
    }

    /** The table the query reads; a statement that is no query is an error. */
    protected TableName resolveTable() throws QueryException {
        if (request.getSelect() == null) {
            throw ErrorUtil.create(ErrorCategory.STMT, "The statement '{0}' is not a query.", new Object[] { queryText });
        }
        return request.getSource();
    }

    /** An INSERT can run once for each of a batch of rows of values. */
    public boolean isBatchSupported() {
        return request.getInsert() != null;
    }

    /** Notes whether the query reads a system table. */
    public void checkProperties() throws Exception {
        isSystemQuery = SystemTableSource.isSystemTable(resolveTable());
    }

    /** Marks the table of a system query as a system table source. */
    public void loadSession() {
        if (isSystemQuery && !(request.getSource() instanceof SystemTableSource)) {
            request.getQuery().setTable(new SystemTableSource(request.getSource()));
        }
    }

    /** Takes the columns of the statement's table. */
    public void prepareMetadata() throws Exception {
        localMetadata = loadColumns();
    }

    /** The columns of the statement's table, as resolved at prepare. */
    protected ColumnCollector loadColumns() throws QueryException {
        ColumnCollector columns = tables.get(resolveTable().getName().toLowerCase());
        return columns != null ? columns : new ColumnCollector();
    }

    /** Rewrites the statement with the engine's default rules. */
    public void addRewriteRules(SqlStatement sql) throws Exception {
        SqlStatement.rewrite(sql, sqlDialect, RuleSet.of(RuleSet.DEFAULT_NAMES));
    }

    protected void applyRules(RewriteRules rules) throws Exception {
        rules.apply();
    }

    /** Forgets the system tables the connection read before. */
    protected void clearCache() {
        connection.setCache(new CacheHandler(connection));
    }

    /** Reads the system table of the statement now and keeps it on the connection. */
    protected void cacheRows(SqlStatement request) throws Exception {
        new SourceStatement(connection).read(connection.getCache().getStore(), request.getTable());
    }

    /** The role level a user needs to read the statement's table; any user reads a provider table. */
    public int getTableType() {
        return 0;
    }
}
