package DorveNor;

public class ByteFormat {

    /** Two upper-case hex digits. */
    public static String toHex(byte b) {
        return String.format("%02X", b & 0xff);
    }
}
