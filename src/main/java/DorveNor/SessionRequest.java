package DorveNor;

/**
 * A request to the service that goes out through a session (its URL and ticket) and hands its errors to handleError.
 */
public abstract class SessionRequest {
    protected QueryContext context;
    protected HttpRequest request = new HttpRequest();
    protected HttpTransport response = new HttpTransport(request);
    protected StringBuilder responseText = new StringBuilder();
    protected DefaultSession session;
    private String method = "GET";

    public SessionRequest() {
    }

    public SessionRequest(QueryContext context) throws QueryException {
        this.context = context;
        request.setTimeout(ConfigUtil.parseInt(context.getProperty("Timeout"), 0));
    }

    /** Sends the session ticket as the request's bearer authorization. */
    public void setSession(String sessionId) throws QueryException {
        request.setHeader("Authorization", "Bearer " + sessionId);
    }

    public abstract Session createSession() throws QueryException;

    /** Sets the request's headers before it goes out. */
    public abstract void prepareRequest() throws QueryException;

    /** Raises the error of a failed exchange. */
    public void handleError(Exception ex) throws QueryException {
        throw ExceptionFactory.fatal(new ErrorInfo(ErrorType.HTTP, response.getStatusCode(), ConfigUtil.errorMessage(ex)));
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Sends the content (none if null) to the URL and gives the response text. A response with an error or a redirect
     * status (an authenticated request sees redirects), or with a value at one of the error paths the context's
     * parameters register, goes to handleError, its text then being the values at the required paths.
     */
    public String send(String content, String url) throws QueryException {
        if (session == null) session = (DefaultSession) createSession();
        prepareRequest();
        request.setBody(content);
        session.setCurrentUrl(url);
        session.open(this);
        responseText.setLength(0);
        try {
            response.send(method);
        } catch (Exception e) {
            handleError(e);
        }
        String text = response.getResponseText();
        String error = errorText(text);
        responseText.append(error != null ? error : text);
        if (response.getStatusCode() >= 300 || error != null) {
            handleError(new QueryException(String.valueOf(response.getStatusCode()), responseText.toString()));
        }
        return responseText.toString();
    }

    /** Sends the request the parameters describe (url, requestType) and gives the rows at their repeatElementXPath to the handler. */
    void read(ParamSet params, RowCollector handler) throws QueryException {
        setMethod(ConfigUtil.valueOrDefault(params.get("requestType"), "GET"));
        String text = send(null, params.get("url"));
        JsonReader reader = new JsonReader(context instanceof CommandContext ? (CommandContext) context : null);
        reader.setHandler(handler);
        reader.parse(text, params.get("repeatElementXPath"));
    }

    /** The error text of a JSON response that has a value at an error path; null for any other response. */
    private String errorText(String text) {
        ParamSet params = context instanceof CommandContext ? ((CommandContext) context).getParams() : null;
        if (params == null || ConfigUtil.isEmpty(params.get("errorpaths")) || !text.trim().startsWith("{")) return null;
        JsonReader reader = new JsonReader();
        reader.setInput(text);
        try {
            reader.parse();
        } catch (QueryException e) {
            return null;
        }
        for (String errorPath : ConfigUtil.split(params.get("errorpaths"), ',')) {
            reader.setPath(errorPath);
            if (reader.getValue() == null) continue;
            StringBuilder message = new StringBuilder();
            for (String path : ConfigUtil.split(params.get("requiredpaths"), ',')) {
                reader.setPath(path);
                String value = reader.getValue();
                if (value != null) message.append(message.length() > 0 ? " " : "").append(value);
            }
            return message.toString();
        }
        return null;
    }
}
