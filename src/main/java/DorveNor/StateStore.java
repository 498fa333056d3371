package DorveNor;

import java.util.Hashtable;

/**
 * What a command keeps between its calls, by name (e.g. "iterator").
 */
public class StateStore {
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public void remove(String name) {
        values.remove(name);
    }
}
