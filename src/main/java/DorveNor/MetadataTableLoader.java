/*
 * Answers a metadata query in one of two ways, chosen by the session's meta settings. When they
 * are enabled, the rewritten query goes to a DataStatement. Otherwise the session's tables, views,
 * columns, primary keys, procedures and foreign keys are copied into seven asys_ work tables on a
 * pooled connection, and the rewritten query runs against those tables. prepare must run before
 * execute, because it parses the request and stores the rewritten text in metaQuery, which both
 * paths read. Rows in the work tables are linked by Ids built from bracketed names, such as
 * [db][dbo][Orders] for a table and [db][dbo][Orders][Id] for its column. If filling or querying
 * the tables fails, all seven tables are dropped, the connection is rolled back and the error is
 * rethrown.
 */
package DorveNor;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MetadataTableLoader extends BaseMetaLoader {
	/**
	 * Created on first use by getTableSql and reused after that to quote table names in DROP
	 * statements; being static, it is shared by every instance.
	 */
	private static SqlGenerator sqlGenerate;
	/**
	 * The seven work-table names; createSystemTables creates them in the same order in which
	 * allTableNames lists them.
	 */
	private static String tablesTable = "asys_tables";
	private static String tableColumnsTable = "asys_tablecolumns";
	private static String constraintsTable = "asys_constraints";
	private static String constraintColumnsTable = "asys_constraintcolumns";
	private static String proceduresTable = "asys_procedures";
	private static String procedureParametersTable = "asys_procedureparameters";
	private static String foreignKeysTable = "asys_foreignkeys";
	/**
	 * The failure cleanup in executeNative drops exactly the tables listed here, so a new work
	 * table must be added both to this array and to createSystemTables.
	 */
	protected static String allTableNames [] = {MetadataTableLoader.tablesTable,MetadataTableLoader.tableColumnsTable, MetadataTableLoader.proceduresTable, MetadataTableLoader.procedureParametersTable, MetadataTableLoader.constraintsTable, MetadataTableLoader.constraintColumnsTable, MetadataTableLoader.foreignKeysTable};
	private static ColumnDefinition[] constraintColumnsSchema;
	private static ColumnDefinition[] constraintsSchema;
	private static ColumnDefinition[] procedureParametersSchema;
	private static ColumnDefinition[] proceduresSchema;
	private static ColumnDefinition[] tableColumnsSchema;
	private static ColumnDefinition[] tablesSchema;
	private static ColumnDefinition[] foreignKeysSchema;

	static {
		// Each constraint-column row ties a constraint Id to the bracketed path of one column; the
		// Id and ConstraintId columns receive the same value.
		MetadataTableLoader.constraintColumnsSchema = new ColumnDefinition[] {

			MetadataTableLoader.createColumnDef("Id", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ConstraintId", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ColumnId", "VARCHAR", false, 200)		
		
		};
		MetadataTableLoader.constraintsSchema = new ColumnDefinition[] {
		
			MetadataTableLoader.createColumnDef("Id", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("TableName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ConstraintName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ConstraintType", "VARCHAR", false, 40)		
		
		};
		// Unlike the INTEGER columns of tableColumnsSchema, the Ordinal and Scale columns here are
		// given a size of 200, so createColumnDef records the size "200" on them.
		MetadataTableLoader.procedureParametersSchema = new ColumnDefinition[] {

			MetadataTableLoader.createColumnDef("Id", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ParentId", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("CatalogName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("SchemaName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ProcedureName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ParameterName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("Ordinal", "INTEGER", false, 200), 
			MetadataTableLoader.createColumnDef("Direction", "VARCHAR", false, 10), 
			MetadataTableLoader.createColumnDef("DataType", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("Scale", "INTEGER", false, 200)		
		
		};
		MetadataTableLoader.proceduresSchema = new ColumnDefinition[] {

			MetadataTableLoader.createColumnDef("Id", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("CatalogName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("SchemaName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ProcedureName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ProcedureType", "VARCHAR", false, 200)		
		
		};
		// The INTEGER columns here pass size 0, so createColumnDef leaves their size unset and the
		// generated column has no length.
		MetadataTableLoader.tableColumnsSchema = new ColumnDefinition[] {

			MetadataTableLoader.createColumnDef("Id", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ParentId", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("CatalogName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("SchemaName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ColumnName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("Ordinal", "INTEGER", false, 0), 
			MetadataTableLoader.createColumnDef("IsNullable", "INTEGER", false, 0), 
			MetadataTableLoader.createColumnDef("DataType", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("IsDbGenerated", "INTEGER", false, 0), 
			MetadataTableLoader.createColumnDef("IsOwnedByDB", "INTEGER", false, 0), 
			MetadataTableLoader.createColumnDef("Scale", "INTEGER", false, 0)		
		
		};
		MetadataTableLoader.tablesSchema = new ColumnDefinition[] {

			MetadataTableLoader.createColumnDef("Id", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("TableName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("TableType", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("CatalogName", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("SchemaName", "VARCHAR", false, 200)		
		
		};
		// ToColumnId receives the path of the referenced column and FromColumnId the path of the
		// referencing column, as insertForeignKey fills them.
		MetadataTableLoader.foreignKeysSchema = new ColumnDefinition[] {
		
			MetadataTableLoader.createColumnDef("Id", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ToColumnId", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("FromColumnId", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("ConstraintId", "VARCHAR", false, 200), 
			MetadataTableLoader.createColumnDef("Ordinal", "INTEGER", false, 200)
		
		};	
	}
	
	/**
	 * Built on the first prepare and reused after that, so the builder kind is fixed by the meta
	 * setting in force at that first call.
	 */
	private MetaQueryBuilder queryBuilder = null;	
	/**
	 * Rewritten query text, null until prepare runs; both executeNative and executeViaProcedure
	 * read it.
	 */
	private String metaQuery = null;
	
	/**
	 * Runs the base preparation, rejects a query that names no table, and rewrites the query text
	 * with a builder that matches the meta settings.
	 */
	@Override
	public void prepare() throws Exception {		
		
		super.prepare();
		
		String queryText = this.request.getQuery().getText();
		SqlStatement stmt = SqlStatement.parse(queryText);
		String metaTable = stmt.getTable();
		if (metaTable == null) {			
			// The original query text fills the {0} placeholder of the error message.
			throw ErrorUtil.create(ErrorCategory.STMT, "The '{0}' is invalid meta query.", new Object [] { this.request.getQuery().getText() });
		}
		if (this.queryBuilder == null) {
			if (this.session.getMetaSettings().isEnabled() == true) {
				this.queryBuilder = new ParameterizedMetaQueryBuilder(this.session);
			} else {
				this.queryBuilder = new LiteralMetaQueryBuilder(this.session);
			}
		}	
		// Rewritten on every prepare, even when the builder is reused.
		this.metaQuery = this.queryBuilder.build(queryText);
		
	}

		
	/**
	 * Reads the meta setting again at execute time: procedure execution when it is enabled,
	 * otherwise the work-table path.
	 */
	@Override
	public DbResultSet execute() throws Exception {
		
		DbResultSet resultSet = null;
		if (this.session.getMetaSettings().isEnabled() == true) {
			resultSet = this.executeViaProcedure();
		} else {
			resultSet = this.executeNative();
		}
		return resultSet;
		
	}
	
	/**
	 * Fills the work tables when needed, then runs metaQuery on the same pooled connection as a
	 * scrollable SELECT. The result comes back from inside the try block; execution falls through
	 * to the empty result below only when the connection is null and filling did not throw.
	 */
	private DbResultSet executeNative() throws Exception {
		
		DbConnection connection = this.session.getConnectionManager().getPool().acquire();
		try {			
			this.createAndPopulateTables(connection);
			if (connection != null) {				
				DbStatementRequest dbRequest = new DbStatementRequest(new SqlStatement(this.metaQuery, null, StatementType.SELECT), 1, null);
				// The prepared statement is stored in the inherited handle field and made
				// scrollable before the query runs.
				this.handle = connection.prepare(dbRequest);
				this.handle.setScrollable(true);
				return connection.query(this.handle, this.parameters, 0);
			}
		} catch (Exception exp) {
			// delete tables from DB if exception happened while populating table or querying data.
			for (int a = 0; a < MetadataTableLoader.allTableNames.length; ++a) {
				DbStatement stmt = null;
				TableName tblName = null;
				DbResultSet resultSetDrop = null;
				try {
					tblName = TableName.of(MetadataTableLoader.allTableNames[a]).build();
					// The table name is quoted by the shared generator before it goes into the
					// DROP text.
					String dropTableQuery = "DROP TABLE " + MetadataTableLoader.getTableSql(tblName);
					DbStatementRequest stmtRequest = new DbStatementRequest(new SqlStatement(dropTableQuery, null, StatementType.DROP), 1);
					stmt = connection.prepare(stmtRequest);
					resultSetDrop = connection.query(stmt, null, 0);					
				} catch (Exception exInner) {
					// just swallow it 
				} finally {					
					// The drop result is closed before its statement, and both are closed even
					// when the drop throws.
					if (resultSetDrop != null) {
						resultSetDrop.close();
						resultSetDrop = null;
					}
					if (stmt != null) {
						stmt.close();
						stmt = null;
					}
				}
			}
			// The rollback runs only after the drops; the exception from filling or querying is
			// then rethrown, and errors from the drops are never surfaced.
			connection.rollback();
			
			throw exp;
		}
		// Reached only when the connection is null; the result has no columns and no rows.
		ResultBuilder builder = new ResultBuilder(this.session, null);		
		return builder.withRows(new ColumnMeta[] {}, new Vector<Vector>()).build();
		
	}
	
	/**
	 * Runs metaQuery through a DataStatement bound to the session with a fetch size of 1, passing
	 * the inherited parameters; no work table is created or read here.
	 */
	private DbResultSet executeViaProcedure() throws Exception {
		
		SqlStatement sqlStatement = SqlStatement.parse(this.metaQuery);
		DataStatement dataStatement = new DataStatement();
		dataStatement.setSession(this.session);
		dataStatement.statement = sqlStatement;		
		dataStatement.fetchSize = 1;
		return dataStatement.executeWith(this.parameters);
		
	}
	
	/**
	 * Fills the work tables only when tablesExist reports them missing, so tables that already
	 * exist are reused as they are and are not refreshed. The order is: create all seven tables,
	 * insert tables, insert views, insert procedures, then insert foreign keys.
	 */
	private void createAndPopulateTables(DbConnection connection) throws Exception {
		
		final boolean tablesExist = this.tablesExist(connection);
		if (tablesExist == false) {
			this.createSystemTables(connection);			
			// The session's column filter is applied to each table's columns through
			// ColumnCollector.collect.
			final ColumnFilter colFilter = this.session.getColumnFilter();		
			MetadataOptions options = new MetadataOptions();
			// System tables are excluded, and expanding catalog schemas and sorting tables both
			// default to true unless the session options say otherwise.
			options.includeSystemTables = false;
			options.expandCatalogSchemas = this.session.getOption(MetadataOption.ExpandCatalogSchemas, true);
			options.sortTables = this.session.getOption(MetadataOption.SortTables, true);
			TableMetadata[] tables = this.session.getTables(null, null, null, options);
			for (int a = 0; a < tables.length; a++) {
				final String tblName = tables[a].getName();
				final String tblCatalog = tables[a].getCatalog();
				final String tblSchema = tables[a].getSchema();
				final String tblType = tables[a].getType();
				ColumnQueryOptions queryOptions = new ColumnQueryOptions();
				queryOptions.includeKeys = true;
				queryOptions.includeHidden = false;
				queryOptions.includeTypes = true;
				// The ShowAPICallColumn setting defaults to false when the session does not define
				// it.
				queryOptions.showApiCallColumn = this.session.getBooleanSetting("ShowAPICallColumn", false);
				ColumnCollector columns = new ColumnCollector(this.session.getColumns(tblCatalog, tblSchema, tblName, queryOptions));
				// Only the columns that collect returns are written, both as column rows and as
				// primary-key constraints.
				ColumnCollector refColumns = columns.collect(tblName, false, colFilter);
				this.populateTable(connection, tblCatalog, tblSchema, tblName, tblType, refColumns);
			}
			// Views go through the same steps as tables, with a fresh options object, and land in
			// the same asys_tables table under the type that each view reports.
			MetadataOptions options2 = new MetadataOptions();
			options2.includeSystemTables = false;
			options2.expandCatalogSchemas = this.session.getOption(MetadataOption.ExpandCatalogSchemas, true);
			options2.sortTables = this.session.getOption(MetadataOption.SortTables, true);
			final TableMetadata[] views = this.session.getViews(null, null, null, options2);
			for (int a = 0; a < views.length; a++) {
				final String tblName = views[a].getName();
				final String tblCatalog = views[a].getCatalog();
				final String tblSchema = views[a].getSchema();
				final String tblType = views[a].getType();
				ColumnQueryOptions queryOptions = new ColumnQueryOptions();
				queryOptions.includeKeys = true;
				queryOptions.includeHidden = false;
				queryOptions.includeTypes = true;
				queryOptions.showApiCallColumn = this.session.getBooleanSetting("ShowAPICallColumn", false);
				final ColumnCollector columns = new ColumnCollector(this.session.getColumns(tblCatalog, tblSchema, tblName, queryOptions));
				final ColumnCollector refColumns = columns.collect(tblName, false, colFilter);
				this.populateTable(connection, tblCatalog, tblSchema, tblName, tblType, refColumns);
			}
			// Each entry of the returned metadata gives a procedure name, catalog and schema; the
			// procedure's parameter metadata is fetched per entry and written by insertProcedure.
			final SchemaMetadata procedures = this.session.getSchemas(null, null, null);
			for (int i = 0; i < procedures.size(); ++i) {
				final String procName = procedures.getProcedureName(i);
				final String catalogName = procedures.getCatalog(i);
				final String schemaName = procedures.getSchema(i);
				final ProcedureMetadata procMetaData = this.session.getProcedureMetadata(catalogName, schemaName, procName);
				this.insertProcedure(connection, catalogName, schemaName, procName, procMetaData);
			}
			// Foreign keys come last and are read by a separate session query rather than from the
			// table metadata above.
			this.insertForeignKeys(connection);
		}
		
	}
	
	/**
	 * Checks only the tables table and the table-columns table, and checks the second only when
	 * the first exists. The other five tables are not checked, so the work tables count as
	 * existing whenever these two exist.
	 */
	private boolean tablesExist(DbConnection connection) throws Exception {
		
		TableName tableName = TableName.of(MetadataTableLoader.tablesTable).build();
		if (TableChecker.exists(connection, tableName)) {
			tableName = TableName.of(MetadataTableLoader.tableColumnsTable).build();
			return TableChecker.exists(connection, tableName);
		}
		
		return  false;
	}
	
	/**
	 * Creates the seven tables in the same order as allTableNames.
	 */
	private void createSystemTables(DbConnection connection) throws Exception {
		
		this.createTable(connection, this.toTableName(MetadataTableLoader.tablesTable), MetadataTableLoader.tablesSchema);
		this.createTable(connection, this.toTableName(MetadataTableLoader.tableColumnsTable), MetadataTableLoader.tableColumnsSchema);
		this.createTable(connection, this.toTableName(MetadataTableLoader.proceduresTable), MetadataTableLoader.proceduresSchema);
		this.createTable(connection, this.toTableName(MetadataTableLoader.procedureParametersTable), MetadataTableLoader.procedureParametersSchema);
		this.createTable(connection, this.toTableName(MetadataTableLoader.constraintsTable), MetadataTableLoader.constraintsSchema);
		this.createTable(connection, this.toTableName(MetadataTableLoader.constraintColumnsTable), MetadataTableLoader.constraintColumnsSchema);
		this.createTable(connection, this.toTableName(MetadataTableLoader.foreignKeysTable), MetadataTableLoader.foreignKeysSchema);
		
	}
	
	/**
	 * Drops any existing table of the same name first, so a leftover table from an earlier run is
	 * replaced, not merged. It then builds a CREATE statement from the ColumnDefinitions with
	 * SqlGenerator and runs it with no parameters.
	 */
	private void createTable(DbConnection connection, TableName tableName, ColumnDefinition[] colList) throws Exception {
		
		final boolean tableExist = TableChecker.exists(connection, tableName);
		if (tableExist == true) {			
			final String delTableQry = "DROP TABLE " + MetadataTableLoader.getTableSql(tableName);			
			this.executeUpdate(connection, delTableQry, null);
		}
		final CreateTableQuery query = new CreateTableQuery(null);
		query.setTable(tableName);
		final ColumnList columns = new ColumnList();
		for (int a = 0; a < colList.length; ++a) {
			columns.add(colList[a]);
		}
		query.setColumns(columns);
		final SqlGenerator sqlGen = SqlGenerator.create();
		sqlGen.apply(query);
		final String createTableSql = sqlGen.toSql();
		this.executeUpdate(connection, createTableSql, null);
		
	}
	
	/**
	 * Writes one row for the table, one row per collected column in index order, and then a
	 * primary-key constraint for each key column.
	 */
	private void populateTable(DbConnection connection, String tblCatalog, String tblSchema, String tblName, String tblType, ColumnCollector columns) throws Exception {
		
		this.insertTableRow(connection, tblCatalog, tblSchema, tblName, tblType);
		for (int a = 0; a < columns.size(); ++a) {
			this.insertColumn(connection, tblName, columns, a);
		}
		this.insertConstraints(connection, tblName, columns);
		
	}
	
	/**
	 * Each primary-key column gets its own constraint, so a two-column key produces two
	 * constraints rows and two constraint-column rows. For example, catalog db, schema dbo, table
	 * Orders and column Id give the Id pk_db_dbo_Orders_Id; a null catalog is appended by
	 * StringBuilder as the text null.
	 */
	private void insertConstraints(DbConnection connection, String tblName, ColumnCollector columns) throws Exception {
		
		final StringBuilder builder = new StringBuilder();
		for (int a = 0; a < columns.size(); ++a) {
			if (columns.isPrimaryKey(a)) {
				final String constraintsTableSql = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.constraintsTable), MetadataTableLoader.toParameterList(MetadataTableLoader.constraintsSchema));
				final ParameterList parameter = new ParameterList();
				// The builder is reused across columns, so it is reset before each Id is built.
				builder.setLength(0);
				builder.append("pk_").append(columns.getCatalog(a)).append("_").append(columns.getSchema(a)).append("_").append(columns.getTable(a)).append("_").append(columns.getColumn(a));
				final String constraintId = builder.toString();						
				parameter.add(new Parameter("p0", Types.VARCHAR, constraintId));
				// The TableName column receives the bracketed table path, the same value that
				// insertTableRow stores as the table's Id.
				parameter.add(new Parameter("p1", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { columns.getCatalog(a), columns.getSchema(a), columns.getTable(a) })));
				parameter.add(new Parameter("p2", Types.VARCHAR, constraintId));
				parameter.add(new Parameter("p3", Types.VARCHAR, "PRIMARY KEY"));		
				
				this.executeUpdate(connection, constraintsTableSql, parameter);
				// The list is cleared so the same object can carry the three constraint-column
				// values.
				parameter.clear();
				
				final String insertSql = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.constraintColumnsTable), MetadataTableLoader.toParameterList(MetadataTableLoader.constraintColumnsSchema));					
				parameter.add(new Parameter("p0", Types.VARCHAR, constraintId));
				// The Id and ConstraintId columns both receive the constraint Id, so each
				// constraint-column row repeats its constraint's key.
				parameter.add(new Parameter("p1", Types.VARCHAR, constraintId));
				parameter.add(new Parameter("p2", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { columns.getCatalog(a), columns.getSchema(a), columns.getTable(a), columns.getColumn(a) })));							
				this.executeUpdate(connection, insertSql, parameter);
			}
		}
		
	}
	
	/**
	 * Writes one row to asys_tablecolumns. The Id is the bracketed column path, and ParentId is
	 * the bracketed table path that links the row to its asys_tables row: for example
	 * [db][dbo][Orders][Id] with parent [db][dbo][Orders], or [dbo][Orders][Id] when the catalog
	 * is blank.
	 */
	private void insertColumn(DbConnection connection, String tblName, ColumnCollector columns, int index) throws Exception {
		
		final String sqlString = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.tableColumnsTable), MetadataTableLoader.toParameterList(MetadataTableLoader.tableColumnsSchema));
		final int datatype = columns.getDataType(index);
		final ParameterList parameters = new ParameterList();
		parameters.add(new Parameter("p0", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { columns.getCatalog(index), columns.getSchema(index), columns.getTable(index), columns.getColumn(index) })));
		parameters.add(new Parameter("p1", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { columns.getCatalog(index), columns.getSchema(index), columns.getTable(index) })));
		parameters.add(new Parameter("p2", Types.VARCHAR, columns.getCatalog(index)));
		parameters.add(new Parameter("p3", Types.VARCHAR, columns.getSchema(index)));
		parameters.add(new Parameter("p4", Types.VARCHAR, columns.getColumn(index)));
		parameters.add(new Parameter("p5", Types.INTEGER, columns.getOrdinal(index)));
		parameters.add(new Parameter("p6", Types.INTEGER, columns.isNullable(index)));
		// The JDBC type code becomes a type name; any code that mapSqlType does not list is stored
		// as varchar.
		parameters.add(new Parameter("p7", Types.VARCHAR, MetadataTableLoader.mapSqlType(columns.getDataType(index), "varchar")));
		// IsDbGenerated receives isColumnOptional, so computed columns are flagged as well as
		// database-generated ones.
		parameters.add(new Parameter("p8", Types.INTEGER, MetadataTableLoader.isColumnOptional(index, columns)));
		parameters.add(new Parameter("p9", Types.INTEGER, columns.isOwnedByDb(index)));
		// Scale is derived from the JDBC type code alone, through SqlTypeUtil.
		parameters.add(new Parameter("p10", Types.INTEGER, SqlTypeUtil.getScale(datatype)));
		this.executeUpdate(connection, sqlString, parameters);
		
	}
	
	/**
	 * The Id stored here is the bracketed catalog, schema and table path that the column and
	 * primary-key rows use as their parent link.
	 */
	private void insertTableRow(DbConnection connection, String catalogName, String schemaName, String tblName, String tableType) throws Exception {
		
		String sqlString = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.tablesTable), MetadataTableLoader.toParameterList(MetadataTableLoader.tablesSchema));
		final ParameterList parameters = new ParameterList();
		String idCol = MetadataTableLoader.joinBracketed(new String[] {catalogName, schemaName, tblName});
		parameters.add(new Parameter("p0", Types.VARCHAR, idCol));
		parameters.add(new Parameter("p1", Types.VARCHAR, tblName));
		parameters.add(new Parameter("p2", Types.VARCHAR, tableType));
		parameters.add(new Parameter("p3", Types.VARCHAR, catalogName));
		parameters.add(new Parameter("p4", Types.VARCHAR, schemaName));
		this.executeUpdate(connection, sqlString, parameters);
		
	}
	
	/**
	 * Writes one procedures row with the type PROCEDURE, then one parameter row per distinct
	 * parameter name.
	 */
	public void insertProcedure(DbConnection connection, String catalogName, String schemaName, String procName, ProcedureMetadata procMetaData) throws Exception {
		
		this.insertProcedureRow(connection, catalogName, schemaName, procName, "PROCEDURE");
		// one entry per parameter name; a non-IN parameter replaces an IN one of the same name
		final Hashtable<String, Integer> parameterTable = new Hashtable<String, Integer>();
		for (int i = 0; i < procMetaData.size(); ++i) {
			final String paramName = procMetaData.getName(i).toUpperCase();
			// Example: parameter @ID with direction 1 at index 0 and parameter @id with direction
			// 2 at index 3 share the key @ID, so index 3 replaces index 0 and only one row is
			// written. When both directions are other than 1, the first index is kept.
			if (parameterTable.containsKey(paramName)) {
				final int previousParamType = procMetaData.getDirection(parameterTable.get(paramName));
				final int currentParamType = procMetaData.getDirection(i);
				if (previousParamType == 1 && currentParamType != 1) {
					parameterTable.put(paramName, i);
				}					
			} else {
				parameterTable.put(paramName, i);
			}				
		}
		// Hashtable keys come back in no defined order, so parameter rows are written in no
		// particular order; the Ordinal column keeps each parameter's position.
		final Enumeration<String> parameterList = parameterTable.keys();
		while (parameterList.hasMoreElements()) {
			final int index = parameterTable.get(parameterList.nextElement());
			this.insertProcedureParameter(connection, procName, procMetaData, index);
		}
		
	}
	
	/**
	 * The Id is the parameter's getName value, not a path, while ParentId is the bracketed
	 * procedure path that matches the procedures row. Direction 1 is stored as IN and every other
	 * direction value as INOUT.
	 */
	private void insertProcedureParameter(DbConnection connection, String procName, ProcedureMetadata procMetaData, int index) throws Exception {
		
		final String sqlString = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.procedureParametersTable), MetadataTableLoader.toParameterList(MetadataTableLoader.procedureParametersSchema));
		final ParameterList parameters = new ParameterList();
		parameters.add(new Parameter("p0", Types.VARCHAR, procMetaData.getName(index)));
		parameters.add(new Parameter("p1", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { procMetaData.getCatalog(index), procMetaData.getSchema(index), procMetaData.getProcedureName(index)})));
		parameters.add(new Parameter("p2", Types.VARCHAR, procMetaData.getCatalog(index)));
		parameters.add(new Parameter("p3", Types.VARCHAR, procMetaData.getSchema(index)));
		parameters.add(new Parameter("p4", Types.VARCHAR, procMetaData.getProcedureName(index)));
		parameters.add(new Parameter("p5", Types.VARCHAR, procMetaData.getParameterName(index)));
		// Concatenating an empty string turns the ordinal into text before it is bound to the
		// INTEGER parameter.
		parameters.add(new Parameter("p6", Types.INTEGER, procMetaData.getOrdinal(index)+""));
		parameters.add(new Parameter("p7", Types.VARCHAR, procMetaData.getDirection(index) == 1 ? "IN" : "INOUT"));
		final int paramType = procMetaData.getDataType(index);
		parameters.add(new Parameter("p8", Types.VARCHAR, MetadataTableLoader.mapSqlType(procMetaData.getDataType(index), "varchar")));
		parameters.add(new Parameter("p9", Types.INTEGER, SqlTypeUtil.getScale(paramType)));
		this.executeUpdate(connection, sqlString, parameters);
		
	}
	
	/**
	 * The Id is the bracketed catalog, schema and procedure path that parameter rows use as
	 * ParentId.
	 */
	private void insertProcedureRow(DbConnection connection, String catalogName, String schemaName, String procName, String procType) throws Exception {
		
		final String sqlString = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.proceduresTable), MetadataTableLoader.toParameterList(MetadataTableLoader.proceduresSchema));
		final ParameterList parameters = new ParameterList();
		String idCol = MetadataTableLoader.joinBracketed(new String[] { catalogName, schemaName, procName});
		parameters.add(new Parameter("p0", Types.VARCHAR, idCol));
		parameters.add(new Parameter("p1", Types.VARCHAR, catalogName));
		parameters.add(new Parameter("p2", Types.VARCHAR, schemaName));
		parameters.add(new Parameter("p3", Types.VARCHAR, procName));
		parameters.add(new Parameter("p4", Types.VARCHAR, procType));
		this.executeUpdate(connection, sqlString, parameters);
		
	}
	
	/**
	 * Writes three rows for one result row: a foreign-key row, a constraints row with the type
	 * FOREIGN KEY, and a constraint-column row for the referencing column. The key name serves as
	 * every Id, so a key name that appears on several result rows gets one constraints row for
	 * each of them.
	 */
	private void insertForeignKey(DbConnection connection, String tableCatalog, String tableSchema, String tableName, String columnName, String refCatalog, String refSchema, String refTable, String refColumn, String foreignKeyName, int Ordinal) throws Exception {
		
		String sqlString = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.foreignKeysTable), MetadataTableLoader.toParameterList(MetadataTableLoader.foreignKeysSchema));
		final ParameterList parameters = new ParameterList();
		parameters.add(new Parameter("p0", Types.VARCHAR, foreignKeyName));
		parameters.add(new Parameter("p1", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { refCatalog, refSchema, refTable, refColumn })));
		parameters.add(new Parameter("p2", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { tableCatalog, tableSchema, tableName, columnName })));
		parameters.add(new Parameter("p3", Types.VARCHAR, foreignKeyName));
		parameters.add(new Parameter("p4", Types.INTEGER, Ordinal));
		this.executeUpdate(connection, sqlString, parameters);
		sqlString = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.constraintsTable), MetadataTableLoader.toParameterList(MetadataTableLoader.constraintsSchema));
		final ParameterList constraintParameters = new ParameterList();
		constraintParameters.add(new Parameter("p0", Types.VARCHAR, foreignKeyName));
		constraintParameters.add(new Parameter("p1", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { tableCatalog, tableSchema, tableName})));
		constraintParameters.add(new Parameter("p2", Types.VARCHAR, foreignKeyName));
		constraintParameters.add(new Parameter("p3", Types.VARCHAR, "FOREIGN KEY"));		
		this.executeUpdate(connection, sqlString, constraintParameters);
		// The list is cleared and reused for the constraint-column row.
		constraintParameters.clear();
		sqlString = MetadataTableLoader.buildInsertSql(this.toTableName(MetadataTableLoader.constraintColumnsTable), MetadataTableLoader.toParameterList(MetadataTableLoader.constraintColumnsSchema));
		constraintParameters.add(new Parameter("p0", Types.VARCHAR, foreignKeyName));
		constraintParameters.add(new Parameter("p1", Types.VARCHAR, foreignKeyName));
		constraintParameters.add(new Parameter("p2", Types.VARCHAR, MetadataTableLoader.joinBracketed(new String[] { tableCatalog, tableSchema, tableName, columnName })));
		this.executeUpdate(connection, sqlString, constraintParameters);
		
	}
	
	/**
	 * Reads import-type foreign keys through the session rather than through the work connection,
	 * finds each needed column by name, and writes each result row with insertForeignKey. The
	 * result set is closed in the finally block even when an insert fails.
	 */
	private void insertForeignKeys(DbConnection connection) throws Exception {
		
		DbResultSet resultSet = null;
		try {
			int constraintNameIndex = -1;
			int tableCatalogIndex = -1;
			int tableSchemaIndex = -1;
			int tableNameIndex = -1;
			int columnIndex = -1;
			int refTableCatalogIndex = -1;
			int refTableSchemaIndex = -1;
			int refTableNameIndex = -1;
			int refTableColumnIndex = -1;
			resultSet = this.query("SELECT * FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'", new ParameterList());
			ColumnMeta[] columnMetaList = resultSet.getColumns();
			// A column that is not found keeps index -1, and the matching value then stays null
			// for every row.
			if (columnMetaList != null) {
				for (int a = 0; a < columnMetaList.length; ++a) {
					final ColumnMeta column = columnMetaList[a];
					if (ConfigUtil.isSameName("CatalogName", column.getName())) {
						tableCatalogIndex = a;
					} else if (ConfigUtil.isSameName("SchemaName", column.getName())) {
						tableSchemaIndex = a;
					} else if (ConfigUtil.isSameName("TableName", column.getName())) {
						tableNameIndex = a;
					} else if (ConfigUtil.isSameName("ColumnName", column.getName())) {
						columnIndex = a;
					} else if (ConfigUtil.isSameName("ReferencedCatalogName", column.getName())) {
						refTableCatalogIndex = a;
					} else if (ConfigUtil.isSameName("ReferencedSchemaName", column.getName())) {
						refTableSchemaIndex = a;
					} else if (ConfigUtil.isSameName("ReferencedTableName", column.getName())) {
						refTableNameIndex = a;
					} else if (ConfigUtil.isSameName("ReferencedColumnName", column.getName())) {
						refTableColumnIndex = a;
					} else if (ConfigUtil.isSameName("ForeignKeyName", column.getName())) {
						constraintNameIndex = a;
					}
				}
			}
			// The counter is never reset per key, so it runs across the whole result: a first key
			// with two columns gets 0 and 1, and the next key starts at 2.
			int Ordinal = 0;
			while (resultSet.next()) {
				String constraintName = null;
				String tableCatalog = null;
				String tableSchema = null;
				String tableName = null;
				String columnName = null;
				String refCatalog = null;
				String refSchema = null;
				String refTable = null;
				String refColumn = null;
				if (constraintNameIndex != -1) {
					constraintName = (String)resultSet.getValue(constraintNameIndex);
				}
				if (tableCatalogIndex != -1) {
					tableCatalog = (String)resultSet.getValue(tableCatalogIndex);
				}
				if (tableSchemaIndex != -1) {
					tableSchema = (String)resultSet.getValue(tableSchemaIndex);
				}
				if (tableNameIndex != -1) {
					tableName = (String)resultSet.getValue(tableNameIndex);
				}
				if (columnIndex != -1) {
					columnName = (String)resultSet.getValue(columnIndex);
				}
				if (refTableCatalogIndex != -1) {
					refCatalog = (String)resultSet.getValue(refTableCatalogIndex);
				}
				if (refTableSchemaIndex != -1) {
					refSchema = (String)resultSet.getValue(refTableSchemaIndex);
				}
				if (refTableNameIndex != -1) {
					refTable = (String)resultSet.getValue(refTableNameIndex);
				}
				if (refTableColumnIndex != -1) {
					refColumn = (String)resultSet.getValue(refTableColumnIndex);
				}
				this.insertForeignKey(connection, tableCatalog, tableSchema, tableName, columnName, refCatalog, refSchema, refTable, refColumn, constraintName, Ordinal++);
			}
		} finally {
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
		}
		
	}
	
	/**
	 * Used both for DDL and for inserts; parameters may be null, as createTable and the DROP
	 * statement pass. The result set is closed before the statement, and both are closed whether
	 * or not the query throws.
	 */
	private void executeUpdate(DbConnection connection, String sqlString, ParameterList parameters) throws Exception {
		
		DbStatement stmt = null;
		DbResultSet resultSet = null;
		try {
			DbStatementRequest stmtRequest = new DbStatementRequest(SqlStatement.parse(sqlString), 1, null, null);
			stmt = connection.prepare(stmtRequest);
			resultSet = connection.query(stmt, parameters, 0);			
		} finally {
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		
	}
	
	/**
	 * Runs the SQL through the session's QueryExecutor with a fetch size argument of 1; the caller
	 * owns the returned result set and must close it.
	 */
	private DbResultSet query(String sqlString, ParameterList parameters) throws Exception {
		
		return new QueryExecutor().prepare(this.session, 1, sqlString).executeQuery(parameters);
		
	}
	
	private TableName toTableName(String name) {
		
		return TableName.of(name).build();
		
	}
	
	/**
	 * Wraps each non-blank name in brackets and skips blank ones: {null, "dbo", "Orders"} gives
	 * [dbo][Orders], and all-blank input gives an empty string.
	 */
	private static String joinBracketed(String[] names) {
		
		final StringBuilder builder = new StringBuilder();
		for (int a = 0; a < names.length; ++a) {
			if (!ConfigUtil.isBlank(names[a])) {
				builder.append("[").append(names[a]).append("]");
			}
		}
		return builder.toString();
		
	}
	
	/**
	 * Returns true when the column is database-generated or computed, and false otherwise.
	 */
	private static boolean isColumnOptional(int index, ColumnCollector columns) throws QueryException {
		
		boolean isOptioanl = false;
		final boolean isComputedColumn = columns.isComputed(index);
		final boolean isGenerated = columns.isDbGenerated(index);
		if (isGenerated == true) {			
			isOptioanl = true;
		} else if (isComputedColumn == true) {
			isOptioanl = true;
		} 
		return isOptioanl;
		
	}
	
	/**
	 * Creates the shared generator on first use and then quotes the table name with it.
	 */
	private static String getTableSql(TableName tblName) throws Exception {
		
		if (MetadataTableLoader.sqlGenerate == null) {
			MetadataTableLoader.sqlGenerate = SqlGenerator.create();
		}
		return MetadataTableLoader.sqlGenerate.quote(tblName);
		
	}
	
	/**
	 * A size of 0 leaves the size unset; any other value is stored as decimal text, so 200 becomes
	 * "200". Every schema in this class passes false for isNullable.
	 */
	private static ColumnDefinition createColumnDef(String name, String type, boolean isNullable, int size) {
		
		final ColumnDefinition definition = new ColumnDefinition();
		definition.name = name;
		definition.type = type;
		definition.nullable = isNullable;
		if (size != 0) {
			definition.size = size + "";
		}
		return definition;
		
	}
	
	private static ColumnList<ColumnExpr> toParameterList(ColumnDefinition[] colList) {
		
		final ColumnList columns = new ColumnList<ColumnExpr>();
		for (int i = 0; i < colList.length; ++i) {
			columns.add(new ColumnRef(colList[i].name, new ParameterRef("@p" + i)));
		}
		return columns;
		
	}
	
	/**
	 * Renders, through SqlGenerator, a SelectQuery that carries the target table and the
	 * column-to-parameter pairs; the resulting text is what executeUpdate runs for each row
	 * written to the work tables.
	 */
	private static String buildInsertSql(final TableName tblName, final ColumnList<ColumnExpr> columns) throws Exception {
		
		final SelectQuery query = new SelectQuery(null);
		query.setTable(tblName);
		query.setColumns(columns);
		final SqlGenerator sqlGen = SqlGenerator.create();
		sqlGen.apply(query);
		return sqlGen.toSql();
		
	}
	
	/**
	 * Maps a JDBC type code to a type name; for example Types.DOUBLE becomes real and
	 * Types.TIMESTAMP becomes datetime. Any code not listed, such as Types.CLOB, returns
	 * defaultType, which every caller passes as varchar.
	 */
	private static String mapSqlType(int dataType, String defaultType) throws QueryException {
		
		switch (dataType) {
			case Types.TINYINT: { return "tinyint"; }
			case Types.BIGINT: { return "bigint"; }
			case Types.BINARY: { return "binary"; }
			case Types.DECIMAL: { return "decimal"; }
			case Types.INTEGER: { return "int"; }
			case Types.SMALLINT: { return "smallint"; }
			case Types.FLOAT: { return "float"; }
			case Types.DOUBLE: { return "real"; }
			case Types.VARCHAR: { return "varchar"; }
			case Types.BOOLEAN: { return "bool"; }
			case Types.DATE: { return "date"; }
			case Types.TIME: { return "time"; }
			case Types.TIMESTAMP: { return "datetime"; }
			case 66647: { return "uuid"; }
			default: { return defaultType; }
		}
		
	}
	
		
}
