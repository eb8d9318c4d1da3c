/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

/**
 * Download events, on the main thread.
 */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume  whether an earlier part is continued
     * @param rangeSize bytes already there before this start
     * @param allCount  the whole file's size, 0 when the server does not tell
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /**
     * @param progress 0-100
     */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
