package DorveNor;

/**
 * Tells a TableWalker which tables it takes, in what form, and which it goes into.
 */
public interface WalkRule {

    /**
     * The table taken in place of node; accepts and descends decide separately.
     */
    TableName rewrite(TableName node, TableKind kind);

    boolean accepts(TableName node, TableKind kind);

    boolean descends(TableName node, TableKind kind);
}
