/*
 * Lists training options: a free-style entry first, followed by any courses from the shared home
 * data. Clicking the free-style row goes straight to the sport screen. Clicking any other row
 * opens a course page through a routing service, passing the course's fields in a Bundle. A nested
 * item decoration reserves a gap above the first row and paints a white band with a caption there,
 * and it leaves a 1 dp gap under every row.
 */
package cn.quateza.patient.sport.sport.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.service.interf.RelJumpService;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.SportComm;
import cn.quateza.patient.sport.common.SportJumpingHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.SportStyleDomain;
import com.quateza.patient.domainlib.sport.SportStyleItemDomain;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/sport/style")
public class SportStyleListActivity extends BaseActivity {


    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tv_title_info;
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter: the free-style entry at index 0, then the courses in
     * their given order.
     */
    private List<SportStyleItemDomain> dataList = new ArrayList<>();
    private BaseQuickAdapter<SportStyleItemDomain, BaseViewHolder> adapter;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_style;
    }

    @Override
    public void initView() {
        SportStyleDomain sportStyleDomain = SportComm.getHomeDomain().sportStyle;
        // Without style data there is nothing to list, so the screen closes before any view setup.
        if (sportStyleDomain == null) {
            finish();
            return;
        }
        setLeftView(ivLeft, null);
        setTitle(tv_title_info, "训练内容");
        SportStyleItemDomain freeStyle = sportStyleDomain.freeStyle;
        // styleType 1 marks the free-style entry, and the click listener uses it to choose the
        // route; any course item that also carries 1 would be routed the same way.
        freeStyle.styleType = 1;
        dataList.add(freeStyle);
        // When courses is null, the list holds only the free-style entry.
        if (sportStyleDomain.courses != null) {
            dataList.addAll(sportStyleDomain.courses);
        }
        adapter = new BaseQuickAdapter<SportStyleItemDomain, BaseViewHolder>(R.layout.sport_item_sport_style, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, SportStyleItemDomain item) {
                String imageUrl = item.pictureUrl;
                helper.setImageUrlWithGilde(ct, R.id.iv_background_img, imageUrl).setText(R.id.tv_style_name, item.styleName).setText(R.id.tv_style_desc, item.description);

            }
        };

        this.recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position is used as an index into the adapter's data, which is
                // dataList.
                List<SportStyleItemDomain> datas = adapter.getData();
                SportStyleItemDomain domain = datas.get(position);

                if (domain.styleType == 1) {// free style
                    SportJumpingHelper.jumpToSport(ct, SportJumpingHelper.FROM_SPORT_STYLE_LIST);
                } else {// 跳转到训练详情
                    startCourseDetailPage(domain);
                }

            }
        });
        adapter.setHeaderFooterEmpty(true, true);

        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        recyclerView.addItemDecoration(new SimpleDividerDecoration());
        recyclerView.setAdapter(adapter);
    }

    private void startCourseDetailPage(SportStyleItemDomain domain) {
        Bundle bundle = new Bundle();
        // The bundle carries the course's current step, id, attendance count, status and update
        // flag to whatever page domain.action resolves to.
        bundle.putInt("training_class_currentCourse", domain.currentStep);
        bundle.putInt("training_class_id", domain.id);
        bundle.putInt("training_class_attended_count", domain.totalLearn);
        bundle.putInt("training_class_currentstatus", domain.status);
        bundle.putLong("training_class_updateFlag", domain.updateFlag);

        // The routing service is fetched by path; if none is returned, the click does nothing.
        RelJumpService relService = (RelJumpService) ARouter.getInstance().build("/app/rel").navigation(ct);
        if (relService != null) relService.JumpService(ct, domain.action, bundle);
    }

    /**
     * Draws a white band with a fixed caption above the first row and spaces the rows apart;
     * onDraw paints the band into the offset that getItemOffsets reserves.
     */
    class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

        private final Paint dividerPaint;
        private final TextPaint textPaint;
        private final Paint.FontMetrics fontMetrics;

        /**
         * Height of the band above the first row: 51 dp converted to pixels.
         */
        private final int topGap;

        public SimpleDividerDecoration() {
            this.dividerPaint = new Paint();
            dividerPaint.setColor(Color.WHITE);
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(DensityUtils.dp2px(BaseApplication.getAppContext(), 12));
            textPaint.setColor(Color.parseColor("#666666"));
            fontMetrics = new Paint.FontMetrics();
            // Metrics are read once, after the 12 dp size is set, and onDraw reuses them to centre
            // the caption vertically.
            textPaint.getFontMetrics(fontMetrics);
            textPaint.setTextAlign(Paint.Align.LEFT);
            topGap = DensityUtils.dp2px(ct, 51);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                // Only the child at adapter position 0 gets the band. Because it is drawn relative
                // to view.getTop(), the band scrolls with that row and disappears once the row
                // leaves the screen.
                if (isFirst(position)) {
                    //画线
                    float top = view.getTop() - topGap;
                    float bottom = view.getTop() - DensityUtils.dp2px(BaseApplication.getAppContext(), 1);
                    // Baseline = band bottom − half the gap + half the text height. Example: top
                    // 200, 1 dp = 3 px, topGap 153 and text height 42 give 197 − 76 + 21 = 142,
                    // where 153/2 is integer-divided to 76.
                    float textBottom = view.getTop() - DensityUtils.dp2px(BaseApplication.getAppContext(), 1) - topGap / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2;
                    c.drawRect(left, top, right, bottom, dividerPaint);
                    c.drawText("根据您的身体情况，为您量身定制训练处方", left + DensityUtils.dp2px(BaseApplication.getAppContext(), 15), textBottom, textPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);

            if (pos == 0 || (isFirst(pos))) {
                // The reserved space equals topGap, so the band drawn from top − topGap to top − 1
                // dp fits inside it.
                outRect.top = topGap;
            } else {
                outRect.top = 0;
            }
            // Every row gets a 1 dp bottom offset. This decoration paints nothing there, so the
            // RecyclerView's own background shows through as a thin gap.
            outRect.bottom = DensityUtils.dp2px(ct, 1);
        }

        private boolean isFirst(int pos) {
            return pos == 0 ? true : false;
        }
    }

}
