package DorveNor;

import java.util.Hashtable;

/**
 * Helpers over column metadata.
 */
public class ColumnUtil {

    /** A copy of the column's schema attributes, for a column built from it. */
    public static Hashtable getProperties(ColumnMeta column) {
        return column.getProperties() == null ? null : (Hashtable) column.getProperties().clone();
    }
}
