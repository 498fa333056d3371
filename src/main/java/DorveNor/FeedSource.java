package DorveNor;

/**
 * A source that loads a feed into the context.
 */
public interface FeedSource
{
    void load(ServiceContext ctx, boolean requiresMetaData) throws QueryException;
}
