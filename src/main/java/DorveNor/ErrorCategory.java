package DorveNor;

/**
 * The part of the product an error comes from.
 */
public enum ErrorCategory {
    BULK, CORE, RSB, STMT
}
