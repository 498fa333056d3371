package DorveNor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The result of a SELECT over the rows of another result (its delegate, whose columns are given by setMeta):
 * the SELECT's columns computed for each row. Functions are computed here if the options say the source does
 * not resolve them (SourceResolvesFunctions "Disable"); otherwise they are read from the delegate's column of
 * their name. A lazy wrapper reads its delegate when it is first read rather than when it is opened.
 */
public class ResultSetWrapper implements DbResultSet {
    private final SourceConnection connection;
    private final SessionContext session;
    private final DbResultSet delegate;
    private ColumnCollector meta;
    private ResultOptions options;
    private boolean lazy = true;
    private DbResultSet result;

    public ResultSetWrapper(SourceConnection connection, SessionContext session, DbResultSet delegate) {
        this.connection = connection;
        this.session = session;
        this.delegate = delegate;
    }

    public void setMeta(ColumnCollector meta) {
        this.meta = meta;
    }

    public void setOptions(ResultOptions options) {
        this.options = options;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public void open() throws Exception {
        if (!lazy) result();
    }

    private DbResultSet result() throws Exception {
        if (result != null) {
            return result;
        }
        SessionContext select = (SessionContext) session.clone();
        if (options == null || !"Disable".equalsIgnoreCase(String.valueOf(options.get(ConnectionProperty.SourceResolvesFunctions)))) {
            ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();
            for (ColumnExpr column : select.getColumns()) {
                columns.add(column instanceof NamedFunctionRef ? new ColumnRef(column.getLabel()) : column);
            }
            select.columns = columns;
        }
        Hashtable sources = new Hashtable();
        sources.put(select.getAlias().toLowerCase(), meta);
        SqlStatement bound = StatementBinder.bind(new SqlStatement(select), sources, null);
        HashMap<String, Integer> names = new HashMap<String, Integer>();
        for (int c = 0; c < meta.size(); c++) names.put(meta.getColumn(c).toLowerCase(), c);
        List<ParamSet> rows = new ArrayList<ParamSet>();
        while (delegate.next()) {
            Vector<Object> values = new Vector<Object>();
            for (int c = 0; c < meta.size(); c++) values.add(delegate.getValue(c));
            ParamSet row = new ParamSet();
            row.setColumnIndexes(names);
            row.setStreaming(true);
            row.addRow((Vector) values);
            rows.add(row);
        }
        TableQueryExecutor executor = new TableQueryExecutor(connection, bound.getSelect(), rows);
        executor.setColumnSources(sources);
        result = new ExecutorResultSet(executor);
        return result;
    }

    @Override
    public ColumnMeta[] getColumns() throws Exception {
        return result().getColumns();
    }

    @Override
    public int getRowCount() throws Exception {
        return result().getRowCount();
    }

    @Override
    public void setListener(ResultListener listener) {
        // the rows are computed in memory; there is nothing to report while reading them
    }

    @Override
    public boolean next() throws Exception {
        return result().next();
    }

    @Override
    public boolean moveTo(int row) throws Exception {
        return result().moveTo(row);
    }

    @Override
    public Object getValue(int column) throws Exception {
        return result().getValue(column);
    }
}
