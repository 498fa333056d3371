package DorveNor;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A record of named values: the parameters of a request, or a row with its column indexes.
 * Names keep the spelling they were first put with and match in any case.
 */
public class ParamSet {
    private HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
    private Vector values = new Vector();
    private final Vector<Vector> rows = new Vector<Vector>();
    private boolean streaming;

    public String[] names() {
        String[] names = new String[columnIndexes.size()];
        for (Map.Entry<String, Integer> e : columnIndexes.entrySet()) {
            names[e.getValue()] = e.getKey();
        }
        return names;
    }

    public String get(String name) {
        Integer index = indexOf(name);
        if (index == null || index >= values.size()) return null;
        Object value = values.get(index);
        return value == null ? null : value.toString();
    }

    /** The value of the column; an unknown column is an error. */
    public String getValue(String name) throws QueryException {
        if (indexOf(name) == null) {
            throw new QueryException("COLUMN_NOT_FOUND", "Unknown column '" + name + "'.");
        }
        return get(name);
    }

    public void put(String name, String value) {
        Integer index = indexOf(name);
        if (index == null) {
            index = columnIndexes.size();
            columnIndexes.put(name, index);
        }
        if (values.size() <= index) values.setSize(index + 1);
        values.set(index, value);
    }

    private Integer indexOf(String name) {
        return columnIndexes.get(spelling(columnIndexes, name));
    }

    /** The key of the map that is the name in any case; the name itself if none is. */
    static Object spelling(HashMap<String, Integer> map, Object name) {
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase((String) name)) return key;
        }
        return name;
    }

    /** Column indexes whose names keep the spelling they were first put with and are found in any case. */
    public static class Names extends HashMap<String, Integer> {
        @Override
        public Integer get(Object name) {
            return super.get(spelling(this, name));
        }

        @Override
        public boolean containsKey(Object name) {
            return super.containsKey(spelling(this, name));
        }

        @Override
        public Integer put(String name, Integer index) {
            return super.put((String) spelling(this, name), index);
        }

        @Override
        public Integer remove(Object name) {
            return super.remove(spelling(this, name));
        }
    }

    public void set(String name, String value) {
        put(name, value);
    }

    public HashMap getColumnIndexes() {
        return columnIndexes;
    }

    public void setColumnIndexes(HashMap<String, Integer> columnIndexes) {
        this.columnIndexes = columnIndexes;
    }

    public Vector getValues() {
        return values;
    }

    /** Makes the row the current values; unless the set streams, it also keeps the row. */
    public void addRow(Vector<String> row) {
        values = row;
        if (!streaming) rows.add(row);
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    /** The rows added while the set did not stream. */
    public Vector<Vector> getRows() {
        return rows;
    }

    /** A copy of the current record. */
    public ParamSet copy() {
        ParamSet copy = new ParamSet();
        copy.columnIndexes = new HashMap<String, Integer>(columnIndexes);
        copy.values = new Vector(values);
        return copy;
    }
}
