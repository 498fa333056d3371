package DorveNor;

import java.sql.Types;

/**
 * Facts of the SQL types (java.sql.Types codes).
 */
public class SqlTypeUtil {

    /** The digits after the point a type keeps: milliseconds for times, four for decimals, none for the others. */
    public static int getScale(int sqlType) {
        switch (sqlType) {
            case Types.TIME:
            case Types.TIMESTAMP:
                return 3;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 4;
            default:
                return 0;
        }
    }
}
