package com.torsavel.postop.paitent.android.business.algorithm;

import java.security.MessageDigest;

public class md5 {

	/**
	 * 计算数据的MD5摘要
	 * @return 摘要数据
	 * @throws Exception 当初始化MessageDigest对象失败时抛出
	 */
	public static byte[] encryptMD5(byte[] data) throws Exception {

		// Returns a 16-byte digest and throws if the MD5 algorithm is unavailable.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();

	}
}
