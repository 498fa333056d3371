package DorveNor;

import java.util.ArrayList;

/**
 * Builds the links of a relation and reads the filter conditions of queries into the ParamRegistry.
 */
public abstract class RelationBuilder {
    /** Follow only the AND parts of a condition: an OR part does not restrict the whole query. */
    protected boolean strictMode = true;

    /** A builder for the schema with the connection's settings; the base keeps neither. */
    public RelationBuilder(SchemaMeta meta, ConnectionSettings settings) {
    }

    public abstract ArrayList<Link> buildLinks(String relationName) throws QueryException;

    /** Reads a condition for the table; a condition of no kind the subclass reads gives nothing. */
    public boolean visitCondition(AbstractValueNode condition, TableName forTable) {
        return false;
    }

    /** A comparison of a column of the table (or of no table) with values: a parameter, a constant or a list. */
    protected boolean isSimpleCase(CaseExpr op, TableName forTable) {
        boolean leftIsColumn = op.getLeft() instanceof ColumnRef;
        ColumnExpr column = leftIsColumn ? op.getLeft() : op.getRight();
        ColumnExpr other = leftIsColumn ? op.getRight() : op.getLeft();
        if (!(column instanceof ColumnRef) || !(other instanceof ParameterExpr || other instanceof ListExpr)) return false;
        TableName table = column.getTable();
        return table == null || forTable == null || ConfigUtil.isSameName(table.getAlias(), forTable.getAlias())
                || ConfigUtil.isSameName(table.getName(), forTable.getName());
    }

    /** The registry key of a column of a table. */
    protected String buildKey(String qualName, String column) {
        return ConfigUtil.joinName(qualName, column).toLowerCase();
    }
}
