/*
 * Collects device and app details into a DeviceInfoDomain. The SIM subscriber ID is mapped to a
 * carrier name, and the version name, model and OS release are read. NetWorkUtil and ViewUtil
 * supply the identifier and the screen size. The package-manager helpers catch any exception and
 * return a default instead of throwing.
 */
package cn.quateza.patient.resource.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.quateza.patient.resource.domain.DeviceInfoDomain;

/**
 * Device 设备工具类
 */

public class DeviceInfoUtils {

    public static final String TAG = "Device";
	/**
	 * App type code copied into each DeviceInfoDomain built by getDeviceInfo.
	 */
	public static int APP_TYPE_SPORT = 2;
	public static String OS_TYPE_ANDROID = "android";

	/**
	 * 获取手机信息
	 *
	 * @param activity
	 * @return
	 */
	public static DeviceInfoDomain getDeviceInfo(Activity activity) {

		//获取系统服务 获取电话服务
		TelephonyManager m = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Stays empty if reading the subscriber ID throws. It becomes null when the ID matches no
		// known prefix.
		String carrierByEMSI = "";

		try {
			// getSubscriberId needs phone-state permission. Without it a SecurityException is
			// caught and the carrier stays empty.
			carrierByEMSI = getCarrierByEMSI(m.getSubscriberId());
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		int app_type = APP_TYPE_SPORT;
		String os_type = OS_TYPE_ANDROID;
		// String concatenation turns a null version name into the text "null".
		String app_version = "" + getVersionName(activity.getApplicationContext());
		String device_modle = Build.MODEL;
		String os_version = Build.VERSION.RELEASE ;
		String carrier = carrierByEMSI;

		String uuid = NetWorkUtil.getMac(activity.getApplicationContext());
        int width = ViewUtil.getWidth(activity);
        int height = ViewUtil.getHeight(activity);
		// Screen size is joined as width*height, so 1080 and 1920 give "1080*1920".
		return new DeviceInfoDomain(app_type, app_version, device_modle, os_type, os_version, uuid, carrier, width + "*" + height);
	}


	/**
	 * 获取版本
	 * @param context 上下文
	 * @return 版本号
	 */
	public static int getVersion(Context context) {
		try {
			PackageManager manager = context.getApplicationContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zero is returned when the version code could not be read.
		return 0;
	}

	/**
	 *
	 * 获取渠道名称
	 * @param context
	 * @return
	 */
	public static String getChannelName(Context context) {
		// Default kept when the lookup throws, for example when the manifest has no meta-data and
		// metaData is null.
		String channel = "examplechannel";
		try {
			PackageManager packageManager = context.getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads the channel from manifest meta-data under this key. A missing key gives null,
			// not the default.
			channel = applicationInfo.metaData.getString("BaiduMobAd_CHANNEL");

			LogUtils.d("Device", " CHANNEL == " + channel);

		}catch (Exception e){
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * 获取版本名称
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Fallback returned if the package info lookup fails.
		String app_version = "0.0.0.1";
		try {
			PackageManager manager = context.getApplicationContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			app_version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return app_version;
	}


	public static String getCarrierByEMSI(String subscriberId) {
		String carrierByEMSI = null;
        // Compares the first five digits of the subscriber ID against network codes. 46000 and
        // 46002 map to the same carrier. Any other prefix, or an empty or null ID, returns null.
        if (!TextUtils.isEmpty(subscriberId)&&(subscriberId.startsWith("46000") || subscriberId.startsWith("46002"))) {
            carrierByEMSI = "中国移动";
        } else if (!TextUtils.isEmpty(subscriberId)&&subscriberId.startsWith("46001")) {
            carrierByEMSI = "中国联通";
        } else if (!TextUtils.isEmpty(subscriberId)&&subscriberId.startsWith("46003")) {
            carrierByEMSI = "中国电信";
        }
		return carrierByEMSI;
	}

}
