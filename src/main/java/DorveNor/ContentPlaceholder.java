package DorveNor;

/**
 * Stands for an OCTET STRING content that is streamed in later, in pieces.
 */
public class ContentPlaceholder extends Element {

    @Override
    public void writeTo(EncodeBuffer buffer) {
        buffer.openContent();
    }
}
