package DorveNor;

import java.sql.Types;

/**
 * A value bound to a parameter of a statement (@p0 is bound by the parameter named p0), with its SQL type.
 */
public class Parameter {
    private final String name;
    private final int sqlType;
    private final Object value;

    public Parameter(String name, int sqlType, Object value) {
        this.name = name;
        this.sqlType = sqlType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The value as its SQL type holds it: an INTEGER parameter gives 1/0 for a boolean and a number for a text. */
    public Object getValue() {
        if (sqlType == Types.INTEGER && value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (sqlType == Types.INTEGER && value instanceof String && ConfigUtil.isInteger(((String) value).trim())) {
            return Integer.valueOf(((String) value).trim());
        }
        return value;
    }
}
