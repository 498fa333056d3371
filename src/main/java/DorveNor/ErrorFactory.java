package DorveNor;

import java.text.MessageFormat;

/**
 * Creates the query errors raised by statements and commands.
 */
public class ErrorFactory {

    public static QueryException create(String message) {
        return new QueryException(null, message);
    }

    public static QueryException create(int code, String format, Object[] args) {
        return new QueryException(String.valueOf(code), MessageFormat.format(format.replace("'", "''"), args));
    }

    public static QueryException error(String format, Object... args) {
        return new QueryException(null, MessageFormat.format(format.replace("'", "''"), args));
    }
}
