package cn.quateza.httplib.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.quateza.patient.resource.app.BaseApplication;

import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

/**
 * @desp 服务器地址: the server the app talks to. The server chosen in ServerListActivity
 * (settings BaseHttpsUrl / BaseHttpName) wins; without it, the built-in profile of the service
 * type set at start (1 release, 2 test, else dev). Read on every getHttpPath(), so a switch takes
 * effect at once.
 */
public class HttpPath {

    public static final String SP_BASE_HTTPS_URL = "BaseHttpsUrl";
    public static final String SP_BASE_HTTP_NAME = "BaseHttpName";

    public static final int TYPE_RELEASE = 1;
    public static final int TYPE_TEST = 2;

    /** The build's service type (BuildConfig.serviceType). */
    public static int HTTP_TYPE = TYPE_RELEASE;

    /** Server names as ServerListActivity stores them. */
    private static final String NAME_TEST = "(测试)";
    private static final String NAME_DEV = "(开发)";
    private static final String NAME_CUSTOM = "(自定)";

    public String host;
    /** host[:port] of the heart-rate big screen (no scheme). */
    public String webHost;
    /** Sent as X-Ca-Server-Edition: release, test or dev. */
    public String httpTag;
    /** Prefix of the push alias: "", "t" or "d". */
    public String jpushTag;
    public String mainUrl;
    public String tokenUrl;
    public String infoUrl;
    public String advUrl;
    public String updateUrl;
    public String shareUrl;

    private HttpPath(String host, String httpTag, String jpushTag) {
        this.host = host;
        this.httpTag = httpTag;
        this.jpushTag = jpushTag;
        Uri uri = Uri.parse(host);
        this.webHost = uri.getEncodedAuthority();
        this.mainUrl = host + "/services/v3/co/root";
        this.tokenUrl = host + "/services/v3/co/token";
        this.infoUrl = host + "/services/v3/co/info";
        this.advUrl = host + "/services/v3/co/adv";
        this.updateUrl = host + "/services/v3/co/update";
        this.shareUrl = host + "/services/v3/co/share";
    }

    public static void setHttpType(int type) {
        HTTP_TYPE = type;
    }

    public static HttpPath getHttpPath() {
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            String host = SharedPreferencesTool.getSharedPreferences(context, SP_BASE_HTTPS_URL, "");
            if (!TextUtils.isEmpty(host)) {
                String name = SharedPreferencesTool.getSharedPreferences(context, SP_BASE_HTTP_NAME, "");
                if (NAME_TEST.equals(name)) {
                    return new HttpPath(host, "test", "t");
                } else if (NAME_DEV.equals(name) || NAME_CUSTOM.equals(name)) {
                    return new HttpPath(host, "dev", "d");
                }
                return new HttpPath(host, "release", "");
            }
        }
        if (HTTP_TYPE == TYPE_RELEASE) {
            return new HttpPath("http://api.server.example", "release", "");
        } else if (HTTP_TYPE == TYPE_TEST) {
            return new HttpPath("http://test.server.example", "test", "t");
        }
        return new HttpPath("http://dev.server.example:88", "dev", "d");
    }
}
