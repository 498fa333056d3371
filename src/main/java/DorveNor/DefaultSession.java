package DorveNor;

/**
 * A plain session: requests go to its current URL with the ticket the connection holds, if any.
 */
public class DefaultSession extends Session {
    protected final QueryContext context;
    private String currentUrl;

    public DefaultSession(QueryContext context) {
        this.context = context;
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /** Readies the request: its URL and, unless it has its own, the connection's ticket. */
    void open(SessionRequest r) throws QueryException {
        r.request.setUrl(currentUrl);
        String ticket = context.getProperty("_session");
        if (!r.request.getHeaders().containsKey("Authorization") && !ConfigUtil.isEmpty(ticket)) {
            r.setSession(ticket);
        }
    }
}
