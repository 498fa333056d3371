/*
 * Wraps a parenthesised condition and passes dirty checks and snapshots straight to the inner
 * node. Cloning it clones the inner node as well.
 */
package DorveNor;

/**
 * A condition written in parentheses.
 */
public class ParenExpr extends FunctionExpr {
    private final AbstractValueNode inner;

    public ParenExpr(AbstractValueNode inner) {
        this.inner = inner;
    }

    public AbstractValueNode getInner() {
        return inner;
    }

    @Override
    public boolean isDirty() {
        return inner.isDirty();
    }

    @Override
    public DbValue getSnapshot() {
        return inner.getSnapshot();
    }

    @Override
    public Object clone() {
        return new ParenExpr((AbstractValueNode) inner.clone());
    }
}
