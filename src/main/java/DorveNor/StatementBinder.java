package DorveNor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Binds a SELECT to the columns of its tables: * and t.* become the tables' columns, a named column must be one
 * of them, and parameters in the column list take their values.
 */
public class StatementBinder {

    /**
     * @param sources the columns (ColumnCollector) of each table of the query, by its alias in lower case.
     * @param params the values of the parameters, or null to leave them unbound.
     * @return the bound statement; a statement that is no SELECT as it is.
     */
    public static SqlStatement bind(SqlStatement statement, Hashtable sources, ParameterList params) throws QueryException {
        SessionContext select = statement.getSelect();
        if (select == null) {
            return statement;
        }
        SessionContext bound = (SessionContext) select.clone();
        ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();
        for (ColumnExpr column : select.getColumns()) {
            if (column instanceof StarColumn) {
                Enumeration keys = sources.keys();
                while (keys.hasMoreElements()) {
                    String alias = (String) keys.nextElement();
                    if (column.getTable() != null && !alias.equalsIgnoreCase(column.getTable().getAlias())) continue;
                    for (ColumnMeta meta : ((ColumnCollector) sources.get(alias)).getColumns()) {
                        columns.add(new ColumnRef(TableName.create(null, null, alias), meta.getName(), null));
                    }
                }
            } else if (column instanceof ColumnRef && column.getExpression() == null) {
                if (findColumn(sources, column) == null) {
                    throw ErrorUtil.create(ErrorCategory.STMT, "The column [{0}] does not exist in the table [{1}].",
                            new Object[] { column.getName(), select.getTableName() });
                }
                columns.add(column);
            } else if (column instanceof ParameterRef && params != null) {
                Parameter parameter = ConfigParser.findParameter(params, ((ParameterRef) column).getParameterName());
                if (parameter == null) {
                    throw ErrorUtil.create(ErrorCategory.STMT, "Unable to bind the parameter: {0}.", new Object[] { column.getName() });
                }
                ParameterRef value = (ParameterRef) column.clone();
                value.value = DbValue.of(parameter.getValue());
                columns.add(value);
            } else {
                columns.add(column);
            }
        }
        bound.columns = columns;
        return new SqlStatement(bound);
    }

    /** The metadata of the column in the table its reference names, else in any table of the query; null if none has it. */
    static ColumnMeta findColumn(Hashtable sources, ColumnExpr column) {
        Enumeration keys = sources.keys();
        while (keys.hasMoreElements()) {
            String alias = (String) keys.nextElement();
            if (column.getTable() != null && !alias.equalsIgnoreCase(column.getTable().getAlias())) continue;
            ColumnMeta meta = ((ColumnCollector) sources.get(alias)).getColumn(column.getName());
            if (meta != null) return meta;
        }
        return null;
    }
}
