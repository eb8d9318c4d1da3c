/*
 * A compound tip panel inflated from a layout. It starts hidden and then shows a loading, empty,
 * error or custom state. setLoadingTip first hides the panel and all its children, then shows only
 * the children that the chosen status needs, falling back to default text and images. Clicks on
 * the operate button go to an optional reload listener. setTipFinish and the FINISH status both
 * leave the whole panel hidden.
 */
package cn.quateza.patient.commonlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quateza.patient.commonlib.R;

/**
 * @Description 加载提示
 */

public class LoadTipLayout extends LinearLayout {
    /**
     * Children of the inflated layout, bound once in initView. Every later method assumes they are
     * non-null.
     */
    private ImageView iv_tip_logo;
    private LinearLayout ll_tips;
    private ProgressBar progress;
    private TextView tv_tips;
    private TextView btn_operate;

    /**
     * Optional listener; with no listener set, clicks on the operate button do nothing.
     */
    private OnReloadListener onReloadListener;

    public LoadTipLayout(Context context) {
        super(context);
        initView(context);
    }


    public LoadTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public LoadTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadTipLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The inflated layout is attached to this view, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.common_widget_tips, this);
        iv_tip_logo = (ImageView) findViewById(R.id.iv_tip_logo);
        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        progress = (ProgressBar) findViewById(R.id.progress);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btn_operate = (TextView) findViewById(R.id.btn_operate);

        btn_operate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadListener != null) {
                    onReloadListener.reload();
                }
            }
        });

        // The panel stays hidden until a status is set.
        setVisibility(View.GONE);
    }

    protected void setTips(String msg) {
        if (tv_tips != null)
            tv_tips.setText(msg);
    }

    /**
     * 设置文字和背景颜色（透明，白色）
     */
    public void setTransparentWhiteText() {
        // This only restyles the views, so it can be called before or after a status is set; the
        // colours persist across later setLoadingTip calls.
        ll_tips.setBackgroundColor(getResources().getColor(R.color.res_alpha_60_black));
        tv_tips.setTextColor(Color.parseColor("#ffffff"));
        progress.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.common_progressbar_white));
        btn_operate.setBackground(getContext().getResources().getDrawable(R.drawable.common_shape_corner_white));
        btn_operate.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Resets the panel to a blank state so views shown by an earlier status do not carry over.
     */
    private void dismissAllView() {
        setVisibility(View.GONE);
        iv_tip_logo.setVisibility(GONE);
        progress.setVisibility(GONE);
        btn_operate.setVisibility(GONE);
        tv_tips.setVisibility(GONE);
    }

    /**
     * 设置提示类型
     */
    public void setLoadingTip(LoadStatus loadStatus, @DrawableRes int resLogoId, String msg) {
        // Every status starts from everything hidden, then turns on only its own views.
        dismissAllView();
        switch (loadStatus) {
            case EMPTY:
                setVisibility(View.VISIBLE);
                iv_tip_logo.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.VISIBLE);
                // A null or empty message falls back to the status's default string resource.
                if (TextUtils.isEmpty(msg))
                    tv_tips.setText(getContext().getString(R.string.common_emptyData).toString());
                else
                    tv_tips.setText(msg);
                // -1 selects the default logo; any other value is used directly as a drawable
                // resource id.
                if (resLogoId == -1)
                    iv_tip_logo.setImageResource(R.mipmap.common_ic_empty);
                else
                    iv_tip_logo.setImageResource(resLogoId);
                break;
            // Server and general errors show the same views and defaults: logo, text, and a button
            // that triggers reload.
            case SERVERERROR:
                setVisibility(View.VISIBLE);
                iv_tip_logo.setVisibility(VISIBLE);
                tv_tips.setVisibility(VISIBLE);
                btn_operate.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(msg))
                    tv_tips.setText(getContext().getText(R.string.common_net_error).toString());
                else
                    tv_tips.setText(msg);
                if (resLogoId == -1)
                    iv_tip_logo.setImageResource(R.mipmap.common_ic_net_error);
                else
                    iv_tip_logo.setImageResource(resLogoId);
                break;
            case ERROR:
                setVisibility(View.VISIBLE);
                iv_tip_logo.setVisibility(VISIBLE);
                btn_operate.setVisibility(VISIBLE);
                tv_tips.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(msg))
                    tv_tips.setText(getContext().getString(R.string.common_net_error).toString());
                else
                    tv_tips.setText(msg);
                if (resLogoId == -1)
                    iv_tip_logo.setImageResource(R.mipmap.common_ic_net_error);
                else
                    iv_tip_logo.setImageResource(resLogoId);
                break;
            // Loading shows only the spinner and text, so resLogoId is ignored here.
            case LOADING:
                setVisibility(View.VISIBLE);
                progress.setVisibility(VISIBLE);
                tv_tips.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(msg))
                    tv_tips.setText(getContext().getString(R.string.common_loading).toString());
                else
                    tv_tips.setText(msg);
                break;
            // Hides the panel; the children were already hidden by dismissAllView.
            case FINISH:
                setVisibility(View.GONE);
                break;
            // Shows the same views and defaults as ERROR. Callers customise it through msg and
            // resLogoId.
            case CUSTOM:
                setVisibility(View.VISIBLE);
                iv_tip_logo.setVisibility(VISIBLE);
                tv_tips.setVisibility(VISIBLE);
                btn_operate.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(msg))
                    tv_tips.setText(getContext().getText(R.string.common_net_error).toString());
                else
                    tv_tips.setText(msg);
                if (resLogoId == -1)
                    iv_tip_logo.setImageResource(R.mipmap.common_ic_net_error);
                else
                    iv_tip_logo.setImageResource(resLogoId);

        }
    }

    /**
     * Hides the panel and every child, the same end state as the FINISH status.
     */
    public void setTipFinish() {
        setVisibility(View.GONE);
        dismissAllView();
    }

    /**
     * Passed to setLoadingTip to choose which children are visible.
     */
    public enum LoadStatus {
        SERVERERROR, ERROR, EMPTY, LOADING, FINISH, CUSTOM
    }


    /*
    * 重新加载
    * */
    public interface OnReloadListener {
        /**
         * Called from the operate button's click handler, on the UI thread.
         */
        public void reload();
    }

    /**
     * Replaces any earlier listener; passing null turns off reload clicks.
     */
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }
}
