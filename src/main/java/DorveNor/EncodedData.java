package DorveNor;

/**
 * An encoding, and the offset in it where its open content goes.
 */
public class EncodedData {
    public byte[] bytes;
    public int contentOffset;

    public EncodedData(byte[] bytes, int contentOffset) {
        this.bytes = bytes;
        this.contentOffset = contentOffset;
    }
}
