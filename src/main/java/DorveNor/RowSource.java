package DorveNor;

/**
 * A row as its source gave it; an INSERT's rows come from no named source ("").
 */
public class RowSource {
    private final RowValues values;

    public RowSource(String source, RowValues values) {
        this.values = values;
    }

    public RowValues getValues() {
        return values;
    }
}
