package DorveNor;

/**
 * The rewrite of a statement's request by the rules the statement adds (addRewriteRules).
 */
public class RewriteRules {
    private final SqlStatement request;
    private final BaseMetaLoader loader;

    private RewriteRules(SqlStatement request, BaseMetaLoader loader) {
        this.request = request;
        this.loader = loader;
    }

    public static RewriteRules create(SqlStatement request, BaseMetaLoader loader) {
        return new RewriteRules(request, loader);
    }

    public void apply() throws Exception {
        loader.addRewriteRules(request);
    }
}
