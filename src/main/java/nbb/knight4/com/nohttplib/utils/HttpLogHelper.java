/*
 * Wraps android.util.Log behind one shared switch: each method logs only when isDebug is true and
 * the message or exception is non-null, and otherwise returns 0 without writing. Overloads taking
 * a sub-tag join it to the base tag with a dot, so the sub-tag NOHTTP_TAG logs under
 * "com.example.sdk.NOHTTP_TAG". Every method returns the result of the Log call, or 0 when nothing
 * is written.
 */
package nbb.knight4.com.nohttplib.utils;

import android.util.Log;

public class HttpLogHelper {
	private static final String TAG = "com.example.sdk";
	// 子类标签
	public static final String NOHTTP_SERVER_TAG = "NOHTTP_SERVER_TAG";
	public static final String NOHTTP_TAG = "NOHTTP_TAG";
	public static final String XUTILS_SERVER_TAG = "XUTILS_SERVER_TAG";

	/**
	 * Public and static, so one change through setLogLevel or a direct write turns logging on or
	 * off for every caller in the process.
	 */
	public static boolean isDebug = true;

	public static void setLogLevel(boolean isDebug) {
		HttpLogHelper.isDebug = isDebug;
	}

	/**
	 * Logs at info level under the tag "System.out" instead of the base tag.
	 */
	public static int sys(String msg) {
		if (msg != null && isDebug) {
			return Log.i("System.out", msg);
		}
		return 0;
	}

	public static int d(String msg) {
		if (msg != null && isDebug) {
			return Log.d(TAG, msg);
		}
		return 0;
	}

	public static int d(String subTAG, String msg) {
		if (msg != null && isDebug) {
			return Log.d(TAG + "." + subTAG, msg);
		}
		return 0;
	}

	public static int i(String subTAG, String msg) {
		if (msg != null && isDebug) {
			return Log.i(TAG + "." + subTAG, msg);
		}
		return 0;
	}

	public static int i(String msg) {
		if (msg != null && isDebug) {
			return Log.i(TAG, msg);
		}
		return 0;
	}

	public static int e(String subTAG, String msg) {
		if (msg != null && isDebug) {
			return Log.e(TAG + "." + subTAG, msg);
		}
		return 0;
	}

	public static int e(String msg) {
		if (msg != null && isDebug) {
			return Log.e(TAG, msg);
		}
		return 0;
	}

	public static int w(String subTAG, String msg) {
		if (msg != null && isDebug)
			return Log.w(TAG + "." + subTAG, msg);
		return 0;
	}

	public static int w(String msg) {
		if (msg != null && isDebug)
			return Log.w(TAG, msg);
		return 0;
	}

    public static int v(String subTAG, String msg){
        if (msg != null && isDebug){
            return Log.v(TAG +"."+ subTAG, msg);
        }
        return 0;
    }

	/**
	 * Only the exception's message is logged, without a stack trace; String.valueOf turns a null
	 * message into the text "null".
	 */
	public static int w(String subTAG, Exception e) {
		if (e != null && isDebug) {
			return Log.w(TAG + "." + subTAG, String.valueOf(e.getMessage()));
		}
		return 0;
	}

	/**
	 * Logs when either argument is present, and a missing part shows as "null": message "fail"
	 * with no exception gives "fail.null".
	 */
	public static int e(String subTAG, String msg, Exception e) {
		if ((msg != null || e != null) && isDebug)
			return Log.e(TAG + "." + subTAG, msg + "." + (e == null ? null : e.getMessage()));
		return 0;
	}

	/**
	 * Hands the throwable to Log itself, which adds its stack trace to the entry.
	 */
	public static int e(String subTAG, String msg, Throwable tr) {
		if ((msg != null || tr != null) && isDebug)
			return Log.e(TAG + "." + subTAG, msg, tr);
		return 0;
	}
}
