package DorveNor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The columns of a table or a result, read by position or by name.
 */
public class ColumnCollector {
    private final List<ColumnMeta> columns = new ArrayList<ColumnMeta>();

    public ColumnCollector() {
    }

    public ColumnCollector(ColumnMeta[] columns) {
        if (columns != null) this.columns.addAll(Arrays.asList(columns));
    }

    public void add(ColumnMeta column) {
        columns.add(column);
    }

    public int size() {
        return columns.size();
    }

    public int count() {
        return columns.size();
    }

    public ColumnMeta[] getColumns() {
        return columns.toArray(new ColumnMeta[columns.size()]);
    }

    protected ColumnMeta get(int index) {
        return columns.get(index);
    }

    public String getColumn(int index) {
        return columns.get(index).getName();
    }

    /** The column of the name or label, in any case; null if there is none. */
    public ColumnMeta getColumn(String name) {
        for (ColumnMeta column : columns) {
            if (ConfigUtil.isSameName(column.getName(), name) || ConfigUtil.isSameName(column.getLabel(), name)) return column;
        }
        return null;
    }

    public boolean containsColumn(String name) {
        return getColumn(name) != null;
    }

    public String getCatalog(int index) {
        return columns.get(index).getCatalog();
    }

    public String getSchema(int index) {
        return columns.get(index).getSchema();
    }

    public String getTable(int index) {
        return columns.get(index).getTable();
    }

    public int getDataType(int index) {
        return columns.get(index).getDataType();
    }

    /** The position of the column in its table, from 1. */
    public int getOrdinal(int index) {
        return index + 1;
    }

    public boolean isNullable(int index) {
        return columns.get(index).isNullable();
    }

    public boolean isPrimaryKey(int index) {
        return columns.get(index).isKey();
    }

    /** A value the source computes: read-only and not a key. */
    public boolean isComputed(int index) {
        ColumnMeta column = columns.get(index);
        return column.isReadOnly() && !column.isKey();
    }

    public boolean isDbGenerated(int index) {
        return columns.get(index).isAutoIncrement();
    }

    /** A value only the source writes. */
    public boolean isOwnedByDb(int index) {
        return columns.get(index).isReadOnly();
    }

    /** The columns of the table that the filter accepts, leaving out hidden ones unless asked. */
    public ColumnCollector collect(String tableName, boolean includeHidden, ColumnFilter filter) {
        ColumnCollector result = new ColumnCollector();
        for (ColumnMeta column : columns) {
            if (column.isHidden() && !includeHidden) continue;
            if (filter != null && !filter.accepts(tableName, column.getName())) continue;
            result.add(column);
        }
        return result;
    }
}
