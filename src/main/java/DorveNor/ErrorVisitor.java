package DorveNor;

/**
 * Hands each error record of a ServiceException to the caller's visitor: an ErrorVisitor (an anonymous subclass)
 * whose visit takes the record.
 */
public class ErrorVisitor {
    private final ErrorVisitor target;

    public ErrorVisitor(Object target) {
        this.target = (ErrorVisitor) target;
    }

    public void visit(ErrorSource error) {
        target.visit(error);
    }
}
