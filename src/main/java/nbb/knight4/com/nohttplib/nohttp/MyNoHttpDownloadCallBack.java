/*
 * Base download listener that logs lifecycle events under NOHTTP_TAG. Subclasses must be concrete
 * and override only the callbacks they need, calling super to keep these log lines. Progress is
 * not logged, and finish logs only a marker line.
 */
package nbb.knight4.com.nohttplib.nohttp;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import nbb.knight4.com.nohttplib.utils.HttpLogHelper;

public abstract class MyNoHttpDownloadCallBack<T> implements DownloadListener {

    @Override
    public void onDownloadError(int what, Exception exception) {
        HttpLogHelper.i("NOHTTP_TAG", "-----------------FAILED------------");
        // A null exception message is logged as the text null.
        HttpLogHelper.i("NOHTTP_TAG", "ErrorMessage:" + exception.getMessage());
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        HttpLogHelper.i("NOHTTP_TAG", "-------------------DOWNLOAD Start-----------------");
        HttpLogHelper.i("NOHTTP_TAG", "what:" + what);
        HttpLogHelper.i("NOHTTP_TAG", "rangeSize:" + rangeSize);
        HttpLogHelper.i("NOHTTP_TAG", "isResume:" + isResume);
        HttpLogHelper.i("NOHTTP_TAG", "allCount:" + allCount);
    }

    /**
     * Empty, so progress callbacks produce no log output unless a subclass overrides this.
     */
    @Override
    public void onProgress(int what, int progress, long fileCount) {

    }

    /**
     * The saved file path is not logged; only the finish marker is written.
     */
    @Override
    public void onFinish(int what, String filePath) {
        HttpLogHelper.i("NOHTTP_TAG", "-------------------DOWNLOAD Finish-----------------");
    }

    @Override
    public void onCancel(int what) {
        HttpLogHelper.i("NOHTTP_TAG", "-----------------DOWNLOAD onCanceled-----------------");
        HttpLogHelper.i("NOHTTP_TAG", "what:" + what);
    }


}
