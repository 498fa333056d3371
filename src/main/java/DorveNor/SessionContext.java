/*
 * Holds the parsed parts of a SELECT on top of the table kept by Statement: the select list,
 * WHERE, GROUP BY, HAVING, ORDER BY and the DISTINCT flag. SqlStatement's parser fills the
 * package-private fields directly, and clone and copyFrom carry them over to a new instance.
 */
package DorveNor;

import java.util.Hashtable;

/**
 * A SELECT query: its columns, its table, its conditions, groups and order.
 */
public class SessionContext extends Statement {
    /**
     * Starts empty and is added to in place; the other clauses stay null when the query lacks
     * them.
     */
    ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();
    FunctionExpr where;
    ColumnList<AbstractValueNode> groupBy;
    AbstractValueNode having;
    ColumnList<OrderItem> orderBy;
    boolean distinct;

    public SessionContext(ConnectionContext context) {
        super(context);
    }

    public ColumnList<ColumnExpr> getColumns() {
        return columns;
    }

    public FunctionExpr getWhere() {
        return where;
    }

    public ColumnList<AbstractValueNode> getGroupBy() {
        return groupBy;
    }

    public AbstractValueNode getHaving() {
        return having;
    }

    public ColumnList<OrderItem> getOrderBy() {
        return orderBy;
    }

    public boolean isDistinct() {
        return distinct;
    }

    /** The alias of the queried table, else its name. */
    public String getAlias() {
        // A query without a table, as in a SELECT with no FROM, has no alias, so null comes back.
        return table == null ? null : table.getAlias();
    }

    /** The catalog, schema and name of the queried table, as "catalog", "schema" and "table". */
    public Hashtable<String, String> getProperties() {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        // No table gives an empty set of properties; catalog and schema are put only when they are
        // set.
        if (table == null) return properties;
        if (table.getCatalog() != null) properties.put("catalog", table.getCatalog());
        if (table.getSchema() != null) properties.put("schema", table.getSchema());
        properties.put("table", table.getName());
        return properties;
    }

    public TableName getFrom() {
        return table;
    }

    public TableName getSource() {
        return table;
    }

    @Override
    public Object clone() {
        SessionContext clone = new SessionContext(getContext());
        clone.copyFrom(this);
        return clone;
    }

    @Override
    protected void copyFrom(Statement statement) {
        super.copyFrom(statement);
        SessionContext query = (SessionContext) statement;
        // The fields are assigned, not copied, so the clone and the original share the same
        // column, group and order lists, and a change to one list shows in both.
        columns = query.columns;
        where = query.where;
        groupBy = query.groupBy;
        having = query.having;
        orderBy = query.orderBy;
        distinct = query.distinct;
    }
}
