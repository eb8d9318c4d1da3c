/*
 * Starts course file downloads through a shared HTTP helper. The handler of the latest download
 * sits in a static field, and each start cancels the previous download before it begins the next
 * one. startDownLoading saves to a new timestamp-named zip in the course cache. When the caller
 * gives no callback, it supplies its own, which unzips the file on success and drives an optional
 * progress bar. startDownLoadingSingleAction writes to a path the caller chooses and uses the
 * caller's callback.
 */
package com.torsavel.postop.paitent.android.business.course;

import android.util.Log;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsavel.postop.paitent.android.business.course.util.Zip;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;

import java.io.File;

public class CourseDownloadManager {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get a single
     * instance.
     */
    private static CourseDownloadManager instance;

    private CourseDownloadManager() {
    }


    public static synchronized CourseDownloadManager getInstance() {
        if (instance == null) {
            instance = new CourseDownloadManager();
        }
        return instance;
    }

    /**
     * The field is static, so it is shared no matter which instance starts a download, and it is
     * the only handle for cancelling the one in flight.
     */
    static HttpHandler mHttpHandler;

    /**
     * 开始下载
     *
     * @param donwloadUrl
     * @param progressBar
     * @param requestCallBack
     */
    public void startDownLoading(String donwloadUrl, final NumberProgressBar progressBar, RequestCallBack<File> requestCallBack) {
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        // A millisecond timestamp name keeps successive downloads from writing over each other's
        // zip in the course cache.
        final String filePath = PathUtil.CACHECOURSE + "/" + System.currentTimeMillis() + ".zip";

        mHttpHandler = HttpResultTool.baseDownload(donwloadUrl, filePath, Http2Service.getHeader(), requestCallBack == null ? new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                try {
                    // Extracts into the course cache directory. A failure is logged and resets the
                    // progress bar, and the zip stays on disk.
                    Zip.unZipFiles(responseInfo.result, PathUtil.CACHECOURSE);
                } catch (Exception e) {
                    Log.e("tls_sdk", "download unzip failed", e);
                    if (progressBar != null)
                        progressBar.setProgress(0);
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

                if (progressBar != null)
                    progressBar.setProgress((int) ((float) current / (float) total * 100));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed download is only logged, and the bar drops back to 0. No retry happens
                // here.
                Log.e("tls_sdk", "download onFailure: " + msg);
                if (progressBar != null)
                    progressBar.setProgress(0);

            }
        } : requestCallBack);

    }

    /**
     * 开始下载
     *
     * @param donwloadUrl
     * @param filePath
     * @param requestCallBack
     */
    public void startDownLoadingSingleAction(String donwloadUrl, String filePath, RequestCallBack<File> requestCallBack) {
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }

        // With a null path or a null callback, the earlier download is still cancelled but nothing
        // new starts, and the field keeps the cancelled handler.
        if (filePath != null && requestCallBack != null)
            mHttpHandler = HttpResultTool.baseDownload(donwloadUrl, filePath, Http2Service.getHeader(), requestCallBack);

    }
}
