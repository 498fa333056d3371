package DorveNor;

import java.util.function.Consumer;

/**
 * Hands each error record of a ServiceException to a caller's Consumer of ErrorSource.
 */
public class ErrorVisitor {
    private final Consumer<ErrorSource> target;

    @SuppressWarnings("unchecked")
    public ErrorVisitor(Object target) {
        this.target = (Consumer<ErrorSource>) target;
    }

    public void visit(ErrorSource error) {
        target.accept(error);
    }
}
