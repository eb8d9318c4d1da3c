/*
 * Shows the user's sport records by time as a paged list with pull-to-refresh, load-more and
 * tap-to-open details. Unlike the by-day list, the presenter reads its request action through
 * getActionDomain. That call gives the records action while page is 1 and the next action from the
 * last response otherwise, so page must change before each request. onSuccess clears on page one,
 * appends rows, and handles the empty and last-page cases.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.SportStatisticsTimeContract;
import cn.quateza.patient.blur.model.SportStatisticsTimeModel;
import cn.quateza.patient.blur.presenter.SportStatisticsTimePresenter;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.ViewUtil;
import cn.quateza.patient.resource.widget.DeviderItemDecoration;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.SportStatisticsTimeDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动统计-按时间统计
 */
public class SportStatisticsTimeFragment extends BaseFragment<SportStatisticsTimePresenter, SportStatisticsTimeModel> implements OnLoadMoreListener, OnRefreshListener, SportStatisticsTimeContract.View {

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    private BaseQuickAdapter<SportStatisticsTimeDomain.Item, BaseViewHolder> adapter;
    private List<SportStatisticsTimeDomain.Item> entities;
    private ActionDomain domain;
    private ActionDomain nextDomain;
    private int page = 1;
    /**
     * Set once lazyLoad gets past its guard, so the setup and first request run at most once per
     * fragment instance.
     */
    private boolean hasLoadFinish;
    private boolean isDataEmpty;

    public MultiStatusLayout getMultiLayout() {
        // Returns null while the empty state is shown.
        return isDataEmpty ? null : multiLayout;
    }

    @Override
    protected int getLayoutResource() {

        return R.layout.blur_fragment_sport_statistics_time;
    }

    @Override
    public void initPresenter() {

        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {


        isPrepared = true;

        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {

        return false;
    }

    @Override
    protected void lazyLoad() {

        // Needs the view built (isPrepared is set in initView) and the fragment visible;
        // hasLoadFinish stops a second load when visibility changes again.
        if (!isPrepared || !isVisible || hasLoadFinish)
            return;
        hasLoadFinish = true;
        setMultiStatusView(multiLayout);

        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        showLoadingLayout();
        setAdapter();
        // The records action is stored before the request because the presenter reads it back
        // through getActionDomain.
        domain = RelComm.getLinkDomian(DataComm.getUserDomain(ct).actions, "sport.user.sport.records");
        mPresenter.getSportStatisticsTimeData();

    }

    private void setAdapter() {
        entities = new ArrayList<>();
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        recyclerView.addItemDecoration(new DeviderItemDecoration(ViewUtil.dip2Px(ct, 0.5f)));
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<SportStatisticsTimeDomain.Item, BaseViewHolder>(R.layout.blur_sport_statistics_time_item, entities) {
            @Override
            protected void convert(BaseViewHolder helper, SportStatisticsTimeDomain.Item item) {

                helper.setText(R.id.tv_time, item.sportTimeText);
                // The effect-time text reads as the goal description, a colon, then the completed
                // value.
                helper.setText(R.id.tv_effectTime, item.goalDescription + ": " + item.completedValue);
                helper.setText(R.id.tv_content, item.sportTypeText);
                GlideUtil.loadImageView(ct, item.goalPicUrl, (ImageView) helper.getView(R.id.image));

            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Opens the detail screen with the row's first action, passed as a serializable
                // extra; nothing happens when that action is null.
                ActionDomain domain = entities.get(position).actions.get(0);
                if (domain != null){
                    ARouter.getInstance().build("/blur/sportStatisticDetails")
                            .withSerializable("EXTRA_ACTIONDOMAIN", domain)
                            .navigation(ct);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        page = 1;
        // Load-more is enabled again here because onSuccess never turns it back on once a short
        // page has disabled it.
        swipeLayout.setLoadMoreEnabled(true);
        mPresenter.getSportStatisticsTimeData();

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so getActionDomain returns nextDomain instead of the
        // first-page action.
        page++;
        mPresenter.getSportStatisticsTimeData();

    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public ActionDomain getActionDomain() {

        // For example, after a refresh page is 1 and this returns domain; after one load-more page
        // is 2 and it returns nextDomain.
        return page == 1 ? domain : nextDomain;
    }

    @Override
    public void onSuccess(SportStatisticsTimeDomain doMain) {

        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        // A first-page response replaces the list, while later pages append to it.
        if (page == 1) {
            entities.clear();
        }
        // A page with fewer than ten items is taken as the last one, so load-more stays off until
        // the next refresh.
        if (doMain.dataList.size() < 10) {
            swipeLayout.setLoadMoreEnabled(false);
            // The empty state appears only when nothing is loaded at all; returning here leaves
            // nextDomain unchanged.
            if (doMain.dataList.size() == 0 && entities.size() == 0) {
                multiLayout.showEmpty();
                isDataEmpty = true;
                return;
            }
        }
        entities.addAll(doMain.dataList);
        adapter.notifyDataSetChanged();
        isDataEmpty = false;
        multiLayout.showContent();

        // Stored after the rows are added; the next load-more request will use it.
        nextDomain = doMain.nextAction;

    }

}
