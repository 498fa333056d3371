/*
 * Compares two column expressions with equality or IN, giving a true, false or null snapshot. The
 * helper methods find which operand is the column and which is a parameter.
 */
package DorveNor;

/**
 * A comparison of two operands: left = right, or left IN (list).
 */
public class CaseExpr extends FunctionExpr {
    private final ColumnExpr left;
    private final FilterOp op;
    private final ColumnExpr right;

    public CaseExpr(ColumnExpr left, FilterOp op, ColumnExpr right) {
        this.left = left;
        this.op = op;
        this.right = right;
    }

    public ColumnExpr getLeft() {
        return left;
    }

    public ColumnExpr getRight() {
        return right;
    }

    public AbstractValueNode getWhen() {
        return left;
    }

    public AbstractValueNode getThen() {
        return right;
    }

    public FilterOp getOp() {
        return op;
    }

    public FilterOp getOperator() {
        return op;
    }

    /** The name of the parameter compared with, if an operand is one. */
    public String getParameterName() {
        // The right operand is checked first, so if both are parameters, the right one's name is
        // returned.
        if (right instanceof ParameterExpr && ((ParameterExpr) right).isParameter()) return ((ParameterExpr) right).getParameterName();
        if (left instanceof ParameterExpr && ((ParameterExpr) left).isParameter()) return ((ParameterExpr) left).getParameterName();
        return null;
    }

    /** The name of the column compared. */
    public String getColumnText() {
        // The left name is returned unless only the right operand is a ColumnRef: for 5 = price
        // this gives price, and for price = qty it gives price.
        if (left instanceof ColumnRef || !(right instanceof ColumnRef)) return left.getName();
        return right.getName();
    }

    @Override
    public boolean isDirty() {
        return left.isDirty() && right.isDirty();
    }

    @Override
    public DbValue getSnapshot() {
        DbValue l = left.getSnapshot();
        // A null left value gives null before the right operand is looked at.
        if (l == null || l.getType() == DbValueType.NULL) return DbValue.nullValue();
        // IN gives true at the first list item whose snapshot equals the left value, and false if
        // none does. An IN whose right side is not a ListExpr falls through to plain equality.
        if (op == FilterOp.IN && right instanceof ListExpr) {
            for (AbstractValueNode item : ((ListExpr) right).getItems()) {
                if (l.equals(item.getSnapshot())) return DbValue.trueValue();
            }
            return DbValue.falseValue();
        }
        DbValue r = right.getSnapshot();
        // For equality, a null right value also gives null rather than false.
        if (r == null || r.getType() == DbValueType.NULL) return DbValue.nullValue();
        return l.equals(r) ? DbValue.trueValue() : DbValue.falseValue();
    }

    @Override
    public Object clone() {
        return new CaseExpr((ColumnExpr) left.clone(), op, (ColumnExpr) right.clone());
    }
}
