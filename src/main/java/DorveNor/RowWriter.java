/*
 * Output contract, extending BaseWriter, with a separate write method for each kind of record:
 * tables, column sets, indexes, flags, keys, references, single columns, blobs, names, lists, data
 * sets, links, views and labels. Every value arrives as a plain argument, with arrays for the
 * parts that hold several values.
 */
package DorveNor;

public interface RowWriter extends BaseWriter {

    /**
     * Takes page numbers, more-data flags, record counts and row values as separate arrays next to
     * a single totalPages count. The interface sets no length relation between these arrays.
     */
    void writeTable(String catalog,
                    String schema,
                    String tableName,
                    int totalPages,
                    int[] pageNumbers,
                    boolean[] hasMore,
                    int[] recordCount,
                    String[] rowValues);

    /**
     * Suppression and dependency details come as boolean arrays, and elements as a string array
     * with a matching count array.
     */
    void writeColumns(String catalog,
                      String schema,
                      String tableName,
                      String selectClause,
                      String sourceTable,
                      boolean[] suppressedColumns,
                      String[] rows,
                      boolean[] writeDependencies,
                      int[] elementCount,
                      String[] elements);

    /**
     * This method, like writeFlags, writeKey, writeRef and writeLabel, takes isMutable as an int,
     * not a boolean.
     */
    void writeIndex(String className, int isMutable, String lowerClauseKey);

    void writeFlags(String columnsToIncludeForRefetchUpdate, int isMutable, boolean[] writeDefaults);

    void writeKey(String s, int isMutable, String quoteString);

    void writeRef(String s, int isMutable, String schema);

    /**
     * Describes one column with its type as an int, precision as a long and nullable as a String.
     */
    void writeColumn(String className,
                     int numColumns,
                     String fullTableName,
                     String tableName,
                     String tableAlias,
                     String columnName,
                     String columnAlias,
                     int columnType,
                     String columnDefault,
                     long precision,
                     String nullable,
                     boolean[] isOrderColumn);

    /**
     * Differs from DocumentWriter's writeBlob: besides the bytes, it takes an int data type, an
     * extra int and a label.
     */
    void writeBlob(String name, int dataType, byte[] bytes, int i, String label);

    void writeName(String name);

    void writeList(String columnName, int columnType, String[] testDataCombinations, String param, String url, String method, String testSuite);

    /**
     * Passes a long version and the raw data bytes together with the naming details of the data
     * set.
     */
    void writeData(String className, int rows, String databaseName, String schemaName, String dataSetName, String schema, String dataSetSchema, long version, byte[] dataBytes);

    void writeLink(String dataLine, String tableName, int offset);

    /**
     * isJoinTable and simple are ints while isView is a String, so implementations must read each
     * by its own type.
     */
    void writeView(String className,
                   String tableName,
                   String tableAlias,
                   String viewType,
                   String viewName,
                   String viewAlias,
                   int isJoinTable,
                   String isView,
                   String[] subQueries,
                   String columnNames,
                   int simple);

    void writeLabel(String s, int isMutable, String capitalizedFieldName, String option);
}
