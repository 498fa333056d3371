package DorveNor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The provider's connection that runs SQL: statements go to its in-memory tables.
 */
public class DbConnection extends SourceConnection {
    private final ConnectionWrapper2 store = new ConnectionWrapper2(this, null);
    private final ConnectionSettings settings = new ConnectionSettings(Locale.getDefault());

    public String getCatalog() {
        return getProperty("Catalog");
    }

    public String getSchema() {
        return getProperty("Schema");
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public ConnectionInfo getConnectionInfo() {
        return getFormatOptions();
    }

    /** The columns of an in-memory table, else of the catalog table. */
    public ColumnMeta[] getColumns(String catalog, String schema, String table) throws Exception {
        ColumnMeta[] columns = store.getColumns(catalog, schema, table, null);
        return columns.length > 0 ? columns : super.getColumns(catalog, schema, table);
    }

    public DbStatement prepare(DbStatementRequest request) throws Exception {
        return store.createStatement(request);
    }

    public DbResultSet query(DbStatement statement, ParameterList parameters, int start) throws Exception {
        return store.execute(statement, parameters, start);
    }

    public void rollback() throws Exception {
        store.rollback();
    }

    // how #TEMP loading reads text values, what runs statements, and what the metadata tables read
    private final ReadOptions numberOptions = new ReadOptions(null);
    private final ReadOptions dateOptions = new ReadOptions("yyyy-MM-dd");
    private final ReadOptions timeOptions = new ReadOptions("HH:mm:ss");
    private final ConnectionManager connectionManager = new ConnectionManager(this);

    public ReadOptions getNumberOptions() {
        return numberOptions;
    }

    public ReadOptions getDateOptions() {
        return dateOptions;
    }

    public ReadOptions getTimeOptions() {
        return timeOptions;
    }

    /** An in-memory table (a #TEMP table among them), or null if there is none of the name. */
    public TableData getTableData(TableName table) throws Exception {
        return store.getTableData(table);
    }

    /** Runs statements on this connection; every caller passes false (not read-only). */
    public StatementExecutor openExecutor(boolean readOnly) {
        return new StatementExecutor(this);
    }

    /** How metadata queries are answered: from the system tables (UseSystemTables true), else from tables built in memory. */
    public MetadataOptions getMetaSettings() {
        MetadataOptions settings = new MetadataOptions();
        settings.enabled = getBooleanSetting("UseSystemTables", false);
        return settings;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /** The columns metadata leaves out: those the ExcludeColumns setting names (table.column or column, by commas). */
    public ColumnFilter getColumnFilter() {
        String[] names = ConfigUtil.split(getProperty("ExcludeColumns"), ",");
        for (int i = 0; i < names.length; i++) names[i] = names[i].trim();
        return new ColumnFilter(names);
    }

    public boolean getOption(MetadataOption option, boolean defaultValue) {
        return getBooleanSetting(option.name(), defaultValue);
    }

    public boolean getBooleanSetting(String name, boolean defaultValue) {
        return ConfigUtil.parseBoolean(getProperty(name), defaultValue);
    }

    /** The catalog's tables as the options list them. */
    public TableMetadata[] getTables(String catalog, String schema, String table, MetadataOptions options) throws Exception {
        return list(getTables(catalog, schema, table), options, "TABLE");
    }

    public TableMetadata[] getViews(String catalog, String schema, String table, MetadataOptions options) throws Exception {
        return list(getViews(catalog, schema, table), options, "VIEW");
    }

    private TableMetadata[] list(TableInfo[] tables, MetadataOptions options, String type) {
        List<TableMetadata> result = new ArrayList<TableMetadata>();
        for (TableInfo table : tables) {
            result.add(options.expandCatalogSchemas ? table : new TableMetadata(null, null, table.getName(), type, null));
        }
        if (options.sortTables) {
            result.sort(new Comparator<TableMetadata>() {
                public int compare(TableMetadata a, TableMetadata b) {
                    return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
                }
            });
        }
        return result.toArray(new TableMetadata[result.size()]);
    }
}
