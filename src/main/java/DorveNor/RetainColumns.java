package DorveNor;

/**
 * For a source with only catalogs or only schemas: of the CatalogName and SchemaName columns a query names,
 * keeps those given and drops the other.
 */
public class RetainColumns {
    private final String[] retained;

    public RetainColumns(String[] retained) {
        this.retained = retained;
    }

    public void apply(SqlStatement request) {
        SessionContext query = request.getQuery();
        if (query == null) {
            return;
        }
        ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();
        for (ColumnExpr column : query.getColumns()) {
            boolean owner = column instanceof ColumnRef
                    && (column.matchesName("CatalogName") || column.matchesName("SchemaName"));
            if (!owner || ConfigUtil.containsName(retained, column.getName(), true)) {
                columns.add(column);
            }
        }
        query.columns = columns;
    }
}
