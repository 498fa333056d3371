/*
 * Unchecked exception that pairs a message and an optional cause with an integer code, which
 * defaults to 0 and is shown by toString.
 */
package DorveNor;

public class ErrorCodeException extends RuntimeException {
    /**
     * Stays 0 when the message-only constructor is used.
     */
    private int errorCode = 0;

    public static String messageOf(Throwable ex) {
        return ex.getMessage();
    }

    public ErrorCodeException(Throwable t, int code, String msg) {
        super(msg, t);
        this.errorCode = code;
    }

    public ErrorCodeException(int errorCode, String message) {
        // Passes a null cause, so getCause returns null for exceptions built this way.
        this(null, errorCode, message);
    }

    public ErrorCodeException(String message) {
        this(0, message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // With code 500 and message "bad input", this returns "[500] bad input".
        return "[" + getErrorCode() + "] " + getMessage();
    }
}
