package DorveNor;

/**
 * How a value is put into JSON: as a string, or as JSON text of its own.
 */
public enum JsonValueType {
    RAW, STRING
}
