package DorveNor;

/**
 * Turns any throwable into a query error; query errors pass unchanged.
 */
public class ExceptionUtil {

    public static QueryException wrap(Throwable t) {
        if (t instanceof Exception) return ErrorUtil.wrap((Exception) t, ErrorCategory.CORE);
        return new QueryException(null, t.toString(), t);
    }
}
