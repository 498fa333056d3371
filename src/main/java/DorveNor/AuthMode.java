package DorveNor;

/**
 * Where a session puts its ticket: in the Authorization header.
 */
public enum AuthMode {
    HEADER
}
