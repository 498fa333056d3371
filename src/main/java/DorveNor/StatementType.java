package DorveNor;

/**
 * The kind of an SQL statement, from its first keyword.
 */
public enum StatementType {
    SELECT, INSERT, UPDATE, CREATE, ALTER, DROP
}
