package DorveNor;

/**
 * Runs an HTTP exchange and gives the response body; an error status is a QueryException.
 */
public class HttpExecutor {

    public String execute(HttpTransport transport, String method) throws Exception {
        transport.send(method);
        int status = transport.getStatusCode();
        if (status >= 400) {
            throw new QueryException(String.valueOf(status), "HTTP " + status + ": " + transport.getResponseText());
        }
        return transport.getResponseText();
    }
}
