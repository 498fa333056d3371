/*
 * Wraps an optional DataConnection delegate and adds an in-memory store of temporary tables kept
 * in a TableRegistry. Transaction, metadata and statement-creation calls go to the delegate when
 * one is set; without one they fall back to fixed defaults such as empty arrays, null or read-only
 * true. getColumns and execute work only on the local tables. execute routes a parsed statement by
 * kind: selects filter stored rows and hand them to a TableQueryExecutor, inserts bind values into
 * a row vector appended through executeBatch, and updates put new values into the matching row
 * objects. Table lookups try an exact catalog, schema and name match before falling back to the
 * table name alone.
 */
package DorveNor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The connection wrapper.
 *
 */
public class ConnectionWrapper2 implements DataConnection, TempTableStore {

    /**
     * Static, so every wrapper instance synchronizes on the same monitor even though each has its
     * own registry; clearTable, updateTable, registerTable and the table lookup in executeSelect
     * hold it.
     */
    private static Object lock = new Object();

    /**
     * The session is used to build LocalStatement objects, to format parameter values and to run
     * select executors.
     */
    private Session connection;
    /**
     * May be null; the forwarding methods check it and return their default instead of failing.
     */
    private DataConnection delegate;

    private TableRegistry registry;

    public ConnectionWrapper2(SessionHandle connection, DataConnection databaseMetaData) {
        // The handle must be a Session at run time or the cast throws ClassCastException; each
        // wrapper starts with its own empty registry.
        this.connection = (Session) connection;
        this.delegate = databaseMetaData;

        registry = new TableRegistry();
    }

    @Override
    public boolean isReadOnly() throws Exception {
        if (this.delegate != null)
            return this.delegate.isReadOnly();

        // Without a delegate the connection reports itself read-only, although execute can still
        // change the local tables.
        return true;
    }

    @Override
    public void setReadOnly(boolean readOnly) throws Exception {
        if (this.delegate != null)
            this.delegate.setReadOnly(readOnly);
    }

    @Override
    public void commit() throws Exception {
        if (this.delegate != null)
            this.delegate.commit();
    }

    @Override
    public void rollback() throws Exception {
        if (this.delegate != null)
            this.delegate.rollback();
    }

    @Override
    public void close() throws Exception {
        if (this.delegate != null)
            this.delegate.close();
    }

    @Override
    public void setIsolationLevel(int level) throws Exception {
        if (this.delegate != null)
            this.delegate.setIsolationLevel(level);
    }

    @Override
    public void open() throws Exception {
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        if (this.delegate != null)
            return this.delegate.getCatalogs();

        return new CatalogInfo[0];
    }

    @Override
    public SchemaInfo[] getSchemas(String catalogName) throws Exception {
        if (this.delegate != null)
            return this.delegate.getSchemas(catalogName);

        return new SchemaInfo[0];
    }

    @Override
    public TableInfo[] getTables(String table, String schema, String catalog, String[] types) throws Exception {
        if (this.delegate != null)
            return this.delegate.getTables(table, schema, catalog, types);

        return new TableInfo[0];
    }

    @Override
    public ColumnMeta[] getColumns(String catalog, String schema, String table, String types) throws Exception {
        // Columns come from the local registry, never the delegate. The name is parsed from
        // catalog, schema and table and looked up without creating a table, so an unknown table
        // yields an empty array. The types argument is not used.
        TableData tableData = resolveTable(TableName.parse(catalog, schema, table).getTableName(), false);
        if (tableData == null) {
            return new ColumnMeta[0];
        }
        return tableData.getColumns();
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String tableName, String colName, String sColName) throws Exception {
        if (this.delegate != null)
            return this.delegate.getPrimaryKeys(tableName, colName, sColName);

        // Unlike most forwarders, a missing delegate yields null here rather than an empty array,
        // so callers must check for null.
        return null;
    }

    @Override
    public IndexInfo[] getIndexes(String a, String b, String c, int d) throws Exception {
        if (this.delegate != null)
            return this.delegate.getIndexes(a, b, c, d);

        // Also null, not an empty array, when there is no delegate.
        return null;
    }

    @Override
    public ForeignKeyInfo[] getForeignKeys(String tableName, String cs, String pkColumns) throws Exception {
        if (this.delegate != null)
            return this.delegate.getForeignKeys(tableName, cs, pkColumns);

        return new ForeignKeyInfo[0];
    }

