/*
 * WebView that, on construction, enables JavaScript and DOM storage, registers a
 * JavascriptInterface bound to itself, swallows long presses and clears its cache. showData puts a
 * head block with fixed CSS and script links into an HTML string before loading it. Inside an
 * AdapterView, setOnClickerListener installs a touch listener that turns a tap into a delayed
 * performItemClick unless a JavaScript call comes first. The static isJs flag is the state shared
 * by JavascriptInterface and that listener.
 */
package cn.quateza.patient.commonlib.widget.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

public class MultiWebView extends WebView implements JavascriptInterface.JavascriptInterfaceCallback {
    public static final String FILE_CSS = "file:////test.css";
    public static final String FILE_JS = "file:////app.js";


    /**
     * showData inserts this block right after the html opening tag; it links FILE_CSS and FILE_JS.
     */
    private final String HEAD = "<head>" +
            "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + FILE_CSS + "\">" +
            "<script src=\"" + FILE_JS + "\"></script>" +
            "</head>";


    public MultiWebView(Context context) {
        super(context);
        init();

    }


    public MultiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置WebView运行JS脚本
        mWebSettings.setBuiltInZoomControls(true);// 内置缩放机制
        mWebSettings.setLightTouchEnabled(true);//支持点击
        mWebSettings.setSupportZoom(false);//不支持放大缩小

        mWebSettings.setUseWideViewPort(false);// 设置webview推荐使用的窗口
//设置默认的字符编码。
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setDomStorageEnabled(true);
        // The bridge's callback is this view, whose onJavascriptExecute is empty, so a script call
        // here only sets the isJs flag.
        addJavascriptInterface(new JavascriptInterface(getContext(), this), JavascriptInterface.JavascriptMethodName);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Passing true also deletes cached files on disk, on every construction.
        clearCache(true);
    }

    public WebViewClickListener clickListener;

    //处理WebView手动点击事件
    public void setOnClickerListener(AdapterView adapterView, int position) {
        // Each call replaces the touch listener with one bound to the given adapter and position.
        clickListener = new WebViewClickListener(this, adapterView, position);
        setOnTouchListener(clickListener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    //处理WebView点击事件类
    public static class WebViewClickListener implements OnTouchListener {
        /**
         * Static and volatile because the JavaScript bridge thread sets it and the delay thread
         * reads and clears it. Every listener instance shares it.
         */
        public static volatile boolean isJs = false;
        public static long time = 0;
        private WebView webView;
        private AdapterView adapterView;
        private int position;
        /**
         * Maximum movement in pixels between down and up for a touch to count as a tap: 1.5 px on
         * both axes is a tap, 2 px on either is not.
         */
        private float offset = 2;
        private float x, y;

        public WebViewClickListener(WebView webView, AdapterView adapterView, int position) {
            this.adapterView = adapterView;
            this.position = position;
            this.webView = webView;
        }

        /**
         * Bound to the looper of the thread that builds the listener, so performItemClick runs
         * there and not on the sleeping worker thread.
         */
        private Handler handler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        adapterView.performItemClick(webView, position, 0);
                        break;
                    default:
                        break;
                }
            }

        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // CANCEL falls through to UP, so a cancelled gesture that stayed within the offset
                // also counts as a tap.
                case MotionEvent.ACTION_CANCEL:

                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - x) < offset && Math.abs(event.getY() - y) < offset) {
                        sendClick();
                    }
                    break;
                // Records where the press started; it falls through to default, which does
                // nothing.
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                default:

                    break;

            }
            // Returning false leaves every event to the WebView itself, so links and scripts still
            // receive the touch.
            return false;
        }
        // 延迟500毫秒触发item点击，期间若JS回调已触发则不再触发item点击
        public void sendClick() {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        // After 500 ms with no JavaScript call, this is a plain tap, so the item
                        // click is posted. The flag is reset in both cases, so the next tap starts
                        // clean.
                        if (!isJs)
                            handler.sendEmptyMessage(0);
                        isJs = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 显示不同样式的html
     */
    public void showData(String html) {
        // Only a literal lowercase html opening tag gets the head, and every occurrence of it is
        // replaced; markup without one loads unchanged.
        super.loadDataWithBaseURL(null, html.replace("<html>", "<html>" + HEAD), "text/html", "utf-8", null);
    }

    @Override
    public void onJavascriptExecute(String... strings) {

    }
}
