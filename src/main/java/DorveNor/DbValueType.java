package DorveNor;

/**
 * The type of a value held by a DbValue.
 */
public enum DbValueType {
    NULL, NUMBER, STRING, BOOLEAN
}
