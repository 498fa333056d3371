/*
 * Holds a parsed CREATE TABLE: a list of column definitions and an IF NOT EXISTS flag. The flag is
 * package-private, so other code in this package sets it directly.
 */
package DorveNor;

/**
 * A CREATE TABLE statement: the table and its column definitions.
 */
public class CreateTableQuery extends Statement {
    private ColumnList<ColumnDefinition> columns = new ColumnList<ColumnDefinition>();
    boolean ifNotExists;

    public CreateTableQuery(ConnectionContext context) {
        super(context);
    }

    public ColumnList<ColumnDefinition> getColumnDefinitions() {
        return columns;
    }

    public void setColumns(ColumnList columns) {
        this.columns = columns;
    }

    public boolean hasIfNotExists() {
        return ifNotExists;
    }

    @Override
    public Object clone() {
        CreateTableQuery clone = new CreateTableQuery(getContext());
        clone.copyFrom(this);
        // The column list is shared with the original, not copied, so a change to either list
        // shows in both statements.
        clone.columns = columns;
        clone.ifNotExists = ifNotExists;
        return clone;
    }
}
