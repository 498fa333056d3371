package DorveNor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a stored procedure of the provider, one row each.
 */
public class ProcedureMetadata {
    /** The provider's stored procedures: the name, then each parameter as name:direction (1 in, 4 out); all text. */
    static final String[][] PROCEDURES = {
        { "UpdateAccessors", "ContactId:1", "Type:1", "AccessorAggregate:1", "Status:4" },
        { "HotLeadSubscription", "ContactId:1", "Active:1", "Status:4" }
    };

    private final String catalog;
    private final String schema;
    private final String procedure;
    private final List<String[]> parameters = new ArrayList<String[]>();

    /** The parameters of the procedure; none for a name the provider lacks. */
    public ProcedureMetadata(String catalog, String schema, String procedure) {
        this.catalog = catalog;
        this.schema = schema;
        this.procedure = procedure;
        for (String[] definition : PROCEDURES) {
            if (!definition[0].equalsIgnoreCase(procedure)) continue;
            for (int i = 1; i < definition.length; i++) {
                parameters.add(definition[i].split(":"));
            }
        }
    }

    public int size() {
        return parameters.size();
    }

    /** The parameter's id: its procedure's catalog, schema and name and its own name, each bracketed. */
    public String getName(int index) {
        return "[" + catalog + "][" + schema + "][" + procedure + "][" + getParameterName(index) + "]";
    }

    public String getParameterName(int index) {
        return parameters.get(index)[0];
    }

    public String getProcedureName(int index) {
        return procedure;
    }

    public String getCatalog(int index) {
        return catalog;
    }

    public String getSchema(int index) {
        return schema;
    }

    /** The position of the parameter, from 1. */
    public int getOrdinal(int index) {
        return index + 1;
    }

    /** 1 for an input parameter, 4 for an output one. */
    public int getDirection(int index) {
        return Integer.parseInt(parameters.get(index)[1]);
    }

    public int getDataType(int index) {
        return Types.VARCHAR;
    }
}
