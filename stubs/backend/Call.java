/*
 * Backend stand-in (stubs/, not part of the app): one request to the stand-in server as its handlers see
 * it: method, path, parameters (query, form fields or the top-level fields of a JSON body), the raw body,
 * the X-Ca-* headers and the Host the app used, plus the session check for calls that need a login.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The body when it is JSON, else null. */
    final JsonElement json;
    final byte[] body;
    final Headers headers;
    final String host;
    private final Store store;

    private Call(HttpExchange ex, Store store, byte[] body, JsonElement json) {
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getPath();
        this.headers = ex.getRequestHeaders();
        String h = headers.getFirst("Host");
        this.host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        this.body = body;
        this.json = json;
        this.store = store;
    }

    static Call read(HttpExchange ex, Store store) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JsonElement json = null;
        if (type.contains("json") && body.length > 0) {
            try {
                json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            } catch (JsonParseException e) {
                json = null;
            }
        }
        Call call = new Call(ex, store, body, json);
        parseQuery(ex.getRequestURI().getRawQuery(), call.params);
        if (type.contains("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    call.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return call;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The parameter, trimmed; null when absent or blank. */
    String param(String name) {
        String v = params.get(name);
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() ? null : v;
    }

    String token() {
        return headers.getFirst("X-Ca-Token");
    }

    /** Absolute URL on this server for a path, built from the Host the app used. */
    String url(String path) {
        return "http://" + host + path;
    }

    /** The logged-in account of this call's token, or the session error MyHttpCallback routes. */
    JsonObject account() throws Backend.ApiError {
        return store.sessionAccount(token());
    }

    /** The logged-in account of this call's token, or null when the call has no session. */
    JsonObject accountOrNull() {
        try {
            return account();
        } catch (Backend.ApiError e) {
            return null;
        }
    }
}
