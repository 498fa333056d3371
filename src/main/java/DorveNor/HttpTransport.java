/*
 * Sends the HttpRequest through HttpURLConnection with a chosen method and stores the status code
 * and UTF-8 response text for the getters. The request is read at each send, so changes made
 * between sends apply to the next one. Before any send, the getters give 0 and null.
 */
package DorveNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends its request through the JDK and keeps the status and text of the response.
 */
public class HttpTransport {
    private final HttpRequest request;
    private int statusCode;
    private String responseText;

    public HttpTransport(HttpRequest request) {
        this.request = request;
    }

    /** Sends the request as it stands now with the method (GET, PUT, ...). */
    public void send(String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setRequestMethod(method.toUpperCase());
            // Authenticated requests don't follow redirects, so the redirect status itself becomes
            // the response.
            conn.setInstanceFollowRedirects(!request.isAuthenticated());
            // Seconds become milliseconds; a timeout of 0 gives 0, which HttpURLConnection treats
            // as no limit.
            conn.setConnectTimeout(request.getTimeout() * 1000);
            conn.setReadTimeout(request.getTimeout() * 1000);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // A POST with a null body and content length 0 sends zero bytes; a GET with length 0
            // sends no body.
            if (request.getBody() != null || (request.getContentLength() == 0 && method.matches("(?i)post|put"))) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody() == null ? new byte[0] : request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            statusCode = conn.getResponseCode();
            // The error stream can be null, in which case the response text is "".
            InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(text);
                }
            }
            responseText = text.toString(StandardCharsets.UTF_8);
        } finally {
            // Runs even when sending fails, closing the connection unless keep-alive is set.
            if (!request.isKeepAlive()) conn.disconnect();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseText() {
        return responseText;
    }
}
