/*
 * Runs a local-view DDL statement. onPrepare reports the kind of statement when tracing is on, and
 * buildTask prepares and executes the statement through the executor.
 */
package DorveNor;

class LocalViewStatementTask extends BaseMetaLoader {

	@Override
	public void onPrepare() throws Exception {

		super.onPrepare();

        // Only report the statement when tracing is on.
        if (!traceEnabled) return;

        String msg = "Unknown";

        // Create is checked before alter. A drop counts only when its object type matches LOCAL
        // VIEW, and any other statement reports Unknown.
        if (statement.getCreateLocalView() != null) {
            msg = "CREATE LOCAL VIEW";
        } else if (statement.getAlterLocalView() != null) {
            msg = "ALTER LOCAL VIEW";
        } else if (statement.getDropStatement() != null && ConfigUtil.matches(statement.getDropStatement().getObjectType(), "LOCAL VIEW")) {
            msg = "DROP LOCAL VIEW";
        }

        eventListener.fireEvent(4096, msg);
    }

	
    @Override
    public DbResultSet buildTask() throws Exception {

    	DbStatementRequest stmtRequest = new DbStatementRequest(statement, 1, parameters, null);

		StatementExecutor executor = getExecutor();
		// The prepared handle is stored in the inherited field before execute uses it.
		handle = executor.prepare(stmtRequest);
    	return executor.execute(handle, resultOptions, resultLimit);
    }

}
