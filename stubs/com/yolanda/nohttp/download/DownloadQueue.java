/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp.download;

import android.text.TextUtils;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on a few threads. With isRange, a part left by an earlier try is continued
 * (Range request; a server answering 200 instead of 206 starts it over). Without isDeleteOld, a
 * file already complete is not downloaded again.
 */
public class DownloadQueue {

    private final ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(what, request, listener);
            }
        });
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) {
        String name = request.fileName;
        if (TextUtils.isEmpty(name)) {
            String path = request.url.split("\\?")[0];
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        final File target = new File(request.fileFolder, name);
        File temp = new File(request.fileFolder, name + ".nohttp");
        try {
            if (target.exists()) {
                if (!request.isDeleteOld) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(what, target.getAbsolutePath());
                        }
                    });
                    return;
                }
                target.delete();
            }
            File folder = new File(request.fileFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            long range = request.isRange && temp.exists() ? temp.length() : 0;
            if (!request.isRange) {
                temp.delete();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(20 * 1000);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (range > 0) {
                connection.setRequestProperty("Range", "bytes=" + range + "-");
            }
            final int code = connection.getResponseCode();
            final Headers headers = new Headers(code, connection.getHeaderFields());
            if (code >= 400) {
                connection.disconnect();
                throw new IOException("Server answered " + code);
            }
            final boolean resume = range > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            final long start = resume ? range : 0;
            long length = connection.getContentLengthLong();
            final long allCount = length < 0 ? 0 : start + length;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, resume, start, headers, allCount);
                }
            });
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp, resume);
            long count = start;
            int lastProgress = -1;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    count += len;
                    if (allCount > 0) {
                        final int progress = (int) (count * 100 / allCount);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long fileCount = count;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(what, progress, fileCount);
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Can not write " + target);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, target.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            final Exception error;
            if (e instanceof SocketTimeoutException) {
                error = new TimeoutError(e.getMessage(), e);
            } else if (e instanceof UnknownHostException) {
                error = new UnKnownHostError(e.getMessage(), e);
            } else if (e instanceof MalformedURLException) {
                error = new URLError(e.getMessage(), e);
            } else {
                error = new NetworkError(e.getMessage(), e);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, error);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        PosterHandler.getInstance().post(runnable);
    }
}
