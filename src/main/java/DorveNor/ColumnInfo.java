package DorveNor;

import java.util.Hashtable;

/**
 * The metadata of a column as a query gives it: with its table alias and its label.
 */
public class ColumnInfo extends ColumnMeta {

    public ColumnInfo(int ordinal, String catalog, String schema, String table, String alias, String column, String label,
                      int dataType, int subType, int columnSize, int precision, int scale, boolean key,
                      boolean autoIncrement, boolean hidden, boolean readOnly, boolean nullable, boolean insertable,
                      boolean updatable, String description, String defaultValue, Hashtable properties) {
        super(ordinal, catalog, schema, table, column, dataType, subType, columnSize, precision, scale, key, autoIncrement,
              hidden, readOnly, nullable, insertable, updatable, description, defaultValue, properties);
        this.alias = alias;
        this.label = label;
    }

    /** The column of the metadata under another table, alias, schema, name and label. */
    public static ColumnInfo of(String table, String alias, String schema, String name, String label, ColumnMeta meta) {
        return new ColumnInfo(meta.ordinal, meta.catalog, schema, table, alias, name, label, meta.dataType, meta.subType,
                              meta.columnSize, meta.precision, meta.scale, meta.key, meta.autoIncrement, meta.hidden,
                              meta.readOnly, meta.nullable, meta.insertable, meta.updatable, meta.description,
                              meta.defaultValue, meta.properties);
    }

    /** The column of the metadata at the ordinal, under the table (the metadata's own if null), name and label. */
    public static ColumnInfo of(int ordinal, TableName table, String schema, String name, String label, ColumnMeta meta) {
        String tableName = table == null ? meta.table : table.getName();
        String alias = table == null ? meta.alias : table.getAlias();
        ColumnInfo info = of(tableName, alias, schema == null ? meta.schema : schema, name, label, meta);
        info.ordinal = ordinal;
        return info;
    }
}
