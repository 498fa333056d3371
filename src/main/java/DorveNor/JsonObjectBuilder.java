package DorveNor;

/**
 * A JsonBuilder for the body of a request: one JSON object.
 */
public class JsonObjectBuilder extends JsonBuilder {
}
