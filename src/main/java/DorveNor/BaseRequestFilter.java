package DorveNor;

import java.util.List;

/**
 * Decides which conditions of a query go to the service with its request: the subclass names the column filters
 * the service resolves and the page ranges it accepts.
 */
public abstract class BaseRequestFilter {
    protected PageTracker pageTracker = new PageTracker();
    /** The request's settings (PageSize, …). */
    protected ParamSet requestParams = new ParamSet();

    /** Readies the filter for the query set. */
    public abstract void initialize() throws QueryException;

    /** Takes the query: the column = value conditions of its WHERE (joined by AND) whose filter the service resolves. */
    protected FilterResult setSession(SessionContext sessionContext) {
        FilterResult result = new FilterResult();
        try {
            initialize();
            result.setPaging(pageTracker.first());
            collect(sessionContext.getWhere(), sessionContext.getFrom(), result);
        } catch (QueryException e) {
            result.getFilters().clear();
            result.setPaging(null);
        }
        return result;
    }

    /** A page range is a single value, not a list. */
    protected boolean isPageRangeValid(AbstractValueNode rangeValue) {
        DbValue value = rangeValue.getSnapshot();
        return value != null && value.getType() != DbValueType.NULL && !(value.getValue() instanceof List);
    }

    /** How the service resolves the filter on the table's column; null if it does not. */
    protected abstract Object resolveFilterValue(CaseExpr caseExpr, TableName refTable, String refColumn) throws QueryException;

    private void collect(AbstractValueNode condition, TableName table, FilterResult result) throws QueryException {
        if (condition instanceof ArithmeticExpr && ((ArithmeticExpr) condition).getOp() == LogicalOperator.And) {
            collect(((ArithmeticExpr) condition).getLeft(), table, result);
            collect(((ArithmeticExpr) condition).getRight(), table, result);
        } else if (condition instanceof ParenExpr) {
            collect(((ParenExpr) condition).getInner(), table, result);
        } else if (condition instanceof CaseExpr && ((CaseExpr) condition).getOp() == FilterOp.EQUAL) {
            CaseExpr comparison = (CaseExpr) condition;
            boolean leftIsColumn = comparison.getLeft() instanceof ColumnRef;
            ColumnExpr value = leftIsColumn ? comparison.getRight() : comparison.getLeft();
            if (!(comparison.getLeft() instanceof ColumnRef || comparison.getRight() instanceof ColumnRef) || value instanceof ColumnRef) return;
            String column = leftIsColumn ? comparison.getLeft().getName() : comparison.getRight().getName();
            DbValue snapshot = value.getSnapshot();
            if (snapshot == null || snapshot.getType() == DbValueType.NULL) return;
            Object resolved = resolveFilterValue(comparison, table, column);
            if (resolved != null) {
                result.addFilter(column, snapshot.eval(null));
                if (resolved instanceof PaginationResult) result.setPaging((PaginationResult) resolved);
            }
        }
    }
}
