package com.torsavel.postop.paitent.android.newframwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.torsavel.postop.paitent.android.R;

/**
 * 引导页横幅: one full-screen guide image per page; the last page carries the button that leaves
 * the guide through OnJumpClickL.
 */
public class SimpleGuideBanner extends BaseIndicatorBanner<Integer, SimpleGuideBanner> {

    private OnJumpClickL onJumpClickL;

    public SimpleGuideBanner(Context context) {
        super(context);
    }

    public SimpleGuideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGuideBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.app_banner_guide, null);
        ImageView iv = (ImageView) inflate.findViewById(R.id.iv_guide);
        TextView tvJump = (TextView) inflate.findViewById(R.id.tv_jump);
        iv.setImageResource(mDatas.get(position));
        if (position == mDatas.size() - 1) {
            tvJump.setVisibility(View.VISIBLE);
            tvJump.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onJumpClickL != null) {
                        onJumpClickL.onJumpClick();
                    }
                }
            });
        }
        return inflate;
    }

    public void setOnJumpClickL(OnJumpClickL onJumpClickL) {
        this.onJumpClickL = onJumpClickL;
    }

    public interface OnJumpClickL {
        void onJumpClick();
    }
}
