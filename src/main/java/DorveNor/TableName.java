package DorveNor;

/**
 * The name of a table of a statement: catalog, schema, name and alias.
 */
public class TableName {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;
    // the kind of table, the table a nested query reads, the tables of a join, the known
    // columns (a nested query's SELECT list, null for SELECT *; null while unknown), whether reading them failed,
    // the ON condition a joined table is joined by
    TableKind kind = TableKind.SimpleTable;
    TableName inner;
    final ColumnList<TableName> joined = new ColumnList<TableName>();
    ColumnList<ColumnExpr> columns;
    boolean invalid;
    FunctionExpr condition;

    public TableName(String catalog, String schema, String name, String alias) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    public static Builder of(String name) {
        return new Builder(null, null, name);
    }

    public static Builder newBuilder(String catalog, String schema, String name) {
        return new Builder(catalog, schema, name);
    }

    public static TableName create(String catalog, String schema, String name) {
        return new TableName(catalog, schema, name, null);
    }

    /** Reads a table name whose parts may be quoted or bracketed. */
    public static Builder parse(String catalog, String schema, String name) {
        return new Builder(ConfigUtil.unquote(catalog), ConfigUtil.unquote(schema), ConfigUtil.unquote(name));
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return name;
    }

    /** The schema the table belongs to, else its catalog. */
    public String getOwner() {
        // An empty or null schema falls back to the catalog, which may itself be null.
        return ConfigUtil.isEmpty(schema) ? catalog : schema;
    }

    /** The alias if the table has one, else its name. */
    public String getAlias() {
        // Only a null alias falls back to the name; an empty alias is returned as it is.
        return alias != null ? alias : name;
    }

    /** A table with the known columns of the given one, under its name. */
    public static Builder fromSchema(TableName table) {
        // Only the name and the known columns are carried over; the catalog, schema and alias are
        // dropped. The column list is the same list object, not a copy.
        Builder builder = new Builder(null, null, table.name);
        builder.columns = table.columns;
        return builder;
    }

    public TableKind getKind() {
        return kind;
    }

    /** The table whose columns a nested query passes on (SELECT * FROM it); null for other tables. */
    public TableName getInner() {
        // The inner table is returned only while the columns are unknown; once a SELECT list is
        // set, this gives null.
        return columns == null ? inner : null;
    }

    public boolean isNested() {
        return kind == TableKind.NestedQuery || kind == TableKind.NestedJoin;
    }

    /** A nested query: the names inside it are not seen outside. */
    public boolean isScopeBoundary() {
        return kind == TableKind.NestedQuery;
    }

    /**
     * hasSchema and isUnresolved read the same field and are always opposites.
     */
    public boolean hasSchema() {
        return columns != null;
    }

    public boolean isUnresolved() {
        return columns == null;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public ColumnList<ColumnExpr> getColumns() {
        return columns;
    }

    /** The table a simple FROM reads: itself, else that of its query or of its first joined table. */
    public TableName getRoot() {
        // An inner query comes before joins. A join goes to its first joined table, and a plain
        // table is its own root.
        if (inner != null) return inner.getRoot();
        return joined.isEmpty() ? this : joined.get(0).getRoot();
    }

    /** Adds the tables this one reads, through nested queries and joins. */
    void addTables(ColumnList<TableName> tables) {
        // Nested queries and nested joins are not added themselves, only the tables they reach.
        // The order is depth first: this table, then the inner one, then the joined ones.
        if (!isNested()) tables.add(this);
        if (inner != null) inner.addTables(tables);
        for (TableName table : joined) table.addTables(tables);
    }

    public void accept(TableWalker walker) {
        // When the walker returns false, the inner and joined tables of this one are not visited.
        if (!walker.visit(this)) return;
        if (inner != null) inner.accept(walker);
        for (TableName table : joined) table.accept(walker);
    }

    @Override
    public String toString() {
        return ConfigUtil.join(".", new String[] { catalog, schema, name }, true);
    }

    public static class Builder {
        private final String catalog;
        private final String schema;
        private final String name;
        private String alias;
        private ColumnList<ColumnExpr> columns;

        Builder(String catalog, String schema, String name) {
            this.catalog = catalog;
            this.schema = schema;
            this.name = name;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder withAlias(String alias) {
            return alias(alias);
        }

        public TableName build() {
            TableName table = new TableName(catalog, schema, name, alias);
            // Each build gives a new TableName, but every built table shares the builder's column
            // list.
            table.columns = columns;
            return table;
        }

        public TableName getTableName() {
            return build();
        }
    }
}
