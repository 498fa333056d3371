package DorveNor;

import java.util.Vector;

/**
 * An ASN.1 SEQUENCE OF; the subclass gives the type of its items.
 */
public abstract class ElementSequence extends Element {
    protected Vector<Element> items = new Vector<Element>();

    protected abstract Element createChild();
}
