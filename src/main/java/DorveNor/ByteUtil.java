/*
 * Helpers for copying byte arrays and for turning text into bytes through Encoding.
 */
package DorveNor;

import java.util.Arrays;

public class ByteUtil {

    public static byte[] copyOf(byte[] data) {
        return data.clone();
    }

    public static byte[] copyOf(byte[] data, int offset, int length) {
        // copyOfRange takes an end index, so offset 2 and length 3 copy indices 2 to 4.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] copy(byte[] data) {
        return copyOf(data);
    }

    public static byte[] getBytes(String text) {
        return Encoding.toBytes(text);
    }
}
