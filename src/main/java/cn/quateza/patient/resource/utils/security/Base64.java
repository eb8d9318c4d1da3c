package cn.quateza.patient.resource.utils.security;


@SuppressWarnings("restriction")
public class Base64 {
	/**
	 * BSAE64解密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptBASE64(String key) throws Exception {
		// DEFAULT decoding accepts the line-wrapped output that DEFAULT encoding produces.
		return android.util.Base64.decode(key, android.util.Base64.DEFAULT);
	}

	/**
	 * BASE64加密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String encryptBASE64(byte[] key) throws Exception {
		// DEFAULT adds padding and line breaks, including a trailing newline, so the result is not
		// a single bare line.
		return android.util.Base64.encodeToString(key, android.util.Base64.DEFAULT);
	}

	public static String sunEncryptBASE64(byte[] key) {
		return java.util.Base64.getMimeEncoder().encodeToString(key);
	}

	/**
	 * Returns null when the text is not Base64.
	 */
	public static byte[] sunDecryptBASE64(String key) {
		byte[] bs = null;
		try {
			bs = java.util.Base64.getMimeDecoder().decode(key);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return bs;
	}
}
