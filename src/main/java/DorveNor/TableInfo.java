package DorveNor;

import java.util.Hashtable;

/**
 * A table or view of a connection's catalog, as its metadata calls give it.
 */
public class TableInfo extends TableMetadata {

    public TableInfo(String catalog, String schema, String name, String type, Hashtable<String, String> properties) {
        super(catalog, schema, name, type, properties);
    }
}
