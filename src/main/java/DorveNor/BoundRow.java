package DorveNor;

import java.util.Vector;

/**
 * A row bound to the columns of an in-memory table.
 */
public class BoundRow {
    private final RowSource source;
    private final boolean padded;

    /** @param padded give the row a value (null) for every column of its map, even those it was not given. */
    public BoundRow(RowSource source, boolean padded) {
        this.source = source;
        this.padded = padded;
    }

    /** The row as a record read by column name. */
    public ParamSet toParamSet() {
        RowValues values = source.getValues();
        Vector row = values.getValues();
        if (padded && row.size() < values.getColumnMap().size()) {
            row.setSize(values.getColumnMap().size());
        }
        ParamSet record = new ParamSet();
        record.setColumnIndexes(values.getColumnMap());
        record.setStreaming(true);
        record.addRow(row);
        return record;
    }

    public Vector getValues() {
        return source.getValues().getValues();
    }
}
