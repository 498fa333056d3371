package DorveNor;

import java.util.Hashtable;

/**
 * A column of a table schema while it is built: its field, the path it takes in a row, its type and properties.
 */
public class FieldInfo {
    /** The column's name as the field flattens into a row (customFields_Region); the field name by default. */
    public String fieldPath;
    public boolean nullable = true;
    public boolean sortable = true;
    public boolean key;
    public boolean readOnly;
    private String dataType = "string";
    private Hashtable properties = new Hashtable();

    public FieldInfo(String name) {
        this.fieldPath = name;
    }

    /** The schema type name: string, int, datetime, … */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setProperties(Hashtable properties) {
        this.properties = properties;
    }

    /** The column, in the table of the catalog and schema, at the ordinal. */
    ColumnMeta toColumn(int ordinal, String catalog, String schema, String table) {
        Hashtable props = new Hashtable(properties);
        props.put("IsSortable", ConfigUtil.formatBoolean(sortable));
        boolean isReadOnly = readOnly || ConfigUtil.parseBoolean((String) props.get("IsReadOnly"), false);
        boolean insertable = ConfigUtil.parseBoolean((String) props.get("IsInsertable"), !isReadOnly);
        boolean updatable = ConfigUtil.parseBoolean((String) props.get("IsUpdateable"), !isReadOnly);
        return new ColumnMeta(ordinal, catalog, schema, table, fieldPath, ColumnMeta.sqlTypeOf(dataType), 0, 0, 0, 0,
                key, false, false, isReadOnly, nullable, insertable, updatable, null, null, props);
    }
}
