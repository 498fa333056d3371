/*
 * Serves queries on a fixed set of system tables by building each one as an in-memory table from
 * the connection's metadata. A query first goes through store, which looks for the table in the
 * cache's store and, if it is absent, calls read. read creates the table with the catalog and
 * schema columns followed by its own, then inserts one text row per metadata item. Because prepare
 * installs a new cache, each table is built again the first time it is read after each prepare.
 */
package DorveNor;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Answers queries of the provider's system tables (sys_tables, sys_views, sys_tablecolumns, sys_procedures,
 * sys_procedureparameters, sys_foreignkeys) from the connection's metadata. A table is read once into the
 * connection's cache (CacheHandler) and kept there until the statement is prepared again.
 */
public class ResultStatement {
    /**
     * Prepended to every system table by create, so every insert in read passes the connection's
     * catalog and schema as its first two values.
     */
    private static final String[] OWNER = { "CatalogName", "SchemaName" };
    /**
     * Each entry is "Name" or "Name:TYPE"; the insert calls in read must supply values in exactly
     * this order after the two owner values.
     */
    private static final String[] TABLES = { "TableName", "TableType", "Description", "IsUpdateable:BOOLEAN" };
    private static final String[] COLUMNS = { "TableName", "ColumnName", "DataTypeName", "DataType:INTEGER", "Length:INTEGER",
            "NumericPrecision:INTEGER", "NumericScale:INTEGER", "IsNullable:BOOLEAN", "Description", "Ordinal:INTEGER",
            "IsAutoIncrement:BOOLEAN", "IsReadOnly:BOOLEAN", "IsKey:BOOLEAN" };
    private static final String[] PROCEDURES = { "ProcedureName", "Description", "ProcedureType" };
    private static final String[] PARAMETERS = { "ProcedureName", "ColumnName", "Direction:INTEGER", "DataTypeName",
            "DataType:INTEGER", "Ordinal:INTEGER" };
    private static final String[] FOREIGN_KEYS = { "TableName", "ColumnName", "ReferencedCatalogName", "ReferencedSchemaName",
            "ReferencedTableName", "ReferencedColumnName", "ForeignKeyName", "ForeignKeyType" };

    protected final SourceConnection connection;

    /**
     * The connection supplies the metadata, the cache and the catalog and schema names written
     * into every row.
     */
    public ResultStatement(SourceConnection connection) {
        this.connection = connection;
    }

    /** Starts without the system tables read before: the connection gets an empty cache. */
    public void prepare() {
        // The old cache is dropped, so metadata that changed since the last prepare is read again.
        connection.setCache(new CacheHandler(connection));
    }

    /** The columns of the system table; that of the name only, if one is given. */
    public ColumnMeta[] getColumns(String catalog, String schema, String table, String column) throws Exception {
        List<ColumnMeta> result = new ArrayList<ColumnMeta>();
        // The table is looked up by name only, and building it first if needed ensures its columns
        // exist.
        for (ColumnMeta meta : store(table).getColumns(null, null, table, null)) {
            // With column null every column is kept; otherwise the name match ignores case, so
            // "tablename" finds TableName.
            if (column == null || meta.getName().equalsIgnoreCase(column)) result.add(meta);
        }
        return result.toArray(new ColumnMeta[result.size()]);
    }

    /** Runs the request's query on the system table it reads. */
    public DbResultSet execute(BoundRequest request, String sql, ParameterList parameters) throws Exception {
        SqlStatement statement = request.getStatement();
        // Using store builds the table on its first read, so the statement always runs against a
        // filled table.
        ConnectionWrapper2 store = store(statement.getTable());
        return store.execute(store.createStatement(new DbStatementRequest(statement, 1)), parameters, 0);
    }

    /** The store holding the system table: the connection's cache, into which a table is read the first time. */
    protected ConnectionWrapper2 store(String table) throws Exception {
        ConnectionWrapper2 store = connection.getCache().getStore();
        // A null result means the table has not been built since the last prepare.
        if (store.getTableData(TableName.create(null, null, table)) == null) {
            read(store, table);
        }
        return store;
    }

