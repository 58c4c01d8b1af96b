package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's backend, which can't be had here: an HTTP server on loopback that serves
 * the endpoints the app calls (paths of unnamed.ApiEndpoints) with the envelope the app parses,
 * {"code","msg","status":"true"|"false","info"}. Its store is seeded from backend-data.json and
 * changed by requests. The port comes from the system property curatoshare.backend.port (0 or
 * unset: a free port); start() points the app's ServerConfig at it through the properties
 * curatoshare.serviceUrl and curatoshare.microserviceUrl (microservice paths under /ms).
 */
public class BackendServer {
    private static BackendServer instance;

    /** The request as the handlers see it: headers and parameters (query, form or JSON body). */
    public static class Request {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonElement json;

        Request(String path) {
            this.path = path;
        }
    }

    /** A refusal the app shows: status "false" with a code and message. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final JsonObject data;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer(Integer.getInteger("curatoshare.backend.port", 0));
            String base = "http://127.0.0.1:" + instance.server.getAddress().getPort();
            System.setProperty("curatoshare.serviceUrl", base);
            System.setProperty("curatoshare.microserviceUrl", base + "/ms");
        }
        return instance;
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void routes() {
        routes.put("/common/date/currentTimeMillis", r -> System.currentTimeMillis());
        routes.put("/app/timeZone/list", r -> data.get("timeZones"));
        routes.put("/app/lang/list", r -> data.get("languages"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = read(exchange);
        Function<Request, Object> route = routes.get(request.path);
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        if (route == null) {
            status = 404;
            envelope.put("status", "false");
            envelope.put("msg", "no such path: " + request.path);
        } else {
            try {
                envelope.put("code", "success");
                envelope.put("msg", "");
                envelope.put("status", "true");
                envelope.put("info", route.apply(request));
            } catch (Refusal refusal) {
                envelope.put("code", refusal.code);
                envelope.put("msg", refusal.getMessage());
                envelope.put("status", "false");
                envelope.remove("info");
            }
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + request.path + " " + request.params + " -> " + envelope.get("status"));
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        String body = bytes.toString(StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            request.json = JsonParser.parseString(body);
            if (request.json.isJsonObject()) {
                request.json.getAsJsonObject().entrySet().forEach(e -> request.params.put(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(body, request.params);
        }
        return request;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
