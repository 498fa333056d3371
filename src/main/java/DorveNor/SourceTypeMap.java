package DorveNor;

/**
 * The source's names of the SQL types; the provider's schema files name their types the engine's way (ColumnMeta.sqlTypeOf), so it maps none.
 */
public class SourceTypeMap {
}
