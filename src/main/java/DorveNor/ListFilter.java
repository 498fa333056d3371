package DorveNor;

/**
 * Helpers over the lists of tables and columns of a statement.
 */
public class ListFilter {

    /** Adds to the target the items of the source that the matcher accepts. */
    public static <T> void filter(ColumnList<T> source, ColumnList<T> target, Matcher<T> matcher) {
        for (T item : source) {
            if (matcher.match(item) == 0) target.add(item);
        }
    }

    /** The tables a query reads from. */
    public static ColumnList<TableName> findTables(TableName source) {
        ColumnList<TableName> tables = new ColumnList<TableName>();
        if (source != null) tables.add(source);
        return tables;
    }

    /** Tells whether the table is a #TEMP table. */
    public static boolean isTempTable(TableName table) {
        if (table == null || table.getName() == null) return false;
        String name = table.getName();
        return name.startsWith("#") || name.toUpperCase().endsWith("#TEMP");
    }

    /** Writes a default value as an SQL literal: numbers as they are, text quoted. */
    public static String toSqlValue(String value) {
        if (value == null) return null;
        if (value.matches("[-+]?\\d+(\\.\\d+)?")) return value;
        return "'" + value.replace("'", "''") + "'";
    }
}
