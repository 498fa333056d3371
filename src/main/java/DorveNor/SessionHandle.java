package DorveNor;

import java.util.Hashtable;

/**
 * The settings of a connection, by name in any case.
 */
public class SessionHandle {
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public String getProperty(String name) {
        return name == null ? null : properties.get(name.toLowerCase());
    }

    /** A copy of the settings, by their names in lower case. */
    public Hashtable<String, String> getProperties() {
        return new Hashtable<String, String>(properties);
    }

    public void setProperty(String name, String value) {
        if (value == null) {
            properties.remove(name.toLowerCase());
        } else {
            properties.put(name.toLowerCase(), value);
        }
    }
}
