package DorveNor;

import java.util.Hashtable;

/**
 * Builds and wraps the engine's error records.
 */
public class ErrorUtil {

    public static ServiceException create(ErrorCategory category, String format, Object[] args) {
        return wrap(new ErrorSource.Builder().category(category).message(category.name(), format, args).build());
    }

    public static ServiceException build(ErrorCategory category, String message) {
        return create(category, message, new Object[0]);
    }

    public static ServiceException newError(ErrorType type, String format, Object[] args) {
        return create(type == ErrorType.STMT ? ErrorCategory.STMT : ErrorCategory.CORE, format, args);
    }

    public static ServiceException newError(ErrorType type, String message) {
        return newError(type, message, new Object[0]);
    }

    public static ServiceException wrap(ErrorSource error) {
        return new ServiceException(error, false, null);
    }

    /** Wraps an error under the category; a query error passes unchanged. */
    public static QueryException wrap(Exception e, ErrorCategory category) {
        if (e instanceof QueryException) return (QueryException) e;
        ErrorSource error = new ErrorSource(category, -1, category.name(), ConfigUtil.errorMessage(e), new Hashtable<String, String>());
        return new ServiceException(error, false, e);
    }

    /** The code of the record, else of the query error. */
    public static String getErrorCode(ErrorSource source, Throwable t) {
        if (source != null) return source.getName();
        return t instanceof QueryException ? ((QueryException) t).getCode() : null;
    }
}
