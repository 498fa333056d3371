package DorveNor;

import java.util.HashMap;
import java.util.Vector;

/**
 * The values of a row by position, and the map of its column names (in lower case) to those positions.
 */
public class RowValues {
    private final HashMap columnMap;
    private final Vector values;

    /** @param copy keep a copy of the values rather than the vector given; defaults are not used by the store. */
    public RowValues(boolean copy, HashMap columnMap, Vector values, Vector defaults) {
        this.columnMap = columnMap;
        this.values = copy ? new Vector(values) : values;
    }

    public HashMap getColumnMap() {
        return columnMap;
    }

    public Vector getValues() {
        return values;
    }
}
