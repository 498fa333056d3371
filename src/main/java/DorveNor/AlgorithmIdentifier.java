/*
 * Encodes an algorithm identifier as a SEQUENCE holding the object identifier followed by its
 * optional parameters.
 */
package DorveNor;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 */
public class AlgorithmIdentifier extends Element {
    public ObjectId algorithm = new ObjectId();
    public AnyElement parameters = new AnyElement(0);

    @Override
    public void writeTo(EncodeBuffer buffer) {
        EncodeBuffer tmp = new EncodeBuffer();
        algorithm.encode(tmp);
        parameters.encode(tmp);
        // Both parts are encoded into a scratch buffer first so that wrap can enclose them under
        // the SEQUENCE tag 0x30.
        tmp.wrap(0x30);
        buffer.append(tmp);
    }
}
