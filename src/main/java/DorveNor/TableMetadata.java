package DorveNor;

import java.util.Hashtable;

/**
 * The metadata of a table or view: its catalog, schema, name, type and schema properties.
 */
public class TableMetadata {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String type;
    private final Hashtable<String, String> properties;

    public TableMetadata(String catalog, String schema, String name, String type, Hashtable<String, String> properties) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** TABLE or VIEW. */
    public String getType() {
        return type;
    }

    public String getTableType() {
        return type;
    }

    /** A property of the table; names match in any case. */
    public String getProperty(String name) {
        if (properties == null || name == null) return null;
        for (String key : properties.keySet()) {
            if (key.equalsIgnoreCase(name)) return properties.get(key);
        }
        return null;
    }
}
