package DorveNor;

import java.io.InputStream;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

/**
 * This class is responsible for recording data in a #TEMP table.
 */
class TempTableLoader
{
  /**
   * The database connection containing the #TEMP table to store data
   * into.
   */
  private final DbConnection connection;

  /**
   * The #TEMP table to store the data into.
   */
  private final TempTable tempTable;

  /**
   * The value converters w.r.t. the column metadata.
   */
  private ValueConverter[] converters;

  /**
   * The perceived locale of the data.
   */
  private final Locale locale;

  /**
   * Creates a new instance.
   *
   * @param connection the database connection containing the #TEMP
   *        table to store data into.
   * @param tempTable the #TEMP table to store the data into.
   */
  public TempTableLoader( DbConnection connection, TempTable tempTable )
  {
    this.connection = connection;
    this.tempTable = tempTable;
    // The locale is read once, when the loader is constructed.
    this.locale = this.connection.getSettings().getLocale();
  }

  /**
   * Initializes the value-converters based on the select list
   * information and the column metadata.
   *
   * @param selectList the select list to identify which columns to
   *        convert.
   * @param metadata the optional column metadata (otherwise assume no
   *        column metadata present).
   *
   * @throws QueryException an error occurred preparing the converters.
   */
  public void initConverters( ColumnList<ColumnExpr> selectList, ColumnMeta[] metadata )
    throws QueryException
  {
    // Always sized to the select list, even without metadata. initConverters must run before
    // insertRows, because convertValue indexes this array. Null entries mean no conversion.
    int count = selectList.size();
    this.converters = new ValueConverter[count];
    if( null == metadata ){
      return;
    }
    // Lenient mode, pattern and separators are set on the copies returned here.
    ReadOptions numberOptions = this.connection.getNumberOptions().copy();
    numberOptions.setLenient( true );
    ConnectionInfo info = this.connection.getConnectionInfo();
    // The pattern is always applied. The separators below override only when non-empty.
    numberOptions.setPattern( info.pattern );
    if( !ConfigUtil.isEmpty( info.decimalSeparator ) ){
      numberOptions.setDecimalSeparator( info.decimalSeparator );
    }
    if( !ConfigUtil.isEmpty( info.groupingSeparator ) ){
      numberOptions.setGroupingSeparator( info.groupingSeparator );
    }
    ReadOptions dateOptions = this.connection.getDateOptions().copy();
    dateOptions.setLenient( true );
    ReadOptions timeOptions = this.connection.getTimeOptions().copy();
    timeOptions.setLenient( true );
    ColumnCollector collector = new ColumnCollector( metadata );
    for( int i = 0 ; i < count ; i++ ){
      ColumnExpr column = selectList.get( i );
      // Converters are made only for non-parameter columns whose literal value is a String and
      // that appear in the metadata.
      if( column.isParameter() || !(column.getLiteral().getValue() instanceof String) ){
        continue;
      }
      if( !collector.containsColumn( column.getName() ) ){
        continue;
      }
      ColumnMeta columnMeta = collector.getColumn( column.getName() );
      int sqlType = columnMeta.getSqlType();
      // Only decimal, floating and date/time types get a converter. Other types keep null.
      switch( sqlType ){
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.TIMESTAMP:
        case Types.DATE:
        case Types.TIME:
          break;
        default:
          continue;
      }
      this.converters[i] = new ValueConverter(
                               numberOptions, dateOptions, timeOptions, sqlType, columnMeta.getSize() );
    }
  }

  /**
   * Inserts the rows to the #TEMP table.
   *
   * @param selectList the select list of columns to store
   *        (represents a subset or arangement of the columns in the
   *        input rows).
   * @param rows the rows containing data to store.
   * @param parameters list of parameters.
   *
   * @return the number of rows inserted.
   *
   * @throws QueryException a parameter could not be bound.
   * @throws Exception an error occurred during binding of
   *         arguments.
   */
  @SuppressWarnings( "resource" )
  public int insertRows( ColumnList<ColumnExpr> selectList,
                         ColumnList<AbstractValueNode[]> rows,
                         ParameterList parameters )
    throws Exception
  {
    ConnectionInfo info = this.connection.getConnectionInfo();
    int limit = ValueUtil.getLimit( this.connection, 1 );
    int colCount = this.tempTable.getColumnCount();
    // Counts parameters across all rows and is not reset per row, so each parameter column takes
    // the next parameter in order.
    int j = 0;
    Object value;
    for( AbstractValueNode[] tuple : rows ){
      Vector tempRow = new Vector( colCount );
      // Pre-sized with nulls so columns can be set by temp-table index. Columns missing from the
      // select list stay null.
      tempRow.setSize( colCount );
      for( int i = 0 ; i < selectList.size() ; i++ ){
        ColumnExpr column = selectList.get( i );
        if( column.isParameter() ){
          if( j < parameters.size() ){
            Parameter parameter = parameters.get( j++ );
            if( null == parameter ){
              throw ErrorUtil.newError(
                  ErrorType.STMT,
                  "Unable to bind the parameter: {0}.",
                  new Object[] { ((ParameterRef)column.getExpression()).getName() } );
            }
            value = parameter.getValue();
            // Stream values are passed on without conversion.
            if( !(value instanceof InputStream) ){
              value = DbValue.convert(
                        value, null, info, this.locale );
            }
          }else{
            throw ErrorUtil.newError(
                ErrorType.STMT,
                "Unable to bind the parameter: {0}.",
                new Object[] { ((ParameterRef)column.getExpression()).getName() } );
          }
        }else{
          // Assumes that tuple positions line up with select-list positions.
          DbValue dbValue = tuple[i].getSnapshot();
          value = convertValue( dbValue, i );
        }
        // Select columns that are not in the temp table are dropped.
        int index = this.tempTable.indexOf( column.getName() );
        if( -1 != index ){
          tempRow.set( index, 
                       ValueUtil.toText( value, limit ) );
        }
      }
      this.tempTable.addRow( tempRow );
    }
    // Every row is added, so this is always rows.size().
    return rows.size();
  }

