package DorveNor;

/**
 * A node of an expression that gives a value.
 */
public interface ValueNode {

    /**
     * Whether this node is an aggregate rather than a value per row.
     */
    boolean isAggregate();

    DataType getDataType();
}
