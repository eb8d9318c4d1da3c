/*
 * Stand-in for xUtils 2's HttpHandler, written from this app's calls: one running download made by
 * HttpUtils.download, which cancel() stops. It does the request with HttpURLConnection on a
 * background thread and reports to its RequestCallBack on the main thread; after cancel() the
 * callback hears nothing more. With autoResume a file already partly there is continued with a
 * Range request (the server answering 200 instead starts it over); with autoRename the file takes
 * the name the server gives in Content-Disposition.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

    private static final int TIMEOUT_MS = 15000;
    private static final long LOADING_RATE_MS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File target;
    private final RequestParams params;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, String target, RequestParams params, boolean autoResume, boolean autoRename,
                RequestCallBack<T> callBack) {
        this.url = url;
        this.target = new File(target);
        this.params = params;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Runs the download on the calling (background) thread; T is File here. */
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            File file = fetch();
            if (file != null) {
                final ResponseInfo<T> info = new ResponseInfo<T>((T) file);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            }
        } catch (final HttpException e) {
            fail(e);
        } catch (IOException e) {
            fail(new HttpException(e));
        }
    }

    private File fetch() throws IOException, HttpException {
        long offset = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (params != null) {
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (cancelled) {
                return null;
            }
            int code = conn.getResponseCode();
            if (code == 416 && offset > 0) {
                // the range starts at the end: the file is already whole
                return finish(conn);
            }
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : offset + length;
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            long current = offset;
            long lastReport = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= LOADING_RATE_MS || current == total) {
                        lastReport = now;
                        loading(total, current);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (cancelled) {
                return null;
            }
            return finish(conn);
        } catch (IOException e) {
            if (cancelled) {
                return null;
            }
            throw e;
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    private File finish(HttpURLConnection conn) {
        if (!autoRename) {
            return target;
        }
        String name = fileName(conn.getHeaderField("Content-Disposition"));
        if (name == null) {
            return target;
        }
        File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
        return target.renameTo(renamed) ? renamed : target;
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        int at = disposition.indexOf("filename=");
        if (at < 0) {
            return null;
        }
        String name = disposition.substring(at + "filename=".length());
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.trim().replace("\"", "");
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private void post(final Runnable r) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
