/*
 * Lists the columns of the statement's table as the provider reports them, keeping only those
 * marked readable. Each one becomes a ColumnRef named and aliased by the column's own name.
 */
package DorveNor;

public class ReadableColumnsLister implements ColumnLister {

    @Override
    public ColumnList<ColumnExpr> listColumns(QueryContext ctx, MetadataProvider provider, Statement stmt) throws Exception {
        ColumnList<ColumnExpr> cols = new ColumnList<ColumnExpr>();
        TableName tname = stmt.getTable();
        // The table's catalog, schema and name pass straight through to the provider.
        ColumnMeta[] cmds = provider.getColumns(tname.getCatalog(), tname.getSchema(), tname.getName());
        String alias;
        for (ColumnMeta cmd : cmds) {
            alias = cmd.getName();
            if (cmd.isReadable()) {
                // The column name serves as both name and alias, so the output keeps the
                // provider's names.
                cols.add(new ColumnRef(alias, alias));
            }
        }
        return cols;
    }

}
