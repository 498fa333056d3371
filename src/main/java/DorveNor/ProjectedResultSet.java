/*
 * Wraps another DbResultSet and exposes a projection of its columns. On the first getColumns call,
 * the ProjectionRegistry applies a Projection built from the SqlStatement and the delegate's
 * columns, and indexMap then maps each exposed column position to a delegate column index. Row
 * movement, reset, row count and last-row checks pass straight to the delegate, while value reads
 * translate the column through indexMap. getColumns must run before getValue or getValueAt,
 * because indexMap entries stay null until then.
 */
package DorveNor;

class ProjectedResultSet implements DbResultSet
{
    private SqlStatement meta;
    private ProjectionRegistry source;
    private DbResultSet delegate;
    private ColumnMeta[] columns;
    private Projection projection;
    private Integer[] indexMap;

    public ProjectedResultSet(ProjectionRegistry source, SqlStatement meta, DbResultSet delegate) throws Exception
    {
        this.meta = meta;
        this.source = source;
        this.delegate = delegate;
        projection = new Projection(this.meta, this.delegate.getColumns());
        // One slot per meta column, filled lazily in getColumns.
        indexMap = new Integer[projection.metaColumns.length];
    }

    @Override
    public boolean isClosed() throws Exception
    {
        return false;
    }

    @Override
    public boolean isLast() throws Exception
    {
        return delegate.isLast();
    }

    @Override
    public boolean isNullAt(int iColumnNo) throws Exception
    {
        return false;
    }

    @Override
    public boolean moveTo(int iRow) throws Exception
    {
        return delegate.moveTo(iRow);
    }

    @Override
    public void reset() throws Exception
    {
        delegate.reset();
    }

    @Override
    public ColumnMeta[] getColumns() throws Exception
    {
        // Computed once and cached, so later calls return the same array without applying the
        // projection again.
        if (columns == null)
        {
            source.apply(projection);
            // No projection means an identity mapping: column 2 reads delegate column 2.
            if (projection.projected == null)
            {
                columns = delegate.getColumns();
                for (int i = 0; i < projection.metaColumns.length; i++)
                {
                    indexMap[i] = i;
                }
            }
            else
            {
                columns = projection.projected;
                for (int i = 0; i < projection.projected.length; i++)
                {
                    String colName = projection.projected[i].getName();
                    for (int j = 0; j < projection.metaColumns.length; j++)
                    {
                        // The first name match wins, and a projected column with no match keeps a
                        // null index.
                        if (ConfigUtil.namesMatch(colName, projection.metaColumns[j].getName()))
                        {
                            indexMap[i] = j;
                            break;
                        }
                    }
                }
            }
        }
        return columns;
    }

    @Override
    public Object getValue(int iColumn) throws Exception
    {
        // Unboxes the mapped index: if projected column 0 matched meta column 3, this reads
        // delegate column 3.
        return delegate.getValue(indexMap[iColumn]);
    }

    @Override
    public Object getValueAt(int iColumn, int iRow) throws Exception
    {
        return delegate.getValueAt(indexMap[iColumn], iRow);
    }

    @Override
    public int size()
    {
        try
        {
            // Any exception from getColumns is reported as zero columns.
            return getColumns().length;
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    @Override
    public int getRowCount() throws Exception
    {
        return delegate.getRowCount();
    }

    @Override
    public void setListener(ResultListener listener)
    {
    }
}
