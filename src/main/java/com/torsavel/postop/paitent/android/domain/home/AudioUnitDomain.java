/*
 * Serializable description of one audio or video file with value equality. equals compares id,
 * URL, name, description, minutes and count. hashCode hashes those same six values, and fileSize
 * is left out of both.
 */
package com.torsavel.postop.paitent.android.domain.home;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class AudioUnitDomain implements Serializable {

    public String id;
    public String fileName;
    public String fileUrl;
    public String desc;
    public long fileSize;
    public int mins;
    public int count;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The instanceof test already rejects null, so the explicit null check only makes that
        // case visible.
        if (o == null || !(o instanceof AudioUnitDomain)) {
            return false;
        }
        AudioUnitDomain object = (AudioUnitDomain) o;
        // A null or empty field on the other object always means unequal, so such a unit only
        // equals itself.
        if (TextUtils.isEmpty(object.id) || !object.id.equals(id)) {
            return false;
        }
        if (TextUtils.isEmpty(object.fileUrl) || !object.fileUrl.equals(fileUrl)) {
            return false;
        }

        if (TextUtils.isEmpty(object.fileName) || !object.fileName.equals(fileName)) {
            return false;
        }

        if (TextUtils.isEmpty(object.desc) || !object.desc.equals(desc)) {
            return false;
        }

        // The int fields are compared only after all four strings have matched; two units that
        // differ only in fileSize still count as equal.
        if (object.mins != this.mins) {
            return false;
        }
        if (object.count != this.count) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Units that equals accepts share the same six values, so they always get the same hash.
        // Arrays.hashCode also accepts null entries without throwing.
        return Arrays.hashCode(new Object[]{id, fileUrl, fileName, desc, mins, count});
    }

}
