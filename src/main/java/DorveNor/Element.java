package DorveNor;

/**
 * An ASN.1 element; an optional one that is not present is left out of the encoding.
 */
public abstract class Element {
    protected int tag = 0;
    protected boolean present = true;

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void encode(EncodeBuffer buffer) throws EncodingException {
        if (present) {
            writeTo(buffer);
        }
    }

    public abstract void writeTo(EncodeBuffer buffer) throws EncodingException;
}
