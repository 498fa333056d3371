package DorveNor;

/**
 * A relation of a table: its columns that refer to the columns of another table, or a WHERE clause that
 * restricts it to the rows of another table, with the values bound to the clause's parameters.
 */
public class Link {
    private final String[] fromColumns;
    private final String toTable;
    private final String[] toColumns;
    private final String clause;
    private final ParameterList parameters;

    public Link(String fromColumn, String toTable, String toColumn) {
        this(fromColumn, toTable, toColumn, "");
    }

    public Link(String fromColumn, String toTable, String toColumn, String clause) {
        this(fromColumn, toTable, toColumn, clause, new ParameterList());
    }

    /** A link whose clause has parameters (@p0, @p1, ...): the list binds their values. */
    public Link(String fromColumn, String toTable, String toColumn, String clause, ParameterList parameters) {
        this.fromColumns = new String[] { fromColumn };
        this.toTable = toTable;
        this.toColumns = new String[] { toColumn };
        this.clause = clause;
        this.parameters = parameters;
    }

    /** A link of several columns: the clause selects the selected columns of the table for them. */
    public Link(String[] fromColumns, String toTable, String[] toColumns, String[] selected) {
        this.fromColumns = fromColumns;
        this.toTable = toTable;
        this.toColumns = toColumns;
        this.clause = "WHERE (" + String.join(", ", fromColumns) + ") IN (SELECT " + String.join(", ", selected) + " FROM " + toTable + ")";
        this.parameters = new ParameterList();
    }

    /** The referring column; several are joined with commas. */
    public String getFromColumn() {
        return String.join(",", fromColumns);
    }

    public String getToTable() {
        return toTable;
    }

    /** The column referred to; several are joined with commas. */
    public String getToColumn() {
        return String.join(",", toColumns);
    }

    /** The WHERE clause of the link; empty for a link of columns only. */
    public String getClause() {
        return clause;
    }

    /** The values bound to the parameters of the clause. */
    public ParameterList getParameters() {
        return parameters;
    }
}
