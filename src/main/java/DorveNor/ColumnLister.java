package DorveNor;

/**
 * Lists the columns of a statement's table.
 */
public interface ColumnLister {

    ColumnList<ColumnExpr> listColumns(QueryContext context, MetadataProvider provider, Statement statement) throws Exception;
}
