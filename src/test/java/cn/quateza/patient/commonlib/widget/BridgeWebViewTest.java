package cn.quateza.patient.commonlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.quateza.patient.commonlib.widget.webview.BridgeHandler;
import cn.quateza.patient.commonlib.widget.webview.BridgeWebView;
import cn.quateza.patient.commonlib.widget.webview.CallBackFunction;
import cn.quateza.patient.resource.app.ModuleTestApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * J08 rests on the JS bridge: messages between the page and the app's handlers and callbacks. The
 * page's side is played through the native object the bridge script posts to and the javascript:
 * calls the bridge makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class BridgeWebViewTest {

    private static final Pattern FROM_NATIVE = Pattern.compile(
            "^javascript:WebViewJavascriptBridge\\._handleMessageFromNative\\((.*)\\);$");

    private BridgeWebView webView;
    private ShadowWebView shadow;

    @Before
    public void setUp() {
        webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        shadow = shadowOf(webView);
    }

    /** The page has loaded: the WebView tells its client, as the browser engine does. */
    private void pageLoaded() {
        shadow.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/page.html");
    }

    private void postFromPage(String json) {
        ((BridgeWebView.NativePort) shadow.getJavascriptInterface(BridgeWebView.JS_OBJECT)).postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message the last javascript: call handed to the page. */
    private JSONObject lastToPage() throws Exception {
        Matcher m = FROM_NATIVE.matcher(shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl(), m.matches());
        return new JSONObject(new JSONObject("{\"m\":" + m.group(1) + "}").getString("m"));
    }

    /**
     * A page call names its handler or goes to the default one; the handler's reply goes back to the
     * page under the call's callback id.
     */
    @Test
    public void pageCall_reachesItsHandler_andTheReplyComesBack() throws Exception {
        final List<String> named = new ArrayList<>();
        final List<String> unnamed = new ArrayList<>();
        webView.registerHandler("IntentRedirectInterface", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                named.add(data);
            }
        });
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                unnamed.add(data);
                function.onCallBack("headers of " + data);
            }
        });
        pageLoaded();

        postFromPage("{\"handlerName\":\"IntentRedirectInterface\",\"data\":\"4001234567\"}");
        postFromPage("{\"data\":\"{\\\"rel\\\":\\\"js.getHeaders\\\"}\",\"callbackId\":\"cb_7\"}");

        assertEquals("[4001234567]", named.toString());
        assertEquals("[{\"rel\":\"js.getHeaders\"}]", unnamed.toString());
        JSONObject reply = lastToPage();
        assertEquals("cb_7", reply.getString("responseId"));
        assertEquals("headers of {\"rel\":\"js.getHeaders\"}", reply.getString("responseData"));
    }

    /**
     * What the app sends before the page has loaded waits for the bridge; the page's answer reaches
     * the app's callback once.
     */
    @Test
    public void appSend_waitsForThePage_andItsAnswerReachesTheCallback() throws Exception {
        final List<String> answers = new ArrayList<>();
        webView.send("refresh", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answers.add(data);
            }
        });
        assertNull(shadow.getLastLoadedUrl());

        pageLoaded();
        JSONObject sent = lastToPage();
        assertEquals("refresh", sent.getString("data"));

        String answer = "{\"responseId\":\"" + sent.getString("callbackId") + "\",\"responseData\":\"done\"}";
        postFromPage(answer);
        postFromPage(answer);
        assertEquals("[done]", answers.toString());
    }
}
