package DorveNor;

/**
 * Builds a meta query for the asys_* tables built in memory: the query as written, its values as they are.
 */
public class LiteralMetaQueryBuilder extends MetaQueryBuilder {

    public LiteralMetaQueryBuilder(DbConnection session) {
        super(session);
    }
}
