/*
 * Holds integer result codes for HTTP operations, with zero for success and distinct negative
 * values for each failure kind, plus a recursive helper that totals the bytes stored under a file
 * or directory.
 */
package nbb.knight4.com.nohttplib.utils;

import java.io.File;

public class HttpConstants {
	public static final String BODYENTIT = "BodyEntit";

	/** HTTP状态码OK */
	public static final int HTTP_OK = 0;
	/** HTTP操作出错 */
	public static final int HTTP_DEFAULT_ERROR = -1;
	/** HTTP操作网络出错 */
	public static final int HTTP_NETWORK_ERROR = -2;
	/** HTTP操作超时 */
	public static final int HTTP_TIMEOUT_ERROR = -3;
	/** HTTP操作URL为空 */
	public static final int HTTP_URL_NULL = -4;
	/** HTTP操作后解析JSON数据出错 */
	public static final int HTTP_JSON_ERROR = -5;
	/** HTTP无网络 */
	public static final int HTTP_NO_NETWORK = -6;
	private static final int MAX_DOWNLOAD_THREAD = 2;

	public static long getFileOrDirSize(File file) {
		// A missing path counts as 0 bytes rather than raising an error.
		if (!file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long dirSize = 0;
		File[] children = file.listFiles();
		// listFiles can return null when the directory cannot be read, so such a directory adds
		// nothing to the total.
		if (children != null) {
			for (File child : children)
				dirSize += getFileOrDirSize(child);
		}
		return dirSize;
	}
}
