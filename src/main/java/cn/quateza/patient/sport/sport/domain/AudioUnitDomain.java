/*
 * Describes one audio or video file by id, name, address, description, mins and count, with size
 * and audio name as extra data. Equality and hash use id, fileUrl, fileName, desc, mins and count
 * only. fileSize and audioName take no part in either.
 */
package cn.quateza.patient.sport.sport.domain;

import android.text.TextUtils;

import java.io.Serializable;

public class AudioUnitDomain implements Serializable {
    public String id;
    public String fileName;
    public String fileUrl;
    public String desc;
    public int mins;
    public int count;
    public long fileSize;
    public String audioName;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AudioUnitDomain)) {
            return false;
        }
        AudioUnitDomain sampleDoamin = (AudioUnitDomain) o;
        // The other object's id, fileUrl, fileName and desc must each be non-empty and match this
        // one's. So a unit with an empty or null id is never equal to anything, not even to
        // itself.
        if (TextUtils.isEmpty(sampleDoamin.id)
                || !sampleDoamin.id.equals(id)
                || TextUtils.isEmpty(sampleDoamin.fileUrl)
                || !sampleDoamin.fileUrl.equals(fileUrl)
                || TextUtils.isEmpty(sampleDoamin.fileName)
                || !sampleDoamin.fileName.equals(fileName)
                || TextUtils.isEmpty(sampleDoamin.desc)
                || !sampleDoamin.desc.equals(desc)
                || sampleDoamin.mins != mins
                || sampleDoamin.count != count) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, and the fields are combined by multiplying by 31, over the same
        // six fields that equals compares.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (fileUrl != null ? fileUrl.hashCode() : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + mins;
        result = 31 * result + count;
        return result;
    }
}
