package DorveNor;

/**
 * The kind of an SqlCommand.
 */
public enum CommandType {
    MERGE_UPDATE
}
