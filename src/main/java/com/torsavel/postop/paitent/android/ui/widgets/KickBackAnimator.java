package com.torsavel.postop.paitent.android.ui.widgets;

import android.animation.TypeEvaluator;

/**
 * 回弹估值器：数值越过终点少许再回到终点（back缓出曲线）
 */
public class KickBackAnimator implements TypeEvaluator<Number> {

    private static final float OVERSHOOT = 1.70158f;
    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float t = mDuration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - b;
        if (mDuration == 0) {
            return b + c * fraction;
        }
        t = t / mDuration - 1;
        return c * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + b;
    }
}
