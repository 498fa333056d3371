package DorveNor;

/**
 * Reads rows as RowKeys (values as their columns' types): those of the cursor it is reset on, then, if
 * filtered, in filter mode those of the query its plan builds. A row is read if the checker (if any) accepts
 * it and it has the key of the initial row (any row if none); the policy caps the rows read, the monitor
 * counts them, the slot holds the row next() gave.
 */
abstract class RowIteratorBase {
    private final RowSlot slot;
    private final PlanBuilder builder;
    private final ExecutionPolicy policy;
    private final ProgressMonitor monitor;
    private final ConstraintChecker checker;
    private final boolean filtered;
    private final KeyResolver resolver;
    private DbResultSet cursor;
    private DbResultSet filterCursor;

    RowIteratorBase(RowSlot slot, PlanBuilder builder, ExecutionPolicy policy, ProgressMonitor monitor,
                    ConstraintChecker checker, boolean filtered, KeyResolver resolver) throws Exception {
        this.slot = slot;
        this.builder = builder;
        this.policy = policy;
        this.monitor = monitor;
        this.checker = checker;
        this.filtered = filtered;
        this.resolver = resolver;
    }

    /** Starts over on the cursor given. */
    protected abstract void reset(Object argument) throws Exception;

    /** Called when the rows of the cursor are read and those of the plan follow. */
    protected abstract void enterFilterMode();

    /** Moves to the next row matching the initial one (any row if null); false at the end. */
    public boolean next(RowKey initial) throws Exception {
        RowKey row = nextMatchingRow(cursor, initial);
        slot.set(row);
        return row != null;
    }

    protected void resetState(DbResultSet cursor) throws Exception {
        this.cursor = cursor;
        filterCursor = null;
        monitor.reset();
        slot.set(null);
    }

    protected RowKey nextMatchingRow(DbResultSet cursor, RowKey initial) throws Exception {
        while (policy.allows(monitor.getRowsRead())) {
            DbResultSet source = filterCursor != null ? filterCursor : cursor;
            if (!source.next()) {
                if (filterCursor != null || !filtered) return null;
                filterCursor = builder.build();
                enterFilterMode();
                continue;
            }
            ColumnMeta[] columns = source.getColumns();
            Object[] values = new Object[columns.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = source.getValue(i, columns[i].getSqlType());
            }
            RowKey row = new RowKey(values);
            monitor.rowRead();
            if ((checker == null || checker.accepts(row))
                    && (initial == null || resolver.keyOf(row).equals(resolver.keyOf(initial)))) {
                return row;
            }
        }
        return null;
    }
}
