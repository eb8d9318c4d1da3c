/*
 * Backend stand-in (stubs/, not part of the app): a small HTTP server on 127.0.0.1 that stands for the
 * app's remote API server. It speaks the app's protocol (envelope {sysStatus, apiStatus, info, timestamp,
 * data}, X-Ca-Token sessions, hypermedia actions by rel, paging by nextAction) and keeps its state in
 * memory, seeded from stubs/backend/seed.json. Run: main(String[]) prints the base URL; tests use
 * start(port) / baseUrl() / stop() and read the state through store(). The port it gives out is a
 * front (Front) that hands WebSocket upgrades to their handler and passes every other connection to
 * the HTTP server.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** Seed file, relative to the project root; the system property backend.seed overrides it. */
    public static final String SEED = "stubs/backend/seed.json";

    /** apiStatus of a business error the screens show as info. */
    static final int API_ERROR = 1;
    /** apiStatus of a rel whose endpoint the stand-in does not serve. */
    static final int API_NOT_SERVED = 501;

    /** A handler answers the data of the envelope, or throws an ApiError. */
    interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** Serves whole exchanges under a path prefix itself (files, pages), outside the envelope. */
    interface Raw {
        void serve(HttpExchange ex, String path) throws IOException;
    }

    /** Serves a connection that asked for a WebSocket upgrade (request head read, socket still open). */
    interface Upgrade {
        void serve(java.net.Socket socket, String head, java.io.InputStream in) throws IOException;
    }

    /** A handler's answer with the info line of the envelope. */
    static final class Reply {
        final String info;
        final Object data;

        Reply(String info, Object data) {
            this.info = info;
            this.data = data;
        }
    }

    /** A business (apiStatus) or session (sysStatus) error. */
    static final class ApiError extends Exception {
        final int sysStatus;
        final int apiStatus;

        ApiError(int sysStatus, int apiStatus, String info) {
            super(info);
            this.sysStatus = sysStatus;
            this.apiStatus = apiStatus;
        }

        static ApiError business(String info) {
            return new ApiError(0, API_ERROR, info);
        }
    }

    private static final class Route {
        final String method;
        final Handler handler;

        Route(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Raw> prefixes = new HashMap<>();
    private final Map<String, Upgrade> upgrades = new HashMap<>();
    private Front front;
    /** Requests run side by side (the app calls from several threads); daemon threads end with the JVM. */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed file of the project. */
    public static Backend start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("backend.seed", SEED)));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the given seed file. */
    public static Backend start(int port, Path seed) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Backend backend = new Backend(server, Store.load(seed));
        Core.register(backend);
        server.createContext("/", backend::exchange);
        server.setExecutor(backend.pool);
        server.start();
        backend.front = Front.start(port, server.getAddress().getPort(), backend.pool, backend.upgrades);
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + front.port();
    }

    public void stop() {
        front.close();
        server.stop(0);
        pool.shutdownNow();
    }

    /** The state the server holds (accounts, sessions, SMS codes, seed data). */
    public Store store() {
        return store;
    }

    /** The last SMS code the gateway sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSmsCode(mobile);
        }
    }

    /** Every line the SMS gateway sent, oldest first. */
    public List<String> smsLog() {
        synchronized (store) {
            return store.smsLog();
        }
    }

    /** Adds a handler for every path under the prefix; it runs holding the store's lock. */
    void prefix(String prefix, Raw raw) {
        prefixes.put(prefix, raw);
    }

    /** Adds a WebSocket endpoint for every path under the prefix. */
    void upgrade(String prefix, Upgrade upgrade) {
        upgrades.put(prefix, upgrade);
    }

    /** Adds an endpoint; method null answers every method. */
    void route(String method, String path, Handler handler) {
        routes.put(path, new Route(method, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            for (Map.Entry<String, Raw> p : prefixes.entrySet()) {
                if (path.startsWith(p.getKey())) {
                    synchronized (store) {
                        p.getValue().serve(ex, path);
                    }
                    return;
                }
            }
            if (Content.serves(path)) {
                synchronized (store) {
                    Content.serve(this, ex, path);
                }
                return;
            }
            Call call = Call.read(ex, store);
            Route route = routes.get(path);
            JsonElement data;
            String info = "";
            try {
                if (route == null) {
                    if (!path.startsWith(Rels.PREFIX)) {
                        sendJson(ex, 404, envelope(0, 404, "no such path: " + path, JsonNull.INSTANCE));
                        return;
                    }
                    throw new ApiError(0, API_NOT_SERVED, "not yet served: " + Rels.relOf(path));
                }
                if (route.method != null && !route.method.equalsIgnoreCase(call.method)) {
                    throw ApiError.business("method " + call.method + " not allowed on " + path);
                }
                Object result;
                synchronized (store) {
                    result = route.handler.handle(call);
                }
                if (result instanceof Reply) {
                    info = ((Reply) result).info;
                    result = ((Reply) result).data;
                }
                data = result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
            } catch (ApiError e) {
                sendJson(ex, 200, envelope(e.sysStatus, e.apiStatus, e.getMessage(), JsonNull.INSTANCE));
                return;
            }
            sendJson(ex, 200, envelope(0, 0, info, data));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(0, 500, String.valueOf(e), JsonNull.INSTANCE));
        } finally {
            ex.close();
        }
    }

    static JsonObject envelope(int sysStatus, int apiStatus, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("sysStatus", sysStatus);
        o.addProperty("apiStatus", apiStatus);
        o.addProperty("info", info);
        o.addProperty("timestamp", System.currentTimeMillis());
        o.add("data", data);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Start command: java backend.Backend [port] [seed]. Prints the base URL and the seeded sessions. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Backend backend = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(backend.baseUrl());
        for (Map.Entry<String, String> s : backend.store().seededSessions().entrySet()) {
            System.out.println("session " + s.getKey() + " mobile " + s.getValue());
        }
    }
}
