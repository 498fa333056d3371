package DorveNor;

/**
 * Tells whether a connection's in-memory store has a table.
 */
public class TableChecker {

    public static boolean exists(DbConnection connection, TableName table) throws Exception {
        return connection.getTableData(table) != null;
    }
}
