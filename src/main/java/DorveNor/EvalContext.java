package DorveNor;

/**
 * What a scalar function is evaluated with: the connection context of its statement.
 */
public interface EvalContext {
}
