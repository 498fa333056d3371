package DorveNor;

/**
 * Two values and the kind of pair they make.
 */
public class AbstractPair {

    /** Nothing reads the values; kept for the subclass's call. */
    public AbstractPair(Object first, Object second) {
    }

    /** Nothing reads the kind; kept for the subclass's call. */
    protected void setKind(int kind) {
    }
}
