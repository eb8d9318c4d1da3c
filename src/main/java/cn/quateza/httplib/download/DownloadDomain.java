package cn.quateza.httplib.download;

import cn.quateza.httplib.interf.DownState;

/**
 * @desp 一个下载任务: where from, where to, how far (bytes), its state (DownState) and who
 * listens.
 */
public class DownloadDomain {

    private String savePath;
    private String url;
    private long countLength;
    private long readLength;
    private int state;
    private DownloadListener listener;

    public DownloadDomain(String savePath, String url) {
        this.savePath = savePath;
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    /**
     * One of {@link DownState}; 0 before the task starts.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
