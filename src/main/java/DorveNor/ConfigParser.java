package DorveNor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads the provider's schema files and settings.
 */
public class ConfigParser {

    /** The columns of a table: the custom fields found for it, else those of its schema file. */
    public static ColumnSet loadColumns(CommandContext context, String table) throws QueryException {
        SourceConnection connection = (SourceConnection) context.getObject("connection");
        ColumnSet cached = SchemaCache.get(connection.get("Url"), table);
        if (cached != null) return cached;
        ColumnMeta[] columns = readColumns(connection.getCatalogName(), connection.getSchemaName(), table);
        if (columns == null) throw new QueryException("TABLE_NOT_FOUND", "Table '" + table + "' not found.");
        return new ColumnSet(columns);
    }

    /** The properties of a table from the catalog; null, or if required an error, for a table it lacks. */
    public static Hashtable<String, String> loadProperties(CommandContext context, String table, boolean required) throws QueryException {
        String[] row = catalogRow(table);
        if (row == null && required) throw new QueryException("TABLE_NOT_FOUND", "Table '" + table + "' not found.");
        return row == null ? null : propertiesOf(row);
    }

    /** The metadata of a table from the catalog; null, or if required an error, for a table it lacks. */
    public static TableMetadata loadTable(QueryContext context, String table, boolean required) throws QueryException {
        SourceConnection connection = (SourceConnection) context.getObject("connection");
        return tableOf(connection.getCatalogName(), connection.getSchemaName(), table, required);
    }

    /** The metadata of the table a statement names (its "table", "catalog" and "schema" properties). */
    public static TableMetadata parse(ParamSet params, Hashtable<String, String> properties, boolean required) throws QueryException {
        String catalog = ConfigUtil.valueOrDefault(properties.get("catalog"), ConfigUtil.valueOrDefault(params.get("Catalog"), "ActCRM"));
        String schema = ConfigUtil.valueOrDefault(properties.get("schema"), ConfigUtil.valueOrDefault(params.get("Schema"), "ActCRM"));
        return tableOf(catalog, schema, properties.get("table"), required);
    }

    /** Registers an aggregate column in the request: its JSON path and the name its raw JSON is read under. */
    public static void registerAggregate(ColumnMeta meta, ParamSet payload, String attribute, String pathKey, String nameKey, String root) {
        if (ConfigUtil.isEmpty(meta.getAttribute(attribute))) return;
        String path = root + ConfigUtil.unquote(ConfigUtil.valueOrDefault(meta.getAttribute("other:fieldname"), meta.getName()));
        int n = 1;
        for (; payload.get(pathKey + n) != null; n++) {
            if (ConfigUtil.equalsIgnoreCase(payload.get(pathKey + n), path)) return;
        }
        payload.put(pathKey + n, path);
        payload.put(nameKey + n, meta.getName());
    }

    /** Renames the row's fields to the names of their columns. */
    public static void applyNames(HashMap columnIndexes, Hashtable<String, String> fieldNames) {
        for (Map.Entry<String, String> e : fieldNames.entrySet()) {
            Object index = columnIndexes.remove(e.getValue());
            if (index != null) columnIndexes.put(e.getKey(), index);
        }
    }

    /** Adds the extra columns to the row layout, their values kept by index in extraValues. */
    public static void applyExtra(HashMap columnIndexes, Vector<String> extraColumns, Hashtable<String, String> entries, Hashtable extraValues) {
        for (String name : extraColumns) {
            String value = entries.get(name);
            if (value == null) continue;
            int index = 0;
            for (Object i : columnIndexes.values()) index = Math.max(index, (Integer) i + 1);
            columnIndexes.put(name.toLowerCase(), index);
            extraValues.put(index, value);
        }
    }

    /** Gives the row a value for every column of the layout and sets the extra values in it. */
    public static void applyRow(HashMap columnIndexes, Vector values, Hashtable extraValues) {
        for (Object i : columnIndexes.values()) {
            if (values.size() <= (Integer) i) values.setSize((Integer) i + 1);
        }
        for (Object e : extraValues.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            values.set((Integer) entry.getKey(), entry.getValue());
        }
    }