    @Override
    public RoutineInfo[] getProcedures(String a, String b, String c) throws Exception {
        if (this.delegate != null)
            return this.delegate.getProcedures(a, b, c);

        return new RoutineInfo[0];
    }

    @Override
    public RoutineColumnInfo[] getProcedureColumns(String a, String b, String c) throws Exception {
        if (this.delegate != null)
            return this.delegate.getProcedureColumns(a, b, c);

        return new RoutineColumnInfo[0];
    }

    @Override
    public RoutineInfo[] getFunctions(String pname, String owner, String column) throws Exception {
        if (this.delegate != null)
            return this.delegate.getFunctions(pname, owner, column);

        return new RoutineInfo[0];
    }

    @Override
    public RoutineColumnInfo[] getFunctionColumns(String a, String b, String c) throws Exception {
        if (this.delegate != null)
            return this.delegate.getFunctionColumns(a, b, c);

        return new RoutineColumnInfo[0];
    }

    @Override
    public DbStatement createStatement(DbStatementRequest dqo) throws Exception {
        DbStatement stmt = null;

        if (this.delegate != null)
            stmt = this.delegate.createStatement(dqo);

        // Used both when there is no delegate and when the delegate returns null.
        if (stmt == null) {
            stmt = new LocalStatement(this.connection, dqo);
        }

        return stmt;
    }

    @Override
    public StatementInfo describe(DbStatement statement) throws Exception {
        if (this.delegate != null)
            return this.delegate.describe(statement);

        return null;
    }

    @Override
    public DbResultSet execute(DbStatement ds, ParameterList params, int start) throws Exception {
        // Exactly one branch runs, chosen by the first non-null part in the order select, insert,
        // create table, update, delete. If none is set, nothing changes and an update count of 0
        // is returned.
        SqlStatement stmt = ds.getRequest().getStatement();

        if (stmt.getSelect() != null) { // select statement.
            return executeSelect(stmt, params);
        } else {    // DML statement.
            int affected = 0;
            if (stmt.getInsert() != null) { // insert statement.
                affected = executeInsert(stmt.getInsert(), params);
            }
            else if (stmt.getCreateTable() != null) { // create table
                createTable(stmt.getCreateTable());
            }
            else if (stmt.getUpdate() != null) { // update
                affected = updateTable(stmt.getUpdate(), params);
            }
            else if (stmt.getDelete() != null) { // delete.
                // Delete removes the whole table named by the statement rather than individual
                // rows, and like create table it reports 0 affected rows because affected stays 0.
                clearTable(stmt.getDelete());
            }

            return createEmptyResult(affected);
        }
    }

    @Override
    public void cancel() throws Exception {

    }

    @Override
    public void suspend() throws Exception {

    }

    @Override
    public void resume() throws Exception {

    }

    @Override
    public DataConnection getDelegate() throws Exception {
        return this.delegate;
    }

    @Override
    public void closeStatement(DbStatement dmsp) throws Exception {
    }

    /**
     * Clears all the tables from the collection.
     */
    public void clearAll() {
        this.registry.clear();
    }

    /**
     * Retrieves the rows of the specified table.
     */
    public ParamSet[] getRows(TableName tableName) throws Exception {
        ParamSet[] result = null;

        // The lookup never creates a table, so an unknown name gives an empty array rather than
        // null.
        TableData tableData = resolveTable(tableName, false);
        if (tableData != null) {
            List<ParamSet> rows = tableData.getRows();
            result = rows.toArray(new ParamSet[rows.size()]);
        } else {
            result = new ParamSet[0];
        }

        return result;
    }

    /**
     * Executes a bulk insert.
     */
    public int executeBatch(TableData tableProvider, ColumnList<ColumnExpr> columnsToBind, Vector data, int start) throws Exception {
        return executeBatchWithMap(tableProvider, columnsToBind, null, data, start);
    }

    /**
     * Executes a bulk insert.
     */
    public int executeBatchWithMap(TableData tableProvider, ColumnList<ColumnExpr> columnsToBind, ArrayList<String> map, Vector data, int start) throws Exception {
        // Always 1, because each call appends exactly one row whatever the column count.
        int result = 1;

        HashMap mapFinal = tableProvider.getColumnMap();

        // A null column map means the table has not been prepared yet, so prepareMap adds the
        // bound columns and sets the column names from map, which is null when called through
        // executeBatch. When a map exists, the columns are added again only when start is 0.
        if (mapFinal == null) {
            mapFinal = prepareMap(tableProvider, columnsToBind, map);
        } else if (start == 0) {
            int count = columnsToBind.size();
            for (int i = 0; i < count; i++) {
                ColumnExpr columnExpr = columnsToBind.get(i);
                tableProvider.addColumn(columnExpr);
            }
        }

        // The data vector is passed as is with the column map into the row; executeInsert places
        // each value by getColumnIndex before calling here.
        BoundRow row = new BoundRow(new RowSource("", new RowValues(false, mapFinal, data, null)), true);
        tableProvider.addRow(row);

        return result;
    }

