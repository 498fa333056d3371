/*
 * A tuple node whose value is a two-element list of the raw values of its operands, in order. It
 * is aggregate if either operand is.
 */
package DorveNor;

import java.util.Arrays;

/**
 * A pair of expressions, such as (a, b); its value is the list of both values.
 */
public class BinaryExpr extends AbstractValueNode {
    private final AbstractValueNode first;
    private final AbstractValueNode second;

    public BinaryExpr(AbstractValueNode first, AbstractValueNode second) {
        this.first = first;
        this.second = second;
    }

    public AbstractValueNode getFirst() {
        return first;
    }

    public AbstractValueNode getSecond() {
        return second;
    }

    @Override
    public boolean isDirty() {
        // The node is dirty only when both operands are.
        return first.isDirty() && second.isDirty();
    }

    @Override
    public DbValue getSnapshot() {
        // Values keep operand order: (1, 'x') gives the list [1, x], wrapped in a single DbValue.
        return DbValue.of(Arrays.asList(first.getSnapshot().getValue(), second.getSnapshot().getValue()));
    }

    @Override
    public boolean isAggregate() {
        return first.isAggregate() || second.isAggregate();
    }

    @Override
    public DataType getDataType() {
        return DataType.NONE;
    }

    @Override
    public Object clone() {
        return new BinaryExpr((AbstractValueNode) first.clone(), (AbstractValueNode) second.clone());
    }

    /**
     * This does nothing because the operands are final and set in the constructor; clone builds a
     * new pair from cloned operands instead.
     */
    @Override
    protected void copyFrom(AbstractValueNode other) {
        // the operands are given to the constructor
    }
}
