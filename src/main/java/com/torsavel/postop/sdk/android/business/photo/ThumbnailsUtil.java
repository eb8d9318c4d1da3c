package com.torsavel.postop.sdk.android.business.photo;

import android.database.Cursor;
import android.provider.MediaStore;

import cn.quateza.patient.resource.app.BaseApplication;

/**
 * Thumbnails of the gallery's photos.
 */
public class ThumbnailsUtil {

    /**
     * The uri of the system thumbnail of the photo with that id, or the photo's own path when the
     * gallery has none.
     */
    public static String MapgetHashValue(int imageId, String path) {
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.DATA},
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                    new String[]{String.valueOf(imageId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String thumb = cursor.getString(0);
                if (thumb != null) {
                    return "file://" + thumb;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
