/*
 * A container of query settings: condition, distinct flag, column, table, names, expected type,
 * label, collation, column list, and match and replace operators. The full constructor sets every
 * field. The two shorter ones fill the gaps with null, false, DataType.NONE, Collation.UNKNOWN and
 * LogicalOperator.Unknown. Only column, name, label and description can be read or changed after
 * construction.
 */
package DorveNor;

import java.util.List;

public class QueryDescriptor {

    private LogicalOperator operator;
    /**
     * Holds the replace operator passed to the full constructor; operator holds the match
     * operator.
     */
    private LogicalOperator fallbackOperator;
    private ColumnMeta column;
    private String name;
    private DataType type;
    private String sourceName;
    private String label;
    private ConfigParser.Collation collation;
    private String description;
    private TableName table;
    private AbstractValueNode condition;
    private boolean distinct;
    private List<String> columns;

    public QueryDescriptor() {
        // Every field is empty or an unknown marker here, so callers set column, name, label or
        // description later.
        this(null, false, null, null, null, null, DataType.NONE, null, ConfigParser.Collation.UNKNOWN, null, LogicalOperator.Unknown, LogicalOperator.Unknown, null);
    }

    public QueryDescriptor(String sourceName, String type, DataType expectedType, ColumnMeta column) {
        // The sourceName argument fills name and the type string fills label, while the sourceName
        // field stays null.
        this(null, false, column, null, sourceName, null, expectedType, type, ConfigParser.Collation.UNKNOWN, null, LogicalOperator.Unknown, LogicalOperator.Unknown, null);
    }

    /**
     * The arguments do not follow field order: match and replace map to operator and
     * fallbackOperator, and sourceName comes last.
     */
    public QueryDescriptor(AbstractValueNode condition, boolean distinct, ColumnMeta column, TableName table, String name, String description, DataType expectedType, String label, ConfigParser.Collation collation, List<String> columns, LogicalOperator match, LogicalOperator replace, String sourceName) {
        this.operator = match;
        this.fallbackOperator = replace;
        this.column = column;
        this.name = name;
        this.type = expectedType;
        this.sourceName = sourceName;
        this.label = label;
        this.collation = collation;
        this.description = description;
        this.table = table;
        this.condition = condition;
        this.distinct = distinct;
        this.columns = columns;
    }

    public ColumnMeta getColumn() {
        return column;
    }

    public void setColumn(ColumnMeta column) {
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
