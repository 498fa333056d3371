package DorveNor;

/**
 * An INSERT statement: the table and the columns with the values given to them.
 */
public class SelectQuery extends Statement {
    private ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();

    public SelectQuery(ConnectionContext context) {
        super(context);
    }

    public ColumnList<ColumnExpr> getColumns() {
        return columns;
    }

    public void setColumns(ColumnList<ColumnExpr> columns) {
        this.columns = columns;
    }

    @Override
    public Object clone() {
        SelectQuery clone = new SelectQuery(getContext());
        clone.copyFrom(this);
        clone.columns = columns;
        return clone;
    }
}
