/*
 * An SQLException that wraps a ServiceException and answers questions about its list of errors.
 * Callers can look up errors by category name or by numeric code, read a named property, format
 * the records, or walk them with a visitor.
 */
package DorveNor;

import java.sql.SQLException;

public abstract class BulkSqlException extends SQLException {

    private final ServiceException records;

    protected BulkSqlException(ServiceException inner) {
        super(inner.toString());
        this.records = inner;
    }

    private ErrorCategory parseErrorSource(String name) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not an ErrorCategory
        // constant, so the two lookups by name fail the same way.
        return Enum.valueOf(ErrorCategory.class, name);
    }

    public ServiceException unwrap() {
        return records;
    }

    public boolean containsErrorSource(String name) {
        ErrorCategory source = parseErrorSource(name);
        for (ErrorSource error : records.getErrors()) {
            if (error.getCategory() == source) return true;
        }
        return false;
    }

    public int getErrorCodeFromSource(String name) {
        ErrorCategory source = parseErrorSource(name);
        for (ErrorSource error : records.getErrors()) {
            // Gives back the first matching error's code, or -1 when no error has that category.
            if (error.getCategory() == source) return error.getCode();
        }
        return -1;
    }

    public boolean containsErrorCode(int code) {
        for (ErrorSource error : records.getErrors()) {
            if (error.getCode() == code) return true;
        }
        return false;
    }

    public String findErrorProperty(String name) {
        return records.findProperty(name);
    }

    public String formatErrorRecords() {
        return records.format(false);
    }

    public void visit(Object visitorObject) throws Exception {
        // Wraps any object in an ErrorVisitor so the records can accept it.
        ErrorVisitor wrapper = new ErrorVisitor(visitorObject);
        records.accept(wrapper);
    }

}
