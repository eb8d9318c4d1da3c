package com.torsavel.postop.paitent.android.comm.tool;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.quateza.patient.commonlib.widget.photopicker.ImagePicker;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照、选图与压缩。拍照结果回到请求码10（照片在mAvatarFile），选图回到请求码11：
 * 相册单选时data.getData()是图片，多选时data里"photos"是PhotoInfo列表。
 * 裁剪、路径解析和mAvatarFile/imageUri与commonlib的PhotoTool共用。
 */
public class PhotoTool extends cn.quateza.patient.commonlib.common.PhotoTool {

    public static final int REQUEST_TAKE_PHOTO = 10;
    public static final int REQUEST_PICK_PHOTO = 11;
    /** 多选时最多几张 */
    public static final int MAX_PHOTOS = 9;

    /** 拍照，照片写到mAvatarFile */
    public static void doTakePhoto(Context ct) {
        File dir = new File(PathUtil.PHOTOCACHEPIC);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mAvatarFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(mAvatarFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) ct).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** 从相册选一张 */
    public static void doPickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * 多选图片，已选selectedCount张时最多再选MAX_PHOTOS-selectedCount张；选好后以请求码11把"photos"交回activity
     */
    public static void doTakePhotoFromSelectPhotoActivity(final Activity activity, int selectedCount) {
        ImagePicker picker = ImagePicker.getInstance();
        picker.setSelectLimit(Math.max(MAX_PHOTOS - selectedCount, 0));
        picker.pickMulti(activity, false, new ImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                for (ImageItem item : items) {
                    PhotoInfo info = new PhotoInfo();
                    info.path_absolute = item.path;
                    info.path_file = "file://" + item.path;
                    photos.add(info);
                }
                Intent data = new Intent();
                data.putExtra("photos", photos);
                try {
                    activity.createPendingResult(REQUEST_PICK_PHOTO, data,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE).send(Activity.RESULT_OK);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 把图片缩到不超过width宽，存成JPEG到图片缓存目录，返回新文件路径；失败时返回null
     */
    public static String imageCompressForBytes(String path, int width) {
        return imageCompressForBytes(0, path, width);
    }

    /**
     * 同上，index写进文件名，一次压缩多张时不会重名
     */
    public static String imageCompressForBytes(int index, String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && bitmap.getWidth() > width) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(PathUtil.PHOTOCACHEPIC);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
