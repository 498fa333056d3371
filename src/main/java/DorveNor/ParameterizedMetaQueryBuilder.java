package DorveNor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a meta query for the provider's system tables: the asys_* table it reads becomes the sys_* table
 * that answers it (asys_tables: sys_tables, …); the columns both have (TableName, CatalogName, …) and the
 * query's parameters stay. The constraint tables have no system table.
 */
public class ParameterizedMetaQueryBuilder extends MetaQueryBuilder {
    private static final Pattern TABLE = Pattern.compile("(?i)\\[?asys_(tables|tablecolumns|procedures|procedureparameters|foreignkeys)(?![A-Za-z0-9_])\\]?");

    public ParameterizedMetaQueryBuilder(DbConnection session) {
        super(session);
    }

    @Override
    public String build(String queryText) throws QueryException {
        super.build(queryText);
        Matcher matcher = TABLE.matcher(queryText);
        if (!matcher.find()) {
            throw ErrorUtil.create(ErrorCategory.STMT, "The '{0}' is invalid meta query: the system tables do not answer it.", new Object[] { queryText });
        }
        return matcher.replaceFirst("[sys_" + matcher.group(1) + "]");
    }
}
