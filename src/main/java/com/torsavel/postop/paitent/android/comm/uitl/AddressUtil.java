/*
 * Supplies the city address list. A background thread reads addresses from the local database;
 * when that is empty, it loads the bundled JSON asset, sorts it by first letter, stores every
 * entry and rereads the database. The thread then posts one message to the caller's Handler:
 * SUCCESS_GET_ADDRESS with the full list and any hot cities, or ERROR_GET_ADDRESS with the hot
 * cities only. Location matching picks the first stored address whose name begins the located city
 * name.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.torsavel.postop.paitent.android.dao.Address;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.base.LocationDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 地址相关的帮助类
 * 
 */
public class AddressUtil {

	/**
	 * Values placed in Message.what so the receiving Handler can tell success from failure.
	 */
	public static final int SUCCESS_GET_ADDRESS = 10086;
	public static final int ERROR_GET_ADDRESS = -1;

	/**
	 * Bundle keys for the serialized full list and the hot city list.
	 */
	public static final String TOTAL_ADDRESS_LIST = "total_address_list";
	public static final String HOT_ADDRESS_LIST = "hot_address_list";

	private AddressUtil() {

	}

	/**
	 * 获取热门城市的列表
	 */
	public static ArrayList<Address> getHotAddress() {
		// Fixed names looked up one by one; names with no database entry are skipped, so the
		// result can be shorter or empty.
		String[] HOTADDRESS = { "北京", "上海", "广州", "深圳", "成都", "重庆", "昆明", "杭州" };

		ArrayList<Address> hotAdress = new ArrayList<Address>();
		for (String addressName : HOTADDRESS) {
			Address address = CommDBDAO.getInstance().getAddressByName(
					addressName);
			if (address != null) {
				hotAdress.add(address);
			}
		}
		return hotAdress;
	}

	/**
	 * 拿到全部的地址
	 */
	public static void getAddressInfoFromAssetsV3(Activity context,
			Handler handler) {
		// Nothing is started when either argument is null, so the handler then receives no
		// message.
		if (context != null && handler != null) {
			GetAddressThread getAddressThread = new GetAddressThread(context,
					handler);
			getAddressThread.start();
		}

	}

	private static class GetAddressThread extends Thread {

		private Context context;
		private Handler handler;

		GetAddressThread(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		@Override
		public void run() {
			// 从本地数据库获取地址
			ArrayList<Address> addressList = CommDBDAO.getInstance()
					.getAddressList();
			// The asset fallback runs only when the database returns null or an empty list.
			if (addressList == null || addressList.size() == 0) {
				// 如果本地数据库获取不到地址数据，则从本地读取assets文件
				try {
					InputStream is = context.getResources().getAssets()
							.open("areajson_v3.v3");
					byte[] buffer = new byte[is.available()];
					BufferedInputStream buIs = new BufferedInputStream(is);
					buIs.read(buffer);
					String json = new String(buffer, "utf-8");
					Type type = new TypeToken<ArrayList<Address>>() {
					}.getType();
					addressList = GsonUtil.toArrayList(json, type);
					is.close();
					// Sorted before saving so the database is filled in first-letter order; the
					// list is then read back from the database instead of keeping the parsed
					// objects.
					Collections.sort(addressList, new PinyinComparator());

					for (Address tmp : addressList) {
						CommDBDAO.getInstance().savaAddress2DB(tmp);
					}
					addressList = CommDBDAO.getInstance().getAddressList();
					LogHelper.i("debug", "size" + addressList.size());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 获取热门地址数据
			ArrayList<Address> hotAddress = getHotAddress();
			if (addressList != null && addressList.size() > 0) { // 获取到了地址
				Message message = new Message();
				message.what = SUCCESS_GET_ADDRESS;
				Bundle bundle = new Bundle();
				bundle.putSerializable(TOTAL_ADDRESS_LIST, addressList);
				// The hot list is attached only when non-empty, in this branch and the failure
				// branch, so receivers must treat HOT_ADDRESS_LIST as optional.
				if (hotAddress != null && hotAddress.size() > 0) {
					bundle.putSerializable(HOT_ADDRESS_LIST, hotAddress);
				}
				message.setData(bundle);
				if (handler != null) {
					handler.sendMessage(message);
				}

			} else { // 获取地址失败
				Message message = new Message();
				message.what = ERROR_GET_ADDRESS;
				Bundle bundle = new Bundle();
				if (hotAddress != null && hotAddress.size() > 0) {
					bundle.putSerializable(HOT_ADDRESS_LIST, hotAddress);
				}
				message.setData(bundle);
				if (handler != null) {
					handler.sendMessage(message);
				}
			}

			super.run();
		}
	}

	/**
	 * 根据定位得到的城市去比对数据库中的地址信息
	 * 
	 * @param locationDomain
	 * @return
	 */
	public static Address getAddressByLocation(LocationDomain locationDomain) {
		if (locationDomain == null
				|| TextUtils.isEmpty(locationDomain.city)) {
			return null;
		}
		/**
		 * 匹配定位返回的城市
		 */
		ArrayList<Address> addressList = CommDBDAO.getInstance()
				.getAddressList();
		if (addressList != null && addressList.size() > 0) {
			for (Address address : addressList) {
				// Prefix match against the located city name; the first match in database order
				// wins.
				if (locationDomain.city.startsWith(address.name)) {
					return address;
				}
			}

		}
		return null;
	}

	/**
	 * 城市列表排序(格式化)
	 */
	private static class PinyinComparator implements Comparator<Address> {

		@Override
		public int compare(Address o1, Address o2) {
			// Compares only the uppercased first character of firstLetter: greater returns 1,
			// equal 0 and smaller -1, e.g. "b" against "A" gives 1.
			String o1firstAlphabet = ("" + o1.firstLetter.charAt(0))
					.toUpperCase();
			String o2firstAlphabet = ("" + o2.firstLetter.charAt(0))
					.toUpperCase();
			if (!TextUtils.isEmpty(o1firstAlphabet)
					&& ("" + o1firstAlphabet.charAt(0)).toUpperCase()
							.charAt(0) >= o2firstAlphabet.charAt(0)) {
				if (("" + o1firstAlphabet.charAt(0)).toUpperCase().charAt(0) > o2firstAlphabet
						.charAt(0)) {
					return 1;
				} else {
					return 0;
				}
			} else {
				return -1;
			}
		}
	}

}
