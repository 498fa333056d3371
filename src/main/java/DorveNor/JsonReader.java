package DorveNor;

import java.util.Hashtable;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONParserConfiguration;
import org.json.JSONTokener;

/**
 * Reads JSON: the value at a path (/json/a/b), or the rows at a repeated path, each object a row whose nested
 * objects flatten to parent_child columns; arrays, and the aggregate paths the context registers
 * (aggregatepath#N / aggregatename#N), stay JSON text.
 */
public class JsonReader {
    private final CommandContext context;
    private final Hashtable<String, String> options = new Hashtable<String, String>();
    private RowCollector handler;
    private boolean validate = true;
    private String input;
    private Object document;
    private String path = "/json";

    public JsonReader() {
        this(null);
    }

    public JsonReader(CommandContext context) {
        this.context = context;
    }

    /** Sets an option written Name=Value; StringProcessingOptions=1 trims the strings read. */
    public void configure(String setting) {
        int eq = setting.indexOf('=');
        options.put(setting.substring(0, eq).trim().toLowerCase(), setting.substring(eq + 1).trim());
    }

    public void setHandler(RowCollector handler) {
        this.handler = handler;
    }

    /** Strict reading: the input must be one JSON value written to the standard. */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void parse() throws QueryException {
        try {
            JSONTokener tokener = new JSONTokener(input, new JSONParserConfiguration().withStrictMode(validate));
            document = tokener.nextValue();
            if (validate && tokener.nextClean() != 0) throw new JSONException("text after the JSON value");
        } catch (JSONException e) {
            throw new QueryException("rsb:json", "The JSON could not be read: " + e.getMessage());
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The value at the path as text; null if there is none. */
    public String getValue() {
        Object node = document;
        for (String name : segments(path)) {
            node = node instanceof JSONObject ? child((JSONObject) node, name) : null;
        }
        return text(node);
    }

    /** Parses the JSON and gives the handler a row for each value at the path. */
    public void parse(String json, String repeatPath) throws QueryException {
        setInput(json);
        parse();
        emit(document, segments(repeatPath), 0, "/json");
    }

    private void emit(Object node, String[] names, int depth, String nodePath) throws QueryException {
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) emit(item, names, depth, nodePath);
        } else if (depth < names.length) {
            Object next = node instanceof JSONObject ? child((JSONObject) node, names[depth]) : null;
            if (next != null) emit(next, names, depth + 1, nodePath + "/" + names[depth]);
        } else if (node != null) {
            ParamSet row = new ParamSet();
            if (node instanceof JSONObject) {
                flatten((JSONObject) node, "", nodePath, row);
            } else {
                row.put(names.length > 0 ? names[names.length - 1] : "json", text(node));
            }
            handler.onRow(row);
        }
    }

    private void flatten(JSONObject object, String prefix, String objectPath, ParamSet row) {
        for (String key : new TreeSet<String>(object.keySet())) {
            Object value = object.get(key);
            String valuePath = objectPath + "/" + key;
            String aggregate = aggregateName(valuePath);
            if (aggregate != null) {
                row.put(aggregate, text(value));
            } else if (value instanceof JSONObject) {
                flatten((JSONObject) value, prefix + key + "_", valuePath, row);
            } else {
                row.put(prefix + key, text(value));
            }
        }
    }

    /** The column an aggregate path registered in the context is read under; null if the path is none. */
    private String aggregateName(String valuePath) {
        if (context == null) return null;
        ParamSet params = context.getParams();
        for (int n = 1; params.get("aggregatepath#" + n) != null; n++) {
            if (params.get("aggregatepath#" + n).equalsIgnoreCase(valuePath)) return params.get("aggregatename#" + n);
        }
        return null;
    }

    private String text(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof String) {
            boolean trim = (ConfigUtil.parseInt(options.get("stringprocessingoptions"), 0) & 1) != 0;
            return trim ? ((String) value).trim() : (String) value;
        }
        return value.toString();
    }

    /** The member of the name, in any case. */
    private static Object child(JSONObject object, String name) {
        if (object.has(name)) return object.get(name);
        for (String key : object.keySet()) {
            if (key.equalsIgnoreCase(name)) return object.get(key);
        }
        return null;
    }

    /** The names of a path after its /json root. */
    private static String[] segments(String path) {
        String[] parts = ConfigUtil.split(path == null ? "" : path, '/');
        String[] names = new String[Math.max(0, parts.length - 1)];
        System.arraycopy(parts, 1, names, 0, names.length);
        return names;
    }
}
