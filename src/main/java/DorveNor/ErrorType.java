package DorveNor;

/**
 * The kind of a raised error.
 */
public enum ErrorType {
    HTTP, STMT
}
