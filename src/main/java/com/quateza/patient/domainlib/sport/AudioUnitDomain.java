/*
 * Describes one media file with value equality over id, fileUrl, fileName, desc, mins and count;
 * audioName and fileSize take no part in equals or hashCode.
 */
package com.quateza.patient.domainlib.sport;

import android.text.TextUtils;

import java.io.Serializable;

public class AudioUnitDomain implements Serializable {   // 音频
    public String audioName;
    public String  id;
    public String fileUrl;
    public String fileName;
    public long fileSize;
    public String desc;
    public int mins;
    public int count;

    @Override
    public boolean equals(Object obj) {

        if (obj != null && obj instanceof AudioUnitDomain) {
            AudioUnitDomain domain = (AudioUnitDomain) obj;
            // Each string is checked for emptiness on the other object only, so if any of its four
            // strings is null or empty the result is false whatever this object holds.
            if (!TextUtils.isEmpty(domain.id) && domain.id.equals(this.id)
                    && !TextUtils.isEmpty(domain.fileUrl) && domain.fileUrl.equals(this.fileUrl)
                    && !TextUtils.isEmpty(domain.fileName) && domain.fileName.equals(this.fileName)
                    && !TextUtils.isEmpty(domain.desc) && domain.desc.equals(this.desc)
                    && domain.mins == this.mins
                    && domain.count == this.count) {

                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields with multiplier 31, null strings counting 0; all strings null,
        // mins 2, count 3 gives 2, then 31*2+3=65.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (fileUrl != null ? fileUrl.hashCode() : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + mins;
        result = 31 * result + count;
        return result;
    }
}
