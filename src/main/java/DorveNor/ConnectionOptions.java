package DorveNor;

/**
 * The values of the connection properties a connection was given.
 */
public class ConnectionOptions extends PropertySet {
}
