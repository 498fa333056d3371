package DorveNor;

/**
 * Makes the metadata of a column of an in-memory table from its definition.
 */
public class ColumnMetaFactory {

    /** The type is an SQL type name (VARCHAR, INTEGER, …); an empty label is the column's name. */
    public static ColumnMeta create(String catalog, String schema, String table, String name, String type, int ordinal,
                                    int size, String precision, boolean key, String nullable, String description,
                                    String label, String defaultValue, boolean autoIncrement, String readOnly,
                                    boolean hidden) {
        boolean isReadOnly = ConfigUtil.parseBoolean(readOnly, false);
        ColumnMeta meta = new ColumnMeta(ordinal, catalog, schema, table, name, ColumnMeta.sqlTypeOf(type), 0, size,
                ConfigUtil.parseInt(precision, 0), 0, key, autoIncrement, hidden, isReadOnly,
                ConfigUtil.parseBoolean(nullable, true), !isReadOnly, !isReadOnly, description, defaultValue, null);
        if (!ConfigUtil.isEmpty(label)) {
            meta.label = label;
        }
        return meta;
    }
}
