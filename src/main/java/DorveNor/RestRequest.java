package DorveNor;

/**
 * A JSON request whose content and URL are set first, then sent with a method.
 */
public class RestRequest extends JsonSessionRequest {
    private String content;
    private String url;

    public RestRequest(QueryContext context) throws QueryException {
        super(context);
    }

    public void setContent(String content, String url) {
        this.content = content;
        this.url = url;
    }

    public void send(String method) throws QueryException {
        setMethod(method);
        send(content, url);
    }
}
