package DorveNor;

/**
 * A named expression of a statement: a column, a value or a function, with its optional alias and table.
 */
public abstract class ColumnExpr extends AbstractValueNode {
    private final String name;
    private final String alias;
    private final boolean hasAlias;
    protected TableName table;
    protected AbstractValueNode expression;
    protected DbValue value;

    public ColumnExpr(String name, String alias, boolean hasAlias) {
        this.name = name;
        this.alias = alias;
        this.hasAlias = hasAlias;
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getDisplayName() {
        return alias;
    }

    public boolean hasDisplayName() {
        return hasAlias;
    }

    /** The alias if the expression has one, else its name. */
    public String getLabel() {
        return hasAlias && alias != null ? alias : name;
    }

    public TableName getTable() {
        return table;
    }

    public TableName getSource() {
        return table;
    }

    /** The expression giving the column's value, as in INSERT … VALUES. */
    public AbstractValueNode getExpression() {
        return expression;
    }

    public boolean isParameter() {
        return expression instanceof ParameterExpr && ((ParameterExpr) expression).isParameter();
    }

    /** The column's value: that of its expression, else its own. */
    public DbValue getValue() {
        return expression != null && expression != this ? expression.getSnapshot() : getSnapshot();
    }

    public DbValue getLiteral() {
        return getValue();
    }

    public boolean matchesName(String columnName) {
        return columnName != null && columnName.equalsIgnoreCase(name);
    }

    @Override
    public boolean isDirty() {
        return value != null;
    }

    @Override
    public DbValue getSnapshot() {
        return value != null ? value : DbValue.nullValue();
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public DataType getDataType() {
        return DataType.getDefault();
    }

    @Override
    protected void copyFrom(AbstractValueNode other) {
        ColumnExpr column = (ColumnExpr) other;
        this.table = column.table;
        this.expression = column.expression;
        this.value = column.value;
    }
}
