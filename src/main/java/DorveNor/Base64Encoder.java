package DorveNor;

import java.io.ByteArrayOutputStream;

/**
 * Base64 transfer-encoding codec: turns base64 text, given in pieces, into its bytes.
 * A quantum split across two pieces is completed by the next one.
 */
public class Base64Encoder {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private int bits = 0;
    private int bitCount = 0;

    public byte[] encode(byte[] data, int offset, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(length * 3 / 4 + 3);
        for (int i = offset; i < offset + length; i++) {
            if (data[i] == '=') {
                // padding: the quantum is complete, its spare bits are dropped
                bits = 0;
                bitCount = 0;
                continue;
            }
            int value = ALPHABET.indexOf(data[i]);
            if (value < 0) {
                continue; // line breaks and other characters outside the alphabet
            }
            bits = (bits << 6) | value;
            bitCount += 6;
            if (bitCount >= 8) {
                bitCount -= 8;
                out.write(bits >> bitCount);
                bits &= (1 << bitCount) - 1;
            }
        }
        return out.toByteArray();
    }
}
