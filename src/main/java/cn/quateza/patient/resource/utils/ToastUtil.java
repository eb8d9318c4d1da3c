/*
 * Shows a custom toast, centred vertically, whose layout holds a white text view and an optional
 * icon. makeText inflates the layout and stores its text and icon views in static fields. The
 * showTost and showErrorTost methods lazily create one shared instance with the application
 * context, then change its text and icon and show it again.
 */
package cn.quateza.patient.resource.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quateza.patient.resource.R;

public class ToastUtil extends Toast {

    /**
     * Both views point at the layout inflated by the latest makeText call, so setText and the icon
     * changes act on that layout.
     */
    private static TextView textView;
    private static View iv_icon;
    public static ToastUtil mToast = null;

    public ToastUtil(Context context) {
        super(context);
    }

    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        ToastUtil result = new ToastUtil(context);

        View layout1 = View.inflate(context, R.layout.res_widget_toast, null);
        textView = (TextView) layout1.findViewById(R.id.text0);
        iv_icon = layout1.findViewById(R.id.iv_icon);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);

        result.setView(layout1);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }

    @Override
    public void setText(CharSequence s) {
        textView.setText(s);
    }

    public static void showTost(Context ct, String content) {
        if (null != ct) {
            if (null == mToast) {
                mToast = ToastUtil.makeText(ct.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }
            // A null or empty message shows nothing.
            if (!TextUtils.isEmpty(content)) {
                mToast.setText(content);
                iv_icon.setVisibility(View.GONE);
                mToast.show();
            }
        }
    }

    /**
     * The icon is always made visible here; only flag 1 sets the close image, and other flags keep
     * whatever background was last applied.
     */
    public static void showTost(Context ct, String content, int flag) {
            if (null == mToast) {
                mToast = ToastUtil.makeText(ct.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }
            if (!TextUtils.isEmpty(content)) {
                mToast.setText(content);
                iv_icon.setVisibility(View.VISIBLE);
                if(flag == 1){
                    iv_icon.setBackgroundResource(R.mipmap.res_base_toast_icon_close);
                }
                mToast.show();
            }
    }

    public static void showErrorTost(Context ct, String content) {
        if (null == mToast) {
            mToast = ToastUtil.makeText(ct.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }

        if (!TextUtils.isEmpty(content)) {
            mToast.setText(content);
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setBackgroundResource(R.mipmap.res_base_toast_icon_close);
            mToast.show();
        }
    }
}
