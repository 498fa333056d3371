/*
 * Runs a query against a source connection through a ConnectionWrapper, which forwards almost
 * every call to that connection but pins a few properties, adds two scalar functions and can swap
 * in its own default statement. execute and executeQuery each build a BoundRequest over the
 * wrapper. prepareMetadata takes one of two paths: it either loads columns and applies rewrite
 * rules, caching rows for queries that are not a simple select, or it trims catalog or schema
 * columns and then defers to the superclass. getStatement lazily creates and keeps one
 * metadata-backed and one plain ResultStatement, and picks between them by useMetadata. Each new
 * statement also becomes the wrapper's default. Because prepareMetadata can switch useMetadata
 * off, the statement picked later depends on whether prepareMetadata ran first.
 */
package DorveNor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DataStatement extends DualSelectCommand {

    /**
     * Rule names passed to RuleSet.of in addRewriteRules; the wrapper's getRules returns
     * RuleSet.DEFAULT_NAMES instead, so this list is used only by addRewriteRules.
     */
    public static final String[] RULE_NAMES = new String[] {
            "ImplicitNaturalJoin",
            "TableExprWithQuery",
            "ConstantColumn",
            "Distinct",
            "SemiAntiJoinEXISTS",
            "CriteriaWithNot",
            "DistinctFrom",
            "Criteria",
            "MinimizeCriteria",
            "ResolveTableAlias",
            "FixUniqueAlias",
            "CriteriaInJoin",
            "OperationExpression",
            "AppendNestedQueryTableName",
            "FormulaAlias",
            "NestedJoin",
            "PredictTrue",
            "EquiInnerJoin",
            "StrExprOrderBy",
            "RemoveDistinctIfColumnUnique",
            "ConcatFlatten",
            "ReplaceAliasInGroupBy",
            "ReplaceAliasInOrderBy",
            "ReplaceAliasInHaving",
            "EmptyGroupBy",
            "WrapSubExpr",
            "DummyTable"
    };

    /**
     * Registered in the wrapper's registry as _EF_GET_SCALE_, taking exactly one argument (minimum
     * and maximum both 1) and returning an INTEGER.
     */
    public class GetScaleFunction extends ScalarFunction {
        public GetScaleFunction() {
            super("_EF_GET_SCALE_", Types.INTEGER, 1, 1);
        }

        @Override
        public Object evaluate(EvalContext conn, Object[] args) throws Exception {
            checkArgs(args);

            // A null argument yields 0 rather than null; otherwise the argument is converted to
            // int, with 0 as the conversion fallback, and handed to SqlTypeUtil.getScale.
            if (isNull(args[0]))
                return 0;
            return SqlTypeUtil.getScale(converter.toInt(args[0], 0));
        }
    }

    /**
     * Maps a java.sql.Types code to a lower-case type name; takes exactly one argument and returns
     * VARCHAR.
     */
    public class DataTypeFunction extends ScalarFunction {
        public DataTypeFunction() {
            super("_EF_DATA_TYPE_", Types.VARCHAR, 1, 1);
        }

        @Override
        public Object evaluate(EvalContext conn, Object[] args) throws Exception {
            checkArgs(args);

            // A null argument, an unlisted code and an argument that converts to the fallback
            // Types.VARCHAR all end as "varchar". Some names differ from the JDBC constant: DOUBLE
            // gives "real", TIMESTAMP gives "datetime" and INTEGER gives "int".
            if (isNull(args[0]))
                return "varchar";
            switch (converter.toInt(args[0], Types.VARCHAR)) {
                case Types.TINYINT:
                    return "tinyint";
                case Types.BIGINT:
                    return "bigint";
                case Types.BINARY:
                    return "binary";
                case Types.DECIMAL:
                    return "decimal";
                case Types.INTEGER:
                    return "int";
                case Types.SMALLINT:
                    return "smallint";
                case Types.FLOAT:
                    return "float";
                case Types.DOUBLE:
                    return "real";
                case Types.VARCHAR:
                    return "varchar";
                case Types.BOOLEAN:
                    return "bool";
                case Types.DATE:
                    return "date";
                case Types.TIME:
                    return "time";
                case Types.TIMESTAMP:
                    return "datetime";
                // This is the only case outside the java.sql.Types constants.
                case 66647:
                    return "uuid";
            }
            return "varchar";
        }
    }

    /**
     * Forwards to the wrapped SourceConnection except in these places: QueryPassthrough reads
     * "false", SourceResolvesFunctions reads "Disable", there is no query cache, rules are the
     * default set, functions come from its own registry and the default statement can be
     * overridden.
     */
    class ConnectionWrapper implements ConnectionContext {
        private SourceConnection connection;
        private FunctionRegistry functions;
        /**
         * Set by setStatement; while non-null it replaces the connection's default statement.
         */
        private ResultStatement statementOverride;
        /**
         * Filled on the first getProperties call and returned unchanged afterwards.
         */
        private PropertySet sourceCache;
        private String queryIdHeader = "Q-Id";

        public ConnectionWrapper(SourceConnection connection) {
            this.connection = connection;
            // The registry is seeded with the connection's base functions and initialised before
            // the two local functions are registered on top of them; if registration throws, the
            // wrapper is still built.
            functions = new FunctionRegistry(this, this.connection.getBaseFunctions());
            functions.init();
            try {
                functions.register(new DataTypeFunction());
                functions.register(new GetScaleFunction());
            } catch (Exception ce) {}
        }

        // Override methods
        @Override
        public ResultStatement getDefaultStatement() {
            // After createStatement has run, this returns the statement it created most recently
            // instead of the connection's default.
            if (statementOverride != null) {
                return statementOverride;
            }
            return connection.getDefaultStatement();
        }
        @Override
        public ResultStatement getMetadataStatement() {
            return connection.getMetadataStatement();
        }
        @Override
        public SourceTypeMap getTypeMap() {
            return connection.getTypeMap();
        }
        @Override
        public SourceRequest openRequest(boolean applyTimeout) throws Exception {
            return connection.openRequest(applyTimeout);
        }
        @Override
        public String getName() {
            return connection.getName();
        }
        @Override
        public String getDisplayName() {
            return connection.getDisplayName();
        }
        @Override
        public List<String> getAliases() {
            return connection.getAliases();
        }
        @Override
        public String getProperty(String name) {
            // The name match ignores case, and passthrough reads "false" whatever the connection
            // holds.
            if (ConfigUtil.equalsIgnoreCase("QueryPassthrough", name)) {
                return "false";
            }
            return connection.getProperty(name);
        }
        @Override
        public boolean getBooleanProperty(String name, boolean bDefault) {
            try {
                // Goes through this class's getProperty, so QueryPassthrough reads false here too;
                // a parse failure returns bDefault.
                return ConfigUtil.toBoolean(getProperty(name), bDefault);
            } catch (QueryException qe) {
                return bDefault;
            }
        }
        @Override
        public int getIntProperty(String name, int nDefault) {
            // Unlike getBooleanProperty, this reads the connection directly with no override.
            return connection.getIntProperty(name, nDefault);
        }
        @Override
        public Object getConnectionProperty(ConnectionProperty property) {
            return getPropertyValue(property);
        }
        @Override
        public String getString(ConnectionProperty property, String defaultValue) {
            // A String[] value is joined with commas; any other type, null included, yields
            // defaultValue.
            Object value = getPropertyValue(property);
            if (value instanceof String) {
                return (String)value;
            } else if (value instanceof String[]) {
                return ConfigUtil.join(",", (String[])value, true);
            }
            return defaultValue;
        }
        @Override
        public String[] getStrings(ConnectionProperty property, String[] defaultValue) {
            Object value = getPropertyValue(property);
            if (value instanceof String[]) {
                return (String[])value;
            }
            return defaultValue;
        }
        @Override
        public boolean getBoolean(ConnectionProperty property, boolean defaultValue) {
            // As with getStrings and getInt, a value of the wrong type or null falls back to the
            // caller's default instead of throwing.
            Object value = getPropertyValue(property);
            if (value instanceof Boolean) {
                return ((Boolean)value).booleanValue();
            }
            return defaultValue;
        }
        @Override
        public int getInt(ConnectionProperty property, int defaultValue) {
            Object value = getPropertyValue(property);
            if (value instanceof Integer) {
                return ((Integer)value).intValue();
            }
            return defaultValue;
        }
        @Override
        public String getQueryIdName() {
            return queryIdHeader;
        }
        @Override
        public String getIdentifier() {
            return connection.getIdentifier();
        }
        @Override
        public QueryCache getQueryCache() {
            return null;
        }
        @Override
        public MetadataProvider getCatalogProvider() {
            return connection.getCatalogProvider();
        }
        @Override
        public MetadataProvider getSchemaProvider() {
            return connection.getSchemaProvider();
        }
        @Override
        public MetadataProvider getTableProvider() {
            return connection.getTableProvider();
        }
        @Override
        public void runCommand(String command, String name) throws Exception {
            connection.runCommand(command, name);
        }
        @Override
        public TableInfo[] getTables(String catalog, String schema, String table) throws Exception {
            return connection.getTables(catalog, schema, table);
        }
        @Override
        public TableInfo[] getViews(String catalog, String schema, String table) throws Exception {
            return connection.getViews(catalog, schema, table);
        }
        @Override
        public ColumnMeta[] getColumns(String catalog, String schema, String table) throws Exception {
            return connection.getColumns(catalog, schema, table);
        }

        @Override
        public Object getPropertyValue(ConnectionProperty property) {
            // The enum constant is compared by identity; this property always reads "Disable", the
            // same value getProperties stores, and every other property comes from the connection.
            if (property == ConnectionProperty.SourceResolvesFunctions) {
                return "Disable";
            }
            return connection.getPropertyValue(property);
        }

        @Override
        public PropertySet getProperties() {
            // The map holds only SourceResolvesFunctions and is built once, so every call after
            // the first returns the same instance.
            if (sourceCache != null) {
                return sourceCache;
            }
            PropertyMap c = new PropertyMap(this, null, null);
            c.set(ConnectionProperty.SourceResolvesFunctions, "Disable");
            sourceCache = c;
            return sourceCache;
        }

        @Override
        public RuleSet getRules() {
            return RuleSet.of(RuleSet.DEFAULT_NAMES);
        }
        @Override
        public void setCache(CacheHandler cache) {
            connection.setCache(cache);
        }
        @Override
        public FunctionResolver getFunctions(Statement statement) {
            // A null statement returns the shared registry; otherwise the registry's forStatement
            // supplies a resolver for that statement.
            if (statement == null)
                return functions;
            return functions.forStatement(statement);
        }
        @Override
        public MetadataSnapshot loadMetadata() throws Exception {
            return connection.loadMetadata();
        }
        @Override
        public ConnectionLog getLog() {
            return connection.getLog();
        }
        @Override
        public ConnectionOptions getOptions() {
            return connection.getOptions();
        }
        @Override
        public Object getEvaluator(Class evaluatorClass) {
            return connection.getEvaluator(evaluatorClass);
        }
        @Override
        public void reportError(int id, ErrorCategory category, String sqlState, Object... args) {
            connection.reportError(id, category, sqlState, args);
        }
        @Override
        public Hashtable<String, ColumnSet> resolveTables(Statement statement) throws Exception {
            return connection.resolveTables(statement);
        }
        @Override
        public SessionState getSessionState() {
            return connection.getSessionState();
        }
        @Override
        public int getCapabilityLevel() {
            return connection.getCapabilityLevel();
        }
        @Override
        public SourceConnection getSourceConnection() {
            return connection.getSourceConnection();
        }
        @Override
        public QueryContext getQueryContext() {
            return connection.getQueryContext();
        }

        /**
         * Called by createStatement for each statement it creates, so the override always tracks
         * the latest one.
         */
        void setStatement(ResultStatement statement) {
            statementOverride = statement;
        }
    }

    /**
     * Picks the metadata-backed or the plain statement in getStatement; prepareMetadata clears it
     * once a simple select is rewritten.
     */
    private boolean useMetadata;
    private ConnectionWrapper connectionWrapper;
    // caching
    private ResultStatement plainStatement;
    /**
     * Each of the two statements is created at most once by getStatement and then reused.
     */
    private ResultStatement metadataStatement;

    public DataStatement(boolean useMetadata) {
        this.useMetadata = useMetadata;
    }

    public DataStatement() {
        this(true);
    }

    @Override
    public DbStatement execute() throws Exception {
        // The flag stays set only while the request is prepared; finally clears it even if a step
        // throws.
        executing = true;
        try {
            // Properties are checked, the session loaded and metadata prepared before the
            // BoundRequest is built; the method returns null and leaves its result in
            // resultStatement.
            checkProperties();
            loadSession();
            prepareMetadata();

            resultStatement = new BoundRequest(getWrapper(), new DbStatementRequest(request, 1));
        } finally {
            executing = false;
        }
        return null;
    }

    @Override
    public boolean isBatchSupported() {
        return false;
    }

    @Override
    public void addRewriteRules(SqlStatement sql) throws Exception {
        // Applies only the RULE_NAMES rules, using this statement's dialect.
        RuleSet rules = RuleSet.of(RULE_NAMES);
        SqlStatement.rewrite(sql, sqlDialect, rules);
    }

    @Override
    public void prepareMetadata() throws Exception {
        if (useMetadata) {
            // On the metadata path, columns are loaded into localMetadata first and rewrite rules
            // are applied in both branches.
            localMetadata = loadColumns();

            if (isSimpleSelect(request.getQuery())) {
                applyRules(RewriteRules.create(request, this));

                // After a simple select is rewritten, metadata is switched off, so later
                // getStatement calls return the plain SourceStatement; other queries keep metadata
                // and have their rows cached after the cache is cleared.
                useMetadata = false;
            }
            else {
                applyRules(RewriteRules.create(request, this));

                clearCache();
                cacheRows(request);
            }
        }
        else {
            // Runs only when the source reports SupportsOnlyCatalogOrSchema. If multiple catalogs
            // are supported but not multiple schemas, SchemaName is retained, and the reverse
            // retains CatalogName; when both or neither are supported nothing is retained.
            if (connection.getBoolean(ConnectionProperty.SupportsOnlyCatalogOrSchema, false)) {
                boolean supportsMultipleCatalogs = connection.getBoolean(ConnectionProperty.SupportsMultipleCatalogs, false);
                boolean supportsMultipleSchemas = connection.getBoolean(ConnectionProperty.SupportsMultipleSchemas, false);
                String[] columnsToRetain = null;
                if (supportsMultipleCatalogs && !supportsMultipleSchemas) {
                    columnsToRetain = new String[] {"SchemaName"};
                }
                else if (!supportsMultipleCatalogs && supportsMultipleSchemas) {
                    columnsToRetain = new String[] {"CatalogName"};
                }

                if (columnsToRetain != null && columnsToRetain.length > 0) {
                    RetainColumns retainColumns = new RetainColumns(columnsToRetain);
                    retainColumns.apply(request);
                }
            }

            // The superclass preparation runs only on this no-metadata path.
            super.prepareMetadata();
        }
    }

    @Override
    public void checkProperties() throws Exception {
        // Superclass checks run first; then the tables in the request source are scanned by name,
        // ignoring case.
        super.checkProperties();

        ColumnList<TableName> tables = ListFilter.findTables(request.getSource());
        boolean foundTable = false;

        // only the last table of the list decides
        for(TableName tbl : tables) {
            foundTable = ConfigUtil.equalsIgnoreCase("sys_connection_properties", tbl.getName()) ||
                    ConfigUtil.equalsIgnoreCase("sys_connection_props", tbl.getName());
        }

        // Error 256 is raised only when this is a system query and the last table matched one of
        // the two connection-properties names.
        if (isSystemQuery && foundTable)
            connection.raiseError(256,
                    "SELECT SYS_CONNECTIONPROPS");
    }

    @Override
    public int getTableType() {
        // For system table sources the code comes from the query's table name, ignoring case: 0
        // for sys_sqlinfo, sys_information and sys_connection_hierarchy, 1 for either
        // connection-properties name, 4 for sys_options and 6 for any other name.
        if (request.getSource() instanceof SystemTableSource) {
            int ret = 0;
            if (ConfigUtil.equalsIgnoreCase("sys_sqlinfo", request.getQuery().getTableName()) ||
                    ConfigUtil.equalsIgnoreCase("sys_information", request.getQuery().getTableName()) ||
                    ConfigUtil.equalsIgnoreCase("sys_connection_hierarchy", request.getQuery().getTableName()))
                ret = 0;
            else if (ConfigUtil.equalsIgnoreCase("sys_connection_properties", request.getQuery().getTableName()) ||
                    ConfigUtil.equalsIgnoreCase("sys_connection_props", request.getQuery().getTableName()))
                ret = 1;
            else if (ConfigUtil.equalsIgnoreCase("sys_options", request.getQuery().getTableName()))
                ret = 4;
            else ret = 6;

            return ret;
        }
        return super.getTableType();
    }

    @Override
    protected Hashtable<String, ColumnCollector> resolveDualTables(String catalog, String schema, String table, ArrayList<TableName> tables) throws Exception {
        // Columns come from whichever statement useMetadata selects. The map has at most one
        // entry, keyed by the lower-cased table name, and an empty table name gives an empty map.
        ColumnMeta[] columns = getStatement().getColumns(catalog, schema, table, null);
        Hashtable<String, ColumnCollector> map = new Hashtable<String, ColumnCollector>();
        if (!ConfigUtil.isEmpty(table))
            map.put(table.toLowerCase(), new ColumnSet(columns));
        return map;
    }

    @Override
    public DbResultSet executeQuery() throws Exception {
        // Each call builds a new request bounded by maxRows and replaces resultStatement before
        // executing with the query text and parameters.
        DbStatementRequest st = new DbStatementRequest(request, maxRows, null, null);
        resultStatement = new BoundRequest(getWrapper(), st);
        return getStatement().execute(resultStatement, queryText, parameters);
    }

    private ResultStatement getStatement() {
        if (useMetadata) {
            if (metadataStatement == null) {
                metadataStatement = createStatement(true);
            }
            return metadataStatement;
        }
        else {
            if (plainStatement == null) {
                plainStatement = createStatement(false);
            }
            return plainStatement;
        }
    }

    private ResultStatement createStatement(boolean useMetadata) {
        // The wrapper is fetched first so that it exists before the statement is attached to it.
        ConnectionWrapper connectionWrapper = getWrapper();
        ResultStatement statement;

        if (useMetadata) {
            // The metadata variant wraps a SourceStatement in a MetadataStatement and prepares it;
            // a failure in prepare leaves the statement unprepared.
            statement = new MetadataStatement(connectionWrapper, new SourceStatement(connection));
            try {
                statement.prepare();
            } catch (Exception ce) {} // ignore
        }
        else {
            statement = new SourceStatement(connection);
        }

        // The new statement becomes the wrapper's default, so the wrapper's getDefaultStatement
        // returns whichever statement was created last.
        connectionWrapper.setStatement(statement);
        return statement;
    }

    private ConnectionWrapper getWrapper() {
        // One wrapper per DataStatement, built on first use around the current connection.
        if (connectionWrapper == null) {
            connectionWrapper = new ConnectionWrapper(connection);
        }
        return connectionWrapper;
    }

    private static boolean isSimpleSelect(SessionContext session) {
        // True only with no WHERE, no DISTINCT, a null or empty GROUP BY and ORDER BY, a FROM that
        // is its own root, no HAVING and exactly one StarColumn. For example, SELECT * FROM t
        // qualifies, while SELECT * FROM t WHERE x = 1 or SELECT a FROM t does not.
        if (session.getWhere() == null && !session.isDistinct() && (session.getGroupBy() == null || session.getGroupBy().size() == 0) &&
                (session.getOrderBy() == null || session.getOrderBy().size() == 0) && session.getFrom() != null && session.getFrom().getRoot() == session.getFrom() && session.getHaving() == null && session.getColumns().size() == 1 &&
                session.getColumns().get(0) instanceof StarColumn) {
            return true;
        }
        return false;
    }
}
