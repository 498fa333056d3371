package DorveNor;

/**
 * Works out which columns of a result a query's SELECT list keeps, in its order and under its labels.
 */
public class ProjectionRegistry {

    /** Sets the projected columns; a * in the SELECT list keeps them all. */
    public void apply(Projection projection) throws QueryException {
        SessionContext select = projection.query.getQuery();
        if (select == null) return;
        ColumnList<ColumnExpr> columns = select.getColumns();
        ColumnMeta[] projected = new ColumnMeta[columns.size()];
        for (int i = 0; i < projected.length; i++) {
            ColumnExpr column = columns.get(i);
            if (column instanceof StarColumn) return;
            ColumnMeta meta = null;
            for (int j = 0; meta == null && j < projection.metaColumns.length; j++) {
                if (ConfigUtil.namesMatch(column.getName(), projection.metaColumns[j].getName())) meta = projection.metaColumns[j];
            }
            if (meta == null) throw ErrorFactory.error("Unknown column '{0}'.", column.getName());
            projected[i] = ColumnInfo.of(i, null, null, meta.getName(), column.getLabel(), meta);
        }
        projection.projected = projected;
    }
}
