package DorveNor;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;

/**
 * What a statement asks of its table's endpoint: the values it binds to columns, the path it reads
 * (key values put into the endpoint, $top/$skip paging) and whether that is the last page.
 */
public class QueryInfo {
    private OperationType operation;
    private Statement statement;
    private ColumnSet columns;
    private String tableName;
    private Hashtable<String, String> properties = new Hashtable<String, String>();
    private int pageSize;
    private String start = "0";
    private String limit = "0";
    private String path;
    private boolean lastPage;
    /** The path reads one entity by its id. */
    private boolean single;
    private final Hashtable<String, QueryDescriptor> required = new Hashtable<String, QueryDescriptor>();
    private final Hashtable<String, String> keyValues = new Hashtable<String, String>();
    private final Hashtable<String, String> aggregates = new Hashtable<String, String>();

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    public void setColumns(ColumnSet columns) {
        this.columns = columns;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setProperties(Hashtable<String, String> properties) {
        this.properties = properties;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The row the first page starts at, from 0. */
    public void setStart(String start) {
        this.start = start;
    }

    /** The page to read, from 0 (the rows@next the service's paging reached). */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    /** Binds the statement's values to its columns and works out the path to read. */
    public void prepare() throws QueryException {
        path = null;
        single = false;
        required.clear();
        keyValues.clear();
        aggregates.clear();
        if (statement instanceof SessionContext) {
            bindCondition(((SessionContext) statement).getWhere());
        } else if (statement instanceof SelectQuery) {
            for (ColumnExpr column : ((SelectQuery) statement).getColumns()) {
                bind(column.getName(), textOf(column.getExpression()), true);
            }
        } else if (statement instanceof UpdateStatement) {
            bindCondition(((UpdateStatement) statement).where);
            for (ColumnExpr column : ((UpdateStatement) statement).columns) {
                bind(column.getName(), textOf(column.getExpression()), false);
            }
        }
        String endpoints = ApiRouteResolver.resolveEndpoints(tableName).operations.get(operation.name());
        if (endpoints == null) {
            throw ErrorFactory.create(327682, "SQL Operation not supported", new Object[] { operation.name() });
        }
        String[] choices = ConfigUtil.split(endpoints, ';');
        String unbound = null;
        for (int i = choices.length - 1; i >= 0 && path == null; i--) {
            unbound = fillKeys(choices[i]);
        }
        if (path == null) throw ErrorFactory.create(393218, "Column {0} are required filters for select", new Object[] { unbound });
        boolean paged = ConfigUtil.getBoolean(properties == null ? null : properties.get("other:supportsPagination"), true);
        lastPage = !paged || single;
        if (!lastPage) {
            int skip = ConfigUtil.parseInt(start, 0) + ConfigUtil.parseInt(limit, 0) * pageSize;
            path = path + "?$top=" + pageSize + "&$skip=" + skip;
        }
    }

    /** Sets the path from the endpoint if the statement gives every key it needs; else names the first missing key. */
    private String fillKeys(String endpoint) {
        String[] parts = endpoint.split("[{}]");
        for (int i = 1; i < parts.length; i += 2) {
            if (!keyValues.containsKey(parts[i])) return parts[i];
        }
        StringBuilder filled = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i += 2) {
            String value = keyValues.get(parts[i]);
            filled.append(URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20"));
            if (i + 1 < parts.length) filled.append(parts[i + 1]);
            if (parts[i].equals("id")) {
                single = true;
            } else {
                aggregates.put(required.get(parts[i]).getColumn().getName(), value);
            }
        }
        path = filled.toString();
        return null;
    }

    private void bindCondition(AbstractValueNode condition) throws QueryException {
        if (condition instanceof ArithmeticExpr && ((ArithmeticExpr) condition).getOp() == LogicalOperator.And) {
            bindCondition(((ArithmeticExpr) condition).getLeft());
            bindCondition(((ArithmeticExpr) condition).getRight());
        } else if (condition instanceof ParenExpr) {
            bindCondition(((ParenExpr) condition).getInner());
        } else if (condition instanceof CaseExpr) {
            CaseExpr comparison = (CaseExpr) condition;
            boolean leftIsColumn = comparison.getLeft() instanceof ColumnRef;
            ColumnExpr column = leftIsColumn ? comparison.getLeft() : comparison.getRight();
            ColumnExpr value = leftIsColumn ? comparison.getRight() : comparison.getLeft();
            if (column instanceof ColumnRef && !(value instanceof ColumnRef)) {
                bind(column.getName(), textOf(value), comparison.getOp() == FilterOp.EQUAL);
            }
        }
    }

    private void bind(String name, String value, boolean isKeyValue) throws QueryException {
        ColumnMeta column = columns.getColumn(name);
        if (column == null) throw new QueryException("COLUMN_NOT_FOUND", "Unknown column '" + name + "'.");
        String field = ConfigUtil.unquote(ConfigUtil.valueOrDefault(column.getAttribute("other:fieldname"), column.getName()));
        String key = ConfigUtil.normalizeKey(column.getName());
        required.put(key, new QueryDescriptor(null, false, column, null, column.getName(), column.isReadOnly() ? "" : "/json/" + field,
                DataType.VARCHAR, value, ConfigParser.Collation.UNKNOWN, null, LogicalOperator.And, LogicalOperator.Unknown, tableName));
        if (isKeyValue && value != null) keyValues.put(key, value);
    }

    /** The text of a value (a literal, a bound parameter, a list as a,b); null for NULL. */
    private static String textOf(AbstractValueNode value) {
        DbValue snapshot = value == null ? null : value.getSnapshot();
        if (snapshot == null || snapshot.getType() == DbValueType.NULL) return null;
        if (snapshot.getValue() instanceof List) {
            StringBuilder list = new StringBuilder();
            for (Object item : (List) snapshot.getValue()) list.append(list.length() > 0 ? "," : "").append(item);
            return list.toString();
        }
        return snapshot.eval(null);
    }

    public String getPath() {
        return path;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    /** The statement's bindings by column key: the values it compares or inserts, with their columns and JSON paths. */
    public Hashtable<String, QueryDescriptor> getRequired() {
        return required;
    }

    /** The values of the parent keys the path holds (ContactId of contacts/{contactid}/notes), which the rows lack. */
    public Hashtable<String, String> getAggregates() {
        return aggregates;
    }
}
