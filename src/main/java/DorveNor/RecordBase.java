package DorveNor;

/**
 * A typed record of a fixed number of bytes; toString gives its text dump.
 */
public class RecordBase {
    protected int type = 0;
    protected byte[] data = new byte[0];
    // how the value is shown (3: hex bytes)
    protected int displayMode = 0;
    protected StringEditor text = new StringEditor();

    protected void init(int type, int size, boolean signed) {
        this.type = type;
        this.data = new byte[size];
    }

    /** The record's own bytes (not a copy). */
    public byte[] getBytes() {
        return data;
    }

    public int getByteCount() {
        return data.length;
    }

    /** Starts the dump with the record type; subclasses append the value. */
    @Override
    public String toString() {
        text.set("0x" + ByteFormat.toHex((byte) type));
        return text.build();
    }
}
