/*
 * Stands in for the club's Fan360 backend, which cannot be had here. A plain HTTP server on the
 * loopback address that answers the calls of the app's Retrofit interfaces (elreno.service.retrofit)
 * from in-memory data seeded by stubs/fan360-seed.json, and serves the club's seat-upgrade web
 * pages; Fan360Backend does the work. Below content/ it is also the content host, serving the
 * files of stubs/content (images and the venue's KML).
 */
package elreno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.util.JsonUtil;

/**
 * The Fan360 stand-in's HTTP side: binds 127.0.0.1 on a port chosen at start, matches each request
 * to a route of Fan360Backend, checks the headers that RetrofitFan360ServiceProvider sends and
 * writes the answer, or a Fan360Error body for a refused call, as JSON in the app's Gson shape.
 */
public final class Fan360StubServer {

    static final String AUTHENTICATION_HEADER = "X-Fan360-Authentication";
    static final String FAN_TOKEN_HEADER = "X-Fan360-Fan-Token";
    /** The content host's files, below the base URL. */
    static final String CONTENT = "/content/";

    private final List<Route> mRoutes = new ArrayList<>();
    private final Fan360Backend mBackend;
    private HttpServer mServer;

    /**
     * A server holding a fresh copy of the seed data.
     */
    public Fan360StubServer() {
        try (Reader seed = new InputStreamReader(seedStream(), StandardCharsets.UTF_8)) {
            mBackend = new Fan360Backend(new JsonParser().parse(seed).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("fan360-seed.json cannot be read", e);
        }
        mBackend.addRoutes(this);
    }

    /**
     * Starts answering on the loopback address, on a free port.
     *
     * @return the base URL, such as "http://127.0.0.1:40123/"
     * @throws IOException if the port cannot be bound
     */
    public synchronized String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.createContext("/seatupgrades/", this::handlePage);
        mServer.start();
        InetSocketAddress address = mServer.getAddress();
        String baseUrl = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
        mBackend.setBaseUrl(baseUrl);
        return baseUrl;
    }

    /**
     * Stops answering.
     */
    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /**
     * @return the e-mails that Fan360 would have sent so far, as "address: subject"
     */
    public List<String> outbox() {
        return mBackend.outbox();
    }

    /**
     * Starts the stand-in for use by hand and prints its base URL; it runs until the process ends.
     *
     * @param args not used
     * @throws IOException if the port cannot be bound
     */
    public static void main(String[] args) throws IOException {
        System.out.println("Fan360 stand-in at " + new Fan360StubServer().start());
    }

    private static InputStream seedStream() throws IOException {
        InputStream stream = Fan360StubServer.class.getResourceAsStream("/fan360-seed.json");
        if (stream == null) {
            throw new IOException("fan360-seed.json is not on the class path");
        }
        return stream;
    }

    /**
     * Adds a route. Patterns are paths below the base URL whose {name} segments match any one
     * segment. A route for a signed-in fan is refused without a known fan token, and where its
     * path names a {customerId}, for any other fan than that one.
     */
    void route(String method, String pattern, boolean fan, Handler handler) {
        mRoutes.add(new Route(method, pattern.split("/"), fan, handler));
    }