    /** Reads the system table of the name from the connection's metadata into the store. */
    protected void read(ConnectionWrapper2 store, String name) throws Exception {
        // Only the comparisons use the lower-cased name; the table is created and filled under the
        // name as given. A null name becomes "", matches no branch and ends in the error below.
        String table = name == null ? "" : name.toLowerCase();
        String catalog = connection.getCatalogName();
        String schema = connection.getSchemaName();
        if (table.equals("sys_tables") || table.equals("sys_views")) {
            create(store, name, TABLES);
            // For sys_tables this passes true, giving tables and views; for sys_views it passes
            // false, giving views only.
            List<TableInfo> tables = tables(table.equals("sys_tables"));
            for (TableInfo info : tables) {
                // The "description" property is used, with "desc" as its default.
                String description = ConfigUtil.valueOrDefault(info.getProperty("description"), info.getProperty("desc"));
                insert(store, name, catalog, schema, info.getName(), info.getType(), description, info.getProperty("other:isUpdateable"));
            }
        } else if (table.equals("sys_tablecolumns")) {
            create(store, name, COLUMNS);
            // Views are included, so their columns are listed too.
            for (TableInfo info : tables(true)) {
                for (ColumnMeta column : connection.getColumns(catalog, schema, info.getName(), null)) {
                    insert(store, name, catalog, schema, info.getName(), column.getName(), typeName(column.getDataType()),
                            column.getDataType(), column.getSize(), column.getPrecision(), column.getScale(), column.isNullable(),
                            column.getDescription(), column.ordinal, column.isAutoIncrement(), column.isReadOnly(), column.isKey());
                }
            }
        } else if (table.equals("sys_procedures")) {
            create(store, name, PROCEDURES);
            SchemaMetadata procedures = connection.getSchemas(catalog, schema, null);
            for (int i = 0; i < procedures.size(); i++) {
                // The null fills Description; every procedure is typed PROCEDURE.
                insert(store, name, catalog, schema, procedures.getProcedureName(i), null, "PROCEDURE");
            }
        } else if (table.equals("sys_procedureparameters")) {
            create(store, name, PARAMETERS);
            SchemaMetadata procedures = connection.getSchemas(catalog, schema, null);
            for (int i = 0; i < procedures.size(); i++) {
                ProcedureMetadata parameters = connection.getProcedureMetadata(catalog, schema, procedures.getProcedureName(i));
                for (int p = 0; p < parameters.size(); p++) {
                    insert(store, name, catalog, schema, parameters.getProcedureName(p), parameters.getParameterName(p),
                            parameters.getDirection(p), typeName(parameters.getDataType(p)), parameters.getDataType(p),
                            parameters.getOrdinal(p));
                }
            }
        } else if (table.equals("sys_foreignkeys")) {
            create(store, name, FOREIGN_KEYS);
            // Built without schema or settings; only its links for each table are used.
            RelationLinkBuilder relations = new RelationLinkBuilder(null, null);
            for (TableInfo info : tables(true)) {
                for (Link link : relations.buildLinks(info.getName())) {
                    // A link without a target table cannot give a referenced side, so it adds no
                    // rows.
                    if (ConfigUtil.isEmpty(link.getToTable())) continue;
                    // For table orders and column customer_id the key is fk_orders_customer_id,
                    // shared by both rows below.
                    String key = "fk_" + info.getName() + "_" + link.getFromColumn();
                    insert(store, name, catalog, schema, info.getName(), link.getFromColumn(), catalog, schema, link.getToTable(),
                            link.getToColumn(), key, "FOREIGNKEY_TYPE_IMPORT");
                    // The same link seen from the referenced table, with the two sides swapped.
                    insert(store, name, catalog, schema, link.getToTable(), link.getToColumn(), catalog, schema, info.getName(),
                            link.getFromColumn(), key, "FOREIGNKEY_TYPE_EXPORT");
                }
            }
        } else {
            throw ErrorUtil.create(ErrorCategory.STMT, "The system table [{0}] does not exist.", new Object[] { name });
        }
    }

    /** The catalog's tables and views, or its views only. */
    private List<TableInfo> tables(boolean withTables) throws Exception {
        List<TableInfo> result = new ArrayList<TableInfo>();
        if (withTables) {
            for (TableInfo info : connection.getTables(null, null, null)) result.add(info);
        }
        for (TableInfo info : connection.getViews(null, null, null)) result.add(info);
        return result;
    }

    /**
     * Maps a java.sql.Types code to its lower-case JDBC name, for example 4 to "integer".
     */
    private static String typeName(int sqlType) {
        try {
            return JDBCType.valueOf(sqlType).getName().toLowerCase();
        } catch (IllegalArgumentException e) {
            return "varchar";
        }
    }

    /** Creates the table with the owner columns and these (name:TYPE, VARCHAR if no type is given). */
    private static void create(ConnectionWrapper2 store, String name, String[] columns) throws Exception {
        CreateTableQuery query = new CreateTableQuery(null);
        query.setTable(TableName.create(null, null, name));
        for (String column : concat(OWNER, columns)) {
            // "DataType:INTEGER" gives the name DataType with the type INTEGER, while "TableName"
            // has no part after the colon and becomes VARCHAR.
            String[] parts = column.split(":");
            ColumnDefinition definition = new ColumnDefinition();
            definition.name = parts[0];
            definition.type = parts.length > 1 ? parts[1] : "VARCHAR";
            query.getColumnDefinitions().add(definition);
        }
        store.createTable(query);
    }

    /** Adds a row of values, written as text (NULL for null). */
    private static void insert(ConnectionWrapper2 store, String name, Object... values) throws Exception {
        Vector<String> row = new Vector<String>();
        for (Object value : values) {
            // Each value is stored as text, and the store holds the table's declared types.
            row.add(value == null ? SqlConstants.NULL_MARKER : String.valueOf(value));
        }
        // The row goes to the table of the name, so the values must match its columns in both
        // count and order.
        store.executeBatch(store.getTableData(TableName.create(null, null, name)), null, row, 1);
    }

    /**
     * Returns a new array with first's entries followed by second's, leaving both inputs
     * unchanged.
     */
    private static String[] concat(String[] first, String[] second) {
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