  /**
   * Fills the #TEMP table with the results of the query as
   * expressed by the context.
   *
   * @param ctx the session context to execute.
   * @param xargs the parameters.
   *
   * @return the number of records populated.
   *
   * @throws Exception an error occurred during execution, or the
   *         query columns do not match the columns of the #TEMP table.
   */
  public int fillTempTable( SessionContext ctx,
                            ParameterList xargs )
    throws Exception
  {
    QueryExecutor executor = new QueryExecutor();
    DbResultSet xrs = executor.prepare(
                          this.connection, new SqlStatement( ctx ) ).execute( xargs );
    int count = 0;
    try{
    // With no result rows the column check never runs and 0 is returned.
    while( xrs.next() ){
      ColumnList expandedColumns = expandColumns( ctx );
      // The check runs on every row. A mismatch aborts after the earlier rows were already added.
      if( expandedColumns.size() != this.tempTable.getColumnCount() ){
        throw ErrorUtil.newError( ErrorType.STMT,
                           "The query column count doesn't match the column count in the #TEMP table" );
      }
      Vector row = new Vector( this.tempTable.getColumnCount() );
      row.setSize( this.tempTable.getColumnCount() );
      for( int i = 0 ; i < expandedColumns.size() ; i++ ){
        // Values are read by position as VARCHAR, so the query column order must match the temp
        // table's column order.
        row.set( i, (String)
                    xrs.getValue( i, Types.VARCHAR ) );
      }
      this.tempTable.addRow( row );
      count++;
    }
    }finally{
      // The result set is closed even on a mismatch or a read failure.
      xrs.close();
    }
    return count;
  }

  /**
   * Converts the specified value to the text value of it.
   * <P>
   * A converter is applied only to string values of columns that
   * have one.
   *
   * @param value the value to convert.
   * @param column the column (used to perform conversion).
   *
   * @return the converted value.
   *
   * @throws Exception an error occurred converting the value.
   */
  private String convertValue( DbValue value, int column )
    throws Exception
  {
    Object obj = value.getValue();
    // NULL is tested before any converter, so null values stay null.
    if( DbValueType.NULL == value.getType() ){
      return null;
    }
    if( (obj instanceof String)
        && (null != this.converters[column]) ){
      // NUMBER-typed strings are converted as numbers and all other types as text.
      if( DbValueType.NUMBER == value.getType() ){
        return this.converters[column].convertNumber( (String)obj );
      }else{
        return this.converters[column].convertText( (String)obj );
      }
    }
    // Values that are not strings, and columns without a converter, fall back to locale text.
    return value.toText( null, this.locale );
  }

  /**
   * Expands the column list to prepare for being results of a
   * query execution.
   *
   * @param ctx the query context to expand.
   *
   * @return the column list that has been expanded.
   *
   * @throws Exception an error occurred reading metadata of a table.
   */
  private ColumnList<ColumnExpr> expandColumns( SessionContext ctx )
    throws Exception
  {
    ColumnList<ColumnExpr> xiReturn = new ColumnList<ColumnExpr>();
    ColumnList<ColumnExpr> columns = ctx.getColumns();
    for( int i = 0 ; i < columns.size() ; i++ ){
      ColumnExpr column = columns.get( i );
      // A star expands to the temp table's own columns when the source is a temp table. Otherwise
      // it expands to the metadata of the named table, in metadata order.
      if( column instanceof StarColumn ){
        ColumnMeta[] columnMetaData;
        if( ListFilter.isTempTable( ctx.getSource() ) ){
          columnMetaData = this.tempTable.getColumnMetadata();
        }else{
          TableName tableName = ctx.getTable();
          String catalog = tableName.getCatalog();
          String schema = tableName.getSchema();
          String table = tableName.getTable();
          columnMetaData = this.connection.getColumns(
                                       catalog, schema, table );
        }
        for( ColumnMeta columnMeta : columnMetaData ){
          xiReturn.add( new ColumnRef( columnMeta.getName() ) );
        }
      }else{
        xiReturn.add( column );
      }
    }
    return xiReturn;
  }
}
