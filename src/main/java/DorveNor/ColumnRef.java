package DorveNor;

/**
 * A reference to a column by name, optionally qualified by its table and given an alias or a value.
 */
public class ColumnRef extends ColumnExpr {

    public ColumnRef(String name) {
        super(name, null, false);
    }

    public ColumnRef(String name, String alias) {
        super(name, alias, true);
    }

    public ColumnRef(String name, AbstractValueNode expression) {
        super(name, null, false);
        this.expression = expression;
    }

    public ColumnRef(TableName table, String name, String alias) {
        super(name, alias, alias != null);
        this.table = table;
    }

    public String getColumn() {
        return getName();
    }

    @Override
    public Object clone() {
        ColumnRef clone = new ColumnRef(null, getName(), getAlias());
        clone.copyFrom(this);
        return clone;
    }
}
