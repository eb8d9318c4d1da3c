/*
 * Wraps android.util.Log so messages go out under one base tag, optionally followed by a
 * caller-supplied context. Every call checks the shared static isDebug flag first. Each method
 * returns Log's result, or 0 when the message is null or logging is off, so setIsDebug(false)
 * silences all of them at once. sys is the one exception to the base tag and logs under
 * "System.out".
 */
package cn.quateza.patient.resource.utils;

import android.util.Log;

public class LogHelper {

    /**
     * Base tag. The context overloads append "." and the context, so "Net" gives
     * "com.example.postop.sdk.Net".
     */
    private static final String TAG = "com.example.postop.sdk";
    /**
     * 是否打印控制
     */
    protected static boolean isDebug = true;

    /**
     * The field is static, so this switches logging for every caller in the process.
     */
    public static void setIsDebug(boolean isDebuge) {
        isDebug = isDebuge;
    }

    /**
     * Logs at info level under "System.out" instead of the base tag.
     */
    public static int sys(String message) {
        if (message != null) {
            if (isDebug) {
                return Log.i("System.out", message);
            }
        }
        return 0;
    }

    public static int d(String message) {

        if (message != null) {
            if (isDebug) {
                return Log.d(TAG, message);
            }
        }
        return 0;
    }

    public static int d(String context, String message) {

        if (message != null) {
            if (isDebug) {
                return Log.d(TAG + "." + context, message);
            }
        }
        return 0;
    }

    public static int i(String context, String msg) {
        if (msg != null) {
            if (isDebug) {
                return Log.i(TAG + "." + context, msg);
            }
        }
        return 0;
    }

    public static int i(String message) {
        if (message != null) {
            if (isDebug) {
                return Log.i(TAG, message);
            }
        }
        return 0;
    }

    public static int e(String context, String msg) {
        if (msg != null && isDebug) {
            return Log.e(TAG + "." + context, msg);
        }
        return 0;
    }

    public static int e(String msg) {
        if (msg != null) {
            if (isDebug) {
                return Log.e(TAG, msg);
            }
        }
        return 0;
    }

    public static int w(String context, String msg) {
        if (msg != null && isDebug) {
            return Log.w(TAG + "." + context, msg);
        }
        return 0;
    }

    public static int w(String message) {
        if (message != null) {
            if (isDebug) {
                return Log.w(TAG, message);
            }
        }
        return 0;
    }

    public static int v(String context, String msg) {
        if (msg != null && isDebug) {
            return Log.v(TAG + "." + context, msg);
        }
        return 0;
    }

    /**
     * Logs only the exception's message. String.valueOf turns a null message into the text "null".
     */
    public static int w(String context, Exception exception) {
        if (exception != null && isDebug) {
            return Log.w(TAG + "." + context, String.valueOf(exception.getMessage()));
        }
        return 0;
    }

    public static int e(String context, String message,
                        Exception exception) {
        // Either argument alone is enough to log. With an exception the text is message + "." +
        // its message, so "Save failed" and "timeout" give "Save failed.timeout", and a null
        // message gives "null.timeout".
        if ((message != null || exception != null) && isDebug) {
            return Log.e(TAG + "." + context, exception == null ? message : message + "."
                    + exception.getMessage());
        }
        return 0;
    }

    /**
     * A call with an Exception argument picks the overload above because it is more specific. This
     * one is reached for other Throwables and passes the throwable to Log.e, so its stack trace is
     * logged too.
     */
    public static int e(String context, String message,
                        Throwable exception) {
        if ((message != null || exception != null) && isDebug) {
            return Log
                    .e(TAG + "." + context, message, exception);
        }
        return 0;
    }
}
