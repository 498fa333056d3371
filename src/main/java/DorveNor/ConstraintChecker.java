package DorveNor;

/**
 * The condition a row must meet to be read: the column holds the value (numbers by value).
 */
public class ConstraintChecker {
    private final int column;
    private final DbValue value;

    public ConstraintChecker(int column, Object value) {
        this.column = column;
        this.value = DbValue.of(value);
    }

    public boolean accepts(RowKey row) {
        return value.equals(DbValue.of(row.get(column)));
    }
}
