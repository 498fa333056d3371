package DorveNor;

import java.io.ByteArrayOutputStream;

/**
 * Collects the encoding of ASN.1 elements. An open content (see ContentPlaceholder) gives the elements
 * around it indefinite lengths, so that the content can be streamed in at contentOffset.
 */
public class EncodeBuffer extends ByteArrayOutputStream {
    // where the open content goes, -1 if there is none
    int contentOffset = -1;

    @Override
    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    /** Appends the encoding in part, with its open content. */
    public void append(EncodeBuffer part) {
        if (part.contentOffset >= 0) {
            contentOffset = count + part.contentOffset;
        }
        write(part.buf, 0, part.count);
    }

    /** Writes an open constructed OCTET STRING: its pieces go at contentOffset. */
    public void openContent() {
        write(0x24);
        write(0x80);
        contentOffset = count;
        write(0);
        write(0);
    }

    /** Turns the contents into the value of one element with that tag. */
    public void wrap(int tag) {
        byte[] body = toByteArray();
        reset();
        write(tag);
        if (contentOffset >= 0) {
            write(0x80);
            write(body);
            write(0);
            write(0);
            contentOffset += 2;
            return;
        }
        if (body.length < 128) {
            write(body.length);
        } else {
            int size = (32 - Integer.numberOfLeadingZeros(body.length) + 7) / 8;
            write(0x80 | size);
            for (int i = size - 1; i >= 0; i--) {
                write(body.length >>> (8 * i));
            }
        }
        write(body);
    }
}
