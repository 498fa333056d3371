package DorveNor;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer.
 */
public class DataBuffer extends ByteArrayOutputStream {

    public void clear() {
        reset();
    }
}
