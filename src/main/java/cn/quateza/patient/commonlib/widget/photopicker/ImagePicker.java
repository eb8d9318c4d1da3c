package cn.quateza.patient.commonlib.widget.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;
import cn.quateza.patient.commonlib.widget.photopicker.ui.ImagesGridActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @desp 图片选择: picks up to a limit of the device's pictures in a grid (ImagesGridActivity), or
 * takes a photo, and hands the chosen items to the listener.
 */
public class ImagePicker {

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    private static ImagePicker instance;

    private int selectLimit = 9;
    private String currentPhotoPath;
    private final List<ImageItem> selectedImages = new ArrayList<>();
    private OnImagePickCompleteListener onImagePickCompleteListener;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * Opens the grid; showCamera puts a camera cell first.
     */
    public void pickMulti(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        clearSelectedImages();
        this.onImagePickCompleteListener = listener;
        Intent intent = new Intent(activity, ImagesGridActivity.class);
        intent.putExtra(ImagesGridActivity.EXTRA_SHOW_CAMERA, showCamera);
        activity.startActivity(intent);
    }

    /**
     * Starts the camera writing to a new file in the photo cache; its path is getCurrentPhotoPath.
     */
    public void takePicture(Activity activity, int requestCode) throws IOException {
        File dir = new File(FileComm.PHOTOCACHEPIC);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        currentPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, requestCode);
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /**
     * Tells the media scanner about a new photo so that albums show it.
     */
    public static void galleryAddPic(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * Adds the item to the selection; a negative position appends it.
     */
    public void addSelectedImageItem(int position, ImageItem item) {
        if (position >= 0 && position <= selectedImages.size()) {
            selectedImages.add(position, item);
        } else {
            selectedImages.add(item);
        }
    }

    public void removeSelectedImageItem(ImageItem item) {
        selectedImages.remove(item);
    }

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        this.onImagePickCompleteListener = listener;
    }

    /**
     * Hands a copy of the selection to the listener.
     */
    public void notifyOnImagePickComplete() {
        if (onImagePickCompleteListener != null) {
            onImagePickCompleteListener.onImagePickComplete(new ArrayList<>(selectedImages));
        }
    }

    public void onDestroy() {
        onImagePickCompleteListener = null;
        selectedImages.clear();
        currentPhotoPath = null;
    }
}
