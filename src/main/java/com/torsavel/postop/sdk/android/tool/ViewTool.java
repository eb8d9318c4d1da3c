package com.torsavel.postop.sdk.android.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.quateza.patient.resource.utils.InputUtil;
import cn.quateza.patient.resource.utils.ViewUtil;

/**
 * Screen sizes, units, the title bar, the keyboard and repeated taps.
 */
public class ViewTool {

    private static long lastClickTime;
    private static long lastPayClickTime;

    public static int dip2px(Context context, float dipValue) {
        return ViewUtil.dip2Px(context, dipValue);
    }

    public static int getWidth(Context context) {
        return ViewUtil.getWidth(context);
    }

    public static int getHeight(Context context) {
        return ViewUtil.getHeight(context);
    }

    /**
     * Sets the title text; the back view runs the listener, or closes the screen without one.
     */
    public static void setTitileInfo(final Activity activity, String title, View.OnClickListener backListener,
                                     int titleId, int backId) {
        TextView tvTitle = (TextView) activity.findViewById(titleId);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = activity.findViewById(backId);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(backListener != null ? backListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    public static void onHideInputSoftKeyboard(Activity activity) {
        InputUtil.onHideInputSoftKeyboard(activity);
    }

    /**
     * Hides the keyboard a view of the screen opened.
     */
    public static void onHideInputSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void onShowSoftInput(View view) {
        InputUtil.onShowSoftInput(view);
    }

    public static void onShowSoftInput(Activity activity) {
        InputUtil.onShowSoftInput(activity);
    }

    /**
     * True for a tap within 800 ms of the last one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * True for a pay tap within 3 s of the last one.
     */
    public static synchronized boolean isFastPayClick() {
        long time = System.currentTimeMillis();
        if (time - lastPayClickTime < 3000) {
            return true;
        }
        lastPayClickTime = time;
        return false;
    }

    /**
     * The number rounded to 1/scale ("36.57", 10 gives "36.6"); "0" for empty text.
     */
    public static String getDataDecimal(String value, int scale) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        return String.valueOf(Math.round(Double.parseDouble(value) * scale) / (double) scale);
    }
}
