/*
 * Shows a full-screen, translucent promotional popup built from the home data's popup section. If
 * that section is absent, the activity closes at once. Otherwise the popup's colors and texts
 * style the page, its item list fills a RecyclerView with thin dividers, and tapping an item opens
 * its actionUrl in the common web activity. After styling, the first URL in the popup's actions
 * list is requested once with the result ignored. Closing the page posts a refresh event for the
 * user info.
 */
package com.torsavel.postop.paitent.android.newframwork.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ActivitiesDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.ColorUtil;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.StatusBarUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.HomePopupDomain;
import com.torsavel.postop.paitent.android.R;

@Route(path="/app/hometransparent")
public class HomeTransparentActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_button)
    RelativeLayout rlButton;
    @BindView(R.id.activity_main)
    RelativeLayout activityMain;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.tv_main_subtitle)
    TextView tvMainSubtitle;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Built in initView over the popup's item list; its data backs the item-click lookup by
     * position.
     */
    private BaseQuickAdapter<ActivitiesDomain, BaseViewHolder> adapter;
    /**
     * Popup section read from DataComm in initView; every styling step, the divider paint and the
     * request in noticeService read from it, so it must be set before any of them run.
     */
    private HomePopupDomain homePopupActivities;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_hometransparent;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTranslucent(this);
        // A null popup section ends the activity before any view setup, so the rest of initView
        // and setUI can assume homePopupActivities is non-null.
        homePopupActivities = DataComm.getHomeDomain().homePopupActivityListDto;
        if (homePopupActivities == null) {
            finish();
            return;
        }
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        adapter = new BaseQuickAdapter<ActivitiesDomain, BaseViewHolder>(R.layout.app_item_hometransparent, homePopupActivities.homePopupActivityItemDtoList) {
            @Override
            protected void convert(BaseViewHolder helper, final ActivitiesDomain item) {
                // Title and description share the popup's fontColor; Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse, so the color strings must
                // be in a form it accepts, such as #RRGGBB or #AARRGGBB.
                helper.setTextColor(R.id.tv_title, Color.parseColor(homePopupActivities.fontColor))
                        .setTextColor(R.id.tv_desc,Color.parseColor(homePopupActivities.fontColor))
                        .setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_desc, item.description)
                        .setImageUrlWithGilde(ct, R.id.iv_icon, item.iconUrl);
                // The enter icon is made INVISIBLE rather than GONE, so rows without an action
                // icon keep the same layout width as rows that have one.
                if (TextUtils.isEmpty(item.iconActionUrl)) {
                    helper.setVisible(R.id.iv_enter_icon, View.INVISIBLE);
                } else {
                    helper.setVisible(R.id.iv_enter_icon, View.VISIBLE)
                            .setImageUrlWithGilde(ct, R.id.iv_enter_icon, item.iconActionUrl);
                }
            }
        };
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by adapter position in the adapter's current data, which
                // is the popup's item list.
                ActivitiesDomain actionDomain = (ActivitiesDomain) adapter.getData().get(position);
                // Items with an empty actionUrl are not clickable in effect; the others open the
                // web activity with an ActionDomain built from the URL and a fixed title.
                if (!TextUtils.isEmpty(actionDomain.actionUrl))
                    ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN",
                            new ActionDomain(actionDomain.actionUrl, "活动")).navigation(ct);
            }
        });
        // The decoration reads fontColor in its constructor, so it has to be created after
        // homePopupActivities is set.
        recyclerView.addItemDecoration(new SimpleDividerDecoration());
        recyclerView.setAdapter(adapter);
        setUI();
    }

    private void setUI() {
        // The button gets a rounded background with a 25dp radius, converted to pixels for the
        // current screen density.
        int roundRadius = DensityUtils.dp2px(BaseApplication.getAppContext(), 25); // 25dp 圆角半径
        int fillColor = Color.parseColor(homePopupActivities.buttonBackgroundColor);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        rlButton.setBackground(gd);
        tvMainTitle.setTextColor(Color.parseColor(homePopupActivities.fontColor));
        tvMainSubtitle.setTextColor(Color.parseColor(homePopupActivities.fontColor));
        // Unlike the other colors, the button font color goes through ColorUtil.rgbaToArgb before
        // it is parsed.
        tvSubmit.setTextColor(Color.parseColor(ColorUtil.rgbaToArgb(homePopupActivities.buttonFontColor)));
        activityMain.setBackgroundColor(Color.parseColor(homePopupActivities.backgroundColor));
        // The button only closes the popup; the no-double-click listener ignores rapid repeat
        // taps.
        rlButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        tvMainTitle.setText(homePopupActivities.title);
        tvSubmit.setText(homePopupActivities.buttonText);
        tvMainSubtitle.setText(homePopupActivities.description);
        // The notice request is sent after the UI has been styled, once for each run of initView.
        noticeService();

    }

    private void noticeService() {
        // With a null or empty actions list no request is made; otherwise only the first entry is
        // used as the request URL.
        if (homePopupActivities.actions == null || homePopupActivities.actions.size() <= 0) {
            return;
        }
        // The call is added to mRxManager so that it is tied to this activity's RxManager; both
        // callbacks are empty, so neither failure nor success changes the page.
        mRxManager.add(Http2Service.doHttp(Object.class, homePopupActivities.actions.get(0), null, null, new MyHttpCallback<Object>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {

            }

            @Override
            public void onSuccess(Response<Object> response) {
            }
        }));
    }


    @Override
    protected void initPresenter() {

    }

    /**
     * Inner (non-static) class: it reads the enclosing activity's homePopupActivities and ct, so
     * it is only valid while the activity is set up.
     */
    class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

        private final Paint dividerPaint = new Paint();

        public SimpleDividerDecoration() {
            dividerPaint.setColor(Color.parseColor(homePopupActivities.fontColor));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Dividers span the RecyclerView's width between its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Only attached children are looped over, so dividers are drawn just for rows
            // currently on screen.
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                // The first adapter item has no divider above it; any later row gets one drawn
                // directly above its top edge.
                if (position == 0) {
                    continue;
                }
                // The strip runs from 1dp above the row's top down to the top; for example, if 1dp
                // converts to 3px and a row's top is at 200, the rect covers y 197 to 200.
                float dividerTop = view.getTop() - DensityUtils.dp2px(BaseApplication.getAppContext(),1);
                float dividerBottom = view.getTop();
                c.drawRect(left, dividerTop, right, dividerBottom, dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // As in onDraw, position 0 gets no offset, so the list starts flush; later rows are
            // pushed down by 0.5dp in pixels.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0)
                return;
            outRect.top = DensityUtils.dp2px(ct,0.5f);
        }
    }

    @Override
    protected void onDestroy() {
        // The refresh event is posted before super.onDestroy, while mRxManager is still in use by
        // this activity.
        mRxManager.post("refresh_user_info_http", true);
        super.onDestroy();
    }
}
