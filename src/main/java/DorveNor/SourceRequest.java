package DorveNor;

/**
 * A request to the provider's source, opened by its connection (with the connection's Timeout if asked).
 */
public class SourceRequest extends HttpRequest {
}
