/*
 * Stand-in for xUtils 2's HttpUtils, written for the app's download calls (the app's
 * HttpResultTool.baseDownload): download(url, target, params, autoResume, autoRename, callback)
 * starts the download on a background thread and returns the handler that can cancel it.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, params, autoResume, autoRename, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}
