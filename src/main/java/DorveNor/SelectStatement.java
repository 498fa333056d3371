package DorveNor;

/**
 * A SELECT statement as the query checks read it: its criteria and its FROM tables.
 */
public class SelectStatement extends SessionContext {

    public SelectStatement(ConnectionContext context) {
        super(context);
    }

    public AbstractValueNode getCriteria() {
        return getWhere();
    }

    public ColumnList<TableName> getFromTables() {
        ColumnList<TableName> tables = new ColumnList<TableName>();
        if (getFrom() != null) tables.add(getFrom());
        return tables;
    }

    /** The tables the query reads, through nested queries and joins. */
    public TableName[] getTables() {
        ColumnList<TableName> tables = new ColumnList<TableName>();
        if (getFrom() != null) getFrom().addTables(tables);
        return tables.toArray(new TableName[tables.size()]);
    }

    @Override
    public Object clone() {
        SelectStatement clone = new SelectStatement(getContext());
        clone.copyFrom(this);
        return clone;
    }
}
