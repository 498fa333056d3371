package DorveNor;

/**
 * Raises error records as service errors.
 */
public class ExceptionFactory {

    /** An error that running the request again will not mend. */
    public static ServiceException fatal(ErrorInfo error) {
        return new ServiceException(error, false, null);
    }

    /** An error that running the request again may mend. */
    public static ServiceException retryable(ErrorInfo error, Exception cause) {
        return new ServiceException(error, true, cause);
    }
}