    /**
     * Retrieves the table data from the registry without creating it.
     */
    @Override
    public TableData getTableData(TableName tableName) throws Exception {
        return resolveTable(tableName, false);
    }

    /**
     * Gets the table data from the registry. Creates it if it doesn't exist
     * and bCreateTableIfNotExists is true.
     */
    public TableData getOrCreateTable(TableName tableName, boolean bCreateTableIfNotExists) throws Exception {
        return this.resolveTable(tableName, bCreateTableIfNotExists);
    }

    /**
     * Removes the table from the registry and tells whether it was registered.
     */
    public boolean hasTable(TableData result) {
        // ArrayList.remove(Object) compares with equals and drops only the first occurrence, so a
        // table added twice stays registered once.
        return this.registry.removeTable(result);
    }

    /*
    * Removes the table named by the statement from the registry.
    */
    public void clearTable(CreateTableStatement deleteStatement) throws Exception {
        TableName tableName = deleteStatement.getTable();
        // Only the first match is removed, exact catalog, schema and name first, then by name
        // alone. For example, a request for s2.T removes a registered s1.T when no s2.T exists.
        synchronized (lock) {
            if (registry.containsTable(tableName)) {
                registry.removeMatching(tableName);
            }
        }
    }

    /*
    * Applies an update statement to the rows of a registered table that match its condition
    * and gives the number of those rows.
    */
    public int updateTable(UpdateStatement statement, ParameterList params) throws Exception {
        TableName tableName = statement.getTable();
        int affected = 0;
        synchronized (lock) {
            if (registry.containsTable(tableName)) {
                TableData result = registry.findTable(tableName);
                if (result != null) {
                    // Each assigned column is added to the table, and normalize runs, before any
                    // row is filtered or changed.
                    for (ColumnExpr column : statement.columns) {
                        result.addColumn(column);
                    }
                    result.normalize();
                    // filterRows builds a new list but keeps the same row objects, so put writes
                    // into the objects that getRows returned. An exception part way through leaves
                    // the rows handled earlier already changed.
                    for (ParamSet row : filterRows(result.getRows(), statement.where, params)) {
                        for (ColumnExpr column : statement.columns) {
                            String value;
                            // Each column expression must be a ParameterExpr or the cast throws.
                            // Parameters are found by name here, whereas executeInsert takes them
                            // by position.
                            if (((ParameterExpr) column.getExpression()).isParameter()) {
                                Parameter parameter = ConfigParser.findParameter(params, ((ParameterExpr) column.getExpression()).getParameterName());
                                if (parameter == null) {
                                    throw ErrorUtil.create(ErrorCategory.BULK, "Unable to bind the parameter: {0}.", new Object[]{((ParameterExpr) column.getExpression()).getParameterName()});
                                }
                                // Formatted with the session's format options and the default
                                // locale, the same way inserts and where comparisons format
                                // parameters.
                                value = DbValue.format(parameter.getValue(), null, this.connection.getFormatOptions(), Locale.getDefault());
                            } else {
                                value = DbValueType.NULL == column.getValue().getType() ? null : column.getValue().asString(null);
                            }
                            // Null values are stored as SqlConstants.NULL_MARKER, never as Java
                            // null.
                            row.put(column.getName(), value == null ? SqlConstants.NULL_MARKER : value);
                        }
                        // Counts rows, not assignments: two matching rows with three assigned
                        // columns each give 2.
                        affected++;
                    }
                }
            }
        }
        return affected;
    }

