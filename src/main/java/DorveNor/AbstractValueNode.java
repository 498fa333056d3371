/*
 * Declares what every value node must offer: dirty tracking, a DbValue snapshot, cloning and
 * copying state from another node.
 */
package DorveNor;

public abstract class AbstractValueNode implements ValueNode {

    public abstract boolean isDirty();

    public abstract DbValue getSnapshot();

    @Override
    public abstract Object clone();

    protected abstract void copyFrom(AbstractValueNode other);

}
