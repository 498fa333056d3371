/*
 * Declares four callbacks, each given a slice of a byte array by offset and size, plus a flag
 * marking the final block.
 */
package DorveNor;

public interface ByteBlockHandler {
    public void readBlock(byte[] bytes, int offset, int size, boolean last);

    public void writeBlock(byte[] bytes, int offset, int size, boolean last);

    public void flushBlock(byte[] bytes, int offset, int size, boolean last);

    public void skipBlock(byte[] bytes, int offset, int size, boolean last);
}
