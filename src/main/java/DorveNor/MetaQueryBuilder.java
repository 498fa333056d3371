package DorveNor;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the query that answers a meta query of the asys_* tables. A meta query must be a SELECT of one of them; the base
 * runs it as written, on the asys_* tables built in memory.
 */
public class MetaQueryBuilder {
    static final List<String> TABLES = Arrays.asList("asys_tables", "asys_tablecolumns", "asys_procedures",
            "asys_procedureparameters", "asys_constraints", "asys_constraintcolumns", "asys_foreignkeys");

    /** The builders need nothing of the session but its tables' names, which are the asys_* ones. */
    public MetaQueryBuilder(DbConnection session) {
    }

    public String build(String queryText) throws QueryException {
        SessionContext select = SqlStatement.parse(queryText).getSelect();
        String table = select == null ? null : select.getTableName();
        if (table == null || !TABLES.contains(table.toLowerCase())) {
            throw ErrorUtil.create(ErrorCategory.STMT, "The '{0}' is invalid meta query.", new Object[] { queryText });
        }
        return queryText;
    }
}
