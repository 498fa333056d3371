/*
 * Encodes a dotted object identifier as tagged content. The first two arcs are combined into one
 * value (first*40+second), and each arc is written in base 128. The content is then wrapped with
 * tag 0x06 and appended to the buffer.
 */
package DorveNor;

/**
 * An OBJECT IDENTIFIER in dotted form.
 */
public class ObjectId extends Element {
    public String id = "";

    public ObjectId() {
        tag = 0x06;
    }

    @Override
    public void writeTo(EncodeBuffer buffer) {
        String[] arcs = id.split("\\.");
        EncodeBuffer tmp = new EncodeBuffer();
        writeArc(tmp, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(tmp, Long.parseLong(arcs[i]));
        }
        tmp.wrap(tag);
        buffer.append(tmp);
    }

    // base 128, high bit set on all but the last byte
    private static void writeArc(EncodeBuffer buffer, long arc) {
        int shift = 0;
        // This loop finds the highest nonzero 7-bit group. For 300 the shift stops at 7, so the
        // bytes written are 0x82 and then 0x2C.
        while ((arc >>> (shift + 7)) != 0) {
            shift += 7;
        }
        for (; shift > 0; shift -= 7) {
            buffer.write((int) (arc >>> shift) & 0x7f | 0x80);
        }
        buffer.write((int) arc & 0x7f);
    }
}
