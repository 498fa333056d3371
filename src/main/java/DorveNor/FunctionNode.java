package DorveNor;

/**
 * Marks a function of a statement.
 */
public interface FunctionNode {
}
