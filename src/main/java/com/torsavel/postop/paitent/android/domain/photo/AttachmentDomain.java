/*
 * Uploaded file record with ids, timestamps, a size in bytes, a name, a type, download and
 * thumbnail addresses, and a delete flag.
 */
package com.torsavel.postop.paitent.android.domain.photo;

import java.io.Serializable;

public class AttachmentDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int createdBy;//id
    public long createdTime;
    public long lastModifiedTime;
    public int lastModifiedBy;
    public long fileSize;//文件大小（字节）
    public String fileName;//文件名
    public String fileType;//文件类型
    public String url;//下载地址（无压缩）
    public String thumbnail;//缩略图
    public boolean isDelete;

    /**
     * Lists every field in declaration order on one bracketed line; for example, a fresh instance
     * shows id=0 and null for each string field.
     */
    @Override
    public String toString() {
        return "AttachmentDomain [id=" + id + ", createdBy=" + createdBy
                + ", createdTime=" + createdTime + ", lastModifiedTime="
                + lastModifiedTime + ", lastModifiedBy=" + lastModifiedBy
                + ", fileSize=" + fileSize + ", fileName=" + fileName
                + ", fileType=" + fileType + ", url=" + url + ", thumbnail="
                + thumbnail + ", isDelete=" + isDelete + "]";
    }
}
