package DorveNor;

/**
 * An expression computed from its operands: a comparison, an AND/OR or a parenthesized condition.
 */
public abstract class FunctionExpr extends AbstractValueNode {

    protected static boolean isTrue(DbValue value) {
        return value != null && Boolean.TRUE.equals(value.getValue());
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public DataType getDataType() {
        return DataType.NONE;
    }

    @Override
    protected void copyFrom(AbstractValueNode other) {
        // the operands are given to the constructor
    }
}
