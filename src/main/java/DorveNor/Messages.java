package DorveNor;

/**
 * The names of the provider's error messages.
 */
public class Messages {
    public static final String UNRECOGNIZED_INPUT = "UNRECOGNIZED_INPUT";
}
