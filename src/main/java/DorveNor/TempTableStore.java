package DorveNor;

/**
 * Keeps the in-memory tables (#TEMP tables among them) of a connection.
 */
public interface TempTableStore {

    TableData getTableData(TableName tableName) throws Exception;
}
