package DorveNor;

/**
 * Settings of how a connection lists its tables; each is the connection property of its name (true or false).
 */
public enum MetadataOption {
    ExpandCatalogSchemas,
    SortTables
}
