package DorveNor;

import java.nio.charset.StandardCharsets;

/**
 * Converts text to the UTF-8 bytes of documents and streams.
 */
public class Encoding {

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
