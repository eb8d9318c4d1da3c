package cn.quateza.patient.commonlib.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 揭露动画: a view opens as a growing circle from the centre of another view (animateRevealShow), or
 * closes as a shrinking one back into it (animateRevealHide), in the given colour.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GuiUtils {
    private static final long DURATION = 300;

    public interface OnRevealAnimationListener {
        void onRevealHide();

        void onRevealShow();
    }

    public static void animateRevealShow(final Context context, final View view, View from, int startRadius,
                                         @ColorRes int color, final OnRevealAnimationListener listener) {
        int[] centre = centreOf(view, from);
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(view, centre[0], centre[1], startRadius, finalRadius);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(context.getResources().getColor(color));
        anim.setDuration(DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onRevealShow();
            }
        });
        anim.start();
    }

    public static void animateRevealHide(final Context context, final View view, View to, int finalRadius,
                                         @ColorRes int color, final OnRevealAnimationListener listener) {
        int[] centre = centreOf(view, to);
        float startRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(view, centre[0], centre[1], startRadius, finalRadius);
        view.setBackgroundColor(context.getResources().getColor(color));
        anim.setDuration(DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
                listener.onRevealHide();
            }
        });
        anim.start();
    }

    /**
     * Centre of the anchor view in the coordinates of the revealed view.
     */
    private static int[] centreOf(View view, View anchor) {
        int[] viewPos = new int[2];
        int[] anchorPos = new int[2];
        view.getLocationInWindow(viewPos);
        anchor.getLocationInWindow(anchorPos);
        return new int[]{anchorPos[0] - viewPos[0] + anchor.getWidth() / 2,
                anchorPos[1] - viewPos[1] + anchor.getHeight() / 2};
    }
}
