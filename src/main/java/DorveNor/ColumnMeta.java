/*
 * Holds the resolved metadata of one column and converts between schema type names and
 * java.sql.Types codes. sqlTypeOf maps a name to a code on the way in, and getType maps the stored
 * code back to a schema name on the way out. The mapping does not always round-trip: "float"
 * becomes Types.FLOAT, which getType reports as "double", and sqlTypeOf("double") then gives
 * Types.DOUBLE. Several getters are aliases over the same field: getColumn and getName,
 * getDataType and getSqlType, getColumnSize and getSize, and getAttribute and getProperty.
 */
package DorveNor;

import java.sql.Types;
import java.util.Hashtable;

/**
 * The metadata of a column: its table, name, type, sizes, flags and schema attributes.
 */
public class ColumnMeta {
    protected int ordinal;
    protected String catalog;
    protected String schema;
    protected String table;
    protected String column;
    protected String alias;
    protected String label;
    protected int dataType;
    protected int subType;
    protected int columnSize;
    protected int precision;
    protected int scale;
    protected boolean key;
    protected boolean autoIncrement;
    protected boolean hidden;
    protected boolean readOnly;
    protected boolean nullable;
    protected boolean insertable;
    protected boolean updatable;
    protected String description;
    protected String defaultValue;
    protected Hashtable properties;

    /**
     * The constructor takes no alias or label, so alias starts as the table name and label as the
     * column name. Callers that need other values assign the protected fields afterwards.
     */
    public ColumnMeta(int ordinal, String catalog, String schema, String table, String column, int dataType, int subType,
                      int columnSize, int precision, int scale, boolean key, boolean autoIncrement, boolean hidden,
                      boolean readOnly, boolean nullable, boolean insertable, boolean updatable, String description,
                      String defaultValue, Hashtable properties) {
        this.ordinal = ordinal;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.column = column;
        this.alias = table;
        this.label = column;
        this.dataType = dataType;
        this.subType = subType;
        this.columnSize = columnSize;
        this.precision = precision;
        this.scale = scale;
        this.key = key;
        this.autoIncrement = autoIncrement;
        this.hidden = hidden;
        this.readOnly = readOnly;
        this.nullable = nullable;
        this.insertable = insertable;
        this.updatable = updatable;
        this.description = description;
        this.defaultValue = defaultValue;
        this.properties = properties;
    }

    /** The java.sql.Types code of a type name, as schema files and CREATE TABLE write them. */
    public static int sqlTypeOf(String typeName) {
        // A missing type name falls back to VARCHAR, the same result the default branch gives for
        // an unknown name.
        if (typeName == null) return Types.VARCHAR;
        // Matching is case-insensitive, so "BigInt" and "BIGINT" both give Types.BIGINT.
        switch (typeName.toLowerCase()) {
            case "int": case "integer": return Types.INTEGER;
            case "long": case "bigint": return Types.BIGINT;
            case "smallint": case "short": return Types.SMALLINT;
            case "tinyint": return Types.TINYINT;
            case "double": case "real": return Types.DOUBLE;
            case "float": return Types.FLOAT;
            case "decimal": case "numeric": return Types.DECIMAL;
            // "bit" maps to Types.BOOLEAN rather than Types.BIT. getType still reports either code
            // as "boolean".
            case "bool": case "boolean": case "bit": return Types.BOOLEAN;
            case "date": return Types.DATE;
            case "time": return Types.TIME;
            case "datetime": case "timestamp": return Types.TIMESTAMP;
            case "binary": case "varbinary": return Types.BINARY;
            // Any name not listed, such as "string" or "text", is stored as VARCHAR.
            default: return Types.VARCHAR;
        }
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    /** The alias of the column's table. */
    public String getAlias() {
        return alias;
    }

    public String getColumn() {
        return column;
    }

    public String getName() {
        return column;
    }

    public String getLabel() {
        return label;
    }

    public int getDataType() {
        return dataType;
    }

    public int getSqlType() {
        return dataType;
    }

    /** The type's name as schema files write it: string, int, long, double, decimal, boolean, date, time, datetime. */
    public String getType() {
        // Several codes collapse to one name. For example, SMALLINT and TINYINT both read back as
        // "int", and REAL and FLOAT both read back as "double". A code with no case here, such as
        // VARCHAR or CLOB, is reported as "string".
        switch (dataType) {
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return "int";
            case Types.BIGINT: return "long";
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return "double";
            case Types.DECIMAL: case Types.NUMERIC: return "decimal";
            case Types.BOOLEAN: case Types.BIT: return "boolean";
            case Types.DATE: return "date";
            case Types.TIME: return "time";
            case Types.TIMESTAMP: return "datetime";
            case Types.BINARY: case Types.VARBINARY: return "binary";
            default: return "string";
        }
    }

    public int getSubType() {
        return subType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getSize() {
        return columnSize;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Readability is just the inverse of the hidden flag; readOnly does not affect it.
     */
    public boolean isReadable() {
        return !hidden;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isInsertable() {
        return insertable;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the stored table itself, so changes made through it are seen by getAttribute.
     */
    public Hashtable getProperties() {
        return properties;
    }

    /** A schema attribute of the column, such as other:fieldname; names match in any case. */
    public String getAttribute(String name) {
        // A lookup with no table or no name finds nothing rather than failing.
        if (properties == null || name == null) return null;
        // The scan is linear and every key is cast to String. If two keys differ only in case, the
        // one Hashtable iteration reaches first wins.
        for (Object k : properties.keySet()) {
            if (name.equalsIgnoreCase((String) k)) return (String) properties.get(k);
        }
        return null;
    }

    public String getProperty(String name) {
        return getAttribute(name);
    }
}
