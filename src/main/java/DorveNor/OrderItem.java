/*
 * Holds one ORDER BY expression, which is set at construction and returned unchanged.
 */
package DorveNor;

/**
 * An expression of ORDER BY.
 */
public class OrderItem {
    private final AbstractValueNode expression;

    public OrderItem(AbstractValueNode expression) {
        this.expression = expression;
    }

    public AbstractValueNode getExpression() {
        return expression;
    }
}
