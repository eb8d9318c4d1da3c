package com.torsavel.postop.paitent.android.business.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsavel.postop.paitent.android.business.nohttp.HttpResponseListener;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultTaskDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.TestResponses;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's NoHttp request layer (business.html.Http2Service and the HttpService* helpers) against
 * a server on 127.0.0.1 that this test starts and that the base-URL setting points at: the verb
 * from the action, the merge of href query, action.params and the caller's map, the envelope, and
 * the codes IDataCallBack gets (0, sysStatus, 48, 49, 50, -1..-4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class Http2ServiceRulesTest {

    public static class Item {
        public String name;
    }

    public static class HttpResultItemDomain extends HttpResultDomain {
        public Item data;
    }

    private HttpServer server;
    private volatile String method;
    private volatile String path;
    private volatile Map<String, String> params = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, Integer> statuses = new HashMap<>();
    private Context context;
    private String host;

    /** The last callback of one screen: its code, what and object. */
    private static class Calls implements IDataCallBack {
        int code = Integer.MIN_VALUE;
        int what;
        Object data;
        Thread thread;

        @Override
        public void handleHttpResult(int errCode, int what, Object data) {
            this.thread = Thread.currentThread();
            this.code = errCode;
            this.what = what;
            this.data = data;
        }

        Calls await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (code == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer", code != Integer.MIN_VALUE);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        NoHttp.initialize(context);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        SharedPreferencesTool.setEditor(context, "BaseUrl", host);
        SharedPreferencesTool.setEditor(context, "BaseHttpsUrl", host);
        SharedPreferencesTool.setEditor(context, "BaseHttpName", "(测试)");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        Map<String, String> p = decode(exchange.getRequestURI().getRawQuery());
        p.putAll(decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        params = p;
        String answer = answers.get(path);
        byte[] out = (answer == null ? "{\"sysStatus\":0,\"apiStatus\":1,\"info\":\"no such path\"}" : answer)
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), out.length);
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

    /**
     * J48/J57 (the rel-driven screens): a relative POST href goes to the host of the setting; the
     * caller's map wins over the href query, which wins over action.params; a HttpResultDomain
     * answer comes back whole with code 0 and the caller's what.
     */
    @Test
    public void doHttp_postsTheMergedParamsToTheSettingsHost() throws Exception {
        answers.put("/services/v2/pt/items", "{\"sysStatus\":0,\"apiStatus\":0,\"info\":\"ok\",\"data\":{\"name\":\"walk\"}}");
        Map<String, String> map = new HashMap<>();
        map.put("a", "0");
        ActionDomain action = new ActionDomain("pt.items", "/services/v2/pt/items?a=1&b=2", "", "post", "b=3&c=4");

        Calls calls = new Calls();
        Http2Service.doHttp(HttpResultItemDomain.class, action, map, calls, 7);
        calls.await();

        assertEquals("POST", method);
        assertEquals("0", params.get("a"));
        assertEquals("2", params.get("b"));
        assertEquals("4", params.get("c"));
        assertEquals(0, calls.code);
        assertEquals(7, calls.what);
        assertEquals("walk", ((HttpResultItemDomain) calls.data).data.name);
    }

    /**
     * J59/J62 (course and test lists): doNewHttp sends a GET to the href without its query, the
     * pairs going along as parameters; a class that is no HttpResultDomain is read from the
     * envelope's data into a BaseDomain.
     */
    @Test
    public void doNewHttp_unwrapsTheEnvelopeData() throws Exception {
        answers.put("/services/v3/list", "{\"sysStatus\":0,\"apiStatus\":0,\"info\":\"\",\"data\":{\"name\":\"yoga\"}}");

        Calls calls = new Calls();
        Http2Service.doNewHttp(Item.class, new ActionDomain("r", host + "/services/v3/list?page=2", ""), null, calls, 100);
        calls.await();

        assertEquals("GET", method);
        assertEquals("/services/v3/list", path);
        assertEquals("2", params.get("page"));
        assertEquals(0, calls.code);
        BaseDomain<?> domain = (BaseDomain<?>) calls.data;
        assertEquals("yoga", ((Item) domain.data).name);
    }

    /**
     * J59/J62 (lists paged by the server's hrefs): a query value holding "=" (a base64 cursor) is
     * sent whole, and an href ending in "?" is still sent and answered.
     */
    @Test
    public void doNewHttp_sendsTheHrefQueryWhole() throws Exception {
        answers.put("/services/v3/list", "{\"sysStatus\":0,\"apiStatus\":0,\"info\":\"\",\"data\":{\"name\":\"yoga\"}}");

        Calls cursor = new Calls();
        Http2Service.doNewHttp(Item.class, new ActionDomain("r", host + "/services/v3/list?cursor=MTA=", ""), null, cursor, 102);
        assertEquals(0, cursor.await().code);
        assertEquals("MTA=", params.get("cursor"));

        Calls bare = new Calls();
        Http2Service.doNewHttp(Item.class, new ActionDomain("r", host + "/services/v3/list?", ""), null, bare, 100);
        assertEquals(0, bare.await().code);
        assertEquals("/services/v3/list", path);
    }

    /**
     * J51: a task's feedback detail is a GET of /fup/feedback/detail with the task id, read as
     * HttpResultTaskDomain.
     */
    @Test
    public void feedbackDetail_readsTheTask() throws Exception {
        answers.put("/services/v2/pt/fup/feedback/detail",
                "{\"sysStatus\":0,\"apiStatus\":0,\"data\":{\"taskId\":12,\"title\":\"复查\"}}");

        Calls calls = new Calls();
        HttpServiceFup.feedbackDetail("12", calls, 100);
        calls.await();

        assertEquals("GET", method);
        assertEquals("12", params.get("taskId"));
        assertEquals("复查", ((HttpResultTaskDomain) calls.data).data.title);
    }

    /**
     * J06: a non-zero sysStatus is handed on as the code with the server's info, so the screen's
     * MyViewTool.checkCentreError can route it (re-login, restart).
     */
    @Test
    public void sysStatus_isTheCodeWithTheInfo() throws Exception {
        answers.put("/s", "{\"sysStatus\":5,\"apiStatus\":0,\"info\":\"logged in elsewhere\"}");

        Calls calls = new Calls();
        Http2Service.doHttp(HttpResultItemDomain.class, new ActionDomain("r", "/s", ""), null, calls, 1);
        calls.await();

        assertEquals(5, calls.code);
        assertEquals("logged in elsewhere", calls.data);
    }

    /**
     * Error codes: 48 an answer that is no JSON, 49 an action without href, 50 no network (no
     * request is made), -4 nobody listening, -1 a URL that cannot be used.
     */
    @Test
    public void failures_haveTheirCodes() throws Exception {
        answers.put("/broken", "<html>oops</html>");
        Calls broken = new Calls();
        Http2Service.doHttp(HttpResultItemDomain.class, new ActionDomain("r", "/broken", ""), null, broken, 1);
        assertEquals(48, broken.await().code);

        Calls noHref = new Calls();
        Http2Service.doHttp(HttpResultItemDomain.class, new ActionDomain("r", "", "", "POST"), null, noHref, 1);
        assertEquals(49, noHref.code);

        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int closedPort = closed.getLocalPort();
        closed.close();
        Calls refused = new Calls();
        Http2Service.doHttp(HttpResultItemDomain.class,
                new ActionDomain("r", "http://127.0.0.1:" + closedPort + "/x", ""), null, refused, 1);
        assertEquals(-4, refused.await().code);

        Calls badUrl = new Calls();
        Http2Service.doHttp(HttpResultItemDomain.class, new ActionDomain("r", "http://127.0.0.1:port/x", ""), null, badUrl, 1);
        assertEquals(-1, badUrl.await().code);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        path = null;
        Calls offline = new Calls();
        Http2Service.doHttp(HttpResultItemDomain.class, new ActionDomain("r", "/s", ""), null, offline, 1);
        assertEquals(50, offline.code);
        assertNull(path);
    }

    /**
     * A form sent without files (J51's feedback without photos) answered with an empty body ends
     * in -1, whichever class the reply is read as.
     */
    @Test
    public void formWithoutFiles_emptyAnswerIsMinusOne() throws Exception {
        answers.put("/form", "");
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");

        Calls envelope = new Calls();
        Http2Service.uploadImage(HttpResultItemDomain.class, host + "/form", map, null, envelope, 1);
        assertEquals(-1, envelope.await().code);

        Calls data = new Calls();
        Http2Service.uploadImage(Item.class, host + "/form", map, null, data, 1);
        assertEquals(-1, data.await().code);
    }

    /**
     * A form sent without files (J51's feedback without photos) that the server refuses, with an
     * error status or a sysStatus, is answered on the main thread, where the screens handle it.
     */
    @Test
    public void formWithoutFiles_refusalsAnswerOnTheMainThread() throws Exception {
        answers.put("/form", "{\"sysStatus\":5,\"apiStatus\":0,\"info\":\"logged in elsewhere\"}");
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");

        Calls session = new Calls();
        Http2Service.uploadImage(HttpResultItemDomain.class, host + "/form", map, null, session, 1);
        assertEquals(5, session.await().code);
        assertSame(Looper.getMainLooper().getThread(), session.thread);

        statuses.put("/form", 500);
        Calls status = new Calls();
        Http2Service.uploadImage(HttpResultItemDomain.class, host + "/form", map, null, status, 1);
        assertEquals(-1, status.await().code);
        assertSame(Looper.getMainLooper().getThread(), status.thread);
    }

    /** A form sent without files reads a long Chinese answer whole. */
    @Test
    public void formWithoutFiles_readsALongChineseAnswerWhole() throws Exception {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            name.append("术后康复");
        }
        answers.put("/form", "{\"sysStatus\":0,\"apiStatus\":0,\"info\":\"\",\"data\":{\"name\":\"" + name + "\"}}");
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");

        Calls calls = new Calls();
        Http2Service.uploadImage(HttpResultItemDomain.class, host + "/form", map, null, calls, 1);
        assertEquals(0, calls.await().code);
        assertEquals(name.toString(), ((HttpResultItemDomain) calls.data).data.name);
    }

    /**
     * A timed-out request is -2 and an unknown host -3 (NoHttp's errors as the listener maps them).
     */
    @Test
    public void timeoutAndUnknownHost_haveTheirCodes() {
        Calls timeout = new Calls();
        new HttpResponseListener<String, HttpResultItemDomain>(HttpResultItemDomain.class, timeout, true, true)
                .onFailed(3, TestResponses.failed(new TimeoutError("read timed out", null)));
        assertEquals(-2, timeout.code);

        Calls unknown = new Calls();
        new HttpResponseListener<String, HttpResultItemDomain>(HttpResultItemDomain.class, unknown, true, true)
                .onFailed(3, TestResponses.failed(new UnKnownHostError("no host", null)));
        assertEquals(-3, unknown.code);
    }
}
