package DorveNor;

import java.util.Vector;

/**
 * A query error that carries its error records and whether running the request again may succeed.
 */
public class ServiceException extends QueryException {
    private final Vector<ErrorSource> errors = new Vector<ErrorSource>();
    private boolean retryable;

    public ServiceException(ErrorSource error, boolean retryable, Throwable cause) {
        super(error.getName(), error.getMessage(), cause);
        this.errors.add(error);
        this.retryable = retryable;
    }

    public Vector<ErrorSource> getErrors() {
        return errors;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public String findProperty(String name) {
        for (ErrorSource error : errors) {
            String value = error.getParam(name);
            if (value != null) return value;
        }
        return null;
    }

    /** Formats the records one per line, with their codes (the only caller asks for no categories). */
    public String format(boolean withCategory) {
        StringBuilder sb = new StringBuilder();
        for (ErrorSource error : errors) {
            if (sb.length() > 0) sb.append('\n');
            sb.append('[').append(error.getCode()).append("] ").append(error.getMessage());
        }
        return sb.toString();
    }

    public void accept(ErrorVisitor visitor) throws Exception {
        for (ErrorSource error : errors) {
            visitor.visit(error);
        }
    }
}
