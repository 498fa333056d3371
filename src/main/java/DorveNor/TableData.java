package DorveNor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * An in-memory table: its name, its columns and its rows of text values.
 */
public class TableData {
    private final TableName tableName;
    private final List<ColumnMeta> columns = new ArrayList<ColumnMeta>();
    private HashMap<String, Integer> columnMap = new HashMap<String, Integer>();
    private final List<BoundRow> rows = new ArrayList<BoundRow>();

    public TableData(TableName tableName, List<ColumnMeta> columns) {
        this.tableName = tableName;
        if (columns != null) {
            for (ColumnMeta column : columns) {
                add(column);
            }
        }
    }

    public TableName getTableName() {
        return tableName;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public ColumnMeta[] getColumns() {
        return columns.toArray(new ColumnMeta[columns.size()]);
    }

    /** The position of the column of the name, in any case; -1 if the table has none. */
    public int getColumnIndex(String name) {
        Integer index = name == null ? null : columnMap.get(name.toLowerCase());
        return index == null ? -1 : index;
    }

    /** The map of the column names (lower case) to their positions; null while the table has no columns. */
    public HashMap getColumnMap() {
        return columns.isEmpty() ? null : columnMap;
    }

    /** Adds a text column of the name, unless the table has it. */
    public void addColumn(ColumnExpr column) {
        if (getColumnIndex(column.getName()) == -1) {
            add(ColumnMetaFactory.create(tableName.getCatalog(), tableName.getSchema(), tableName.getName(), column.getName(),
                    "VARCHAR", columns.size(), 0, null, false, "true", "", "", null, false, "false", false));
        }
    }

    /** Maps the values of the rows added from now on by these names, the n-th value to the n-th name. */
    public void setColumnNames(ArrayList<String> names) {
        if (names == null) {
            return;
        }
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < names.size(); i++) {
            map.put(names.get(i).toLowerCase(), i);
        }
        columnMap = map;
    }

    public void addRow(BoundRow row) {
        rows.add(row);
    }

    /** The rows as records read by column name. */
    public List<ParamSet> getRows() {
        List<ParamSet> result = new ArrayList<ParamSet>(rows.size());
        for (BoundRow row : rows) {
            result.add(row.toParamSet());
        }
        return result;
    }

    /** Gives every row a value (null) for each column, also for the columns added after it. */
    public void normalize() {
        for (BoundRow row : rows) {
            Vector values = row.getValues();
            if (values.size() < columns.size()) {
                values.setSize(columns.size());
            }
        }
    }

    private void add(ColumnMeta column) {
        columnMap.put(column.getName().toLowerCase(), columns.size());
        columns.add(column);
    }
}
