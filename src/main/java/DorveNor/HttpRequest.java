package DorveNor;

import java.util.Hashtable;

/**
 * What an HTTP exchange sends: the URL, the headers, the body and the timeout.
 */
public class HttpRequest {
    private String url;
    private String body;
    private int timeout;
    private final Hashtable<String, String> headers = new Hashtable<String, String>();
    private boolean authenticated;
    private boolean keepAlive;
    private int contentLength = -1;

    /** The request carries its authorization: a redirect then answers refused credentials and is not followed. */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /** Keeps the connection open for the next request. */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /** The length of the content; 0 sends an empty body where a request without a body may carry one (POST, PUT). */
    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getContentLength() {
        return contentLength;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The body to send; null sends none. */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Seconds to wait for the server; 0 waits without limit. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setAccept(String accept) {
        setHeader("Accept", accept);
    }

    public void setContentType(String contentType) {
        setHeader("Content-Type", contentType);
    }
}
