/*
 * Renders an image chat message inside a chat bubble. One of three constructors builds it. The
 * first takes a received TIMMessage and copies each image's uuid, url and type ordinal into the
 * domain message. The second wraps an existing domain message, and the third builds an outgoing
 * message from a local path plus a custom element carrying userData. showMessage picks the bubble
 * mask, then shows the local file when sendStatus is anything but 2. For status 2 it loads the
 * Thumb URL and wires a tap that previews the image messages in the presenter's list. Local and
 * remote bitmaps are both clipped to the bubble's nine-patch shape, and the decoded local
 * thumbnail is cached in imageBitmap.
 */
package com.torsavel.postop.paitent.android.txim.model.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quateza.patient.resource.app.BaseApplication;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.paitent.android.txim.utils.FileUtil;
import com.torsavel.postop.paitent.android.txim.utils.FinalBitmapUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageMessageIm extends MessageIm {

    private static final String TAG = "ImageMessageIm";

    /**
     * Drawable used as the clipping mask in getShowToChatListBitmap; it is set in showMessage, so
     * any masking on this instance must run after showMessage has chosen a side.
     */
    private int bgRes;

    public ImageMessageIm(TIMMessage msg) {
        TXMessage = msg;
        message = super.changeTIMMessageToChatMessage(msg);
        // Element 0 must be an image element; any other element type makes this cast throw
        // ClassCastException.
        TIMImageElem e = (TIMImageElem) msg.getElement(0);
        ArrayList<TXImageDomain> txImageList = new ArrayList<TXImageDomain>();
        for (TIMImage image : e.getImageList()) {
            LogHelper.d(
                    "image type: " + image.getType() +
                            " image size " + image.getSize() +
                            " image height " + image.getHeight() +
                            " image width " + image.getWidth());
            // The type is stored as its enum ordinal, which is what showMessage and
            // getOriginalImageUrl compare against.
            TXImageDomain txImage = new TXImageDomain(image.getUuid(), image.getUrl(), image.getType().ordinal());
            txImageList.add(txImage);
        }
        message.imageList = txImageList;
        // The element's local path is kept so that showThumbFromUrl can show the sender's own file
        // instead of downloading the image.
        message.filePath = e.getPath();
    }

    public ImageMessageIm(TXChatMessageDomain message) {
        // Only message is assigned here; no TIMMessage is built or read.
        this.message = message;
    }

    public ImageMessageIm(String path, String userData) {
        super();
        // The image element is added first, matching the getElement(0) cast in the
        // received-message constructor, and the custom element follows it.
        TXMessage = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        TXMessage.addElement(elem);

        TIMCustomElem customElem = new TIMCustomElem();       //自定义的消息体
        // getBytes uses the platform default charset, and a null userData throws
        // NullPointerException.
        customElem.setData(userData.getBytes());
        TXMessage.addElement(customElem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        super.showMessage(viewHolder, context);
        clearView(viewHolder);
        // isSelf 1 selects the right-hand bubble with the blue mask, and any other value selects
        // the left with the white mask; the side's own background is removed because the masked
        // image carries the bubble shape itself.
        if (message.isSelf == 1) {
            viewHolder.rightMessage.setBackgroundResource(0);
            bgRes = R.drawable.information_bg_bluedialogbox_t;
        } else {
            viewHolder.leftMessage.setBackgroundResource(0);
            bgRes = R.drawable.information_bg_whitedialogbox;
        }
        // Only sendStatus 2 uses server URLs; 1 and every other value fall back to the local file
        // path.
        switch (message.sendStatus) {
            case 1:
                showLocalImage(viewHolder);
                break;
            case 2:


                // imageList must be non-null here. The Thumb entry is displayed and the Original
                // entry's URL becomes the tap target; if neither type is present, the bubble stays
                // empty and no click handler is set.
                for (TXImageDomain image : message.imageList) {
                    if (image.type == TIMImageType.Thumb.ordinal())


                        showThumbFromUrl(viewHolder, image.url);
                    if (image.type == TIMImageType.Original.ordinal())


                        setImageEvent(viewHolder, image.url, context);
                }
                break;
            default:
                showLocalImage(viewHolder);
                break;
        }
        showStatus(viewHolder);

    }

    @Override
    public String getSummary() {
        return BaseApplication.getAppContext().getString(R.string.summary_image);
    }

    /**
     * Decodes imagePath down-sampled so that its longer side ends up near 198 px, then applies the
     * EXIF rotation. Returns null if the file cannot be decoded or the EXIF data cannot be read.
     */
    private Bitmap getThumb(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int metContentWidth;
        int metContentHeight;
        // The longer side is pinned to 198 and the other scaled in integer arithmetic; for
        // example, 4000x3000 gives 198 by 198*3000/4000 = 148.
        if (imageWidth > imageHeight) {
            metContentWidth = 198;
            metContentHeight = metContentWidth * imageHeight / imageWidth;
        } else {
            metContentHeight = 198;
            metContentWidth = imageWidth * metContentHeight / imageHeight;
        }

        // largest power of two that keeps both halves above the target size
        int imageScale = 1;
        if (imageHeight > metContentHeight || imageWidth > metContentWidth) {
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;
            // For 4000x3000 against 198x148, the halves are 2000 and 1500, and the scale doubles
            // 1, 2, 4, 8, 16; it stops at 16 because 2000/16 = 125 is not above 198, so the decode
            // comes out at about 250x187.
            while (halfHeight / imageScale > metContentHeight && halfWidth / imageScale > metContentWidth) {
                imageScale *= 2;
            }
        }

        try {
            options.inSampleSize = imageScale;
            options.inJustDecodeBounds = false;
            Matrix mat = new Matrix();
            // A null result from the decoder, such as for a missing or non-image file, returns
            // null before any EXIF read is attempted.
            Bitmap thumb = BitmapFactory.decodeFile(imagePath, options);
            if (thumb == null) {
                return null;
            }
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 degree orientations are applied; any other value is drawn
            // unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mat.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mat.postRotate(270);
                    break;
            }
            // With filtering on, the matrix rotates the sampled bitmap; a 90 or 270 degree
            // rotation swaps its width and height.
            return Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), mat, true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the named file from the cache directory at full size and adds it stretched with
     * FIT_XY, without the bubble mask or the size caps used elsewhere.
     */
    private void showThumb(ChatAdapter.ViewHolder viewHolder, String filename) {

        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(filename));
        ImageView imageView = new ImageView(BaseApplication.getAppContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        getBubbleView(viewHolder).addView(imageView);
    }


    private void showThumbFromUrl(ChatAdapter.ViewHolder viewHolder, String url) {


        // Images from others always come from the URL. The sender's own image uses the local file
        // only when filePath is non-empty and its reported size is positive, and otherwise falls
        // back to the URL.
        if (message.isSelf == 0) {
            showRemoteImage(viewHolder, url);
        } else {

            if (TextUtils.isEmpty(message.filePath)) {
                showRemoteImage(viewHolder, url);
            } else if (FileTool.getFileSize(message.filePath) <= 0) {
                showRemoteImage(viewHolder, url);
            } else {
                showLocalImage(viewHolder);
            }

        }

    }

    @NonNull
    private Bitmap getShowToChatListBitmap(Bitmap bitmap) {
        int metContentWidth;
        int metContentHeight;
        // Unlike getThumb, this pins the shorter side to 198: a 300x200 bitmap gets height 198 and
        // width 198/200.0*300 = 297, and a square bitmap gets 198x198.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            metContentHeight = 198;
            // Parsing the height's string form just gives it as a double, so the division is done
            // in floating point before the int cast truncates.
            metContentWidth = (int) (metContentHeight / Double.parseDouble("" + bitmap.getHeight()) * bitmap.getWidth());
        } else if (bitmap.getWidth() < bitmap.getHeight()) {
            metContentWidth = 198;
            metContentHeight = (int) (metContentWidth / Double.parseDouble("" + bitmap.getWidth()) * bitmap.getHeight());

        } else {
            metContentWidth = 198;
            metContentHeight = 198;
        }
        Bitmap tempBitmap = Bitmap.createBitmap(metContentWidth, metContentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        Paint paint = new Paint();

        Rect dstRect = new Rect(0, 0, metContentWidth, metContentHeight);
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);

        // draw the bubble shape, then mask the image into it
        Bitmap bitmapBg = BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), bgRes);
        // The stretch regions come from the resource's nine-patch chunk, so this relies on bgRes
        // being a nine-patch drawable.
        NinePatch patch = new NinePatch(bitmapBg, bitmapBg.getNinePatchChunk(), null);
        patch.draw(canvas, dstRect);

        // SRC_IN keeps image pixels only where the patch already drew, and takes the patch's
        // alpha, which clips the photo to the bubble outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source bitmap is scaled into the target rectangle, so no part is cropped
        // before masking.
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        return tempBitmap;
    }

    private void showRemoteImage(ChatAdapter.ViewHolder viewHolder, String url) {
        // The shared BitmapUtils instance loads the URL; the view is added to the bubble at once,
        // and its bitmap arrives in the callback.
        BitmapUtils finalIMBitmap = FinalBitmapUtil.getInstance().getFinalIMBitmap();

        ImageView imageView = new ImageView(BaseApplication.getAppContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);

        // adjustViewBounds with these caps keeps the aspect ratio while limiting the view to 200
        // dp high and 150 dp wide.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(ViewTool.dip2px(BaseApplication.getAppContext(), 200));
        imageView.setMaxWidth(ViewTool.dip2px(BaseApplication.getAppContext(), 150));

        finalIMBitmap.display(imageView, url, new DefaultBitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                // On failure the default handling is used unchanged, so no masked bitmap is
                // produced.
                super.onLoadFailed(container, uri, drawable);
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                // A null bitmap is passed through as is; otherwise it is masked using bgRes as it
                // stands when the load completes.
                if (bitmap == null) {
                    super.onLoadCompleted(container, uri, bitmap, config, from);
                } else {
                    Bitmap tempBitmap = getShowToChatListBitmap(bitmap);
                    super.onLoadCompleted(container, uri, tempBitmap, config, from);
                }

            }
        });
        getBubbleView(viewHolder).addView(imageView);

    }

    private void showLocalImage(ChatAdapter.ViewHolder viewHolder) {
        ImageView imageView = new ImageView(BaseApplication.getAppContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is decoded only once per instance and reused on later rebinds.
        if (imageBitmap == null)
            imageBitmap = getThumb(message.filePath);
        if (imageBitmap == null) {
            // If decoding fails, nothing is added and the bubble stays empty.
            return;
        }
        Bitmap tempBitmap = getShowToChatListBitmap(imageBitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(tempBitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(ViewTool.dip2px(BaseApplication.getAppContext(), 200));
        imageView.setMaxWidth(ViewTool.dip2px(BaseApplication.getAppContext(), 150));
        getBubbleView(viewHolder).addView(imageView);
    }

    /**
     * Returns the URL of the first entry typed Original, or an empty string when none exists;
     * imageList must be non-null.
     */
    public String getOriginalImageUrl() {
        for (TXImageDomain image : message.imageList) {
            if (image.type == TIMImageType.Original.ordinal())
                return image.url;
        }
        return "";
    }

    /**
     * Local thumbnail cache, filled by showLocalImage on first use and never reset in this class,
     * even if filePath later changes.
     */
    private Bitmap imageBitmap;

    private void setImageEvent(final ChatAdapter.ViewHolder viewHolder, final String fileName, final Context context) {
        // The handler rebuilds the photo list on every tap, so the preview reflects the
        // presenter's current message list.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<PhotoInfo> photos = getPhotoInfosFromMessageList();
                // With entries, all of them are passed and the start position is the entry whose
                // MessageId equals this message's id, defaulting to 0 when none matches.
                if (photos != null && photos.size() != 0) {
                    int position = 0;
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoInfo photo = photos.get(i);
                        if (message.messageId.equals(photo.MessageId)) {
                            position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(context, PreviewNormalActivity.class);
                    intent.putExtra("photos", photos);
                    intent.putExtra("extra_current_position", position);
                    IntentTool.startActivity(context, intent);
                } else if (photos != null) {
                    PhotoInfo photo = new PhotoInfo();
                    if (message.isSelf == 1) {
                        photo.path_absolute = message.filePath;
                    } else {
                        // For others' messages fileName is the Original URL passed in from
                        // showMessage.
                        photo.path_absolute = fileName;
                    }
                    photo.path_file = photo.path_absolute;
                    photos.add(photo);

                    Intent intent = new Intent(context, PreviewNormalActivity.class);
                    intent.putExtra("photos", photos);
                    intent.putExtra("extra_current_position", 0);
                    IntentTool.startActivity(context, intent);
                }
            }

        });
    }

    @Nullable
    private ArrayList<PhotoInfo> getPhotoInfosFromMessageList() {
        // Collects one PhotoInfo per image message, in list order, skipping entries that are not
        // MessageIm, are not of image type or have no image entries; it returns null only when the
        // presenter has no list.
        ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        List<Object> messageList = presenter.getMessageList();
        if (messageList == null) return null;
        for (Object tempMsg : messageList) {
            if (tempMsg instanceof MessageIm) {
                MessageIm temp = (MessageIm) tempMsg;
                if (temp.getMessage().messageType != TIMElemType.Image.ordinal()) {
                    continue;
                }
                TXChatMessageDomain msg = temp.getMessage();
                PhotoInfo photoInfo = null;
                if (msg.imageList == null || msg.imageList.size() == 0) {
                    continue;
                }
                // Without a usable local file, the URL is picked by index: index 2 when there are
                // three or more entries, otherwise the last entry. A file with a positive size is
                // used by its path instead.
                if (TextUtils.isEmpty(msg.filePath)) {

                    if (msg.imageList.size() > 2) {
                        photoInfo = new PhotoInfo(msg.imageList.get(2).url, msg.imageList.get(2).url);
                    } else if (msg.imageList.size() == 2) {
                        photoInfo = new PhotoInfo(msg.imageList.get(1).url, msg.imageList.get(1).url);
                    } else if (msg.imageList.size() == 1) {
                        photoInfo = new PhotoInfo(msg.imageList.get(0).url, msg.imageList.get(0).url);
                    }
                } else if (FileTool.getFileSize(msg.filePath) <= 0) {

                    if (msg.imageList.size() > 2) {
                        photoInfo = new PhotoInfo(msg.imageList.get(2).url, msg.imageList.get(2).url);
                    } else if (msg.imageList.size() == 2) {
                        photoInfo = new PhotoInfo(msg.imageList.get(1).url, msg.imageList.get(1).url);
                    } else if (msg.imageList.size() == 1) {
                        photoInfo = new PhotoInfo(msg.imageList.get(0).url, msg.imageList.get(0).url);
                    }
                } else {
                    photoInfo = new PhotoInfo(msg.filePath, msg.filePath);
                }
                // photoInfo is always set here, because empty lists were skipped and every size of
                // one or more assigns it; the MessageId lets setImageEvent find the start
                // position.
                photoInfo.MessageId = msg.messageId;
                photos.add(photoInfo);
            }
        }

        return photos;
    }
}
