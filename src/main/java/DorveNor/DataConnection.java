/*
 * Declares what a source connection offers: transaction control, lifecycle calls, metadata lookups
 * and statement handling. Transaction control covers read-only mode, commit, rollback and
 * isolation; the lifecycle calls are open, close, cancel, suspend and resume. Metadata lookups
 * return arrays of catalog, schema, table, column, key, index and routine info. A statement comes
 * from createStatement for a request, is passed to describe or to execute with parameters and a
 * start row, and is released through closeStatement.
 */
package DorveNor;

/**
 * A connection that runs statements and answers metadata calls.
 */
public interface DataConnection {

    boolean isReadOnly() throws Exception;

    void setReadOnly(boolean readOnly) throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;

    void close() throws Exception;

    void setIsolationLevel(int level) throws Exception;

    void open() throws Exception;

    CatalogInfo[] getCatalogs() throws Exception;

    SchemaInfo[] getSchemas(String catalog) throws Exception;

    /**
     * The argument order here is table, schema, catalog, then the wanted table types; the other
     * lookups take catalog first.
     */
    TableInfo[] getTables(String table, String schema, String catalog, String[] types) throws Exception;

    /**
     * Here the types filter is a single string, not the array getTables takes.
     */
    ColumnMeta[] getColumns(String catalog, String schema, String table, String types) throws Exception;

    PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    IndexInfo[] getIndexes(String catalog, String schema, String table, int options) throws Exception;

    ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception;

    RoutineInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;

    RoutineColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;

    RoutineInfo[] getFunctions(String catalog, String schema, String function) throws Exception;

    RoutineColumnInfo[] getFunctionColumns(String catalog, String schema, String function) throws Exception;

    DbStatement createStatement(DbStatementRequest request) throws Exception;

    StatementInfo describe(DbStatement statement) throws Exception;

    DbResultSet execute(DbStatement statement, ParameterList parameters, int start) throws Exception;

    void cancel() throws Exception;

    void suspend() throws Exception;

    void resume() throws Exception;

    DataConnection getDelegate() throws Exception;

    void closeStatement(DbStatement statement) throws Exception;
}
