package DorveNor;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored procedures of the provider's schema, one row each.
 */
public class SchemaMetadata {
    private final String catalog;
    private final String schema;
    private final List<String> procedures = new ArrayList<String>();

    /** All the procedures, or that of the name only if one is given (any case). */
    public SchemaMetadata(String catalog, String schema, String procedure) {
        this.catalog = catalog;
        this.schema = schema;
        for (String[] definition : ProcedureMetadata.PROCEDURES) {
            if (ConfigUtil.isEmpty(procedure) || definition[0].equalsIgnoreCase(procedure)) {
                procedures.add(definition[0]);
            }
        }
    }

    public int size() {
        return procedures.size();
    }

    public String getProcedureName(int index) {
        return procedures.get(index);
    }

    public String getCatalog(int index) {
        return catalog;
    }

    public String getSchema(int index) {
        return schema;
    }
}
