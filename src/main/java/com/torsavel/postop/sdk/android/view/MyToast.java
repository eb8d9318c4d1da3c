/*
 * Builds toasts from a custom layout that shows centred text in white plus an optional icon, and
 * keeps one shared toast for the two showTost helpers. makeText inflates the layout, fills the
 * text and sets position and duration. The showTost helpers create the shared toast once from the
 * application context, then only swap its text and icon state before showing it again. Repeated
 * calls therefore reuse a single toast rather than stacking new ones.
 */
package com.torsavel.postop.sdk.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.sdk.android.R;

public class MyToast extends Toast {
    /**
     * Static, so they point at the views of whichever toast makeText built last.
     */
    private static TextView textView;
    private static View iv_icon;

    public MyToast(Context context) {
        super(context);
    }


    /**
     * Created lazily by the first showTost call and reused by every later one.
     */
    public static MyToast mToast = null;

    public static MyToast makeText(Context context, CharSequence text,
                                   int duration) {
        MyToast result = new MyToast(context);
		/* 使用布局打气筒来解析自定义的 toast 的布局 */
        View v = View.inflate(context, R.layout.widget_toast, null);
        // Both views are reassigned on every call; each MyToast looks up its own views.
        textView = (TextView) v.findViewById(R.id.text0);
        iv_icon = (View) v.findViewById(R.id.iv_icon);
		/* 设置 toast 要显示的文本 */
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
		/* 将解析好的布局设置给 toast */
        result.setView(v);
		/* 设置 toast 的位置 */
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		/* 设置 Toast 要显示的持续时间 */
        result.setDuration(duration);
		/* 返回自定义样式 toast */
        return result;
    }

    /**
     * Changes the text in this toast's own layout.
     */
    public void setText(CharSequence s) {
        ((TextView) getView().findViewById(R.id.text0)).setText(s);
    }

    public static void showTost(Context ct, String content) {
        if (ct == null)
            return;

        if (null == mToast) {
            // The application context lets the cached toast outlive the caller's context; the
            // initial text is empty and the duration is 0.
            mToast = MyToast.makeText(ct.getApplicationContext(), "", 0);
        }
        // Empty or null content shows nothing, though the shared toast is still created.
        if (!TextUtils.isEmpty(content)) {
            mToast.setText(content);
            // The plain variant always hides the icon, because a previous call with a flag may
            // have made it visible.
            mToast.getView().findViewById(R.id.iv_icon).setVisibility(View.GONE);
            mToast.show();
        }
    }

    public static void showTost(Context ct, String content, int flag) {
        if (null == mToast) {
            mToast = MyToast.makeText(ct.getApplicationContext(), "", 0);
        }
        if (!TextUtils.isEmpty(content)) {
            mToast.setText(content);
            View icon = mToast.getView().findViewById(R.id.iv_icon);
            icon.setVisibility(View.VISIBLE);
            // Only flag 1 sets a background, so any other flag shows the icon with whatever
            // background it last had.
            if (flag == 1) {
                icon.setBackgroundResource(R.drawable.base_icon_cloese);
            }
            mToast.show();
        }
    }
}
