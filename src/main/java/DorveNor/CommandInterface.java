package DorveNor;

/**
 * A command run on a request context.
 */
public interface CommandInterface {

    String getCommandName();

    void execute(RequestContext context) throws QueryException;
}
