/*
 * Receives download progress, its total and whether downloading has finished.
 */
package cn.quateza.httplib.interf;

/**
 * @desp 下载进度
 */

public interface DownloadProgressListener {
    void progress(long progress, long total, boolean done);
}
