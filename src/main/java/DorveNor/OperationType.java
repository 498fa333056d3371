package DorveNor;

/**
 * The data operation of a statement.
 */
public enum OperationType {
    SELECT, INSERT, UPDATE, DELETE
}
