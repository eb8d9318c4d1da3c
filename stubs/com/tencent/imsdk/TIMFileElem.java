// Stand-in for the Tencent IM SDK (new API): a file part. There is no file server: the part keeps the
// sender's file path, and getToFile copies that file to the path asked for.
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;
    private String uuid;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return path == null ? 0 : new File(path).length();
    }

    public String getUuid() {
        return uuid;
    }

    public void getToFile(String path, TIMCallBack cb) {
        Async.copy(this.path, path, cb);
    }

    /** Called when the message is stored. */
    void upload() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
