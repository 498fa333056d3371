/*
 * Callback contract for emitting rows, named fields, binary blobs and indexed cells.
 */
package DorveNor;

public interface DocumentWriter {

    void writeRow(int columnCount, String catalog);

    void writeField(String schema, String name, String value, String type);

    void writeBlob(String schema, String name, String type, byte[] value);

    void writeCell(int rowIndex, String columnName, String columnType);

}
