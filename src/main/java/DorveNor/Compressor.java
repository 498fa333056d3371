/*
 * Wraps one java.util.zip.Deflater that compress feeds piece by piece and drain empties after each
 * call. finish must come last: it flushes the remaining bytes and then ends the deflater, so the
 * object cannot be used again.
 */
package DorveNor;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * zlib (RFC 1950) compressor fed in pieces; each call returns the compressed bytes ready so far.
 */
public class Compressor {
    private Deflater deflater = new Deflater();

    public byte[] compress(byte[] data) {
        return compress(data, 0, data.length);
    }

    public byte[] compress(byte[] data, int offset, int length) {
        deflater.setInput(data, offset, length);
        return drain();
    }

    public byte[] finish() {
        deflater.finish();
        byte[] rest = drain();
        // end releases the deflater's native memory. Any call to compress after this fails.
        deflater.end();
        return rest;
    }

    private byte[] drain() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // deflate returns 0 once it needs more input, or once finished output is fully written,
        // which ends the loop in either case.
        while ((n = deflater.deflate(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
