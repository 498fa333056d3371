package DorveNor;

/**
 * How a connection lists its tables and answers metadata queries.
 */
public class MetadataOptions {
    /** Set by the metadata loader (always false): no system tables are listed. */
    public boolean includeSystemTables;
    /** Give each table its catalog and schema; otherwise they are left empty. */
    public boolean expandCatalogSchemas = true;
    /** List the tables by name; otherwise in the catalog's order. */
    public boolean sortTables;
    /** Answer metadata queries from the system tables (sys_*) rather than from tables built in memory. */
    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
