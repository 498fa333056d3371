package DorveNor;

/**
 * A procedure or function as a connection's metadata calls give it.
 * The in-memory store has none of its own; it passes the calls to its delegate connection.
 */
public class RoutineInfo {
}
