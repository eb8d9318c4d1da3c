/*
 * Keeps app-wide local data behind static getters and setters. Home data, support info, update
 * info and share info are each stored as JSON in SharedPreferences under their own key and cached
 * in a SoftReference. A getter parses the stored JSON only when that cache is unset or has been
 * cleared by the garbage collector, and each setter updates both the cache and the stored JSON.
 * User, account, login state and action records go through the DAO singletons, and the token goes
 * through DataProvider. BLE device names and third-party platforms live only in SharedPreferences
 * and are parsed again on every read.
 */
package cn.quateza.patient.commonlib.data;

import android.content.Context;
import android.text.TextUtils;

import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.daomodule.data.AppActionDBDAO;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.DataProvider;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.DeviceInfoDomain;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.ThirdPlatDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.domain.VersionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.app.SupportDomain;
import com.quateza.patient.domainlib.login.AccountDomain;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 本地数据处理类
 */
public class DataComm {

    public static DeviceInfoDomain DEVICEINFO = null; // 设备信息

    /**
     * Each SoftReference cache below starts null, and the garbage collector may clear its object
     * under memory pressure. The matching getter treats either case as a miss and reads
     * SharedPreferences again, so a cache never has to be reset by hand after a clear.
     */
    private static SoftReference<VersionDomain> SF_UPDATEAPP = null;
    private static SoftReference<ResultShareDomain> SF_SHARE = null;
    private static SoftReference<CommHomeDomain> SF_HOMEDOMAIN = null;
    private static SoftReference<String> SF_HOMEJSON = null;
    private static SoftReference<SupportDomain> SUPPORT = null;

    /**
     * 获取目标心率
     *
     * @return TargetHeartRateDomain
     */
    public static TargetHeartRateDomain getTargetHeartRate() {
        // Returns null when no home data is stored or it cannot be parsed. Otherwise it returns
        // the home data's targetHeartRate field as it stands.
        TargetHeartRateDomain targetHeartRate = null;
        CommHomeDomain commHomeDomain = getHomeDomain();
        if (commHomeDomain != null) {
            targetHeartRate = commHomeDomain.targetHeartRate;
        }
        return targetHeartRate;
    }

    /**
     *
     * @return 推荐模块数据
     */
    public static List<ActionDomain> getHomeActions() {
        // Starts as an empty list so callers get an empty list, not null, when no home data is
        // available. Otherwise the home data's own actions list is returned in its place.
        List<ActionDomain> recoments = new ArrayList<>();
        CommHomeDomain commHomeDomain = getHomeDomain();
        if (commHomeDomain != null) {
            recoments = commHomeDomain.actions;
        }
        return recoments;
    }

