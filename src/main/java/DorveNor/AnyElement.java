package DorveNor;

/**
 * An ANY value, explicitly tagged when its tag is not 0.
 */
public class AnyElement extends Element {
    public Element value = null;

    public AnyElement(int tag) {
        this.tag = tag;
    }

    @Override
    public void writeTo(EncodeBuffer buffer) {
        if (value == null) {
            return; // an absent optional value is left out
        }
        EncodeBuffer tmp = new EncodeBuffer();
        value.encode(tmp);
        if (tag != 0) {
            tmp.wrap(tag);
        }
        buffer.append(tmp);
    }
}
