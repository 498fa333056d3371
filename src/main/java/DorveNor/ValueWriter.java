/*
 * Write operations layered on DataSink. Each method takes a string tag or name, and several also
 * take a numeric field id. They cover strings, booleans, boolean arrays, binary data and bare
 * keys.
 */
package DorveNor;

public interface ValueWriter extends DataSink {
    void putStringField(String tag, int fieldId, String value);
    void putBooleanArrayField(String tag, int fieldId, boolean[] value);
    void putIndexedString(String tag, int fieldId, String value);
    void putNamedString(String tag, int fieldId, String value);
    void putKey(String tag);
    void putName(String name);
    /**
     * The numeric id here is a long, while the string methods use an int fieldId.
     */
    void putBinary(String tag, long tagNum, byte[] value);
    /**
     * Takes both the short tag and a separate fullTag string, alongside the field id.
     */
    void putTaggedString(String tag, int fieldId, String fullTag, String value);
    void putFlag(String tag, boolean value);
    void putFlagArray(String tag, boolean[] value);
}