    /**
     * Creates a new temporary table.
     */
    public void createTable(CreateTableQuery stmt) throws Exception {
        TableName tableName = stmt.getTable();
        // containsTable also accepts a name-only match, so T in schema s2 counts as existing when
        // s1.T is registered. Without IF NOT EXISTS that throws; with it, the call returns and
        // nothing is created.
        if (registry.containsTable(tableName) && !stmt.hasIfNotExists()) {
            throw ErrorUtil.create(ErrorCategory.BULK, "The table [{0}] already exists.", new Object[]{tableName.getName()});
        }
        if (registry.containsTable(tableName))
            return;

        List<ColumnMeta> columns = new ArrayList<ColumnMeta>();

        int ordinal = 0;
        for (ColumnDefinition column : stmt.getColumnDefinitions()) {
            // Ordinals follow declaration order starting at 0, and nullability is passed as the
            // string true or false.
            columns.add(ColumnMetaFactory.create(null, null, tableName.getName(), column.name, column.type, ordinal++, column.getSize(), column.precision, false, column.nullable ? "true" : "false", "", "", column.defaultValue, false, "false", false));
        }

        registerTable(new TableData(tableName, columns));
    }

    /**
     * Registers a new table in the registry.
     */
    private void registerTable(TableData data) throws Exception {
        synchronized (lock) {
            this.registry.addTable(data);
        }
    }

    /**
     * Executes a select statement.
     */
    private DbResultSet executeSelect(SqlStatement stmt, ParameterList params) throws Exception {
        SessionContext select = stmt.getSelect();
        // The alias must be non-null because it is lowercased below; it becomes the key under
        // which the table's columns are bound.
        String alias = select.getAlias();
        List<ParamSet> rows = new ArrayList<ParamSet>();
        ColumnMeta[] metadata = null;
        // Only the lookup is locked; filtering and execution run on the fetched row list outside
        // the lock.
        synchronized (lock) {
            TableData result = resolveTable(select.getTable(), false);
            if (result != null) {
                rows = result.getRows();
                metadata = result.getColumns();
            }
        }

        // An unknown table gives no rows and an empty column array, so the query runs against an
        // empty source.
        if (metadata == null) {
            metadata = new ColumnMeta[0];
        }

        // apply the where criteria.
        rows = filterRows(rows, select.getWhere(), params);

        // pass all the columns to the executor in order to be properly matched with the select.
        Hashtable columns = new Hashtable();
        columns.put(alias.toLowerCase(), new ColumnCollector(metadata));

        // The bound statement replaces stmt, and the executor takes its select part, not the
        // unbound select read at the top. Filtering above used the unbound where clause.
        stmt = StatementBinder.bind(stmt, columns, null);

        TableQueryExecutor executor = new TableQueryExecutor(this.connection, stmt.getSelect(), rows);
        // The same marker that inserts and updates store in place of null.
        executor.setNullMarker(SqlConstants.NULL_MARKER);
        executor.setColumnSources(columns);
        return new ExecutorResultSet(executor);
    }

    /**
     * Execute an internal insert statement.
     */
    private int executeInsert(SelectQuery insert, ParameterList params) throws Exception {
        ArrayList<String> map = new ArrayList<String>(insert.getColumns().size());
        // Inserting into an unknown name creates and registers an empty table first.
        TableData tableProvider = resolveTable(insert.getTable(), true);
        ColumnList<ColumnExpr> columnList = insert.getColumns();
        int count = columnList.size();

        // Columns are added before the vector is sized, so getColumnCount includes them.
        for (int i = 0; i < count; i++) {
            ColumnExpr columnDef = columnList.get(i);
            tableProvider.addColumn(columnDef);
        }

        // bind the inserted values to their column positions.
        int paramIndex = 0;
        Vector data = new Vector(tableProvider.getColumnCount());
        // setSize fills every slot with null, so table columns the insert does not name stay Java
        // null, not the null marker.
        data.setSize(tableProvider.getColumnCount());
        for (int i = 0; i < count; i++) {
            ColumnExpr column = columnList.get(i);
            int index = tableProvider.getColumnIndex(column.getName());
            // Null params counts as zero, so any parameter column then throws.
            int paramCount = params == null ? 0 : params.size();
            String value;
            // Parameters are consumed in the order of parameter columns only. With columns a=?,
            // b='x', c=? and params [p0, p1], a gets p0, b gets x and c gets p1.
            if (((ParameterExpr) column.getExpression()).isParameter()) {
                if (paramIndex >= paramCount) {
                    throw ErrorUtil.create(ErrorCategory.BULK, "Unable to bind the parameter: {0}.", new Object[]{((ParameterExpr) column.getExpression()).getParameterName()});
                }
                Parameter parameter = params.get(paramIndex++);
                if (parameter == null) {
                    throw ErrorUtil.create(ErrorCategory.BULK, "Unable to bind the parameter: {0}.", new Object[]{((ParameterExpr) column.getExpression()).getParameterName()});
                }
                value = DbValue.format(parameter.getValue(), null, this.connection.getFormatOptions(), Locale.getDefault());
            } else {
                DbValue constant = column.getValue();
                if (DbValueType.NULL == constant.getType()) {
                    value = null;
                } else {
                    value = constant.asString(null);
                }
            }
            data.set(index, value == null ? SqlConstants.NULL_MARKER : value);
        }

        // With start 0, executeBatchWithMap adds the columns again when the table already has a
        // column map.
        executeBatch(tableProvider, insert.getColumns(), data, 0);
        // Always reports one affected row.
        return 1;
    }

