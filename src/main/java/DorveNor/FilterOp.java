package DorveNor;

/**
 * The comparison of a filter condition.
 */
public enum FilterOp {
    EQUAL, IN
}
