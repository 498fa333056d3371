package DorveNor;

/**
 * The description of a prepared statement.
 * The in-memory store has none of its own; it passes the calls to its delegate connection.
 */
public class StatementInfo {
}