    /** The JSON type values of a schema type are written as. */
    public static JsonType toJsonType(String type, JsonType defaultType) {
        switch (type == null ? "" : type.toLowerCase()) {
            case "int": case "long": case "double": case "decimal": return JsonType.NUMBER;
            case "boolean": return JsonType.BOOLEAN;
            default: return defaultType;
        }
    }

    public static String describe(OperationType operation) {
        return operation == null ? "UNKNOWN" : operation.name();
    }

    /** The columns of a table's schema file; null if the catalog has no such table. */
    static ColumnMeta[] readColumns(String catalog, String schema, String table) throws QueryException {
        String[] row = catalogRow(table);
        InputStream in = row == null ? null : ConfigParser.class.getResourceAsStream("/schema/" + row[2] + ".rsd");
        if (in == null) return null;
        try (InputStream stream = in) {
            NodeList attrs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getElementsByTagName("attr");
            ColumnMeta[] columns = new ColumnMeta[attrs.getLength()];
            for (int i = 0; i < columns.length; i++) {
                NamedNodeMap map = attrs.item(i).getAttributes();
                Hashtable<String, String> props = new Hashtable<String, String>();
                for (int j = 0; j < map.getLength(); j++) props.put(map.item(j).getNodeName(), map.item(j).getNodeValue());
                boolean key = ConfigUtil.parseBoolean(props.get("key"), false);
                boolean readOnly = ConfigUtil.parseBoolean(props.get("readonly"), false);
                columns[i] = new ColumnMeta(i + 1, catalog, schema, table, props.get("name"), ColumnMeta.sqlTypeOf(props.get("type")),
                        0, 0, 0, 0, key, false, false, readOnly, !key, !readOnly, !readOnly, null, null, props);
            }
            return columns;
        } catch (Exception e) {
            throw new QueryException("SCHEMA", "The schema of '" + table + "' could not be read: " + ConfigUtil.errorMessage(e));
        }
    }

    /** The catalog row of a table: {type, "title", title, name, value, …}; tables with custom fields use their internal schema. */
    private static String[] catalogRow(String table) throws QueryException {
        if (table == null) return null;
        String file = (String) new CrmCustomFieldTable().getSchemaFiles().get(table.toLowerCase());
        String title = file != null ? file.substring(0, file.length() - ".rsd".length()) : table;
        for (String[] row : SchemaCatalog.getDefault().getRows()) {
            if (row[2].equalsIgnoreCase(title)) return row;
        }
        return null;
    }

    private static TableMetadata tableOf(String catalog, String schema, String table, boolean required) throws QueryException {
        String[] row = catalogRow(table);
        if (row == null && required) throw new QueryException("TABLE_NOT_FOUND", "Table '" + table + "' not found.");
        return row == null ? null : new TableMetadata(catalog, schema, table, row[0], propertiesOf(row));
    }

    /** The name/value pairs of a catalog row; a prefixed name (other:isInsertable) is also kept without its prefix. */
    private static Hashtable<String, String> propertiesOf(String[] row) {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        for (int i = 1; i + 1 < row.length; i += 2) {
            properties.put(row[i], row[i + 1]);
            String plain = row[i].substring(row[i].indexOf(':') + 1);
            if (!properties.containsKey(plain)) properties.put(plain, row[i + 1]);
        }
        return properties;
    }

    /** How the values of a column compare. */
    public enum Collation {
        UNKNOWN
    }

    /** A new HTTP request that waits as long as the session's Timeout setting (seconds). */
    public static HttpRequest createRequest(Session session) {
        HttpRequest request = new HttpRequest();
        request.setTimeout(ConfigUtil.parseInt(session.getProperty("Timeout"), 0));
        return request;
    }

    /** The parameter of the name, with or without its leading @; null if the list has none. */
    public static Parameter findParameter(ParameterList params, String name) {
        if (params == null || name == null) return null;
        String wanted = name.startsWith("@") ? name.substring(1) : name;
        for (int i = 0; i < params.size(); i++) {
            Parameter parameter = params.get(i);
            String own = parameter.getName();
            if (own != null && wanted.equalsIgnoreCase(own.startsWith("@") ? own.substring(1) : own)) return parameter;
        }
        return null;
    }
}
