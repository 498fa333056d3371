package DorveNor;

import java.util.Hashtable;

/**
 * Values of connection properties.
 */
public class PropertySet {
    private final Hashtable<ConnectionProperty, Object> values = new Hashtable<ConnectionProperty, Object>();

    public void set(ConnectionProperty property, Object value) {
        values.put(property, value);
    }

    /** The value of the property, or null if it has none. */
    public Object get(ConnectionProperty property) {
        return values.get(property);
    }
}