    public static CommHomeDomain getHomeDomain() {
        CommHomeDomain commHomeDomain = null;
        // A null reference means nothing was loaded yet in this process. An empty stored string or
        // a parse exception returns null and leaves the cache unset, so the next call tries the
        // preferences again instead of remembering the failure.
        if (SF_HOMEDOMAIN == null) {
            String homedomain = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_HOME_DOMAIN, "");
            if (TextUtils.isEmpty(homedomain)) {
                return null;
            }
            try {
                commHomeDomain = GsonUtil.toDomain(homedomain, CommHomeDomain.class);
                SF_HOMEDOMAIN = new SoftReference<>(commHomeDomain);
            } catch (Exception ex) {
                return null;
            }
        } else if (SF_HOMEDOMAIN.get() == null) {
            String homedomain = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_HOME_DOMAIN, "");
            try {
                commHomeDomain = GsonUtil.toDomain(homedomain, CommHomeDomain.class);
                SF_HOMEDOMAIN = new SoftReference<>(commHomeDomain);
            } catch (Exception ex) {
                return null;
            }
        }
        // When the cache was still alive, no parsing happens and the held object is returned
        // directly.
        return SF_HOMEDOMAIN.get();
    }

    public static String getHomeJson() {
        String homedomain = null ;
        // Reads the same preference key as getHomeDomain but keeps the raw JSON text instead of a
        // parsed object. An empty stored value returns null and is not cached.
        if (SF_HOMEJSON != null && SF_HOMEJSON.get() != null) {
            homedomain = SF_HOMEJSON.get();
        } else {
            homedomain = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_HOME_DOMAIN, "");
            if (TextUtils.isEmpty(homedomain)) {
                homedomain =  null;
            } else {
                SF_HOMEJSON = new SoftReference<String>(homedomain);
            }
        }
        return homedomain;
    }

    public static void setHomeDomain(CommHomeDomain commHomeDomain) {
        SF_HOMEDOMAIN = new SoftReference<CommHomeDomain>(commHomeDomain);
        // Drops the cached JSON text so the next getHomeJson call reads the newly written JSON
        // instead of returning the previous string.
        SF_HOMEJSON = null;
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_HOME_DOMAIN, GsonUtil.toJson(commHomeDomain));
        // Also copies the new target heart rate into the user database, so commHomeDomain must be
        // non-null because its field is read here.
        AppUserDBDAO.getInstance(BaseApplication.getAppContext()).setTargetHeartRate(commHomeDomain.targetHeartRate);
    }

    public static SupportDomain getSupportDomain() {
        SupportDomain SupportDomain = null;
        // Same lazy load as getHomeDomain, keyed by SP_SUPPORT: empty text or a parse exception
        // returns null without caching.
        if (SUPPORT == null) {
            String userJson = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_SUPPORT, "");
            if (TextUtils.isEmpty(userJson)) {
                return null;
            }
            try {
                SupportDomain = GsonUtil.toDomain(userJson, SupportDomain.class);
                SUPPORT = new SoftReference<SupportDomain>(SupportDomain);
            } catch (Exception ex) {
                return null;
            }
        } else if (SUPPORT.get() == null) {
            String userJson = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_SUPPORT, "");
            try {
                SupportDomain = GsonUtil.toDomain(userJson, SupportDomain.class);
                SUPPORT = new SoftReference<SupportDomain>(SupportDomain);
            } catch (Exception ex) {
                return null;
            }
        }
        return SUPPORT.get();
    }

    public static void setSupportDomain(SupportDomain SupportDomain) {
        SUPPORT = new SoftReference<SupportDomain>(SupportDomain);
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_SUPPORT, GsonUtil.toJson(SupportDomain));
    }

    public static UserDomain getUserDomain(Context context) {
        return AppUserDBDAO.getInstance(context).getCurrentUser();
    }

    public static void setUserDomain(Context context, UserDomain userDomain) {
        AppUserDBDAO.getInstance(context).setUser(userDomain);
        // After saving the user, passes the user's id and 1 to setLoginInfo2Account; userDomain
        // must be non-null because its id is read.
        AppUserDBDAO.getInstance(context).setLoginInfo2Account(userDomain.id, 1);
    }

    public static AccountDomain getAccountDomain(Context context) {
        return AppUserDBDAO.getInstance(context).getAccount();
    }

    public static List<ActionDomain> getActionList(Context context) {
        return AppActionDBDAO.getInstance(context).getActionDomains();
    }

    public static ActionDomain getActionFromRoot(Context context, String rel) {
        return AppActionDBDAO.getInstance(context).getActionDomainByRel(rel);
    }

    public static void setActionList(Context context, List<ActionDomain> actions) {
        // Deletes the stored actions before writing, so the given list replaces what was there
        // rather than being added to it.
        AppActionDBDAO.getInstance(context).delActionDomain();
        AppActionDBDAO.getInstance(context).setActionDomainList(actions);
    }

    public static String getToken(Context context) {
        return DataProvider.getToken(context);
    }

    public static void setToken(Context context, String token) {
        DataProvider.setToken(context, token);
    }

    public static boolean isLogin(Context context) {
        return AppUserDBDAO.getInstance(context).getAccountIsLogin();
    }

    public static void logout(Context context, boolean isDestroy) {
        // With isDestroy true the token is blanked and the account removed. Otherwise only
        // delAccountUser is called and the token is left as it is.
        if (isDestroy) {
            DataProvider.setToken(context, "");
            AppUserDBDAO.getInstance(context).delAccount();
        } else {
            AppUserDBDAO.getInstance(context).delAccountUser();
        }
    }

    public static VersionDomain getVersionDomain() {
        VersionDomain versionDomain = null;
        // Unlike getHomeDomain, both branches here return null on an empty stored string before
        // parsing. Failures are not cached, so a later call reads the preferences again.
        if (SF_UPDATEAPP == null) {
            String versionString = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_UPDATE_APP, "");
            if (TextUtils.isEmpty(versionString)) {
                return null;
            }
            try {
                versionDomain = GsonUtil.toDomain(versionString, VersionDomain.class);
                SF_UPDATEAPP = new SoftReference<VersionDomain>(versionDomain);
            } catch (Exception ex) {
                return null;
            }
        } else if (SF_UPDATEAPP.get() == null) {
            String versionString = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_UPDATE_APP, "");
            if (TextUtils.isEmpty(versionString)) {
                return null;
            }
            try {
                versionDomain = GsonUtil.toDomain(versionString, VersionDomain.class);
                SF_UPDATEAPP = new SoftReference<VersionDomain>(versionDomain);
            } catch (Exception ex) {
                return null;
            }
        }
        return SF_UPDATEAPP.get();
    }

    public static void setVersionDomain(VersionDomain versionDomain) {
        SF_UPDATEAPP = new SoftReference<VersionDomain>(versionDomain);
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_UPDATE_APP, GsonUtil.toJson(versionDomain));
    }

    public static ResultShareDomain getShareInfoDomain() {
        ResultShareDomain versionDomain = null;
        // Same load pattern as getVersionDomain, keyed by SP_SHARE, with empty text or a parse
        // exception giving null.
        if (SF_SHARE == null) {
            String string = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_SHARE, "");
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            try {
                versionDomain = GsonUtil.toDomain(string, ResultShareDomain.class);
                SF_SHARE = new SoftReference<ResultShareDomain>(versionDomain);
            } catch (Exception ex) {
                return null;
            }
        } else if (SF_SHARE.get() == null) {
            String string = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_SHARE, "");
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            try {
                versionDomain = GsonUtil.toDomain(string, ResultShareDomain.class);
                SF_SHARE = new SoftReference<ResultShareDomain>(versionDomain);
            } catch (Exception ex) {
                return null;
            }
        }
        return SF_SHARE.get();
    }

    public static void setShareInfoDomain(ResultShareDomain versionDomain) {
        SF_SHARE = new SoftReference<ResultShareDomain>(versionDomain);
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_SHARE, GsonUtil.toJson(versionDomain));
    }

    public static void setBLEDeviceNames(List<String> bleDevicesName) {
        // Stores the whole list as one JSON array, replacing any names saved earlier.
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_BLE_DEVICE_NAME, GsonUtil.toJson(bleDevicesName));
    }

    public static List<String> getBLEDeviceNames() {
        String jsonString = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_BLE_DEVICE_NAME, "");
        List<String> list;
        // Parsed on every call with no cache. An empty or missing value yields a new empty list
        // rather than null.
        if (!TextUtils.isEmpty(jsonString)) {
            list = GsonUtil.toList(jsonString, new TypeToken<List<String>>() {
            }.getType());
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void setThirdPlats(String plats) {
        // The string is stored unchanged, and getThirdPlats parses it as a JSON list of
        // ThirdPlatDomain, so callers must pass it in that JSON form.
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_THIRD_PLATS, plats);
    }

    public static List<ThirdPlatDomain> getThirdPlats() {
        String jsonString = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_THIRD_PLATS, "");
        List<ThirdPlatDomain> list;
        // Parsed on every call with no cache. An empty stored value yields a new empty list.
        if (!TextUtils.isEmpty(jsonString)) {
            list = GsonUtil.toList(jsonString, new TypeToken<List<ThirdPlatDomain>>() {
            }.getType());
        } else {
            list = new ArrayList<>();
        }
        return list;
    }
}