    /**
     * Resolves the table data.
     */
    private TableData resolveTable(TableName tableName, boolean createIfNotExists) throws Exception {
        TableData result = null;
        // Same two-pass lookup as TableRegistry, so a name-only match is returned when no exact
        // match exists. Creation registers a TableData with a null column list.
        if (registry.containsTable(tableName)) {
            result = registry.findTable(tableName);
        } else if (createIfNotExists) {
            result = new TableData(tableName, null);
            registry.addTable(result);
        }

        return result;
    }

    /**
     * Creates a dataset without any result sets.
     */
    private DbResultSet createEmptyResult(int updateCount) throws Exception {
        return new ResultBuilder(this.connection, null).withUpdateCount(updateCount).build();
    }

    /**
     * Filter the rows based on the specified condition.
     */
    private List<ParamSet> filterRows(List<ParamSet> rows, FunctionExpr where, ParameterList params) throws Exception {
        // Row order is kept. A null where matches every row because matchesCondition returns true
        // for it.
        List<ParamSet> result = new ArrayList<ParamSet>();
        Iterator<ParamSet> iterator = rows.iterator();
        while (iterator.hasNext()) {
            ParamSet row = iterator.next();
            if (matchesCondition(row, where, params)) {
                result.add(row);
            }
        }

        return result;
    }

    /**
     * Evaluates a simple where clause against a row.
     */
    private boolean matchesCondition(ParamSet row, AbstractValueNode where, ParameterList params) throws Exception {
        String columnName;
        String columnValue;
        String argumentValue;

        // And and Or short-circuit through recursion. Any other operator on an ArithmeticExpr
        // falls through to the final return true, as does any node type not handled here.
        if (where instanceof ArithmeticExpr) {
            if (((ArithmeticExpr) where).getOperator() == LogicalOperator.And) {
                return matchesCondition(row, ((ArithmeticExpr) where).getLeft(), params) && matchesCondition(row, ((ArithmeticExpr) where).getRight(), params);
            } else if (((ArithmeticExpr) where).getOperator() == LogicalOperator.Or) {
                return matchesCondition(row, ((ArithmeticExpr) where).getLeft(), params) || matchesCondition(row, ((ArithmeticExpr) where).getRight(), params);
            }
        } else if (where instanceof ParenExpr) {
            return matchesCondition(row, ((ParenExpr) where).getInner(), params);
        } else if (where instanceof CaseExpr) {
            CaseExpr comparison = (CaseExpr) where;
            // function calls on either side are not supported.
            if ((comparison.getLeft() instanceof NamedFunctionRef) ||
                    (comparison.getRight() instanceof NamedFunctionRef)) {
                throw ErrorUtil.build(ErrorCategory.BULK, "This query expression is not supported.");
            }

            // IN: the row matches when the column equals one of the listed values.
            if (comparison.getOp() == FilterOp.IN && comparison.getRight() instanceof ListExpr) {
                for (AbstractValueNode item : ((ListExpr) comparison.getRight()).getItems()) {
                    if (matchesCondition(row, new CaseExpr(comparison.getLeft(), FilterOp.EQUAL, (ColumnExpr) item), params)) {
                        return true;
                    }
                }
                return false;
            }

            // retrieve the parameter by name.
            argumentValue = null;
            // A named parameter takes precedence over the right-hand constant. Any exception while
            // resolving either is swallowed and leaves the argument null.
            try {
                Parameter parameter = ConfigParser.findParameter(params, comparison.getParameterName());
                if (parameter != null) {
                    argumentValue = DbValue.format(parameter.getValue(), null, this.connection.getFormatOptions(), Locale.getDefault());
                } else { // try to retrieve the constant.
                    argumentValue = comparison.getRight() == null ? null : comparison.getRight().getValue().asString(null);
                }
            } catch (Exception ignored) {
            }

            // resolve the column name of the comparison.
            columnName = ConfigUtil.normalizeName(comparison.getColumnText(), true);

            // retrieve the value for the specified column.
            columnValue = null;
            try {
                // An unknown column reads as null, so it matches a null argument.
                columnValue = row.getValue(columnName);
            } catch (QueryException e) {    // unknown column.
            }

            // A null argument matches only rows whose column value is null.
            if (argumentValue == null) {
                return columnValue == null;
            }

            // Apart from IN, the operator is not examined: every comparison is a case-insensitive
            // string equality, so a stored x matches an argument X.
            return argumentValue.equalsIgnoreCase(columnValue);
        }

        return true;
    }

