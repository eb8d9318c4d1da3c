/*
 * Points the HTTP layer at a chosen server by setting HttpPath's host and base URL, then sets
 * LogHelper's push tag, HTTP tag and publish label from the given publish name.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import android.text.TextUtils;

import com.torsavel.postop.paitent.android.business.html.HttpPath;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

public class IpSwitchUtil {
	public static void SwitchIp(String host, String baseUrl, String publishName) {
		HttpPath.SERVICE_IP = host;
		HttpPath.baseUrl = baseUrl;
		// Matches are exact: "(开发)" and "(自定)" both give the "d"/"dev" tags, while null, empty or
		// any other name falls through to the release tags with an empty push tag and label.
		if (!TextUtils.isEmpty(publishName) && publishName.equals("(测试)")) {
			LogHelper.JPUSH_TAG = "t";
			LogHelper.HTTP_TAG = "test";
			LogHelper.PUBLISHNAME = "(测试)";
		} else if (!TextUtils.isEmpty(publishName) && publishName.equals("(开发)")) {
			LogHelper.JPUSH_TAG = "d";
			LogHelper.HTTP_TAG = "dev";
			LogHelper.PUBLISHNAME = "(开发)";
		}else if (!TextUtils.isEmpty(publishName) && publishName.equals("(自定)")) {
			LogHelper.JPUSH_TAG = "d";
			LogHelper.HTTP_TAG = "dev";
			LogHelper.PUBLISHNAME = "(自定)";
		} else {
			LogHelper.JPUSH_TAG = "";
			LogHelper.HTTP_TAG = "release";
			LogHelper.PUBLISHNAME = "";
		}
	}
}
