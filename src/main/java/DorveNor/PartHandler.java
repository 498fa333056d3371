package DorveNor;

/**
 * Receives what a MIME part stream finds; see NotifyingHandler.
 */
public class PartHandler {
}
