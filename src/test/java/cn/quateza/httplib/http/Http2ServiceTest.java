package cn.quateza.httplib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.sign.MessageDigestUtil;
import cn.quateza.httplib.http.sign.SignUtil;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.patient.daomodule.data.DataProvider;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The HTTP layer against a server on 127.0.0.1 that this test starts: the server setting, rel
 * actions, signed X-Ca-* headers and the envelope {sysStatus, apiStatus, info, timestamp, data}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class Http2ServiceTest {

    /** What the last request brought to the server. */
    private static class Seen {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String body;
    }

    public static class Item {
        public String name;
        public int count;
    }

    private HttpServer server;
    private volatile Seen seen;
    /** The answer of the server, by path. */
    private final Map<String, String> answers = new HashMap<>();
    private Context context;
    private String host;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // the server switch of ServerListActivity
        SharedPreferencesTool.clearEditor(context);
        SharedPreferencesTool.setEditor(context, "BaseUrl", host);
        SharedPreferencesTool.setEditor(context, "BaseHttpsUrl", host);
        SharedPreferencesTool.setEditor(context, "BaseHttpName", "(测试)");
        DataProvider.setToken(context, "tok-42");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Seen s = new Seen();
        s.method = exchange.getRequestMethod();
        s.path = exchange.getRequestURI().getPath();
        s.query = decode(exchange.getRequestURI().getRawQuery());
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            s.headers.put(h.getKey(), h.getValue().get(0));
        }
        s.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            s.form = decode(s.body);
        }
        seen = s;
        String answer = answers.get(s.path);
        byte[] out = (answer == null ? "{\"sysStatus\":0,\"apiStatus\":1,\"info\":\"no such path\"}" : answer)
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> decode(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    /** Collects the one callback of a request, delivered on the main looper. */
    private static class Result<T> implements HttpCallback<T> {
        Response<T> response;
        ServerException error;
        String message;
        boolean done;

        @Override
        public void onSuccess(Response<T> t) {
            response = t;
            done = true;
        }

        @Override
        public void onFailed(String code, String url, ServerException serverException) {
            message = code;
            error = serverException;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    /**
     * J01/J03 (every server call): a POST action with a relative href goes to the host of the
     * server setting; the href query, action.params and the caller's map arrive as one form, the
     * caller's entry winning; the X-Ca-* headers carry the stored token, the setting's edition and a
     * signature over them; data of the envelope reaches onSuccess.
     */
    @Test
    public void postAction_mergesParamsSignsAndParsesEnvelope() throws Exception {
        answers.put("/services/v3/items", "{\"sysStatus\":0,\"apiStatus\":0,\"info\":\"ok\",\"timestamp\":1700000000000,"
                + "\"data\":{\"name\":\"walk\",\"count\":3}}");
        Map<String, String> map = new HashMap<>();
        map.put("page", "2");
        ActionDomain action = new ActionDomain("pt.items", "/services/v3/items?page=1&kind=a", "", "POST", "size=10");

        Result<Item> result = new Result<>();
        Http2Service.doHttp(Item.class, action, map, null, result);
        result.await();

        assertEquals("walk", result.response.data.name);
        assertEquals(3, result.response.data.count);
        assertEquals(1700000000000L, result.response.timestamp);
        assertEquals("POST", seen.method);
        assertEquals("2", seen.form.get("page"));
        assertEquals("a", seen.form.get("kind"));
        assertEquals("10", seen.form.get("size"));
        assertTrue(seen.query.isEmpty());

        assertEquals("tok-42", seen.headers.get("X-Ca-Token"));
        assertEquals("test", seen.headers.get("X-Ca-Server-Edition"));
        assertEquals("Patient-App", seen.headers.get("X-Ca-App"));
        assertNotNull(seen.headers.get("X-Ca-Nonce"));
        String secret = MessageDigestUtil.base64AndMD5(seen.headers.get("X-Ca-Token") + "=="
                + seen.headers.get("X-Ca-Nonce") + "==" + seen.headers.get("X-Ca-App-Version"));
        assertEquals(SignUtil.signForIos(secret, seen.headers), seen.headers.get("X-Ca-Signature"));
    }

    /**
     * J01: an action without method is a GET; its parameters go in the query. PUT and DELETE go
     * out as such, a body as JSON.
     */
    @Test
    public void methodPicksTheVerb() throws Exception {
        answers.put("/a", "{\"sysStatus\":0,\"apiStatus\":0,\"data\":{\"name\":\"x\"}}");

        Result<Item> get = new Result<>();
        Http2Service.doHttp(Item.class, new ActionDomain("r", "/a?kind=b", "", null, "size=5"), null, null, get);
        get.await();
        assertEquals("GET", seen.method);
        assertEquals("b", seen.query.get("kind"));
        assertEquals("5", seen.query.get("size"));

        Result<Item> put = new Result<>();
        Item body = new Item();
        body.name = "run";
        Http2Service.doHttp(Item.class, new ActionDomain("r", host + "/a", "", "PUT"), null, body, put);
        put.await();
        assertEquals("PUT", seen.method);
        assertTrue(seen.body.contains("\"name\":\"run\""));

        Result<Item> delete = new Result<>();
        Http2Service.doHttp(Item.class, new ActionDomain("r", "/a", "", "delete", "id=9"), null, null, delete);
        delete.await();
        assertEquals("DELETE", seen.method);
        assertEquals("9", seen.query.get("id"));
    }

    /**
     * J06: a business error (apiStatus) and a session error (sysStatus) reach onFailed with the
     * server's info and both codes; an answer that is no JSON is the JSON error -13.
     */
    @Test
    public void envelopeErrors_reachOnFailed() throws Exception {
        answers.put("/business", "{\"sysStatus\":0,\"apiStatus\":3,\"info\":\"too late\",\"data\":null}");
        answers.put("/session", "{\"sysStatus\":5,\"apiStatus\":0,\"info\":\"logged in elsewhere\"}");
        answers.put("/broken", "<html>oops</html>");

        Result<Item> business = new Result<>();
        Http2Service.doHttp(Item.class, new ActionDomain("r", "/business", ""), null, null, business);
        business.await();
        assertNull(business.response);
        assertEquals("too late", business.message);
        assertEquals(3, business.error.apiStatus);
        assertTrue(business.error.isSuccess());

        Result<Item> session = new Result<>();
        Http2Service.doHttp(Item.class, new ActionDomain("r", "/session", ""), null, null, session);
        session.await();
        assertEquals(5, session.error.sysStatus);
        assertEquals("logged in elsewhere", session.message);

        Result<Item> broken = new Result<>();
        Http2Service.doHttp(Item.class, new ActionDomain("r", "/broken", ""), null, null, broken);
        broken.await();
        assertEquals(-13, broken.error.sysStatus);
    }

    /**
     * J64: the server switch decides host, edition and push prefix at once; without it the built-in
     * release profile applies.
     */
    @Test
    public void serverSetting_switchesProfile() {
        assertEquals(host + "/services/v3/co/root", HttpPath.getHttpPath().mainUrl);
        assertEquals("t", HttpPath.getHttpPath().jpushTag);

        SharedPreferencesTool.clearEditor(context);
        HttpPath.setHttpType(1);
        assertEquals("http://api.server.example", HttpPath.getHttpPath().host);
        assertEquals("release", HttpPath.getHttpPath().httpTag);
    }
}