    /**
     * Used by executeBatchWithMap when the table has no column map yet; map may be null.
     */
    private HashMap prepareMap(TableData tableProvider, ColumnList<ColumnExpr> columnsToBind, ArrayList<String> map) {
        for (ColumnExpr columnExpr : columnsToBind) {
            tableProvider.addColumn(columnExpr);
        }

        tableProvider.setColumnNames(map);

        return tableProvider.getColumnMap();
    }

    //-----------------------------------//
    // Table Registry
    //-----------------------------------//

    class TableRegistry {
        /**
         * A plain list, not keyed: addTable does not check for duplicates and lookups scan in
         * insertion order, so the earliest added match wins.
         */
        private ArrayList<TableData> tables;

        public TableRegistry() {
            this.tables = new ArrayList<TableData>();
        }

        public boolean containsTable(TableName tableName) {
            // A null name never matches.
            if (tableName == null)
                return false;

            // match catalog, schema and table name.
            Iterator<TableData> iterator = this.tables.iterator();
            TableData result;
            while (iterator.hasNext()) {
                result = iterator.next();
                if (sameTable(result.getTableName(), tableName))
                    return true;
            }

            // fall back to matching the table name only.
            iterator = this.tables.iterator();
            while (iterator.hasNext()) {
                result = iterator.next();
                if (ConfigUtil.namesEqual(result.getTableName().getName(), tableName.getName()))
                    return true;
            }

            return false;
        }

        /**
         * Uses the same two passes as containsTable, so this returns non-null exactly when
         * containsTable returns true.
         */
        public TableData findTable(TableName tableName) {
            if (tableName == null)
                return null;

            // match catalog, schema and table name.
            Iterator<TableData> iterator = this.tables.iterator();
            TableData result;
            while (iterator.hasNext()) {
                result = iterator.next();
                if (sameTable(result.getTableName(), tableName)) {
                    return result;
                }
            }

            // fall back to matching the table name only.
            iterator = this.tables.iterator();
            while (iterator.hasNext()) {
                result = iterator.next();
                if (ConfigUtil.namesEqual(result.getTableName().getName(), tableName.getName()))
                    return result;
            }

            return null;
        }

        public void addTable(TableData tableData) {
            this.tables.add(tableData);
        }

        /**
         * Remove the table or view data.
         */
        public boolean removeTable(TableData result) {
            return this.tables.remove(result);
        }

        /**
         * Remove the first table matching the specified name.
         */
        public void removeMatching(TableName tableName) {
            if (tableName == null)
                return;

            // -1 means no match so far; the name-only pass runs only when the exact pass found
            // nothing.
            int index = -1;

            // match catalog, schema and table name.
            for (int i = 0; i < this.tables.size(); i++) {
                if (sameTable(this.tables.get(i).getTableName(), tableName)) {
                    index = i;
                    break;
                }
            }

            // fall back to matching the table name only.
            if (index == -1) {
                for (int i = 0; i < this.tables.size(); i++) {
                    if (ConfigUtil.namesEqual(this.tables.get(i).getTableName().getName(), tableName.getName())) {
                        index = i;
                        break;
                    }
                }
            }

            if (index == -1)
                return;

            tables.remove(index);
        }

        public void clear() {
            this.tables.clear();
        }

        /**
         * All three parts must agree under ConfigUtil.namesEqual; every lookup uses this as its
         * exact first pass.
         */
        private boolean sameTable(TableName first, TableName second) {
            // equal catalog ?
            if (!ConfigUtil.namesEqual(first.getCatalog(), second.getCatalog())) {
                return false;
            }

            // equal schema ?
            if (!ConfigUtil.namesEqual(first.getSchema(), second.getSchema())) {
                return false;
            }

            // equal table ?
            if (!ConfigUtil.namesEqual(first.getName(), second.getName())) {
                return false;
            }

            return true;
        }
    }

}
