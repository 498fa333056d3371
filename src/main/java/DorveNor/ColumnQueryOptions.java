package DorveNor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Which columns of a table a metadata query gives, and how.
 */
public class ColumnQueryOptions {
    /** Give the hidden columns too. */
    public boolean includeHidden;
    /** Give the key columns. */
    public boolean includeKeys = true;
    /** Give each column its own type; otherwise every column reads as text (VARCHAR). */
    public boolean includeTypes = true;
    /** Give the APICall column, which tells the call a row came from. */
    public boolean showApiCallColumn;

    /** The columns the options keep. */
    public ColumnMeta[] select(ColumnMeta[] columns) {
        List<ColumnMeta> result = new ArrayList<ColumnMeta>();
        for (ColumnMeta column : columns) {
            if ((column.isHidden() && !includeHidden) || (column.isKey() && !includeKeys)
                    || (!showApiCallColumn && "APICall".equalsIgnoreCase(column.getName()))) {
                continue;
            }
            if (!includeTypes && column.getDataType() != Types.VARCHAR) {
                column = ColumnInfo.of(column.getTable(), column.getAlias(), column.getSchema(), column.getName(), column.getLabel(), column);
                column.dataType = Types.VARCHAR;
            }
            result.add(column);
        }
        return result.toArray(new ColumnMeta[result.size()]);
    }
}
