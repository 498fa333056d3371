package DorveNor;

/**
 * What a table of a FROM clause is: a table, a nested query, a join, a table-valued function or a pivot.
 */
public enum TableKind {
    SimpleTable, NestedQuery, NestedJoin, TVF, Pivot
}
