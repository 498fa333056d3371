package DorveNor;

/**
 * Walks the tables of a FROM clause and adds those its rule accepts, rewritten, to a list.
 */
public class TableWalker {
    private final ColumnList<TableName> tables;
    private final WalkRule rule;

    public TableWalker(ColumnList<TableName> tables, WalkRule rule) {
        this.tables = tables;
        this.rule = rule;
    }

    /** Takes the table if the rule accepts it; tells whether to go into the tables it is made of. */
    boolean visit(TableName table) {
        TableKind kind = table.getKind();
        if (rule.accepts(table, kind)) {
            tables.add(rule.rewrite(table, kind));
        }
        return rule.descends(table, kind);
    }
}
