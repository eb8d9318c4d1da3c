/*
 * Default footer for the swipe-to-load layout that switches its label, progress spinner and
 * success icon as it is prepared, dragged, loading, completed and reset. Child views are looked up
 * after inflation, so the layout must contain the tvLoadMore, ivSuccess and progressbar ids before
 * any callback runs. While the footer is dragged, the label flips from the pull text to the
 * release text once the pull distance reaches the footer height.
 */
package cn.quateza.patient.commonlib.widget.swiptoloadlayout.defaultview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeLoadMoreFooterLayout;

public class DefaultLoadMoreFooterLayout extends SwipeLoadMoreFooterLayout {
    private TextView tvLoadMore;
    private ImageView ivSuccess;
    private ProgressBar progressBar;
    /**
     * The pull threshold in pixels, read from a dimension resource when the view is constructed.
     */
    private final int  mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.common_refresh_header_layout_default_height);

    public DefaultLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public DefaultLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // After loading completes, later drag updates leave the success icon and label unchanged.
        if (!isComplete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // Pulling up gives a negative y, so -y is the distance pulled. With a 60 px threshold,
            // y = -75 shows the release-to-load text and y = -40 keeps the pull-up text.
            if (-y >= mFooterHeight) {
                tvLoadMore.setText("放开加载");
            } else {
                tvLoadMore.setText("上拉加载");
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onComplete() {
        // Hides the spinner that onLoadMore showed and shows the success icon; onPrepare or
        // onReset hides the icon again.
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(VISIBLE);

    }

    @Override
    public void onReset() {

        ivSuccess.setVisibility(GONE);

    }

    @Override
    public void onLoadMore() {

        // Loading has started: the label changes and the spinner stays visible until onComplete.
        tvLoadMore.setText("加载更多");
        progressBar.setVisibility(VISIBLE);

    }

}
