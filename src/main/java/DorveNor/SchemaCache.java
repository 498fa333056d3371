package DorveNor;

import java.util.Hashtable;

/**
 * The table schemas built with the custom fields the service shows, by service URL and table.
 */
public class SchemaCache {
    private static final Hashtable<String, ColumnSet> tables = new Hashtable<String, ColumnSet>();

    /** Gives the parameters the connection's settings they lack. */
    public static void apply(CommandContext context, ParamSet params) {
        ConfigUtil.copyProperties(context.getConfig(), params, false);
    }

    /** Builds the schema of the query's table, if the table has custom fields and its schema is not kept yet. */
    public static void load(CommandContext context, ParamSet params) throws QueryException {
        SqlStatement query = (SqlStatement) context.getObject("query");
        if (query == null) return;
        String table = query.getTable();
        CrmCustomFieldTable schema = new CrmCustomFieldTable();
        if (!schema.getSchemaFiles().containsKey(table.toLowerCase()) || get(params.get("Url"), table) != null) return;
        schema.open(context, table);
        schema.load();
    }

    static ColumnSet get(String url, String table) {
        return tables.get(url + "|" + table.toLowerCase());
    }

    static void put(String url, String table, ColumnSet columns) {
        tables.put(url + "|" + table.toLowerCase(), columns);
    }
}
