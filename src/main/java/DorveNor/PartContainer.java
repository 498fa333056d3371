package DorveNor;

/**
 * The message (or multipart) that holds message parts.
 */
public class PartContainer {
}
