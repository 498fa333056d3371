package DorveNor;

/**
 * A system table (sys_tables, sys_tablecolumns, …) read by a query.
 */
public class SystemTableSource extends TableName {

    public SystemTableSource(TableName table) {
        super(table.getCatalog(), table.getSchema(), table.getName(), table.getAlias());
    }

    public static boolean isSystemTable(TableName table) {
        return table != null && table.getName() != null && table.getName().toLowerCase().startsWith("sys_");
    }
}
