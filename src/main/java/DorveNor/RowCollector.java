package DorveNor;

import java.util.Vector;

/**
 * Takes the rows a reader gives; this one keeps them.
 */
public class RowCollector {
    private final Vector<ParamSet> rows = new Vector<ParamSet>();

    public void onRow(ParamSet row) throws QueryException {
        rows.add(row);
    }

    public Vector<ParamSet> getRows() {
        return rows;
    }
}
