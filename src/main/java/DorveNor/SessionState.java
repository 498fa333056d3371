package DorveNor;

/**
 * The state a connection keeps between its statements; the provider's statements keep none.
 */
public class SessionState {
}
