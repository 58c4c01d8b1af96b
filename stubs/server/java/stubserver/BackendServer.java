package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had here: an HTTP server on loopback that serves
 * the endpoints the app calls (paths of unnamed.ApiEndpoints) with the envelope the app parses,
 * {"code","msg","status":"true"|"false","info"}. Its store is seeded from backend-data.json and
 * changed by requests. The port comes from the system property curatoshare.backend.port (0 or
 * unset: a free port); start() points the app's ServerConfig at it through the properties
 * curatoshare.serviceUrl and curatoshare.microserviceUrl (microservice paths under /ms).
 * The routes are in the *Routes classes, one per area. Store paths such as "/img/.." and
 * "/pages/.." go out as URLs of this server, which serves them: pages from the store's "pages" (or an
 * exhibition's), images as plain colour tiles.
 */
public class BackendServer {
    static final String MS = "/ms";
    private static BackendServer instance;
    private static final java.util.concurrent.atomic.AtomicLong SERVED = new java.util.concurrent.atomic.AtomicLong();

    /** The request as the handlers see it: headers and parameters (query, form or JSON body). */
    public static class Request {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The files of a multipart form, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonElement json;

        Request(String path) {
            this.path = path;
        }

        public String param(String key) {
            return params.getOrDefault(key, "");
        }

        public boolean has(String key) {
            return !param(key).isEmpty();
        }

        public double number(String key, double otherwise) {
            try {
                return Double.parseDouble(param(key));
            } catch (NumberFormatException e) {
                return otherwise;
            }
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

    /** An answer with a message the app shows (msg of a success). */
    public static class Said {
        final Object info;
        final String msg;

        public Said(String msg, Object info) {
            this.msg = msg;
            this.info = info;
        }
    }

    public final JsonObject data;
    /** Signed-in sessions: token header to customer id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Codes sent by the sign-in stand-ins (SMS, e-mail, image), by account ("CN:phone", e-mail or "image:user"). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Uploaded pictures, by their path under /img/. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/pages/", this::page);
        server.createContext("/img/", this::image);
        routes();
        server.start();
    }

    private void routes() {
        new AppRoutes(this).register();
        new HomeRoutes(this).register();
        new TripRoutes(this).register();
        new FavRoutes(this).register();
        new MineRoutes(this).register();
        new LoginRoutes(this).register();
        new ShopRoutes(this).register();
        new TripHistoryRoutes(this).register();
        new InvoiceRoutes(this).register();
        new PlaceRoutes(this).register();
        new DiscoveryRoutes(this).register();
        new WebRoutes(this).register();
        new BookingRoutes(this).register();
        new PayRoutes(this).register();
        new AccountRoutes(this).register();
        new MemberRoutes(this).register();
        new VipRoutes(this).register();
        new OrderRoutes(this).register();
        new BenefitRoutes(this).register();
        new RefundRoutes(this).register();
        new ReviewRoutes(this).register();
        new BrowseRoutes(this).register();
        new CoffeeRoutes(this).register();
    }

    void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    /** An endpoint answered with an image's bytes, not the envelope. */
    interface ImageRoute {
        byte[] apply(Request request) throws IOException;
    }

    void raw(String path, ImageRoute handler) {
        server.createContext(path, exchange -> {
            SERVED.incrementAndGet();
            send(exchange, 200, "image/png", handler.apply(read(exchange)));
        });
    }

    /** How many requests have been answered so far (the host waits until this stops moving). */
    public static long served() {
        return SERVED.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        SERVED.incrementAndGet();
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
                Object answer = route.apply(request);
                envelope.put("code", "success");
                envelope.put("msg", answer instanceof Said ? ((Said) answer).msg : "");
                envelope.put("status", "true");
                envelope.put("info", absolute(gson.toJsonTree(answer instanceof Said ? ((Said) answer).info : answer),
                        "http://" + exchange.getRequestHeaders().getFirst("Host")));
            } catch (Refusal refusal) {
                envelope.put("code", refusal.code);
                envelope.put("msg", refusal.getMessage());
                envelope.put("status", "false");
                envelope.remove("info");
            }
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + request.path + " " + request.params + " -> " + envelope.get("status"));
        send(exchange, status, "application/json;charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Store paths of pages and images become URLs of this server. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> en.setValue(absolute(en.getValue(), base)));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i), base));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("/pages/") || e.getAsString().startsWith("/img/"))) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** /pages/KEY.html: a page of the store ({title, paragraphs}) or the page of exhibition KEY = exhibition-ID. */
    private void page(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().replaceAll("^/pages/|\\.html$", "");
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(key);
        StringBuilder html = new StringBuilder();
        String title = "404";
        if (page != null) {
            title = page.get("title").getAsString();
            html.append("<h1>").append(title).append("</h1>");
            page.getAsJsonArray("paragraphs").forEach(p -> html.append("<p>").append(p.getAsString()).append("</p>"));
        }
        for (JsonElement e : data.getAsJsonArray("exhibitions")) {
            JsonObject ex = e.getAsJsonObject();
            if (key.equals("exhibition-" + ex.get("id").getAsString())) {
                title = ex.getAsJsonObject("name").get("zh_CN").getAsString();
                html.append("<h1>").append(title).append("</h1><p>")
                        .append(ex.get("startTime").getAsString()).append(" - ").append(ex.get("endTime").getAsString()).append("</p>");
            }
        }
        WebRoutes.pageActions(data, key, html);
        int status = html.length() == 0 ? 404 : 200;
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + (status == 404 ? "<h1>404</h1>" : html) + "</body></html>";
        send(exchange, status, "text/html;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** /img/NAME: a small tile of a colour picked by the name. */
    private void image(HttpExchange exchange) throws IOException {
        if (uploads.containsKey(exchange.getRequestURI().getPath())) {
            send(exchange, 200, "image/png", uploads.get(exchange.getRequestURI().getPath()));
            return;
        }
        BufferedImage tile = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int y = 0; y < tile.getHeight(); y++) {
            for (int x = 0; x < tile.getWidth(); x++) {
                tile.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(tile, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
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
        } else if (type != null && type.startsWith("multipart/")) {
            // text parts go to the params, file parts (those with a filename) to the files (bytes kept one to one as ISO-8859-1 chars)
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : bytes.toString(StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split > 0 && name.find() && name.start() < split) {
                    byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (part.substring(0, split).contains("filename=")) {
                        // parts of one name (several pictures) are kept apart: imgs, imgs1, imgs2 ...
                        request.files.put(request.files.containsKey(name.group(1)) ? name.group(1) + request.files.size() : name.group(1), value);
                    } else {
                        request.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                    }
                }
            }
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
