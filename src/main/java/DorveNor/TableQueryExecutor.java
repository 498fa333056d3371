/*
 * Turns the rows of one table, given as name-to-text records, into the result of a bound SELECT.
 * getColumns describes each select column, taking a plain column's metadata from the column
 * sources and otherwise making a text column named by its label. getRows evaluates every select
 * column against every row. setNullMarker and setColumnSources must be called before these two for
 * the marker and the lookup to apply.
 */
package DorveNor;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Gives the columns of a bound SELECT over the rows of its table: table columns by name, constants, parameters
 * and functions of the statement's connection.
 */
public class TableQueryExecutor {
    private final Session connection;
    private final SessionContext select;
    private final List<ParamSet> rows;
    private String nullMarker;
    /**
     * Stays empty until setColumnSources, so getColumns then describes every column as text.
     */
    private Hashtable columnSources = new Hashtable();

    public TableQueryExecutor(Session connection, SessionContext select, List<ParamSet> rows) {
        this.connection = connection;
        this.select = select;
        this.rows = rows;
    }

    /** The text that stands for NULL in the rows. */
    public void setNullMarker(String nullMarker) {
        this.nullMarker = nullMarker;
    }

    /** The columns (ColumnCollector) of the query's tables, by alias in lower case. */
    public void setColumnSources(Hashtable columnSources) {
        this.columnSources = columnSources;
    }

    public Session getConnection() {
        return connection;
    }

    public ColumnMeta[] getColumns() {
        ColumnList<ColumnExpr> columns = select.getColumns();
        ColumnMeta[] result = new ColumnMeta[columns.size()];
        for (int i = 0; i < result.length; i++) {
            ColumnExpr column = columns.get(i);
            // Only columns without an expression are looked up; a column with one always gets a
            // generated text description.
            ColumnMeta meta = column.getExpression() == null ? StatementBinder.findColumn(columnSources, column) : null;
            if (meta == null) {
                meta = ColumnMetaFactory.create(null, null, select.getTableName(), column.getLabel(), "VARCHAR", i, 0,
                        null, false, "true", "", "", null, false, "true", false);
            }
            result[i] = ColumnInfo.of(i, column.getTable() == null ? select.getTable() : column.getTable(), null,
                    meta.getName(), column.getLabel(), meta);
        }
        return result;
    }

    /** The values of the query's columns for each row, as text (null for NULL). */
    public Vector<Vector> getRows() throws Exception {
        ColumnList<ColumnExpr> columns = select.getColumns();
        Vector<Vector> result = new Vector<Vector>(rows.size());
        for (ParamSet row : rows) {
            Vector<String> values = new Vector<String>(columns.size());
            for (ColumnExpr column : columns) {
                // Each inner vector has one value per select column, in select order.
                values.add(evaluate(column, row));
            }
            result.add(values);
        }
        return result;
    }

    private String evaluate(AbstractValueNode node, ParamSet row) throws Exception {
        // A column with an expression yields the value of that expression.
        if (node instanceof ColumnExpr && ((ColumnExpr) node).getExpression() != null) {
            return evaluate(((ColumnExpr) node).getExpression(), row);
        }
        if (node instanceof ColumnRef) {
            String value = row.get(((ColumnRef) node).getName());
            // With marker "NULL", a row value "NULL" reads as null; a null marker leaves every
            // value as it is.
            return value != null && value.equals(nullMarker) ? null : value;
        }
        if (node instanceof NamedFunctionRef) {
            NamedFunctionRef function = (NamedFunctionRef) node;
            ConnectionContext context = select.getContext();
            // Functions are found by name in the statement's connection context; with no context,
            // every function call fails.
            ScalarFunction resolved = context == null ? null : context.getFunctions(select).find(function.getName());
            if (resolved == null) {
                throw ErrorUtil.create(ErrorCategory.STMT, "The function {0} is not supported.", new Object[] { function.getName() });
            }
            // Arguments are evaluated against the same row and passed on as text or null.
            Object[] args = new Object[function.getArguments().size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = evaluate(function.getArguments().get(i), row);
            }
            return format(resolved.evaluate(context, args));
        }
        return format(node.getSnapshot().getValue());
    }

    private String format(Object value) {
        // Uses the connection's format options and the JVM default locale.
        return DbValue.format(value, null, connection.getFormatOptions(), Locale.getDefault());
    }
}
