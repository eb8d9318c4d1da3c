/*
 * Stand-in for FlycoBanner's BaseBanner, written from this app's calls (SimpleTipsBanner and the
 * app's image and guide banners): a ViewPager whose pages a subclass makes with
 * onCreateItemView(position) from the list given to setSource(list), a bar along the bottom with a
 * title (onTitleSlect) and the subclass's indicator, and auto scroll: startScroll() fills the pager
 * and pages on every few seconds while setAutoScrollEnable(true) (the default), pauseScroll() and
 * goOnScroll() stop and resume it. A click on a page goes to the OnItemClickL.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    private static final long SCROLL_PERIOD_MS = 5000;

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected List<E> mDatas = new ArrayList<E>();

    private final ViewPager mViewPager;
    private final LinearLayout mBar;
    private final TextView mTvTitle;
    private final LinearLayout mIndicatorContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnItemClickL mOnItemClickL;
    private boolean mAutoScrollEnable = true;
    private boolean mScrolling;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = mDatas == null ? 0 : mDatas.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, SCROLL_PERIOD_MS);
        }
    };

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();

        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBar, barParams);

        mTvTitle = new TextView(context);
        mTvTitle.setSingleLine(true);
        mBar.addView(mTvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setGravity(Gravity.CENTER);
        mBar.addView(mIndicatorContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
    }

    /** The view of the page at this position. */
    public abstract View onCreateItemView(int position);

    /** The indicator view shown in the bar, made again on each startScroll(). */
    public abstract View onCreateIndicator();

    /** Marks the page at this position in the indicator. */
    public abstract void setCurrentIndicator(int position);

    /** Called with the bar's title view whenever a page is shown. */
    public void onTitleSlect(TextView tv, int position) {
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean autoScrollEnable) {
        mAutoScrollEnable = autoScrollEnable;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            mViewPager.setPageTransformer(true, transformerClass.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot make " + transformerClass, e);
        }
        return (T) this;
    }

    /** Padding of the bottom bar, in dp. */
    @SuppressWarnings("unchecked")
    public T barPadding(float left, float top, float right, float bottom) {
        mBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** Fills the pager from the source, shows the first page and starts auto scroll. */
    public void startScroll() {
        if (mDatas == null) {
            return;
        }
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new InnerAdapter());
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
        mIndicatorContainer.removeAllViews();
        mIndicatorContainer.addView(onCreateIndicator());
        mViewPager.setCurrentItem(0, false);
        onPageShown(0);
        goOnScroll();
    }

    public void pauseScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mScrolling = false;
    }

    public void goOnScroll() {
        if (mScrolling || !mAutoScrollEnable || mViewPager.getAdapter() == null
                || mDatas == null || mDatas.size() <= 1) {
            return;
        }
        mScrolling = true;
        mHandler.postDelayed(mScrollTask, SCROLL_PERIOD_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseScroll();
        super.onDetachedFromWindow();
    }

    protected int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mDisplayMetrics) + 0.5f);
    }

    private void onPageShown(int position) {
        if (mDatas == null || position >= mDatas.size()) {
            return;
        }
        setCurrentIndicator(position);
        onTitleSlect(mTvTitle, position);
    }

    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View item = onCreateItemView(position);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are made from the data again after notifyDataSetChanged()
            return POSITION_NONE;
        }
    }
}
