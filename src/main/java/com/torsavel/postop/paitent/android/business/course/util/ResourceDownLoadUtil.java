/*
 * Downloads every resource of one course that is not yet on the device and reports the batch to
 * one caller callback. startDownload first asks CourseUtil, off the calling thread, for the
 * pending units and their total size. Its handler then fails, finishes at once, asks for
 * confirmation on a non-Wi-Fi network, or starts the batch. startDownLoad starts one NoHttp
 * download per unit, and each unit's callback updates shared static counters until successes plus
 * abandoned units equal the batch size. The static isDownLoading flag blocks new batches and is
 * cleared on each path that ends a batch.
 */
package com.torsavel.postop.paitent.android.business.course.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.WeakHandler;

import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.home.AudioUnitDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.yolanda.nohttp.Headers;

import java.io.File;
import java.util.Set;

import nbb.knight4.com.nohttplib.nohttp.MyNoHttpDownloadCallBack;
import nbb.knight4.com.nohttplib.nohttp.NoHttpTool;

/**
 * [该类描述]课程资源下载类
 */

public class ResourceDownLoadUtil {
    //失败-找不到对应资源文件
    public static final int DownLoad_Error_Cannot_Find_Resources = -1;
    //失败-有正在下载的任务，在任务结束前不能进行下载
    public static final int DownLoad_Error_Wait = -2;
    //下载成功-完成
    public static final int DownLoad_Completed = 1;


    /**
     * Lazily created singleton, but all batch state below is static, so it is shared no matter how
     * the class is reached.
     */
    private static ResourceDownLoadUtil instance;
    //标记是否有下载任务正在进行，同一时间只允许一个下载任务
    private static boolean isDownLoading = false;

    /**
     * The caller's callback for the batch in progress; it is replaced on each accepted start, and
     * every per-unit download forwards its outcome to it.
     */
    private static MyNoHttpDownloadCallBack<File> mCallBack;

    /**
     * Number of units in the current batch, set by startDownLoad; it is the divisor for progress
     * and the target of both finish checks.
     */
    private static int downLoadCount;
    /**
     * Units of the current batch saved successfully; reset to 0 when a batch starts.
     */
    private static int finishedTaskCount;
    /**
     * Units of the current batch abandoned after their retries ran out; reset to 0 when a batch
     * starts.
     */
    private static int errorCount;

    private ResourceDownLoadUtil() {
    }

    public static synchronized ResourceDownLoadUtil getInstance() {
        if (instance == null) {
            instance = new ResourceDownLoadUtil();
        }
        return instance;
    }

