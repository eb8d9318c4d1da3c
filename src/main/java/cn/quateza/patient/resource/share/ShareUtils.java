/*
 * Builds a ShareSDK share request from a ShareDomain and sends it to the platform mapped from the
 * domain's platformType tag. doShare fills the ShareParams, picks image or webpage content by
 * shareMediaType, and writes contentType back onto the domain. It then attaches a MyShareListener
 * subclass that records isSuccess on that same ShareDomain and posts the outcome to the caller's
 * OnShareResultListener through MainHandler. The tag-to-platform table is a static SparseArray
 * filled once when the class loads.
 */
package cn.quateza.patient.resource.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.utils.MainHandler;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享sdk使用工具类
 */

public final class ShareUtils {
    /**
     * 微信
     */
    public final static int TAG_WEICHAT = 1;
    /**
     * 微信朋友圈
     */
    public final static int TAG_WEICHATMOMENT = 2;
    /**
     * qq
     */
    public final static int TAG_QQ = 3;
    /**
     * 通信-短信&邮件
     */
    public final static int TAG_COMMUNICATION = 0;
    /**
     * 新浪微博
     */
    public final static int TAG_WEIBO = 5;
    /**
     * 体育
     */
    public static final int BUSSNESS_SPORT = 2;
    /**
     * 广告
     */
    public static final int BUSSNESS_AD = 1;

    /**
     * 体育内容分享
     */
    public static final int COTENTTYPE_SPORT = 1;
    /**
     * 广告纯地址分享
     */
    public static final int COTENTTYPE_AD = 2;


    /**
     * Private constructor, so the class is not instantiated from outside; doShare is called
     * statically.
     */
    private ShareUtils() {
    }

    /**
     * 直接分享html
     */
    public void shareHtml(){}

    /**
     * Returns true only when platSet is non-null, non-empty and contains plat by equals; a null or
     * empty list gives false.
     */
    private boolean hasPlat(ArrayList<String> platSet, String plat) {
        boolean flag = false;
        if (platSet == null || platSet.size() == 0) {
            return flag;
        }
        if (platSet.contains(plat)) {
            return true;
        }
        return flag;
    }


    /**
     * Maps share tags to ShareSDK platform names; TAG_COMMUNICATION (0) has no entry here, and
     * SparseArray.get returns null for a missing key.
     */
    private static SparseArray<String> platforms = new SparseArray<>();

    static {
        platforms.put(TAG_WEICHAT, Wechat.NAME);
        platforms.put(TAG_WEICHATMOMENT, WechatMoments.NAME);
        platforms.put(TAG_QQ, QQ.NAME);
        platforms.put(TAG_WEIBO, SinaWeibo.NAME);
    }

    /**
     * Expects a non-null share; listener may be null, in which case nothing is reported and
     * isSuccess is left unchanged. MobSDK.init runs on every call, before any ShareSDK use.
     */
    public static void doShare(final Context context, final ShareDomain share, final OnShareResultListener listener) {
        //初始化分享sdk
        MobSDK.init(context);
        //设置分享项
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share.title);
        sp.setTitleUrl(share.url); //设置跳转页面
        sp.setSite("示例站点");
        sp.setSiteUrl("http://www.shareapp.example");
        sp.setUrl(share.url);//QQ会出现
        sp.setText(share.desc);

        // Looks up the platform by share.platformType, e.g. TAG_QQ (3) gives QQ.NAME.
        Platform plat = ShareSDK.getPlatform(platforms.get(share.platformType));
        // Only the image and webpage kinds call setShareType; any other shareMediaType sends just
        // the title, url and text fields set above.
        if (share.shareMediaType == ShareType.SHARE_IMAGE) {
            //分享图文
            if (share.image != null) {
                // Checked as Bitmap first, then File (passed by absolute path); any other non-null
                // value is cast to String and used as an image URL. With a null image neither the
                // share type nor contentType is set.
                if (share.image instanceof Bitmap) {
                    sp.setImageData((Bitmap) share.image);
                } else if (share.image instanceof File) {
                    sp.setImagePath(((File) share.image).getAbsolutePath());
                } else {
                    sp.setImageUrl((String) share.image);
                }
                sp.setShareType(Platform.SHARE_IMAGE);
                // contentType is stored as a string: COTENTTYPE_SPORT + "" gives "1", and the
                // webpage branch gives "2".
                share.contentType = COTENTTYPE_SPORT + "";
            }


        } else if (share.shareMediaType == ShareType.SHARE_WEBPAGE) {
             //分享url
            sp.setUrl(share.url);
            // The webpage thumbnail comes from picUrl, not from the image field.
            sp.setImageUrl(share.picUrl);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            share.contentType = COTENTTYPE_AD + "";

        }
        // Installed before plat.share so the callbacks are in place when the share runs.
        // MyShareListener calls each _on hook first and then shows a toast, so the toast appears
        // whether or not a listener was given.
        plat.setPlatformActionListener(new MyShareListener() {
            @Override
            public void _onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null) {
                    // isSuccess is written on the shared ShareDomain before posting, so onResult
                    // already sees it; completion is the only path that sets true.
                    share.isSuccess = true;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(share, true);
                        }
                    });
                }
            }

            @Override
            public void _onError(Platform platform, int i, Throwable throwable) {
                if (listener != null) {
                    // Error and cancel both report false, so the listener cannot tell them apart
                    // from the result alone.
                    share.isSuccess = false;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(share, false);
                        }
                    });
                }
            }

            @Override
            public void _onCancel(Platform platform, int i) {
                if (listener != null) {
                    share.isSuccess = false;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(share, false);
                        }
                    });
                }
            }
        });
        // onStart runs synchronously on the caller's thread before the share starts, whereas
        // onResult is posted through MainHandler.
        if (listener != null) {
            listener.onStart(share.platformType);
        }
        plat.share(sp);
    }
}
