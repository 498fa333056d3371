/*
 * Declares what a statement is read and run with on a connection. It covers named settings read as
 * text, boolean or int with a default, ConnectionProperty values such as SupportsMultipleCatalogs,
 * and metadata lookups by catalog, schema and table. It also gives access to the query cache, log,
 * function resolver and session state. It extends EvalContext, so these members sit beside the
 * evaluation ones.
 */
package DorveNor;

import java.util.Hashtable;
import java.util.List;

/**
 * The connection a statement is read and run with: its settings, metadata and functions.
 */
public interface ConnectionContext extends EvalContext {

    ResultStatement getDefaultStatement();

    ResultStatement getMetadataStatement();

    SourceTypeMap getTypeMap();

    SourceRequest openRequest(boolean applyTimeout) throws Exception;

    String getName();

    String getDisplayName();

    List<String> getAliases();

    String getProperty(String name);

    boolean getBooleanProperty(String name, boolean defaultValue);

    int getIntProperty(String name, int defaultValue);

    Object getConnectionProperty(ConnectionProperty property);

    /**
     * These typed getters read a ConnectionProperty and fall back to the default given, while
     * getProperty and its typed forms above take a free-form setting name.
     */
    String getString(ConnectionProperty property, String defaultValue);

    String[] getStrings(ConnectionProperty property, String[] defaultValue);

    boolean getBoolean(ConnectionProperty property, boolean defaultValue);

    int getInt(ConnectionProperty property, int defaultValue);

    String getQueryIdName();

    String getIdentifier();

    QueryCache getQueryCache();

    MetadataProvider getCatalogProvider();

    MetadataProvider getSchemaProvider();

    MetadataProvider getTableProvider();

    void runCommand(String command, String name) throws Exception;

    /**
     * Takes catalog, schema and table in that order, unlike DataConnection.getTables, which takes
     * the table name first; since all three are strings, a swap compiles silently.
     */
    TableInfo[] getTables(String catalog, String schema, String table) throws Exception;

    TableInfo[] getViews(String catalog, String schema, String table) throws Exception;

    ColumnMeta[] getColumns(String catalog, String schema, String table) throws Exception;

    Object getPropertyValue(ConnectionProperty property);

    PropertySet getProperties();

    RuleSet getRules();

    void setCache(CacheHandler cache);

    FunctionResolver getFunctions(Statement statement);

    MetadataSnapshot loadMetadata() throws Exception;

    ConnectionLog getLog();

    ConnectionOptions getOptions();

    Object getEvaluator(Class evaluatorClass);

    void reportError(int id, ErrorCategory category, String sqlState, Object... args);

    Hashtable<String, ColumnSet> resolveTables(Statement statement) throws Exception;

    SessionState getSessionState();

    int getCapabilityLevel();

    SourceConnection getSourceConnection();

    QueryContext getQueryContext();
}
