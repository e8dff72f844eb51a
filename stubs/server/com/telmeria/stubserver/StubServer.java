/*
 * Stand-in replacement of the app's server, for tests and local runs: a small working server for the
 * two HTTP services the app calls, the API (base path /Services/vitality, RestAdapterProvider) and
 * the version service (base path /Services/app-version-info, AppVersionInfoApiClientProvider).
 * JDK com.sun.net.httpserver and Gson; the state lives in memory, seeded from stubs/server/data.json.
 */
package com.telmeria.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The core: routing by path, the session check, the JSON envelope and the state. Each area of the
 * app registers its endpoints from its own class (LoginRoutes, DashboardRoutes...); a new area
 * adds its class and one line to {@link #registerAreas()}.
 *
 * <p>In-process: {@code StubServer s = StubServer.start(0); ... s.apiEndpoint() ... s.stop();}
 * Alone: {@code java -cp <classes>:<gson jar> com.telmeria.stubserver.StubServer 8080}.
 * The data file is the system property {@code stubserver.data}, else stubs/server/data.json relative
 * to the working directory (the repository root).
 */
public class StubServer {

    public static final String API = "/Services/vitality";
    public static final String VERSION = "/Services/app-version-info";
    public static final String DATA_FILE = "stubs/server/data.json";

    /** Answers one request; returns the object written as the JSON body (usually from ok/fail). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a handler to answer with another HTTP status than 200. */
    public static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String name;

        public HttpError(int status, String name, String description) {
            super(description);
            this.status = status;
            this.name = name;
        }
    }

    private static class Route {
        final String method;
        final boolean needsSession;
        final Handler handler;

        Route(String method, boolean needsSession, Handler handler) {
            this.method = method;
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile State state;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private boolean log = Boolean.getBoolean("stubserver.log");
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswered;

    private StubServer(int port, State state) throws IOException {
        this.state = state;
        registerAreas();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            busy.incrementAndGet();
            try {
                serve(exchange);
            } finally {
                lastAnswered = System.currentTimeMillis();
                busy.decrementAndGet();
            }
        });
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    private void registerAreas() {
        LoginRoutes.register(this);
        DashboardRoutes.register(this);
        ActivityRoutes.register(this);
        HealthAssessmentRoutes.register(this);
        MallRoutes.register(this);
        MilestoneRoutes.register(this);
        ChallengeRoutes.register(this);
        HealthyFoodRoutes.register(this);
        DeviceRoutes.register(this);
    }

    /** Starts a server with fresh state from the data file, on the port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return start(port, dataFile());
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        StubServer server = new StubServer(port, State.load(dataFile));
        server.http.start();
        return server;
    }

    public static Path dataFile() {
        return Paths.get(System.getProperty("stubserver.data", DATA_FILE));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for -Dvitality.api.endpoint. */
    public String apiEndpoint() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** The value for -Dvitality.version.endpoint. */
    public String versionEndpoint() {
        return "http://127.0.0.1:" + port() + VERSION;
    }

    public State state() {
        return state;
    }

    /** True when no request is being answered and none was answered for the given time. */
    public boolean quietFor(long millis) {
        return busy.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    /** Starts over with fresh state from the data file. */
    public void reset() throws IOException {
        state = State.load(dataFile());
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        server.log = true;
        System.out.println("Stub server on port " + server.port());
        System.out.println("  -Dvitality.api.endpoint=" + server.apiEndpoint());
        System.out.println("  -Dvitality.version.endpoint=" + server.versionEndpoint());
        Thread.currentThread().join();
    }

    // Registration of routes. Paths are relative to the API base unless they start with a base.

    /** An API endpoint that needs a valid session (401 otherwise). */
    public void get(String path, Handler handler) {
        add("GET", API + path, true, handler);
    }

    public void post(String path, Handler handler) {
        add("POST", API + path, true, handler);
    }

    /** An API endpoint open without a session (sign-in, registration...); a stale header is ignored. */
    public void openGet(String path, Handler handler) {
        add("GET", API + path, false, handler);
    }

    public void openPost(String path, Handler handler) {
        add("POST", API + path, false, handler);
    }

    /** An endpoint of the version service; no session. */
    public void versionPost(String path, Handler handler) {
        add("POST", VERSION + path, false, handler);
    }

    /** A web page at a path of the server's root (pages that the app's web views load); no session. */
    public void page(String path, Handler handler) {
        add("GET", path, false, handler);
    }

    /** A handler's answer that is an HTML page rather than the JSON envelope. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private void add(String method, String fullPath, boolean needsSession, Handler handler) {
        if (routes.put(fullPath, new Route(method, needsSession, handler)) != null) {
            throw new IllegalStateException("Route registered twice: " + fullPath);
        }
    }

    // The envelope every response class of the app reads (ApiResponse: success, errors; data).

    public static Map<String, Object> ok() {
        return envelope(true, Collections.emptyList());
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> body = ok();
        body.put("data", data);
        return body;
    }

    /** success:false with one error; the app shows its description (HTTP 200, as the app needs). */
    public static Map<String, Object> fail(String name, String description) {
        return envelope(false, Collections.singletonList(error(name, description)));
    }

    private static Map<String, Object> envelope(boolean success, List<Object> errors) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("errors", new ArrayList<>(errors));
        return body;
    }

    private static Map<String, Object> error(String name, String description) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("name", name);
        error.put("description", description);
        return error;
    }

    /** A JSON object built from alternating keys and values, in that order; null values are left out. */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    // Serving.

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        try {
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                writeImage(exchange, path.substring("/images/".length()));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                throw new HttpError(404, "NOT_FOUND", "No such endpoint: " + path);
            }
            if (!route.method.equals(exchange.getRequestMethod())) {
                throw new HttpError(405, "METHOD_NOT_ALLOWED", route.method + " expected");
            }
            Request request = new Request(exchange, readBody(exchange));
            synchronized (state) {
                if (route.needsSession) {
                    request.member = state.sessionMember(request.header("x-humana-mobile-session-id"));
                    if (request.member == null) {
                        throw new HttpError(401, "SESSION_EXPIRED", "Your session has expired. Please sign in again.");
                    }
                }
                body = route.handler.handle(request);
            }
        } catch (HttpError e) {
            status = e.status;
            body = fail(e.name, e.getMessage());
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
            status = 400;
            body = fail("BAD_REQUEST", "The request could not be read: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = fail("SERVER_ERROR", String.valueOf(e));
        }
        if (body instanceof Page) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            write(exchange, status, ((Page) body).html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, bytes);
    }

    private void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        if (log) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Icons and photos named in data.json (motivators...): a plain disc whose colour comes from the
     * name, so any name (also the @2x ones the app asks for) is served.
     */
    private void writeImage(HttpExchange exchange, String name) throws IOException {
        byte[] png;
        synchronized (images) {
            png = images.get(name);
            if (png == null) {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(Color.getHSBColor((name.replace("@2x", "").hashCode() & 0xff) / 255f, 0.5f, 0.8f));
                g.fillOval(4, 4, 88, 88);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                png = out.toByteArray();
                images.put(name, png);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        write(exchange, 200, png);
    }

    /** One request as a handler sees it. */
    public class Request {
        private final HttpExchange exchange;
        private final String body;
        private final Map<String, String> query = new HashMap<>();
        private Member member;
        private JsonObject json;

        Request(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.putIfAbsent(decode(key), decode(value));
                }
            }
        }

        public State state() {
            return state;
        }

        /** The signed-in member; set on the endpoints that need a session. */
        public Member member() {
            return member;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter, URL-decoded; null when absent. */
        public String query(String name) {
            return query.get(name);
        }

        /** The JSON body as an object; an empty body reads as {}. */
        public JsonObject json() {
            if (json == null) {
                JsonElement element = body.trim().isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(body);
                json = element.isJsonNull() ? new JsonObject() : element.getAsJsonObject();
            }
            return json;
        }

        /** The JSON body bound to a class (keys = field names, as the app's Gson writes them). */
        public <T> T body(Class<T> type) {
            T value = gson.fromJson(json(), type);
            if (value == null) {
                throw new JsonParseException("empty body");
            }
            return value;
        }

        /** A string member of the JSON body; null when absent or null. */
        public String string(String key) {
            JsonElement element = json().get(key);
            return element == null || element.isJsonNull() ? null : element.getAsString();
        }

        /** An absolute URL on this server for a path such as /images/x.png. */
        public String url(String path) {
            if (path == null || path.startsWith("http:") || path.startsWith("https:")) {
                return path;
            }
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + port()) + path;
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
