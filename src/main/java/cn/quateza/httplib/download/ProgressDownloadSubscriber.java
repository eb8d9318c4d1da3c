/*
 * Rx subscriber for one download that also receives byte-progress updates, keeping the
 * DownloadDomain's lengths and state in step and passing events to its listener. The listener is
 * held through a SoftReference, so each call first checks it is still reachable. Progress is
 * posted to the Android main thread and dropped while the download is paused or stopped. On
 * completion or error, each DownloadDomain returned by DownloadManager.remove(downInfo) is given
 * the same final state and listener call, and on error the file at the save path is deleted.
 */
package cn.quateza.httplib.download;

import cn.quateza.httplib.interf.DownState;
import cn.quateza.httplib.interf.DownloadProgressListener;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProgressDownloadSubscriber<T> extends Subscriber<T> implements DownloadProgressListener {
    private SoftReference<DownloadListener> mSubscriberListener;
    private DownloadDomain downInfo;

    public ProgressDownloadSubscriber(DownloadDomain downloadInfo) {
        this.mSubscriberListener = new SoftReference<>(downloadInfo.getListener());
        this.downInfo = downloadInfo;
    }

    /**
     * Rebinds this subscriber to another download record and its listener.
     */
    public void setDownInfo(DownloadDomain downloadInfo) {
        this.mSubscriberListener = new SoftReference<>(downloadInfo.getListener());
        this.downInfo = downloadInfo;
    }

    @Override
    public void progress(long bytesRead, long contentLength, boolean done) {
        // On a resumed download the stored total is larger than this response's length, so the
        // bytes already saved are added. Example: stored total 1000, contentLength 400, bytesRead
        // 100 gives 100 + 600 = 700. Otherwise the stored total becomes contentLength.
        if (downInfo.getCountLength() > contentLength) {
            bytesRead += (downInfo.getCountLength() - contentLength);//之前下载的长度加上新下载的长度
        } else {
            downInfo.setCountLength(contentLength);
        }
        downInfo.setReadLength(bytesRead);
        if (mSubscriberListener.get() != null) {
            Observable.just(bytesRead)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The state is checked on the main thread at delivery time, so updates
                            // queued before a pause or stop are discarded.
                            if (downInfo.getState() != DownState.PAUSE && downInfo.getState() != DownState.STOP) {
                                // Each delivered update moves the state to DOWN.
                                downInfo.setState(DownState.DOWN);
                                mSubscriberListener.get().progress(aLong, downInfo.getCountLength());
                            }
                        }
                    });
        }
    }

    @Override
    public void onCompleted() {

        // This download's own listener is told first, then each record returned by remove, and the
        // state becomes FINISH last.
        if (mSubscriberListener.get() != null) {
            mSubscriberListener.get().onComplete();
        }
        for (DownloadDomain same : DownloadManager.getInstance().remove(downInfo)) {
            same.setState(DownState.FINISH);
            if (same.getListener() != null) {
                same.getListener().onComplete();
            }
        }
        downInfo.setState(DownState.FINISH);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.d("DOWNLOAD", "异常" + e.getMessage());
        LogUtils.d("DOWNLOAD", "异常URL:" + downInfo.getUrl());
        if (mSubscriberListener.get() != null) {
            mSubscriberListener.get().onError(e,downInfo.getUrl(),downInfo.getSavePath());
        }
        // Every record returned by remove is marked ERROR and given the same exception with its
        // own URL and path.
        for (DownloadDomain same : DownloadManager.getInstance().remove(downInfo)) {
            same.setState(DownState.ERROR);
            if (same.getListener() != null) {
                same.getListener().onError(e, same.getUrl(), same.getSavePath());
            }
        }
        // The file at the save path is removed, so no partial file remains after an error.
        if (FileUtil.isExist(downInfo.getSavePath())) {
            FileUtil.deleteFile(new File(downInfo.getSavePath()));
        }
        downInfo.setState(DownState.ERROR);
    }

    @Override
    public void onNext(T t) {
        if (mSubscriberListener.get() != null) {
            mSubscriberListener.get().onNext(t);
        }
    }

    @Override
    public void onStart() {
        if (mSubscriberListener.get() != null) {
            mSubscriberListener.get().onStart(downInfo.getUrl(), downInfo.getSavePath());
        }
        // The listener hears onStart before the state is set to START.
        downInfo.setState(DownState.START);
    }


}
