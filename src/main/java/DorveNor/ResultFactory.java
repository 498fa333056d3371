package DorveNor;

/**
 * Makes the result of a statement when it is read rather than when the statement is prepared.
 */
public class ResultFactory {
    private final BaseMetaLoader loader;

    private ResultFactory(BaseMetaLoader loader) {
        this.loader = loader;
    }

    /** The result of the loader for the request it was prepared with. */
    public static ResultFactory create(BoundRequest context, BaseMetaLoader loader) {
        return new ResultFactory(loader);
    }

    public DbResultSet getResult() throws Exception {
        return loader.buildResult();
    }
}
