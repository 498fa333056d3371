package DorveNor;

/**
 * Creates the contexts readers run in.
 */
public class ContextFactory {

    public CommandContext create() {
        return new CommandContext();
    }
}
