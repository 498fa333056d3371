package DorveNor;

import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds a JSON object from values set at paths such as /json/id or /json/address/city.
 */
public class JsonBuilder {
    private final JSONObject root = new JSONObject();

    /** Sets the value at the path as the type; a null value is JSON null. */
    public void set(String path, String value, JsonType type) throws QueryException {
        if (value == null) {
            place(path, JSONObject.NULL);
        } else if (type == JsonType.NUMBER) {
            try {
                place(path, new BigDecimal(value.trim()));
            } catch (NumberFormatException e) {
                throw new QueryException("rsb:StrFormat", "Error parsing number value [" + value + "]");
            }
        } else if (type == JsonType.BOOLEAN) {
            place(path, ConfigUtil.toBoolean(value, false));
        } else {
            place(path, value);
        }
    }

    /** Sets JSON text (an array, an object, …) at the path. */
    public void setRaw(String path, String json) throws QueryException {
        try {
            place(path, new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new QueryException("rsb:StrFormat", "The value at " + path + " is not JSON: " + e.getMessage());
        }
    }

    public void put(String path, String value, JsonValueType type) throws QueryException {
        if (type == JsonValueType.RAW) {
            setRaw(path, value);
        } else {
            set(path, value, JsonType.STRING);
        }
    }

    private void place(String path, Object value) {
        String[] parts = ConfigUtil.split(path, '/');
        JSONObject node = root;
        for (int i = 1; i < parts.length - 1; i++) {
            if (node.optJSONObject(parts[i]) == null) node.put(parts[i], new JSONObject());
            node = node.getJSONObject(parts[i]);
        }
        node.put(parts[parts.length - 1], value);
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
