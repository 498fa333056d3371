package DorveNor;

/**
 * All the columns of the statement's tables, or of one table: * or t.*.
 */
public class StarColumn extends ColumnExpr {

    public StarColumn(TableName table) {
        super("*", null, false);
        this.table = table;
    }

    @Override
    public Object clone() {
        StarColumn clone = new StarColumn(table);
        clone.copyFrom(this);
        return clone;
    }
}
