package DorveNor;

/**
 * The clause of a SELECT a column is checked in.
 */
public enum ClauseType {
    COLUMNS, CRITERIA, GROUPBY, ORDERBY
}
