package DorveNor;

/**
 * The rows a query gives over an in-memory table.
 */
public class ExecutorResultSet extends MemorySource {

    public ExecutorResultSet(TableQueryExecutor executor) throws Exception {
        super(executor.getConnection(), null);
        withRows(executor.getColumns(), executor.getRows());
    }
}
