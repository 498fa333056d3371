package DorveNor;

/**
 * An UPDATE statement: the table it updates, its SET pairs (a column with its value) and its WHERE.
 */
public class UpdateStatement extends Statement {
    ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();
    FunctionExpr where;

    public UpdateStatement(ConnectionContext context) {
        super(context);
    }

    @Override
    public Object clone() {
        UpdateStatement clone = new UpdateStatement(getContext());
        clone.copyFrom(this);
        clone.columns = columns;
        clone.where = where;
        return clone;
    }
}
