package DorveNor;

import java.io.ByteArrayOutputStream;

/**
 * Quoted-printable transfer-encoding codec: turns quoted-printable text, given in pieces, into its bytes.
 * An escape split across two pieces is completed by the next one.
 */
public class QpEncoder {
    private byte[] pending = new byte[3];
    private int pendingLength = 0;

    public byte[] encode(byte[] data, int offset, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        for (int i = offset; i < offset + length; i++) {
            byte b = data[i];
            if (pendingLength == 0) {
                if (b == '=') {
                    pending[pendingLength++] = b;
                } else {
                    out.write(b);
                }
                continue;
            }
            pending[pendingLength++] = b;
            if (pending[1] == '\n' || (pendingLength == 3 && pending[1] == '\r' && pending[2] == '\n')) {
                pendingLength = 0; // soft line break
            } else if (pendingLength == 3 && hex(pending[1]) >= 0 && hex(pending[2]) >= 0) {
                out.write(hex(pending[1]) * 16 + hex(pending[2]));
                pendingLength = 0;
            } else if (pendingLength == 3 || (pending[1] != '\r' && hex(pending[1]) < 0)) {
                out.write(pending, 0, pendingLength); // not an escape: kept as it is
                pendingLength = 0;
            }
        }
        return out.toByteArray();
    }

    private static int hex(byte b) {
        return Character.digit(b, 16);
    }
}
