package DorveNor;

import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A DbResultSet wrapper that tracks the maximum value of the column
 * identified by a column specification.
 */
public class MaxValueCursor implements DbResultSet
{
  /**
   * The index of the tracked column (-1 if none).
   */
  private int columnIndex = -1;

  /**
   * The column specification (to detect the column by the label or name).
   */
  private ColumnSpec columnSpec;

  /**
   * Specifies the SQL type of the column we optimize for.
   */
  private int sqlType = Types.TIMESTAMP;

  /**
   * The source cursor we read from.
   */
  private DbResultSet source;

  /**
   * The columns of the source.
   */
  private ColumnMeta[] columns;

  /**
   * The resulting maximum.
   */
  private Object maximum;

  /**
   * Instantiates a new max value cursor.
   *
   * @param source the source cursor to read from.
   * @param columnSpec the column specification (to detect the column
   *        by the label or name).
   *
   * @throws Exception an error occurred.
   */
  public MaxValueCursor( DbResultSet source, ColumnSpec columnSpec )
    throws Exception
  {
    this.source = source;
    this.columnSpec = columnSpec;

    this.findColumnIndex();

    this.computeType();
  }

  public boolean hasResults()
    throws Exception
  {
    return source.hasResults();
  }

  public boolean next()
    throws Exception
  {
    boolean hasRow = source.next();

    if( ( this.columnIndex > -1 ) && hasRow )
    {
      this.updateMax( this.source.getValue( this.columnIndex, this.sqlType ) );
    }

    return hasRow;
  }

  public boolean moveTo( int i )
    throws Exception
  {
    return source.moveTo( i );
  }

  public void close()
    throws Exception
  {
    source.close();
  }

  public ColumnMeta[] getColumns()
    throws Exception
  {
    if( null == this.columns )
    {
      this.columns = source.getColumns();
    }
    return this.columns;
  }

  public Object getObject( int iType )
    throws Exception
  {
    return source.getObject( iType );
  }

  public Object getValue( int index, int iType )
    throws Exception
  {
    return source.getValue( index, iType );
  }

  public int getFetchSize()
  {
    return source.getFetchSize();
  }

  public int getRowCount()
    throws Exception
  {
    return source.getRowCount();
  }

  public void setListener( ResultListener listener )
  {
    source.setListener( listener );
  }

  /**
   * Gets the maximum.
   *
   * @return the maximum.
   */
  public Object getMaximum()
  {
    return this.maximum;
  }

  /**
   * Compute the SQL type of the column to optimize for.
   *
   * @throws Exception an internal error condition has occurred.
   */
  private void computeType()
    throws Exception
  {
    if( this.columnIndex > -1 )
    {
      this.sqlType = this.source.getColumns()[this.columnIndex].getSqlType();
    }
  }

  /**
   * Find the index of the column matching the column specification
   * by label or name.
   *
   * @throws Exception an internal error condition has occurred.
   */
  private void findColumnIndex()
    throws Exception
  {
    ColumnMeta[] sourceColumns = this.source.getColumns();
    for( int i = 0 ; i < sourceColumns.length ; i++ )
    {
      if( (null != sourceColumns[i].getLabel())
          && ConfigUtil.namesEqual( this.columnSpec.columnName, sourceColumns[i].getLabel() ) )
      {
        this.columnIndex = i;
        break;
      }
      if( ConfigUtil.namesEqual( this.columnSpec.columnName, sourceColumns[i].getName() ) )
      {
        this.columnIndex = i;
        break;
      }
    }
  }

  /**
   * Updates max value with the specified value.
   *
   * @param value the value to compare with the max value.
   *
   * @throws QueryException an internal error condition has occurred.
   */
  private void updateMax( Object value )
    throws QueryException
  {
    if( null == value ){
      return;
    }
    
    if( sqlType == Types.DATE )
    {
      value = DateValue.of( (Date) value );
    }
    else if( value instanceof Timestamp )
    {
      value = new TimestampValue( (Timestamp)value );      
    }

    if( null == this.maximum )
    {
      this.maximum = value;
      return;
    }


    if( this.sqlType == Types.TIMESTAMP )
    {
      if( ( (TimestampValue)value ).compare( (TimestampValue)this.maximum ) > 0 )
      {
        this.maximum = value;
      }
    }
    else if( this.sqlType == Types.DATE )
    {
      if( ( (DateValue)value ).compare( (DateValue)this.maximum ) > 0 )
      {
        this.maximum = value;
      }
    }
    else if( this.sqlType == Types.BIGINT )
    {
      if( ( (Long)value ).longValue() > ( (Long)this.maximum ).longValue() )
      {
        this.maximum = value;
      }
    }
    else if( this.sqlType == Types.INTEGER )
    {
      if( ( (Integer)value ).intValue() > ( (Integer)this.maximum ).intValue() )
      {
        this.maximum = value;
      }
    }
    else if( this.sqlType == Types.VARCHAR )
    {
      String tx = (String)value;
      String mx = (String)this.maximum;
      if( tx.startsWith( "0x" ) && mx.startsWith( "0x" ) )
      {
        if( ( tx.length() == mx.length() ) && tx.compareTo( mx ) > 0 )
        {
          this.maximum = value;
        }
      }
      else if( ConfigUtil.isInteger( tx )
               && ConfigUtil.isInteger( mx )
               && ( ConfigUtil.toLong( tx, Long.MIN_VALUE ) > ConfigUtil.toLong( mx, Long.MIN_VALUE ) ) )
      {
        this.maximum = value;
      }
    } // end if
  }

} // end class