    /**
     * @param pushId a push message's id
     * @return the device details that the app reported for that push, oldest first
     */
    public List<JsonElement> pongs(String pushId) {
        return mBackend.pongs(pushId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(CONTENT)) {
            serveContent(exchange);
            return;
        }
        int status = 200;
        Object body;
        try {
            body = dispatch(exchange);
            if (body instanceof Reply) {
                exchange.getResponseHeaders().add(FAN_TOKEN_HEADER, ((Reply) body).token);
                body = ((Reply) body).body;
            }
        } catch (Fan360Exception e) {
            status = e.status;
            body = e.toFan360Error();
        } catch (JsonParseException e) {
            status = 400;
            body = new Fan360Exception(400, "VALIDATION", "Malformed JSON").toFan360Error();
        } catch (RuntimeException e) {
            status = 500;
            body = new Fan360Exception(500, null, String.valueOf(e)).toFan360Error();
        }
        if (body == JsonNull.INSTANCE) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        byte[] bytes = JsonUtil.getGson().toJson((JsonElement) body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Serves a file of the content host from stubs/content: the file of the path, such as the
     * venue's KML, or else the image of the path with ".png" added, which an image loader asks for
     * without the app's headers.
     */
    private static void serveContent(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream stream = Fan360StubServer.class.getResourceAsStream(path);
        if (stream == null) {
            stream = Fan360StubServer.class.getResourceAsStream(path + ".png");
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        }
        byte[] bytes = stream == null ? new byte[0] : stream.readAllBytes();
        exchange.sendResponseHeaders(stream == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Answers a seat-upgrade web page, which the app's web view asks for without the app's headers.
     */
    private void handlePage(HttpExchange exchange) throws IOException {
        String html = mBackend.seatUpgradePage(exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/"));
        byte[] bytes = (html != null ? html : "<html><body>No such page</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst(AUTHENTICATION_HEADER) == null) {
            throw new Fan360Exception(401, null, "The app is not identified");
        }
        String[] segments = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
        boolean pathFound = false;
        for (Route route : mRoutes) {
            Map<String, String> path = route.match(segments);
            if (path == null) {
                continue;
            }
            pathFound = true;
            if (route.method.equals(exchange.getRequestMethod())) {
                byte[] raw = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                boolean json = type == null || type.contains("json");
                Request request = new Request(path, query(exchange.getRequestURI().getRawQuery()),
                        json ? parse(raw) : null, json ? null : raw,
                        mBackend.fanOf(exchange.getRequestHeaders().getFirst(FAN_TOKEN_HEADER)));
                if (route.fan) {
                    checkFan(request);
                }
                return route.handler.handle(request);
            }
        }
        throw pathFound ? new Fan360Exception(405, null, "Method not allowed")
                : new Fan360Exception(404, null, "No such resource");
    }

    private static void checkFan(Request request) {
        if (request.fanId == null) {
            throw new Fan360Exception(401, null, "Please sign in");
        }
        String customerId = request.path.get("customerId");
        if (customerId != null && !customerId.equals(request.fanId)) {
            throw new Fan360Exception(403, null, "Not your account");
        }
    }

    private static JsonElement parse(byte[] raw) {
        JsonElement body = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
        return body.isJsonNull() ? null : body;
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.computeIfAbsent(decode(parts[0]), k -> new ArrayList<>())
                        .add(parts.length > 1 ? decode(parts[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /**
     * Does the work of one route.
     */
    interface Handler {
        /**
         * @return the answer's JSON body (JsonNull for none) or a Reply that starts a session
         * @throws Fan360Exception to refuse the call
         */
        Object handle(Request request);
    }

    /**
     * One request as a handler reads it: the path's named segments, the query, the JSON body (null
     * for none), the bytes of a body of another type, such as an image (else null) and the
     * signed-in fan (null for none).
     */
    static final class Request {
        final Map<String, String> path;
        final Map<String, List<String>> query;
        final JsonElement body;
        final byte[] bytes;
        final String fanId;

        Request(Map<String, String> path, Map<String, List<String>> query, JsonElement body, byte[] bytes,
                String fanId) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.bytes = bytes;
            this.fanId = fanId;
        }

        /**
         * @return the path segment of that name
         */
        String path(String name) {
            return path.get(name);
        }

        /**
         * @return the first query value of that name, or null
         */
        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /**
         * @return the body as an object, refusing a call without one
         */
        JsonObject bodyObject() {
            if (body == null || !body.isJsonObject()) {
                throw new Fan360Exception(400, "VALIDATION", "A JSON object is required");
            }
            return body.getAsJsonObject();
        }
    }

    /**
     * An answer that starts a session: its body, with the session's token in the fan token header.
     */
    static final class Reply {
        final JsonElement body;
        final String token;

        Reply(JsonElement body, String token) {
            this.body = body;
            this.token = token;
        }
    }

    /**
     * A refused call: its HTTP status and the Fan360Error that the app's ElrenoError reads.
     */
    static final class Fan360Exception extends RuntimeException {
        final int status;
        final String type;
        final JsonArray fields = new JsonArray();

        Fan360Exception(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }

        /**
         * Names the id of the thing that a constraint violation is about, such as an existing
         * check-in.
         */
        Fan360Exception withField(String id) {
            JsonObject field = new JsonObject();
            field.addProperty("errorType", "CONSTRAINT_VIOLATION");
            field.addProperty("id", id);
            fields.add(field);
            return this;
        }

        JsonObject toFan360Error() {
            JsonObject error = new JsonObject();
            error.addProperty("type", type);
            error.addProperty("message", getMessage());
            error.add("fields", fields);
            return error;
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean fan;
        final Handler handler;

        Route(String method, String[] pattern, boolean fan, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.fan = fan;
            this.handler = handler;
        }

        /**
         * @return the named segments, or null when the path does not match
         */
        Map<String, String> match(String[] segments) {
            if (segments.length != pattern.length) {
                return null;
            }
            Map<String, String> path = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                String segment = decode(segments[i]);
                if (pattern[i].startsWith("{")) {
                    path.put(pattern[i].substring(1, pattern[i].length() - 1), segment);
                } else if (!pattern[i].equals(segment)) {
                    return null;
                }
            }
            return path;
        }
    }
}
