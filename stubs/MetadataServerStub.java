/*
 * Answers the project id, the service-account list and an access token, only to requests that
 * carry the Metadata-Flavor: Google header.
 */
package DorveNor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Google compute metadata server (metadata.google.internal).
 * Answers the project id, the service account list and the account's token, only to requests with the
 * Metadata-Flavor: Google header. Callers keep their URLs and reach it as their HTTP proxy
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT).
 * Run: java stubs/MetadataServerStub.java PORT projectId serviceAccount token
 */
public class MetadataServerStub {
    static final String BASE = "/computeMetadata/v1/";

    public static HttpServer start(int port, String projectId, String account, String token) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String accounts = BASE + "instance/service-accounts/";
            if (!"Google".equals(exchange.getRequestHeaders().getFirst("Metadata-Flavor"))) {
                reply(exchange, 403, "text/plain", "Missing Metadata-Flavor:Google header.");
            } else if (path.equals(BASE + "project/project-id")) {
                reply(exchange, 200, "application/text", projectId);
            } else if (path.equals(accounts)) {
                reply(exchange, 200, "application/text", "default/\n" + account + "/\n");
            } else if (path.equals(accounts + account + "/token") || path.equals(accounts + "default/token")) {
                // expires_in is always 3599 here, whereas the real metadata server reports the
                // seconds remaining on its cached token.
                reply(exchange, 200, "application/json",
                        "{\"access_token\":\"" + token + "\",\"expires_in\":3599,\"token_type\":\"Bearer\"}");
            } else {
                reply(exchange, 404, "text/plain", "Not found");
            }
        });
        server.start();
        return server;
    }

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Metadata-Flavor", "Google");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("Metadata server stand-in on port " + args[0]);
    }
}