    /**
     * 获取一个课程所有未下载得资源，进行下载
     *
     * @param context
     * @param detailDomain 要下载的课程实体类对象
     * @param callBack     下载进度回调
     */
    public void startDownload(final Context context,@NonNull RehealthyTrainingDetailDomain detailDomain, @NonNull final MyNoHttpDownloadCallBack<File> callBack) {
        // A call made while a batch is running gets DownLoad_Error_Wait and leaves the running
        // batch and its stored callback untouched.
        if (isDownLoading) {
            callBack.onDownloadError(DownLoad_Error_Wait, new Exception("有正在下载的任务,请稍后"));
        } else {
            // The flag is set before the asynchronous lookup, so calls made during the lookup or
            // while the confirmation dialog is open are also rejected.
            isDownLoading = true;
            if (detailDomain == null || callBack == null) {
                callBack.onDownloadError(DownLoad_Error_Cannot_Find_Resources, new Exception("Object can't be null"));
                isDownLoading = false;
            } else {
                mCallBack = callBack;
                CourseUtil.getUnDownLoadedFileSetInThread(detailDomain, new WeakHandler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg != null) {
                            switch (msg.what) {
                                case CourseUtil.Update_OK:
                                    // The message object carries the pending set, and its bundle
                                    // carries the total byte size, which stays 0 when no bundle is
                                    // attached.
                                    final Set<AudioUnitDomain> set = (Set<AudioUnitDomain>) msg.obj;
                                    long fileSize = 0;
                                    if (msg.getData() != null) {
                                        fileSize = msg.getData().getLong("msg_undownload_file_size");
                                    }
                                    // A null set is a lookup failure, while an empty set means
                                    // everything is already present, so the batch completes at
                                    // once without any network use.
                                    if (set == null) {
                                        isDownLoading = false;
                                        callBack.onDownloadError(DownLoad_Error_Cannot_Find_Resources, new Exception("没有找到对应的资源文件"));
                                    } else {
                                        if (set.size() == 0) {
                                            isDownLoading = false;
                                            callBack.onFinish(DownLoad_Completed, null);
                                        } else {
                                            // Off Wi-Fi the user must confirm first; the size text
                                            // falls back to a generic phrase when the size is 0 or
                                            // cannot be formatted.
                                            if (!NetworkTool.WifiNetworkAvailable(context)) {
                                                String size = "的移动网络";
                                                if (fileSize != 0 && !TextUtils.isEmpty(MyViewTool.convertFileSizeToString(fileSize))) {
                                                    size = MyViewTool.convertFileSizeToString(fileSize);
                                                }
                                                DialogHelper.getDialogWithBtnDialog(context, null,
                                                        "您当前正在使用移动网络,课程会消耗您" + size + "流量,确定继续下载吗?",
                                                        "确定", "取消", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Confirming keeps isDownLoading set and starts the
                                                                // batch, while cancelling clears the flag and
                                                                // reports onCancel(0) to the caller.
                                                                startDownLoad(set);
                                                            }
                                                        }, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                isDownLoading = false;
                                                                callBack.onCancel(0);
                                                            }
                                                        }, false);
                                            } else {
                                                startDownLoad(set);
                                            }
                                        }
                                    }
                                    break;
                                // A what of -1 is handled as a failed lookup: a toast is shown
                                // when an application context exists, the flag is cleared and an
                                // error is reported.
                                case -1:
                                    if (BaseApplication.getAppContext() != null) {
                                        ToastUtil.showTost(BaseApplication.getAppContext(), "数据异常");
                                    }
                                    isDownLoading = false;
                                    callBack.onDownloadError(DownLoad_Error_Cannot_Find_Resources, new Exception("没有找到对应的资源文件"));
                                    break;
                            }
                        }
                        return false;
                    }
                })
                );
            }
        }
    }


    /**
     * Resets the counters before any download starts, reports the unit count as both rangeSize and
     * allCount to onStart, then starts every unit in the loop without waiting, so downloads can
     * run at the same time.
     */
    private void startDownLoad(final Set<AudioUnitDomain> set) {
        downLoadCount = set.size();
        finishedTaskCount = 0;
        errorCount = 0;
        mCallBack.onStart(0, false, downLoadCount, null, downLoadCount);
        DownLoadUnit<AudioUnitDomain> DownLoadUnit;
        for (AudioUnitDomain model : set) {
            DownLoadUnit = new DownLoadUnit<>(model);
            downLoad(DownLoadUnit);
        }
    }

    private void downLoad(final DownLoadUnit<AudioUnitDomain> domain) {
        if (domain != null) {
            AudioUnitDomain model = domain.unit;
            // Each unit is fetched from its fileUrl into PathUtil.CACHECOURSE under its own
            // fileName, using the shared request headers.
            NoHttpTool.baseDownload(0, model.fileUrl, PathUtil.CACHECOURSE, model.fileName, true, true, Http2Service.getHeader(),
                    new MyNoHttpDownloadCallBack(){
                        @Override
                        public void onDownloadError(int what, Exception exception) {
                            // Each unit allows three retries, so up to four attempts: failures at
                            // counts 0, 1 and 2 retry, and the fourth failure adds to the batch
                            // error count. If that accounts for every unit, the batch ends with
                            // the error code and the failed count as text.
                            if (domain.errorCount < 3) {
                                domain.errorCount++;
                                downLoad(domain);
                            } else {
                                errorCount++;
                                if (finishedTaskCount + errorCount == downLoadCount) {
                                    isDownLoading = false;
                                    mCallBack.onFinish(DownLoad_Error_Cannot_Find_Resources, errorCount + "");
                                }
                            }
                        }

                        @Override
                        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                            super.onStart(what, isResume, rangeSize, responseHeaders, allCount);
                        }

                        @Override
                        public void onProgress(int what, int progress, long fileCount) {
                            super.onProgress(what, progress, fileCount);
                        }

                        @Override
                        public void onFinish(int what, String filePath) {
                            finishedTaskCount++;
                            // Progress is the integer percentage of files done; for example, 3 of
                            // 8 gives 300 / 8 = 37.
                            mCallBack.onProgress(0, finishedTaskCount * 100 / downLoadCount, 0);
                            // When all units succeed, the batch finishes with DownLoad_Completed
                            // and null. When some failed and the rest are done, it finishes with
                            // the error code and the failed count.
                            if (finishedTaskCount == downLoadCount) {
                                isDownLoading = false;
                                mCallBack.onFinish(DownLoad_Completed, null);
                            } else if (finishedTaskCount + errorCount == downLoadCount) {
                                isDownLoading = false;
                                mCallBack.onFinish(DownLoad_Error_Cannot_Find_Resources, errorCount + "");
                            }
                        }

                        @Override
                        public void onCancel(int what) {
                            super.onCancel(what);
                        }
                    });

        }
    }


    /**
     * Pairs one unit with its own retry count; a new wrapper is made for each unit in each batch,
     * so retries from an earlier batch do not carry over.
     */
    private class DownLoadUnit<T> {
        T unit;
        int errorCount;

        DownLoadUnit(T unit) {
            this.unit = unit;
        }
    }
}
