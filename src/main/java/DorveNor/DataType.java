package DorveNor;

/**
 * The data type of an expression's value.
 */
public enum DataType {
    NONE(null), VARCHAR("varchar");

    private final String key;

    DataType(String key) {
        this.key = key;
    }

    public static DataType getDefault() {
        return VARCHAR;
    }

    public Object getKey() {
        return key;
    }

    /** The type's name, or the fallback for a value without a type. */
    public String toName(String fallback) {
        return key == null ? fallback : key;
    }
}
