package DorveNor;

/**
 * An error raised while preparing or running a query, with its error code.
 */
public class QueryException extends Exception {
    private final String code;

    public QueryException(String code, String message) {
        super(message);
        this.code = code;
    }

    public QueryException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
