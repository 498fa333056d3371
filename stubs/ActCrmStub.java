/*
 * Serves a REST API over HTTP on the loopback address, holding the user, password, tickets,
 * timeout paths and entities it reads from a data file when it is constructed. Requests are
 * handled one at a time under the instance lock. /authorize checks the Basic credentials and
 * issues a numbered ticket. An /api path first checks the Bearer ticket. It then lists a
 * collection with $skip and $top paging, or checks each id segment against its parent collection.
 * Finally it stores a PUT body, or answers with the stored body, the found entity or an empty
 * array.
 */
package DorveNor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Act! CRM's REST API (the Act! Web API under the provider's Url setting).
 * GET /authorize with Basic user:password issues a session ticket (text); every /api request needs
 * "Authorization: Bearer <ticket>": none gives 302 to the sign-in page, an unknown ticket 302 too, an expired one an
 * empty 401. GET /api/<collection>[?$top=&$skip=] lists a collection (JSON array), GET /api/<collection>/<id> one
 * entity. PUT stores the body at its path (GET gives it back): 204 for .../hotlead-subscription, else 200 with the body.
 * Ids are GUIDs: a malformed id gives 400, the empty GUID 500 ("ID must be …"), an unknown one 404, each with an
 * ASP.NET error body {exceptionType, exceptionMessage}; an entity seeded with a malformed id is listed with that
 * message in place of its id. Entities live in memory, seeded from the data file:
 *   user NAME / password SECRET / expired TICKET / timeout PATH (answers 504)
 *   COLLECTION field=value|field=value|…  (COLLECTION like contacts or companies/ID/associated-contacts;
 *   a field a.b nests b in object a; numbers and true/false are written unquoted)
 * Run: java stubs/ActCrmStub.java PORT datafile
 */
public class ActCrmStub {
    static final String GUID = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
    private final Map<String, List<Map<String, String>>> collections = new LinkedHashMap<String, List<Map<String, String>>>();
    private final Map<String, Boolean> tickets = new HashMap<String, Boolean>();
    private final Set<String> timeouts = new HashSet<String>();
    private final Map<String, String> stored = new HashMap<String, String>();
    private String user = "";
    private String password = "";

    public ActCrmStub(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "user": user = rest; break;
                case "password": password = rest; break;
                case "expired": tickets.put(rest, false); break;
                case "timeout": timeouts.add(rest); break;
                default:
                    Map<String, String> entity = new LinkedHashMap<String, String>();
                    for (String field : rest.split("\\|")) {
                        int eq = field.indexOf('=');
                        entity.put(field.substring(0, eq), field.substring(eq + 1));
                    }
                    collections.computeIfAbsent(parts[0], k -> new ArrayList<Map<String, String>>()).add(entity);
            }
        }
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 500, error("Exception", String.valueOf(e)));
            }
        });
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.endsWith("/authorize")) {
            String basic = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            if (!basic.equals(auth)) {
                reply(exchange, 401, null);
                return;
            }
            String ticket = "ticket-" + (tickets.size() + 1);
            tickets.put(ticket, true);
            reply(exchange, 200, ticket);
            return;
        }
        int api = path.indexOf("/api/");
        if (api < 0) {
            reply(exchange, 404, error("NotFoundException", "No resource at " + path + "."));
            return;
        }
        String ticket = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        if (ticket == null || !tickets.containsKey(ticket)) {
            exchange.getResponseHeaders().set("Location", "/login");
            reply(exchange, 302, null);
            return;
        }
        if (!tickets.get(ticket)) {
            reply(exchange, 401, null);
            return;
        }
        String resource = path.substring(api + 5);
        if (timeouts.contains(resource)) {
            reply(exchange, 504, null);
            return;
        }
        String[] segments = resource.split("/");
        if (method.equals("GET") && collections.containsKey(resource)) {
            List<Map<String, String>> all = collections.get(resource);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            int skip = Math.min(all.size(), Integer.parseInt(query.getOrDefault("$skip", "0")));
            int top = Integer.parseInt(query.getOrDefault("$top", String.valueOf(all.size())));
            StringBuilder page = new StringBuilder("[");
            for (Map<String, String> entity : all.subList(skip, Math.min(all.size(), skip + top))) {
                page.append(page.length() > 1 ? "," : "").append(json(entity));
            }
            reply(exchange, 200, page.append("]").toString());
            return;
        }
        for (int i = 1; i < segments.length; i += 2) {
            String id = segments[i];
            if (!id.matches(GUID)) {
                reply(exchange, 400, error("ArgumentException", "The value '" + id + "' is not valid for Guid."));
                return;
            }
            if (id.matches("[0-]+")) {
                reply(exchange, 500, error("ArgumentException", "ID must be a non-empty GUID."));
                return;
            }
            if (find(String.join("/", Arrays.copyOfRange(segments, 0, i)), id) == null) {
                reply(exchange, 404, error("NotFoundException", "No " + segments[i - 1] + " with the ID " + id + " was found."));
                return;
            }
        }
        if (method.equals("PUT")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            stored.put(resource, body);
            boolean hotLead = resource.endsWith("/hotlead-subscription");
            reply(exchange, hotLead ? 204 : 200, hotLead ? null : body);
        } else if (stored.containsKey(resource)) {
            reply(exchange, 200, stored.get(resource));
        } else if (segments.length % 2 == 0) {
            reply(exchange, 200, json(find(String.join("/", Arrays.copyOfRange(segments, 0, segments.length - 1)), segments[segments.length - 1])));
        } else {
            reply(exchange, 200, "[]");
        }
    }

    /** The entity of the id in the collection, or null. */
    private Map<String, String> find(String collection, String id) {
        for (Map<String, String> entity : collections.getOrDefault(collection, new ArrayList<Map<String, String>>())) {
            if (id.equalsIgnoreCase(entity.get("id"))) return entity;
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The entity as a JSON object; a malformed id is written as the message ASP.NET binds it with. */
    private static String json(Map<String, String> entity) {
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> field : entity.entrySet()) {
            String value = field.getValue();
            if (field.getKey().equals("id") && !value.matches(GUID)) value = "The value '" + value + "' is not valid for Guid.";
            Map<String, Object> node = root;
            String[] names = field.getKey().split("\\.");
            for (int i = 0; i < names.length - 1; i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> child = (Map<String, Object>) node.computeIfAbsent(names[i], k -> new LinkedHashMap<String, Object>());
                node = child;
            }
            node.put(names[names.length - 1], value);
        }
        return write(root);
    }

    private static String write(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(quote((String) e.getKey())).append(':').append(write(e.getValue()));
            }
            return sb.append('}').toString();
        }
        String text = (String) value;
        return text.matches("-?\\d+(\\.\\d+)?|true|false") ? text : quote(text);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String error(String type, String message) {
        return "{\"exceptionType\":" + quote(type) + ",\"exceptionMessage\":" + quote(message) + "}";
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (text != null) exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new ActCrmStub(Path.of(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("Act! CRM stand-in on port " + args[0]);
    }
}
