package DorveNor;

/**
 * Names a column of a result by its label or name.
 */
public class ColumnSpec {
    public final String columnName;

    public ColumnSpec(String columnName) {
        this.columnName = columnName;
    }
}
