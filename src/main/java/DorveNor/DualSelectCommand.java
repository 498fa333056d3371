/*
 * Serves queries on the DUAL table by returning a one-row result built in memory. prepare resolves
 * the queried table, records DUAL's columns only when the table name is DUAL, and binds a result
 * when the name is non-empty and a session exists; buildResult then relabels the cached DUAL
 * columns and wraps a single-row in-memory set. DUAL's column definitions are loaded once per
 * class and shared by every instance under a static lock.
 */
package DorveNor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DualSelectCommand extends BaseMetaLoader {

    // Cached column definitions of the DUAL table
    private static ColumnMeta[] cachedColumns;
    /**
     * Static, so all instances share one lock guarding the column cache.
     */
    protected static Object lock = new Object();
    protected TableName queryStatement;


    @Override
    public void prepare() throws Exception {
        super.prepare();
        bindContext(context);
        queryStatement = resolveTable();
        tables = resolveDualTables("", "", queryStatement.getName(), null);

        if (!ConfigUtil.isEmpty(queryStatement.getName())
            && context.getSession() != null) {
            bindResult(ResultFactory.create(context, this));
        }
    }

    @Override
    public DbResultSet buildResult() throws Exception {
        SessionContext session = context.getSession();
        // With a schema, e.g. hr.dual, "hr" becomes the third label argument below; without one
        // the column's alias is used there instead.
        String schema = queryStatement.hasSchema() ? queryStatement.getSchema() : null;
        // only load dual table once, pass null as catalog and schema
        ColumnCollector dualCollector = loadDualColumns(null, null, "dual");
        ColumnCollector columns = new ColumnCollector();
        for (ColumnMeta meta : dualCollector.getColumns()) {
            // Make sure to use the correct aliases when creating the result set
	        columns.add(ColumnInfo.of(meta.getTable(), 
	                                  meta.getAlias(), 
	                                  ConfigUtil.isEmpty(schema) ? meta.getAlias() : schema, 
	                                  meta.getName(), 
                                      meta.getName(), 
	                                  meta));
        }
        Vector<Object> row = new Vector<Object>();
        // The row holds a single null value.
        row.add(null);
        // Use the MemorySource connection to create a DbResultSet
        DbResultSet delegate = new MemorySource(connection, null)
                .withRows(columns.getColumns(),
                                                                    row).open();
        ResultOptions options = new ResultOptions(connection, null, new ColumnMeta[0]);
        // Function resolution by the source is switched off for this wrapped result.
        options.setOption(ConnectionProperty.SourceResolvesFunctions, "Disable");
        // Wrap the in-memory result set in a ResultSetWrapper
        ResultSetWrapper result = new ResultSetWrapper(connection, session, delegate);
        result.setMeta(new ColumnCollector(delegate.getColumns()));
        result.setOptions(options);
        result.setLazy(false);
        result.open();
        return result;
    }

    protected Hashtable<String, ColumnCollector> resolveDualTables(final String schema,
                                                                   final String catalog,
                                                                   final String table,
                                                                   ArrayList<TableName> parents)
            throws Exception {
        Hashtable<String, ColumnCollector> sets = new Hashtable<String, ColumnCollector>();
        // Only a case-insensitive match on DUAL yields an entry, keyed by the lower-cased name;
        // any other table gives an empty table.
        if (table.equalsIgnoreCase("DUAL")) {
            sets.put(table.toLowerCase(), loadDualColumns(schema, catalog, table.toLowerCase()));
        }
        return sets;
    }

    private ColumnCollector loadDualColumns(final String schema, final String catalog, final String table) throws QueryException {
        synchronized (lock) {
            // Only the first call loads; its schema, catalog and table arguments decide the
            // columns every later call receives, whatever they pass.
            if (cachedColumns == null) {
                cachedColumns = DualLoader.load(schema, catalog, table);
            }
        }
        // Each caller gets a fresh collector over the shared array.
        return new ColumnCollector(cachedColumns);
    }

}
