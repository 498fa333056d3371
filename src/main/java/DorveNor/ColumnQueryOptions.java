package DorveNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Which columns of a table a metadata query gives, and how.
 */
public class ColumnQueryOptions {
    /** Give the hidden columns too. */
    public boolean includeHidden;
    /** Set by the metadata loader (always true): key columns and their own types are given. */
    public boolean includeKeys = true;
    public boolean includeTypes = true;
    /** Give the APICall column, which tells the call a row came from. */
    public boolean showApiCallColumn;

    /** The columns the options keep. */
    public ColumnMeta[] select(ColumnMeta[] columns) {
        List<ColumnMeta> result = new ArrayList<ColumnMeta>();
        for (ColumnMeta column : columns) {
            if ((column.isHidden() && !includeHidden)
                    || (!showApiCallColumn && "APICall".equalsIgnoreCase(column.getName()))) {
                continue;
            }
            result.add(column);
        }
        return result.toArray(new ColumnMeta[result.size()]);
    }
}
