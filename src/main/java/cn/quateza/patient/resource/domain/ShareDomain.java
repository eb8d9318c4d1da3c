package cn.quateza.patient.resource.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Carries what one share needs: texts, link, picture, target platforms, the chosen platform and
 * the outcome. title and desc start as empty strings, and the other object fields start as null.
 */
public class ShareDomain extends BaseDomain {
    public int shareType;// 分享标示，1表示调用ShareSDK自带的分享功能，处理图片为BitmapDrawable；2表示调用umen的分享功能(注：umen只能将bitmap分享到微信)；3表示调用ShareSDK的分享功能，处理图片为ImagePath
    public String title = "";
    public String desc = "";
    public String url;
    public String picUrl;
    public int shareMediaType;//0:默认，1:图片 2:文字

    /**
     * Gson fills this field from the JSON key buinessType, so incoming data must keep that exact
     * spelling to reach it.
     */
    @SerializedName("buinessType") public String businessType;
    /**
     * [分享内容类型]
     * Default(0, "默认"),
     * Survey(1, "调查问卷"),
     * News(2, "视频新闻"),
     * Voices(3, "语音教育"),
     * Test(4, "评估"),
     * Mall(5, "商城"),
     * Task(6, "任务");
     */
    public String contentType;

    public ArrayList<String> sharePlat;// 分享平台
    public ActionDomain shareRecrodAction;
    public int platformType; // 1 的代表是微信，2 是朋友圈，3是微博，4 是qq
    public boolean isSuccess;
    /**
     * Declared as Object, so any image form can be stored here; code reading it must check its
     * type before casting.
     */
    public Object image;
    public String imagePath;

    public ShareDomain() {

    }

    public ShareDomain(String title, String desc, String url, String picUrl) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.picUrl = picUrl;
    }

    /**
     * Unlike the four-argument constructor, this one also sets shareType; otherwise shareType
     * stays 0.
     */
    public ShareDomain(String title, String desc, String url, String picUrl, int shareType) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.picUrl = picUrl;
        this.shareType = shareType;
    }

    /**
     * Prints only title, desc, url and picUrl, under the label SocialShareEntity.
     */
    public String toString() {
        return "SocialShareEntity [title=" + title + ", desc=" + desc + ", url=" + url + ", picUrl=" + picUrl + "]";
    }
}
