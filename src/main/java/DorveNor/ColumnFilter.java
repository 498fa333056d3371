package DorveNor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Leaves out the columns it names, as "table.column" or "column", in any case.
 */
public class ColumnFilter {
    private final Set<String> rejected = new HashSet<String>();

    public ColumnFilter(String... rejected) {
        for (String name : Arrays.asList(rejected)) {
            this.rejected.add(name.toLowerCase());
        }
    }

    public boolean accepts(String table, String column) {
        String name = column == null ? "" : column.toLowerCase();
        return !rejected.contains(name) && !rejected.contains((table == null ? "" : table.toLowerCase()) + "." + name);
    }
}
