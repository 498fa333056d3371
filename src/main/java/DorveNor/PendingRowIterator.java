/*
 * Wraps the base class's row search. On the first nextMatchingRow call after a reset, it pulls
 * every key from the base search into the active RowKeySet, which is bufferedRows until
 * enterFilterMode switches it to matchedRows. Later calls only pop buffered keys and return those
 * that are also in matchedRows. resetState clears both sets and restores buffering, and reset
 * calls it with its argument cast to a DbResultSet.
 */
package DorveNor;

class PendingRowIterator extends RowIteratorBase {

    private RowKeySet activeSet;
    private RowKeySet bufferedRows;
    private RowKeySet matchedRows;
    private boolean drained;

    PendingRowIterator(RowSlot slot, PlanBuilder builder, ExecutionPolicy policy, ProgressMonitor monitor, ConstraintChecker checker, boolean filtered, KeyResolver resolver) throws Exception {
        super(slot, builder, policy, monitor, checker, filtered, resolver);
        bufferedRows = new RowKeySet(resolver);
        matchedRows = new RowKeySet(resolver);
        activeSet = bufferedRows;
        drained = false;
    }

    protected boolean matches(RowKey key) {
        return matchedRows.contains(key);
    }

    @Override
    protected void enterFilterMode() {
        activeSet = matchedRows;
    }

    @Override
    protected void resetState(DbResultSet cursor) throws Exception {
        super.resetState(cursor);
        bufferedRows.clear();
        matchedRows.clear();
        activeSet = bufferedRows;
        drained = false;
    }

    @Override
    protected RowKey nextMatchingRow(DbResultSet cursor, RowKey initial) throws Exception {
        if (!drained) {
            RowKey entry = super.nextMatchingRow(cursor, initial);
            while (entry != null) {
                // In filter mode a key is kept only if it was buffered before; otherwise every key
                // goes into bufferedRows.
                if (activeSet != matchedRows || bufferedRows.hasKey(entry)) {
                    activeSet.put(entry);
                }
                entry = super.nextMatchingRow(cursor, initial);
            }
            drained = true;
        }
        // Popped keys that are missing from matchedRows are discarded, so only keys in both sets
        // are returned, each at most once until the next reset.
        while (bufferedRows.size() > 0) {
            RowKey entry = bufferedRows.pop();
            if (matches(entry)) return entry;
        }
        return null;
    }

    @Override
    protected void reset(Object argument) throws Exception {
        resetState((DbResultSet) argument);
    }
}
