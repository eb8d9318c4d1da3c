package com.torsavel.postop.sdk.android.business.html;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Map;

/**
 * File downloads (apk, course media) through xUtils.
 */
public class HttpResultTool {

    /**
     * Downloads url to filePath with the headers (may be null), continuing a part already there;
     * the returned handler cancels it.
     */
    public static HttpHandler<File> baseDownload(String url, String filePath, Map<String, String> headers,
                                                 RequestCallBack<File> callBack) {
        RequestParams params = new RequestParams();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                params.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return new HttpUtils().download(url, filePath, params, true, false, callBack);
    }
}
