package DorveNor;

/**
 * The JSON type a value is written as.
 */
public enum JsonType {
    STRING, NUMBER, BOOLEAN
}
