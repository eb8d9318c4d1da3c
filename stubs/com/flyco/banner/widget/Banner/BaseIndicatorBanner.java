/*
 * Stand-in for FlycoBanner's BaseIndicatorBanner, written from this app's calls: a BaseBanner whose
 * indicator is a row of dots, one per page, the current one opaque and the others faint. Dot width,
 * height and gap are set in dp; setSelectAnimClass names an animation played on the dot of the
 * page just shown.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.anim.BaseAnimator;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private static final int SELECT_COLOR = Color.WHITE;
    private static final int UNSELECT_COLOR = 0x88FFFFFF;

    private float mIndicatorWidth = 6;
    private float mIndicatorHeight = 6;
    private float mIndicatorGap = 8;
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private final List<View> mIndicatorViews = new ArrayList<View>();
    private int mCurrentIndicator = -1;

    public BaseIndicatorBanner(Context context) {
        super(context);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorHeight(float indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorGap(float indicatorGap) {
        mIndicatorGap = indicatorGap;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    @Override
    public View onCreateIndicator() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorViews.clear();
        mCurrentIndicator = -1;
        int count = mDatas == null ? 0 : mDatas.size();
        for (int i = 0; i < count; i++) {
            View dot = new View(mContext);
            dot.setBackground(dot(UNSELECT_COLOR));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(mIndicatorWidth),
                    dp2px(mIndicatorHeight));
            params.leftMargin = i == 0 ? 0 : dp2px(mIndicatorGap);
            row.addView(dot, params);
            mIndicatorViews.add(dot);
        }
        return row;
    }

    @Override
    public void setCurrentIndicator(int position) {
        if (position < 0 || position >= mIndicatorViews.size() || position == mCurrentIndicator) {
            return;
        }
        if (mCurrentIndicator >= 0 && mCurrentIndicator < mIndicatorViews.size()) {
            mIndicatorViews.get(mCurrentIndicator).setBackground(dot(UNSELECT_COLOR));
        }
        View selected = mIndicatorViews.get(position);
        selected.setBackground(dot(SELECT_COLOR));
        mCurrentIndicator = position;
        if (mSelectAnimClass != null) {
            try {
                mSelectAnimClass.newInstance().createAnimator(selected).start();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot make " + mSelectAnimClass, e);
            }
        }
    }

    private GradientDrawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
