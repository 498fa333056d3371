/*
 * Resolves a column expression to column metadata by finding its position in the input column
 * list. That position picks the source metadata and, when present, the target metadata. Any name
 * or label set on the expression replaces the one from the source metadata.
 */
package DorveNor;

class ColumnMapper extends BaseMapper {
    private ColumnList<ColumnExpr> inputColumns;
    private ColumnList<ColumnExpr> outputColumns;
    /**
     * Indexed in step with inputColumns, so it must cover every position that inputColumns.indexOf
     * can return.
     */
    private ColumnMeta[] sourceMeta;
    /**
     * May be null, in which case mapColumn uses the source metadata as the target.
     */
    private ColumnMeta[] targetMeta;

    /**
     * The constructor takes targetMeta before sourceMeta, which is the reverse of the field order,
     * so callers must pass them in that order.
     */
    public ColumnMapper(ColumnList<ColumnExpr> inputColumns,
                        ColumnList<ColumnExpr> outputColumns,
                        ColumnMeta[] targetMeta,
                        ColumnMeta[] sourceMeta) {
        this.inputColumns = inputColumns;
        this.outputColumns = outputColumns;
        this.sourceMeta = sourceMeta;
        this.targetMeta = targetMeta;
    }

    @Override
    public ColumnMeta mapColumn(TableName table,
                                ColumnExpr column) throws Exception {
        // A column not in inputColumns gives -1, and the method then returns null instead of
        // metadata.
        int index = inputColumns.indexOf(column);
        if (index > -1) {
            ColumnMeta source = sourceMeta[index];
            ColumnMeta target = (targetMeta == null) ? source : targetMeta[index];
            ColumnExpr input = inputColumns.get(index);
            // The name and label on the expression take priority: for example, an expression at
            // index 2 with a null name gets sourceMeta[2]'s name, while its own label, if set, is
            // kept.
            String columnName = (input.getName() == null) ?
                                source.getName() : input.getName();
            String columnLabel = (input.getLabel() == null) ?
                                 source.getLabel() : input.getLabel();
            // The second argument is the expression's table, and the third slot is always passed
            // as null.
            return ColumnInfo.of(index,
                                              input.getTable(),
                                              null,
                                              columnName,
                                              columnLabel,
                                              target);
        }
        return null;
    }
}
