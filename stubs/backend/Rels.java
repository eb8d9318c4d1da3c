/*
 * Backend stand-in (stubs/, not part of the app): the hypermedia of the stand-in server. The rel
 * catalogue of seed.json becomes the actions [{rel, href, method, params, text}] the app looks up by rel;
 * each href is on this server: the rel's own "path" from the seed, else PREFIX + the rel with its dots
 * as slashes. A path under PREFIX that no handler serves yet answers the business error "not yet served".
 * Lists are paged by pageNumber/pageSize with a nextAction for the following page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Rels {

    static final String PREFIX = "/sports/api/";

    private Rels() {
    }

    static String pathOf(String rel) {
        return PREFIX + rel.replace('.', '/');
    }

    static String relOf(String path) {
        return path.substring(PREFIX.length()).replace('/', '.');
    }

    /** The catalogue entry of a rel, or null. */
    static JsonObject entry(Store store, String rel) {
        for (JsonElement e : store.data().getAsJsonArray("rels")) {
            if (rel.equals(e.getAsJsonObject().get("rel").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every rel of the catalogue as an action with an absolute href on this server. */
    static JsonArray actions(Call c, Store store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.data().getAsJsonArray("rels")) {
            out.add(action(c, e.getAsJsonObject()));
        }
        return out;
    }

    static JsonObject action(Call c, JsonObject entry) {
        String rel = entry.get("rel").getAsString();
        JsonObject a = new JsonObject();
        a.addProperty("rel", rel);
        a.addProperty("href", c.url(entry.has("path") ? entry.get("path").getAsString() : pathOf(rel)));
        a.addProperty("method", entry.get("method").getAsString());
        if (entry.has("params")) {
            a.addProperty("params", entry.get("params").getAsString());
        }
        a.addProperty("text", entry.has("text") ? entry.get("text").getAsString() : "");
        return a;
    }

    /** One page of a list and the action for the next page (null on the last page). */
    static final class Page {
        final JsonArray items = new JsonArray();
        JsonObject nextAction;
    }

    /**
     * Cuts a list by the call's pageNumber (from 1) and pageSize; nextAction repeats the call's path,
     * method and parameters with the next pageNumber.
     */
    static Page page(Call c, String rel, JsonArray all, int defaultSize) {
        int number = intParam(c, "pageNumber", 1);
        int size = intParam(c, "pageSize", defaultSize);
        Page page = new Page();
        int from = (number - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.items.add(all.get(i));
        }
        if (from + size < all.size()) {
            Map<String, String> next = new LinkedHashMap<>(c.params);
            next.put("pageNumber", String.valueOf(number + 1));
            next.put("pageSize", String.valueOf(size));
            StringBuilder q = new StringBuilder();
            for (Map.Entry<String, String> e : next.entrySet()) {
                q.append(q.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
            page.nextAction = new JsonObject();
            page.nextAction.addProperty("rel", rel);
            page.nextAction.addProperty("href", c.url(c.path + q));
            page.nextAction.addProperty("method", c.method);
        }
        return page;
    }

    private static int intParam(Call c, String name, int fallback) {
        try {
            int v = Integer.parseInt(c.param(name));
            return v > 0 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
