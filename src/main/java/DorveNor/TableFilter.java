package DorveNor;

/**
 * Tells which tables a query does not copy into memory from their schema: #TEMP tables (they live only in
 * memory) and the tables the executor's connection has already.
 */
public class TableFilter {

    public static boolean isExcluded(StatementExecutor executor, TableName table) throws QueryException {
        try {
            return ListFilter.isTempTable(table) || TableChecker.exists(executor.getConnection(), table);
        } catch (Exception e) {
            throw ErrorUtil.wrap(e, ErrorCategory.CORE);
        }
    }
}
