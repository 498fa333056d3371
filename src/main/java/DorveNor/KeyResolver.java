package DorveNor;

import java.util.ArrayList;
import java.util.List;

/**
 * The key of a row: the values of its key columns, equal when the values are (numbers by value).
 */
public class KeyResolver {
    private final int[] columns;

    public KeyResolver(int... columns) {
        this.columns = columns;
    }

    public List<DbValue> keyOf(RowKey row) {
        List<DbValue> key = new ArrayList<DbValue>();
        for (int column : columns) {
            key.add(DbValue.of(row.get(column)));
        }
        return key;
    }
}
