package DorveNor;

/**
 * CMS ContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY };
 * also the EncapsulatedContentInfo, which has the same form.
 */
public class ContentInfo extends Element {
    public ObjectId contentType = new ObjectId();
    public AnyElement content = new AnyElement(0xA0);

    @Override
    public void writeTo(EncodeBuffer buffer) {
        EncodeBuffer tmp = new EncodeBuffer();
        contentType.encode(tmp);
        content.encode(tmp);
        tmp.wrap(0x30);
        buffer.append(tmp);
    }

    public EncodedData encode() {
        EncodeBuffer buffer = new EncodeBuffer();
        encode(buffer);
        return new EncodedData(buffer.toByteArray(), buffer.contentOffset);
    }
}
