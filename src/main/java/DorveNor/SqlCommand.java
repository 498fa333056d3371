package DorveNor;

/**
 * A part of an SQL statement, of a command type.
 */
public class SqlCommand {

    /** Nothing reads the type; kept for the subclass's call. */
    public SqlCommand(CommandType type) {
    }
}
