/*
 * Pair of two objects that sets its kind to 1 once the base class is built.
 */
package DorveNor;

public class IntPairHolder extends AbstractPair {

    public IntPairHolder(Object first, Object second) {
        super(first, second);
        setKind(1);
    }

}
