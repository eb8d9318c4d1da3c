/*
 * Detects which of three social apps are installed by scanning the package list, and gates share
 * tags on that. isAvilibleThird adds a separate bit flag for each matching package name it finds.
 * isAvilible(int) tests the bit for a ShareUtils tag and shows a toast when the app is absent.
 * isAvilible(Context, String) checks a single package name on its own.
 */
package cn.quateza.patient.resource.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.quateza.patient.resource.app.BaseApplication;

import java.util.List;

public class ThirdSwitchUtil {
    public static String PNAME_QQ = "com.tencent.mobileqq";
    public static String PNAME_WX = "com.tencent.mm";
    public static String PNAME_SINA="com.sina.weibo";
    /**
     * Flags 1, 16 and 256 share no bits, so a sum of distinct flags can be tested with &; QQ and
     * WeChat both installed give 17.
     */
    public static int FLAG_QQ = 1;
    public static int FLAG_WX = 16;
    public static int FLAG_SINA=256;

    /**
     * Package names are compared ignoring case; if none of the three is found the result is 0.
     */
    public static int isAvilibleThird(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int result = 0;
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(PNAME_QQ)) {
                result += FLAG_QQ;
            } else if (pinfo.get(i).packageName.equalsIgnoreCase(PNAME_WX)) {
                result += FLAG_WX;
            }else if (pinfo.get(i).packageName.equalsIgnoreCase(PNAME_SINA)) {
                result += FLAG_SINA;
            }
        }
        return result;
    }

    /**
     * Stops at the first case-insensitive match; an empty package list returns false.
     */
    public static boolean isAvilible(Context context, String pk) {
        PackageManager packageManager = context.getPackageManager();
        boolean flag = false;
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(pk)) {
                return true;
            }
        }
        return flag;
    }

    /**
     * Re-scans the installed packages on every call. Both WeChat tags test FLAG_WX, and a tag not
     * listed, such as TAG_COMMUNICATION, skips every check and returns true. Example: appflag 17
     * with TAG_WEIBO gives 256 & 17 = 0, so it toasts and returns false.
     */
    public static boolean isAvilible(int tag) {
        boolean flag = false;
        int appflag = isAvilibleThird(BaseApplication.getAppContext());
        if (tag == ShareUtils.TAG_WEICHATMOMENT) {
            if ((FLAG_WX&appflag)==0){
                Toast.makeText(BaseApplication.getAppContext(), "您还未安装微信", Toast.LENGTH_LONG).show();
                return flag;
            }
        }else if (tag==ShareUtils.TAG_WEICHAT){
            if ((FLAG_WX&appflag)==0){
                Toast.makeText(BaseApplication.getAppContext(), "您还未安装微信", Toast.LENGTH_LONG).show();
                return flag;
            }
        }else if (tag==ShareUtils.TAG_QQ){
            if ((FLAG_QQ&appflag)==0){
                Toast.makeText(BaseApplication.getAppContext(), "您还未安装QQ", Toast.LENGTH_LONG).show();
                return flag;
            }
        }else if(tag==ShareUtils.TAG_WEIBO){
            if ((FLAG_SINA&appflag)==0){
                Toast.makeText(BaseApplication.getAppContext(), "您还未安装新浪微博", Toast.LENGTH_LONG).show();
                return flag;
            }

        }
        flag=true;
        return flag;
    }
}
