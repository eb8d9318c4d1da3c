/*
 * Wraps one image chat message. It can build an outgoing message from a local file path, draw the
 * message bubble according to its send status, and save the original image to the local picture
 * folder. Every constructor sets both message and postopMessage, because showMessage relies on the
 * base-class helpers getBubbleView, clearView and showStatus, which read them. While a message is
 * sending, a downscaled, EXIF-rotated thumbnail is decoded from the local file. After a successful
 * send, the server thumbnail is shown, downloaded into the uuid-keyed cache first if it is absent,
 * and the bubble opens a preview when tapped.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.quateza.patient.resource.app.BaseApplication;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.quateza.patient.imchat.utils.FileUtil;
import com.quateza.patient.imchat.view.ChatActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.io.IOException;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    private boolean isDownloading;
    private static final String TAG = "ImageMessage";

    /**
     * 构造函数
     * @param message 消息
     */
    public ImageMessage(TIMMessage message){
        // Wraps an existing SDK message, such as a received one or one built by MessageFactory.
        // PostopChatMessage gets only the message here, while the path constructors also pass a
        // userId.
        this.message = message;
        postopMessage = new PostopChatMessage(message);
    }

    /**
     * 构造函数
     * @param path 图片路径
     */
    public ImageMessage(String path, String userId){
        // Delegates with isOri false, so the image element is created with level 1.
        this(path,false,userId);
    }

    /**
     * 构造函数
     * @param path 图片路径
     * @param isOri 是否是原图
     */
    public ImageMessage(String path, boolean isOri, String userId){
        message = new TIMMessage();

        TIMImageElem imageElem = new TIMImageElem();
        imageElem.setPath(path);
        // The element level is 0 when the original image is requested and 1 otherwise. The SDK
        // defines what each level means.
        imageElem.setLevel(isOri?0:1);
        message.addElement(imageElem);
        postopMessage = new PostopChatMessage(message, userId);
    }

    /**
     * Same as the three-argument constructor, but a custom element carrying userData is appended
     * after the image. The image element must stay at index 0, because showMessage and save cast
     * element 0 to TIMImageElem. userData must not be null, since getBytes is called on it.
     */
    public ImageMessage(String path, boolean isOri, String userData, String userId){
        message = new TIMMessage();

        TIMImageElem imageElem = new TIMImageElem();
        imageElem.setPath(path);
        imageElem.setLevel(isOri?0:1);
        TIMCustomElem customElem = new TIMCustomElem();
        // String.getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        customElem.setData(userData.getBytes());
        message.addElement(imageElem);
        message.addElement(customElem);
        postopMessage = new PostopChatMessage(message, userId);
    }

    /**
     * 显示消息
     * @param viewHolder 界面view
     * @param context 显示消息的activity
     */
    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // Empties the bubble and removes its click listener, so a reused view holder keeps no
        // content or listener from the message it showed before.
        clearView(viewHolder);
        // An isSelf value of 1 marks the user's own message, which gets the right-hand bubble
        // background. Any other value gets the left-hand background.
        if(postopMessage.isSelf==1) {
            viewHolder.rightMessage.setBackgroundResource(R.drawable.im_information_bg_whitebox_right);
        }else {
            viewHolder.leftMessage.setBackgroundResource(R.drawable.im_information_bg_whitebox);
        }
        // A revoked message shows only its summary line, and rendering stops before element 0 is
        // read.
        if(checkRevoke(viewHolder)) return;
        // This cast is valid for messages built here and for MessageFactory, which creates an
        // ImageMessage only when element 0 has the Image type.
        TIMImageElem elem = (TIMImageElem)message.getElement(0);
        switch (message.status()){
            case Sending:
                // While sending, the message has no server images yet, so the thumbnail is decoded
                // from the local file path stored in the element.
                ImageView img = new ImageView(BaseApplication.getAppContext());
                img.setImageBitmap(getThumb(elem.getPath()));
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(img);
                break;
            case SendSucc:

                // After a successful send, the element lists the server-side image variants. Only
                // Thumb, which is displayed, and Original, which enables the tap preview, are
                // handled. Other types are ignored.
                for (final TIMImage image : elem.getImageList()){
                    if(image.getType() == TIMImageType.Thumb){
                        final String uuid = image.getUuid();
                        // Cached thumbnails are stored under their uuid, so a file that already
                        // exists is shown at once without a download.
                        if(FileUtil.isCacheFileExist(uuid)){
                            showThumb(viewHolder, uuid);
                        }else{
                            //下载图片到文件
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    // A failed download is only logged, and the bubble stays
                                    // empty.
                                    Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    showThumb(viewHolder, uuid);
                                }
                            });
                        }
                    }
                    // Tapping the bubble opens the preview through the hosting activity.
                    if(image.getType() == TIMImageType.Original){
                        image.getUuid();
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navToImageview(image, context);
                            }
                        });
                    }
                }
                break;
            // A failed send shows no image. showStatus below makes the error indicator visible.
            case SendFail:
                break;
        }
        showStatus(viewHolder);
    }


    @Override
    public String getSummary(){
        // A revoked message's summary takes precedence. Otherwise the localized image label is
        // returned.
        String str = getRevokeSummary();
        if(str == null){
            str = BaseApplication.getAppContext().getString(R.string.summary_image);
        }
        return str;
    }

    @Override
    public void save() {
        // Saves only the Original variant. Thumbnails and other variants are skipped.
        TIMImageElem elem = (TIMImageElem)message.getElement(0);
        for (final TIMImage image : elem.getImageList()){
            if(image.getType() == TIMImageType.Original){
                // If the local image folder is unavailable, the method returns and nothing is
                // saved.
                if(cn.quateza.patient.resource.utils.FileUtil.getLocalImgPathName()==null){
                    return;
                }
                String folderPath = cn.quateza.patient.resource.utils.FileUtil.getLocalImgPathName().getAbsolutePath();
                final String uuid = image.getUuid();
                // For example, uuid "abc" produces <folder>/JPEG_abc.jpg, so each original maps to
                // one fixed file name.
                final String fileName = "JPEG_" + uuid;
                String suffix = ".jpg";
                String filePath = folderPath + File.separator + fileName + suffix;
                final File tempFile = new File(filePath);
                // An existing file means the image was saved before. A toast reports this and the
                // method returns without downloading again.
                if(tempFile.exists()){
                    Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.im_save_exist),Toast.LENGTH_SHORT).show();
                    return;
                }
                image.getImage(filePath, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "getFile failed. code: " + code + " errmsg: " + desc);
                    }
                    @Override
                    public void onSuccess() {
                        // Once the download succeeds, the file is registered with the gallery and
                        // a success toast is shown. A failure is only logged, with no toast.
                        cn.quateza.patient.resource.utils.FileUtil.insertPhotoToGallery(fileName,tempFile);
                        Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.im_save_succ),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 获取压缩的图片
     * @param path 文件路径
     * @return 压缩后的图片
     */
    private Bitmap getThumb(String path){
        // Decodes in two passes. This first pass reads only the dimensions, so no pixel memory is
        // allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // The thumbnail box is 198 px on the longer side, with the other side scaled in
        // proportion. For example, a 4000x3000 image gives thumbWidth 198 and thumbHeight
        // 198*3000/4000 = 148.
        int thumbWidth = width > height ? 198 : 198 * width / height;
        int thumbHeight = width > height ? 198 * height / width : 198;

        //根据缩略图大小和图片大小计算出缩放比例
        if(height > thumbHeight||width>thumbWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles the sample size while both halved dimensions, divided by it, still exceed
            // the box. For 4000x3000 the halves are 2000x1500, and the loop goes 1, 2, 4, 8, 16,
            // stopping at 16 because 1500/16 = 93 is not above 148. The image then decodes at
            // about 250x187.
            while((halfHeight / inSampleSize) > thumbHeight
                    && (halfWidth / inSampleSize) > thumbWidth) {
                inSampleSize *= 2;
            }
        }

        Bitmap bitmap = null;
        try {
            // The second pass decodes the pixels at the chosen sample size.
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds =false;
            Matrix m = new Matrix();
            Bitmap bm = BitmapFactory.decodeFile(path, options);
            ExifInterface exif = new ExifInterface(path);
            // The EXIF orientation tag defaults to ORIENTATION_NORMAL when the file has none.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only 90, 180 and 270 degree orientations rotate the image. Every other EXIF value
            // leaves the matrix as identity.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.postRotate(270);
                    break;
            }
            // Produces a filtered copy rotated by the matrix. For 90 and 270 degrees, the width
            // and height swap.
            bitmap = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),m,true);

        } catch (IOException e) {

        }
        // The result stays null if reading the EXIF data throws an IOException.
        return bitmap;
    }

    /**
     * 显示图片的缩略图
     * @param viewHolder 界面view
     * @param path 图片路径
     */
    private void showThumb(ChatAdapter.ViewHolder viewHolder, String path){
        // The path argument is the uuid cache key, which is resolved to its cache file before
        // decoding.
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(path));
        ImageView img = new ImageView(BaseApplication.getAppContext());
        img.setImageBitmap(bitmap);
        // Appends to the bubble, so each call adds another ImageView.
        getBubbleView(viewHolder).addView(img);
    }

    /**
     * 图片点击事件
     * @param viewHolder 界面view
     * @param fileName 文件路径
     * @param context 显示消息的activity
     */
    private void setImageEvent(final ChatAdapter.ViewHolder viewHolder, final String fileName, final Context context){
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 跳转到查看界面
     * @param image 图像
     * @param context 显示消息的activity
     */
    private void navToImageview(final TIMImage image, final Context context){
        // The preview opens only when the context is a ChatActivity. Any other context makes the
        // tap do nothing.
        if(context instanceof ChatActivity){
            ((ChatActivity) context).previewImage(ImageMessage.this);
        }

    }
}
