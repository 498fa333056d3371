package DorveNor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The provider's connection as commands see it.
 */
public class SourceConnection extends Session {

    public String get(String name) {
        return getProperty(name);
    }

    /** The columns of a catalog table, from its schema file; none for a table the catalog lacks. */
    public ColumnMeta[] getColumns(String catalog, String schema, String table) throws Exception {
        ColumnMeta[] columns = ConfigParser.readColumns(ConfigUtil.valueOrDefault(catalog, getCatalogName()),
                ConfigUtil.valueOrDefault(schema, getSchemaName()), table);
        return columns != null ? columns : new ColumnMeta[0];
    }

    /** The catalog of the provider's tables: the Catalog setting, else ActCRM. */
    public String getCatalogName() {
        return ConfigUtil.valueOrDefault(getProperty("Catalog"), "ActCRM");
    }

    /** The schema of the provider's tables: the Schema setting, else ActCRM. */
    public String getSchemaName() {
        return ConfigUtil.valueOrDefault(getProperty("Schema"), "ActCRM");
    }

    // what a statement's connection context (DataStatement) reads of the connection
    private final ConnectionOptions options = new ConnectionOptions();
    private final ConnectionLog log = new ConnectionLog();
    private final SessionState sessionState = new SessionState();
    private CacheHandler cache = new CacheHandler(this);
    private QueryContext queryContext;

    /** The statement that answers the provider's system tables (sys_tables, …). */
    public ResultStatement getDefaultStatement() {
        return new SourceStatement(this);
    }

    public ResultStatement getMetadataStatement() {
        return new SourceStatement(this);
    }

    public SourceTypeMap getTypeMap() {
        return new SourceTypeMap();
    }

    /** A request to the source; with the connection's Timeout (seconds) if asked. */
    public SourceRequest openRequest(boolean applyTimeout) {
        SourceRequest request = new SourceRequest();
        if (applyTimeout) request.setTimeout(getIntProperty("Timeout", 0));
        return request;
    }

    public String getName() {
        return getCatalogName();
    }

    public String getDisplayName() {
        return "Act! CRM";
    }

    public List<String> getAliases() {
        return new ArrayList<String>();
    }

    public int getIntProperty(String name, int defaultValue) {
        return ConfigUtil.parseInt(getProperty(name), defaultValue);
    }

    /** The value the connection was given for the property (getOptions), or null. */
    public Object getPropertyValue(ConnectionProperty property) {
        return options.get(property);
    }

    public boolean getBoolean(ConnectionProperty property, boolean defaultValue) {
        Object value = getPropertyValue(property);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** Tells the error of the code: a QueryException with the code. */
    public void raiseError(int code, String message) throws QueryException {
        throw ErrorFactory.create(code, "The query {0} is not allowed.", new Object[] { message });
    }

    public String getIdentifier() {
        return getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public MetadataProvider getCatalogProvider() {
        return new MetadataProvider(this);
    }

    public MetadataProvider getSchemaProvider() {
        return new MetadataProvider(this);
    }

    public MetadataProvider getTableProvider() {
        return new MetadataProvider(this);
    }

    /** Runs a query of the provider's system tables; the name is what the log calls it. */
    public void runCommand(String command, String name) throws Exception {
        log.fireEvent(4096, name + ": " + command);
        getDefaultStatement().execute(new BoundRequest(null, new DbStatementRequest(SqlStatement.parse(command), 1)), command, null).close();
    }

    /** The catalog's tables, those of the name only if one is given (any case). */
    public TableInfo[] getTables(String catalog, String schema, String table) throws Exception {
        return catalogTables("TABLE", catalog, schema, table);
    }

    public TableInfo[] getViews(String catalog, String schema, String table) throws Exception {
        return catalogTables("VIEW", catalog, schema, table);
    }

    private TableInfo[] catalogTables(String type, String catalog, String schema, String table) throws QueryException {
        List<TableInfo> result = new ArrayList<TableInfo>();
        if ((!ConfigUtil.isEmpty(catalog) && !catalog.equalsIgnoreCase(getCatalogName()))
                || (!ConfigUtil.isEmpty(schema) && !schema.equalsIgnoreCase(getSchemaName()))) {
            return new TableInfo[0];
        }
        for (String[] row : SchemaCatalog.getDefault().getRows()) {
            if (!row[0].equals(type) || (!ConfigUtil.isEmpty(table) && !row[2].equalsIgnoreCase(table))) continue;
            Hashtable<String, String> properties = new Hashtable<String, String>();
            for (int i = 3; i + 1 < row.length; i += 2) properties.put(row[i], row[i + 1]);
            result.add(new TableInfo(getCatalogName(), getSchemaName(), row[2], type, properties));
        }
        return result.toArray(new TableInfo[result.size()]);
    }

    /** The columns of the table that the options keep. */
    public ColumnMeta[] getColumns(String catalog, String schema, String table, ColumnQueryOptions options) throws Exception {
        return (options != null ? options : new ColumnQueryOptions()).select(getColumns(catalog, schema, table));
    }

    /** The provider's stored procedures. */
    public SchemaMetadata getSchemas(String catalog, String schema, String procedure) {
        return new SchemaMetadata(getCatalogName(), getSchemaName(), procedure);
    }

    /** The parameters of a stored procedure of the provider. */
    public ProcedureMetadata getProcedureMetadata(String catalog, String schema, String procedure) {
        return new ProcedureMetadata(ConfigUtil.valueOrDefault(catalog, getCatalogName()), ConfigUtil.valueOrDefault(schema, getSchemaName()), procedure);
    }

    /** The system tables the connection has read (see BaseMetaLoader.cacheRows). */
    public void setCache(CacheHandler cache) {
        this.cache = cache;
    }

    public CacheHandler getCache() {
        return cache;
    }

    public MetadataSnapshot loadMetadata() {
        return new MetadataSnapshot();
    }

    public ConnectionLog getLog() {
        return log;
    }

    public ConnectionOptions getOptions() {
        return options;
    }

    /** The connection as an evaluator of the class, if it is one. */
    public Object getEvaluator(Class evaluatorClass) {
        return evaluatorClass.isInstance(this) ? this : null;
    }

    /** Writes the error to the connection's log. */
    public void reportError(int id, ErrorCategory category, String sqlState, Object... args) {
        log.fireEvent(id, category + " " + sqlState + " " + Arrays.toString(args));
    }

    /** The columns of the statement's table, by its alias in lower case. */
    public Hashtable<String, ColumnSet> resolveTables(Statement statement) throws Exception {
        Hashtable<String, ColumnSet> tables = new Hashtable<String, ColumnSet>();
        TableName table = statement.getTable();
        if (table != null) {
            tables.put(table.getAlias().toLowerCase(), new ColumnSet(getColumns(table.getCatalog(), table.getSchema(), table.getName())));
        }
        return tables;
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    /** The provider's source runs no SQL itself: the engine does all of a query. */
    public int getCapabilityLevel() {
        return 0;
    }

    public SourceConnection getSourceConnection() {
        return this;
    }

    /** The context whose connection is this one. */
    public QueryContext getQueryContext() {
        if (queryContext == null) {
            queryContext = new QueryContext();
            queryContext.setObject("connection", this);
        }
        return queryContext;
    }

    /** The functions of the provider's source: it has none of its own. */
    public FunctionResolver getBaseFunctions() {
        return new FunctionResolver();
    }
}
