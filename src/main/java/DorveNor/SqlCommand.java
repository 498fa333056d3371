package DorveNor;

/**
 * A part of an SQL statement, of a command type.
 */
public class SqlCommand {
    protected final CommandType type;

    public SqlCommand(CommandType type) {
        this.type = type;
    }
}
