package DorveNor;

/**
 * A parsed SQL statement and the table it works on.
 */
public abstract class Statement {
    protected String tableName;
    protected String fullName;
    protected TableName table;
    private ConnectionContext context;
    private String text;

    public Statement(ConnectionContext context) {
        this.context = context;
    }

    public ConnectionContext getContext() {
        return context;
    }

    /** Reads the statement with another connection context (its functions, its settings). */
    void setContext(ConnectionContext context) {
        this.context = context;
    }

    public String getTableName() {
        return tableName;
    }

    public TableName getTable() {
        if (table == null && tableName != null) return TableName.create(null, null, tableName);
        return table;
    }

    public void setTable(TableName table) {
        this.table = table;
        this.tableName = table == null ? null : table.getName();
    }

    /** The SQL text the statement was read from. */
    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    public void executeBody(QueryVisitor visitor) throws Exception {
        visitor.visitStatement(this);
    }

    public abstract Object clone();

    protected void copyFrom(Statement statement) {
        this.tableName = statement.tableName;
        this.fullName = statement.fullName;
        this.table = statement.table;
        this.context = statement.context;
        this.text = statement.text;
    }
}
