/*
 * Joins two condition nodes with AND or OR. Its snapshot turns each side's value into a boolean
 * and combines them into a true or false value, and clone copies both operands deeply.
 */
package DorveNor;

/**
 * Two conditions joined by AND or OR.
 */
public class ArithmeticExpr extends FunctionExpr {
    private final AbstractValueNode left;
    private final LogicalOperator operator;
    private final AbstractValueNode right;

    public ArithmeticExpr(AbstractValueNode left, LogicalOperator operator, AbstractValueNode right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public AbstractValueNode getLeft() {
        return left;
    }

    public AbstractValueNode getRight() {
        return right;
    }

    public AbstractValueNode getLeftOperand() {
        return left;
    }

    public AbstractValueNode getRightOperand() {
        return right;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public LogicalOperator getOp() {
        return operator;
    }

    @Override
    public boolean isDirty() {
        // The node counts as dirty only when both sides are dirty.
        return left.isDirty() && right.isDirty();
    }

    @Override
    public DbValue getSnapshot() {
        // Both sides are always evaluated before combining, with no short-circuit: for Or with
        // left false and right true, the result is trueValue.
        boolean l = isTrue(left.getSnapshot());
        boolean r = isTrue(right.getSnapshot());
        return (operator == LogicalOperator.Or ? l || r : l && r) ? DbValue.trueValue() : DbValue.falseValue();
    }

    @Override
    public Object clone() {
        // The operator is shared and the operands are cloned.
        return new ArithmeticExpr((AbstractValueNode) left.clone(), operator, (AbstractValueNode) right.clone());
    }
}
