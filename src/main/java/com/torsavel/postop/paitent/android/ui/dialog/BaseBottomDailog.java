/*
 * Bottom-anchored AlertDialog that slides a caller-supplied inner view in when shown and slides it
 * out before really closing. Its content is an empty LinearLayout created in onCreate, so
 * setInnerView can add the view only after show has created the dialog. dismiss is gated by
 * dismissEnable. The first call plays the exit animation and posts a second dismiss after
 * mDurationMillis, and that second call reaches the framework dismiss.
 */
package com.torsavel.postop.paitent.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class BaseBottomDailog extends AlertDialog {

    private Context mContext;

    /**
     * 进场动画
     */
    private Animation mEnterAnimation;
    /**
     * 出场动画
     */
    private Animation mExitAnimation;

    private View mView;
    /**
     * Length of both default animations in ms, and also the delay before the real dismiss.
     */
    private long mDurationMillis = 300;
    private Handler mHandler;

    /**
     * 是否可以关闭dialog
     * false：否，表示默认情况下，没有滑出屏幕前，默认不关闭dialog，先执行关闭动画，关闭过程中通过更改为true，再关闭dialog
     * true：是，滑出屏幕后，更改为true。
     */
    private boolean dismissEnable = false;

    private Runnable mRunnable;

    /**
     * 内置View
     */
    private View innerView;

    public BaseBottomDailog(Context context) {
        super(context);
        init(context);
    }

    public BaseBottomDailog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public BaseBottomDailog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // The defaults move the view 1000 px vertically: entering goes from 1000 below its place
        // to 0, and exiting goes from 0 to 1000.
        this.mEnterAnimation = new TranslateAnimation(0.0f, 0.0f, 1000.0f, 0.0f);
        this.mExitAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 1000.0f);

        mEnterAnimation.setDuration(mDurationMillis);
        mExitAnimation.setDuration(mDurationMillis);

        // The dialog's window already exists at construction, and BOTTOM gravity pins the content
        // to the bottom edge of the screen.
        BaseBottomDailog.this.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-width, content-high container that setInnerView fills. It must exist before
        // setInnerView for the inner view to be added.
        mView = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        BaseBottomDailog.this.setContentView(mView, params);
    }

    /**
     * 出场动画，滑出关闭dialog
     */
    public void dismissFromBottom() {
        // With no inner view there is nothing to slide, so the dialog closes at once through the
        // flagged path.
        if (innerView != null) {
            innerView.clearAnimation();
            innerView.setAnimation(mExitAnimation);
            mExitAnimation.start();

            if (mHandler == null) {
                mHandler = new Handler();
            }

            if (mRunnable == null) {
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Setting the flag first makes the dismiss call below go to super.dismiss
                        // instead of starting another slide-out.
                        dismissEnable = true;
                        BaseBottomDailog.this.dismiss();
                    }
                };
            }
            mHandler.postDelayed(mRunnable, mDurationMillis);
        } else {
            dismissEnable = true;
            BaseBottomDailog.this.dismiss();
        }
        // Both are cleared after posting. The posted runnable stays pending, and each later call
        // creates a fresh handler and runnable.
        mRunnable = null;
        mHandler = null;
    }

    @Override
    public void show() {
        // The enter animation is attached before super.show so that it plays when the view is
        // first drawn.
        if (innerView != null) {
            innerView.clearAnimation();
            innerView.setAnimation(mEnterAnimation);
            mEnterAnimation.start();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The flag is reset so the next dismiss animates again. Example: the caller's dismiss sees
        // false and slides out; 300 ms later the runnable sets true and calls dismiss; that call
        // sets the flag back to false and closes the window.
        if (dismissEnable) {
            dismissEnable = false;
            super.dismiss();
        } else {
            dismissFromBottom();
        }
    }

    /**
     * 设置进场动画
     *
     * @param anim
     */
    public void setEnterAnimation(Animation anim) {
        // A null argument is ignored, so the current animation stays. A replacement is used the
        // next time show, setInnerView or dismissFromBottom attaches the field.
        if (anim != null) {
            mEnterAnimation = anim;
        }
    }

    /**
     * 设置出场动画
     *
     * @param anim
     */
    public void setExitAnimation(Animation anim) {
        if (anim != null) {
            mExitAnimation = anim;
        }
    }

    /**
     * 设置内置View，主要内置xml视图，例如：LinearLayout.xml、RelativeLayout.xml
     *
     * @param view
     */
    public void setInnerView(View view) {
        if (view != null) {
            innerView = view;

            innerView.clearAnimation();
            innerView.setAnimation(mEnterAnimation);
            mEnterAnimation.start();

            // Before the first show, mView is still null, so the view is stored but not added to
            // the window.
            if (mView != null) {
                LinearLayout linearParent = (LinearLayout) mView;
                linearParent.addView(innerView);
            }
        }
    }

    /**
     * 设置内置View，主要内置xml视图，例如：LinearLayout.xml、RelativeLayout.xml
     *
     * @param view
     */
    public void setInnerView(View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            innerView = view;

            innerView.clearAnimation();
            innerView.setAnimation(mEnterAnimation);
            mEnterAnimation.start();

            // Same as the one-argument form, but the view is added with the caller's layout
            // params.
            if (mView != null) {
                LinearLayout linearParent = (LinearLayout) mView;
                linearParent.addView(innerView, params);
            }
        }
    }
}
