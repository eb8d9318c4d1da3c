package com.torsavel.postop.sdk.android.business.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import com.torsavel.postop.sdk.android.tool.BitmapHelp;

import java.util.ArrayList;

/**
 * An advert carousel: the pictures turn by themselves, a row of points marks the current one, a
 * tap hands its action to the callback.
 */
public class AdTool {

    public interface AdOnClickCallBack {
        void setOnAdClickListener(ActionDomain action);
    }

    private static final int DEFAULT_INTERVAL_SECONDS = 5;

    private final Context context;
    private final ArrayList<ImageDomain> images;
    private final AdOnClickCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private Runnable turner;

    public AdTool(Context context, ArrayList<ImageDomain> images, AdOnClickCallBack callBack) {
        this.context = context;
        this.images = images == null ? new ArrayList<ImageDomain>() : images;
        this.callBack = callBack;
    }

    public void initAdView(ViewGroup container, TextView tvBrief, int pointDrawable) {
        initAdView(container, tvBrief, pointDrawable, DEFAULT_INTERVAL_SECONDS);
    }

    /**
     * Fills the container with the carousel.
     *
     * @param tvBrief         shows the text of the current picture (may be null)
     * @param pointDrawable   the point; drawn selected for the current picture
     * @param intervalSeconds time each picture stays
     */
    public void initAdView(ViewGroup container, final TextView tvBrief, int pointDrawable, final int intervalSeconds) {
        FrameLayout frame = new FrameLayout(context);
        viewPager = new ViewPager(context);
        frame.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final LinearLayout points = new LinearLayout(context);
        int gap = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            ImageView point = new ImageView(context);
            point.setImageResource(pointDrawable);
            point.setPadding(gap, gap, gap, gap);
            points.addView(point);
        }
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        frame.addView(points, pointParams);
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                final ImageDomain image = images.get(position);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapHelp.getBitmapUtils(context).display(imageView, image.src);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.setOnAdClickListener(image.action);
                        }
                    }
                });
                parent.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                parent.removeView((View) object);
            }
        });
        ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < points.getChildCount(); i++) {
                    points.getChildAt(i).setSelected(i == position);
                    points.getChildAt(i).setEnabled(i == position);
                }
                if (tvBrief != null && position < images.size()) {
                    tvBrief.setText(images.get(position).text);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        pageListener.onPageSelected(0);

        if (turner != null) {
            handler.removeCallbacks(turner);
        }
        if (images.size() > 1) {
            turner = new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
                    handler.postDelayed(this, intervalSeconds * 1000L);
                }
            };
            handler.postDelayed(turner, intervalSeconds * 1000L);
            final Runnable task = turner;
            frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    handler.removeCallbacks(task);
                    handler.postDelayed(task, intervalSeconds * 1000L);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(task);
                }
            });
        }
    }
}
