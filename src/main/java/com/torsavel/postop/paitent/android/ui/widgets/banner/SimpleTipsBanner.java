/*
 * Builds the pages of a notice banner. For each position the banner asks for, it inflates a tips
 * layout at full screen width and 60 dp high, then fills it with that notice's description and,
 * when one is given, a circular header image. Taps on the description go to the listener stored by
 * setOnItemClickL, along with the page's position. Scrolling is paused when the view leaves the
 * window.
 */
package com.torsavel.postop.paitent.android.ui.widgets.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.DensityUtils;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.quateza.patient.domainlib.app.CommonNoticeDomain;
import com.torsavel.postop.paitent.android.R;

/**
 * 简单的消息横幅
 */
public class SimpleTipsBanner extends BaseIndicatorBanner<CommonNoticeDomain,SimpleTipsBanner> {

    /**
     * Set only through setOnItemClickL and may stay null, in which case taps on a description do
     * nothing.
     */
    private BaseBanner.OnItemClickL onItemClickL;
    private View tv_todo;

    public SimpleTipsBanner(Context context) {
        super(context);
    }

    public SimpleTipsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleTipsBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTitleSlect(final TextView tv, int position) {
        super.onTitleSlect(tv, position);
        if (mDatas == null) {
        }
    }

    @Override
    public View onCreateItemView(final int position) {
        View inflate = View.inflate(mContext, R.layout.app_banner_tips, null);
        // When the data is missing or shorter than the requested position, the bare inflated
        // layout is returned without size or content, so the banner still gets a view for that
        // page.
        if (mDatas == null || mDatas.size() <= position) {
            return inflate;
        }
        ImageView iv_header = (ImageView) ViewFindUtils.find(inflate, R.id.iv_header);
        TextView tv_desc = (TextView) ViewFindUtils.find(inflate, R.id.tv_desc);
        CommonNoticeDomain item = mDatas.get(position);
        int itemWidth = mDisplayMetrics.widthPixels;
        // The 60 dp page height is converted to pixels for this device, so pages keep the same
        // physical height on any screen density.
        int itemHeight = DensityUtils.dp2px(mContext, 60);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        tv_desc.setText(item.description);
        // The final position parameter is captured, so each page's listener reports its own index
        // rather than the last one built.
        tv_desc.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickL != null) onItemClickL.onItemClick(position);
            }
        });
        String imgUrl = item.headUrl;
        // A null or empty URL skips loading and leaves the header image as the layout defines it.
        if (!TextUtils.isEmpty(imgUrl)) {
            GlideUtil.loadCircleImageView(mContext, imgUrl, iv_header);
        }
        return inflate;
    }

    @Override
    public void setOnItemClickL(BaseBanner.OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Scrolling is paused before the base class handles the detach.
        pauseScroll();
        super.onDetachedFromWindow();
    }
}
