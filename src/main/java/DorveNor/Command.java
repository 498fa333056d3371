package DorveNor;

/**
 * A command that the provider runs against a command context.
 */
public interface Command {

    void execute(CommandContext context) throws QueryException;

    String describe();
}
