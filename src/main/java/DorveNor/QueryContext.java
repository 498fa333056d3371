package DorveNor;

import java.util.Hashtable;

/**
 * The objects a request runs with (its connection, query, state store, …), by name in any case.
 */
public class QueryContext {
    private final Hashtable<String, Object> objects = new Hashtable<String, Object>();

    public Object getObject(String name) {
        return name == null ? null : objects.get(name.toLowerCase());
    }

    public void setObject(String name, Object value) {
        if (value == null) {
            objects.remove(name.toLowerCase());
        } else {
            objects.put(name.toLowerCase(), value);
        }
    }

    /** The user and password settings. */
    public CredentialHolder getCredentials() {
        CredentialHolder credentials = new CredentialHolder();
        credentials.setUserName(ConfigUtil.valueOrDefault(getProperty("User"), ""));
        credentials.setPassword(ConfigUtil.valueOrDefault(getProperty("Password"), ""));
        return credentials;
    }

    /** A setting: the context's own text value of the name, else the connection's. */
    public String getProperty(String name) {
        Object value = getObject(name);
        if (value instanceof String) return (String) value;
        Object connection = getObject("connection");
        return connection instanceof SessionHandle ? ((SessionHandle) connection).getProperty(name) : null;
    }
}
