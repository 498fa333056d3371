package DorveNor;

/**
 * Constants of the in-memory store.
 */
public class SqlConstants {

    /** Stands for NULL among the text values of an in-memory table's rows. */
    public static final String NULL_MARKER = "\u0000NULL\u0000";
}
