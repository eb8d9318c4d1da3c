package cn.quateza.patient.commonlib.config;

import android.text.TextUtils;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.common.AliOss;

/**
 * @desp 应用配置: image addresses and the customer-service key. An image the server names by its
 * OSS object key is read from the bucket on the server the app talks to.
 */
public class AppConfig {

    public static final String THUMB_PICTRUE = "?x-oss-process=image/resize,w_200";
    public static final String MIDDLE_PICTRUE = "?x-oss-process=image/resize,w_600";

    private static final String QIYU_KEY = "qiyu-app-key";

    public static String getQiyuKey() {
        return QIYU_KEY;
    }

    /**
     * A full URL stays as it is; an object key gets the bucket's address in front.
     */
    public static String getOriginalImgUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return HttpPath.getHttpPath().host + "/" + AliOss.bucketName + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String getImageUrlThumb(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return getOriginalImgUrl(url) + THUMB_PICTRUE;
    }

    public static String getImageUrlMiddle(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return getOriginalImgUrl(url) + MIDDLE_PICTRUE;
    }
}
