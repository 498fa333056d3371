package DorveNor;

import java.util.List;

/**
 * A filter condition of a query taken apart: table, column, comparison and its value or values.
 */
public class ConditionBuilder {
    private String column;
    private FilterOp op;
    private String value;
    private List<String> values;

    /** Nothing reads the table; kept for the caller. */
    public void setTable(TableName table) {
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getColumn() {
        return column;
    }

    public void setOp(FilterOp op) {
        this.op = op;
    }

    public FilterOp getOp() {
        return op;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The values of an IN list. */
    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }
}
