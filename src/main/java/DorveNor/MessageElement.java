package DorveNor;

/**
 * Base of the elements of a message.
 */
public class MessageElement {
}
