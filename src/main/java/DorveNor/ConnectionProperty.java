package DorveNor;

/**
 * The properties a connection tells about itself: what its source does and supports.
 */
public enum ConnectionProperty {
    SourceResolvesFunctions,
    SupportsMultipleCatalogs,
    SupportsMultipleSchemas,
    SupportsOnlyCatalogOrSchema
}
