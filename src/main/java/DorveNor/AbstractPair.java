package DorveNor;

/**
 * Two values and the kind of pair they make.
 */
public class AbstractPair {
    protected final Object first;
    protected final Object second;
    protected int kind;

    public AbstractPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    protected void setKind(int kind) {
        this.kind = kind;
    }
}
