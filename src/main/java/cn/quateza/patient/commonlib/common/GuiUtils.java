package cn.quateza.patient.commonlib.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * @desp 圆形揭示动画: a view grows out of (or shrinks into) a circle centred on another view.
 */
public class GuiUtils {

    private static final int DURATION = 300;

    public interface OnRevealAnimationListener {
        void onRevealHide();

        void onRevealShow();
    }

    /**
     * Shows view, from a circle of startRadius around fromView's centre to the whole view, in the
     * given colour while it grows.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateRevealShow(Context context, final View view, View fromView, int startRadius,
                                         @ColorRes int color, final OnRevealAnimationListener listener) {
        int[] centre = centreIn(view, fromView);
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        view.setBackgroundColor(ContextCompat.getColor(context, color));
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centre[0], centre[1], startRadius, finalRadius);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onRevealShow();
            }
        });
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Hides view, shrinking it into a circle of finalRadius around fromView's centre.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateRevealHide(Context context, final View view, View fromView, int finalRadius,
                                         @ColorRes int color, final OnRevealAnimationListener listener) {
        int[] centre = centreIn(view, fromView);
        float startRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        view.setBackgroundColor(ContextCompat.getColor(context, color));
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centre[0], centre[1], startRadius, finalRadius);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                listener.onRevealHide();
            }
        });
        animator.start();
    }

    /** fromView's centre in view's coordinates. */
    private static int[] centreIn(View view, View fromView) {
        int[] viewLocation = new int[2];
        int[] fromLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        fromView.getLocationInWindow(fromLocation);
        return new int[]{fromLocation[0] - viewLocation[0] + fromView.getWidth() / 2,
                fromLocation[1] - viewLocation[1] + fromView.getHeight() / 2};
    }
}
