/*
 * Holds one CREATE TABLE column as text fields; a column is nullable unless set otherwise.
 */
package DorveNor;

/**
 * A column of a CREATE TABLE statement.
 */
public class ColumnDefinition {
    public String name;
    public String type;
    public String dataType;
    public String size;
    public String precision;
    public String defaultValue;
    public boolean nullable = true;
    public boolean primaryKey;

    public int getSize() {
        // size is kept as text and parsed here, with 0 as the fallback.
        return ConfigUtil.parseInt(size, 0);
    }
}
