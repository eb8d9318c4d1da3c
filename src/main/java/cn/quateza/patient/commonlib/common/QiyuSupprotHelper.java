/*
 * Sets up and opens the Unicorn customer-service chat from the Qiyu SDK. initQiYuKefu registers
 * the SDK with base options and a Glide-backed image loader. goSupportChat reads the stored user
 * and the support entry from DataComm, pushes the user profile and a richer options set into the
 * SDK, then opens the chat screen. If the SDK is not yet available, goSupportChat re-runs
 * initialisation instead of opening the chat, so the chat opens only on a later call.
 */
package cn.quateza.patient.commonlib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quateza.patient.domainlib.app.SupportDomain;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

/**
 * @remark 初始化七鱼客服
 */

public final class QiyuSupprotHelper {



    /**
     * Base options used only at init: default notification and power-save configs, plus hiding the
     * keyboard on entering the consult screen. The null check keeps any UICustomization the
     * constructor already made.
     */
    private static YSFOptions initOptions() {
        YSFOptions ysfOptions = new YSFOptions();
        ysfOptions.statusBarNotificationConfig = new StatusBarNotificationConfig();
        ysfOptions.savePowerConfig = new SavePowerConfig();
        if(ysfOptions.uiCustomization == null){
            ysfOptions.uiCustomization = new UICustomization();
        }
        ysfOptions.uiCustomization.hideKeyboardOnEnterConsult = true;
        return ysfOptions;
    }

    public static void initQiYuKefu(final Context ct, String AppId){
        Unicorn.init(ct, AppId, initOptions(), new UnicornImageLoader() {
            @Nullable
            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                // Returns null for every request, so the only bitmaps this loader supplies come
                // from loadImage below.
                return null;
            }

            // Glide decodes the uri as a Bitmap at the requested width and height, and the target
            // forwards success or failure to the SDK listener when one is given.
            @Override
            public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {

                // 请异步加载
                Glide.with(ct)
                        .load(uri)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(width, height) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (listener != null) {
                                    listener.onLoadComplete(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (listener != null) {
                                    listener.onLoadFailed(e);
                                }
                            }
                        });
            }
        });
    }
    /**
     * Does nothing unless ct is non-null, the support entry has an action and a user is stored.
     * User info and updated options are set before the availability check, so they are in place
     * when the chat opens.
     */
    public static void goSupportChat(Context ct){
        if(ct != null){
            SupportDomain suKang = DataComm.getSupportDomain();
            if(suKang.action != null){
                UserDomain user = DataComm.getUserDomain(ct);
                if (user != null){
                    YSFUserInfo ysfUserInfo = new YSFUserInfo();
                    ysfUserInfo.userId = user.id+"";
                    // Extra profile fields as a JSON array of key/value objects; for name N and
                    // mobile 123 it reads [{"key":"real_name","value":"N"},{"key":"mobile_phone",
                    // "value":"123"}].
                    ysfUserInfo.data = "[{\"key\":\"real_name\",\"value\":\""+user.name+"\"},{\"key\":\"mobile_phone\", \"value\":\""+user.mobile+"\"}]";
                    Unicorn.setUserInfo(ysfUserInfo);
                    Unicorn.updateOptions(options(suKang));
                    String title = suKang.action.text;
                    ConsultSource source  =  new ConsultSource(suKang.action.href, user.name, user.name);
                    boolean isServiceAvailable = Unicorn.isServiceAvailable();
                    if(isServiceAvailable){
                        Unicorn.openServiceActivity(ct, title, source);
                    } else {
                        // When the service is not ready the chat is not opened in this call; a
                        // toast asks the user to wait and the SDK is initialised again with the
                        // configured key and the application context.
                        ToastUtil.showTost(ct, "正在初始化客服,请稍后...");
                        QiyuSupprotHelper.initQiYuKefu(ct.getApplicationContext(), AppConfig.getQiyuKey());
                    }
                }
            }
        }

    }

    /**
     * Options rebuilt on every chat open: notification taps land on CommPushJumpActivity, the
     * right avatar is the user's photo thumbnail when a photo path exists, and the left avatar is
     * the support entry's src when it is non-empty.
     */
    private static YSFOptions options(SupportDomain sukangAssistantDomain) {

        UserDomain user = DataComm.getUserDomain(BaseApplication.getAppContext());

        YSFOptions ysfOptions = new YSFOptions();
        ysfOptions.statusBarNotificationConfig = new StatusBarNotificationConfig();
        ysfOptions.statusBarNotificationConfig.notificationEntrance = CommPushJumpActivity.class;
        if(ysfOptions.uiCustomization == null){
            ysfOptions.uiCustomization = new UICustomization();
        }
        ysfOptions.uiCustomization.hideKeyboardOnEnterConsult = true;
        if(!TextUtils.isEmpty(user.photo)){
            ysfOptions.uiCustomization.rightAvatar = AppConfig.getImageUrlThumb(user.photo);
        }
        if(sukangAssistantDomain != null && !TextUtils.isEmpty(sukangAssistantDomain.src)){

            ysfOptions.uiCustomization.leftAvatar = sukangAssistantDomain.src;
        }
        ysfOptions.savePowerConfig = new SavePowerConfig();
        return ysfOptions;
    }

}
