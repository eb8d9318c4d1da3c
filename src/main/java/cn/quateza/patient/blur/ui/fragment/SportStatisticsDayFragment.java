/*
 * Shows the user's sport statistics grouped by day as a paged list with pull-to-refresh and
 * load-more. On first visible display, lazyLoad finds the by-day statistics action among the
 * user's actions and asks the presenter for the first page. Later pages use the next action that
 * came back with the previous response. onSuccess replaces or appends rows, switches between the
 * empty and content states, and stops load-more once a page has fewer than ten items.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.SportStatisticsDayContract;
import cn.quateza.patient.blur.model.SportStatisticsDayModel;
import cn.quateza.patient.blur.presenter.SportStatisticsDayPresenter;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.SportProgressBar;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnLoadMoreListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.OnRefreshListener;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.ViewUtil;
import cn.quateza.patient.resource.widget.DeviderItemDecoration;

import com.quateza.patient.domainlib.blur.SportStatisticsDayDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 按天数统计
 */
public class SportStatisticsDayFragment extends BaseFragment<SportStatisticsDayPresenter, SportStatisticsDayModel> implements SportStatisticsDayContract.View, OnLoadMoreListener, OnRefreshListener {

    @BindView(R2.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The adapter is built over the same list instance as entities, so onSuccess changes that list
     * in place and then notifies the adapter.
     */
    private BaseQuickAdapter<SportStatisticsDayDomain.Item, BaseViewHolder> adapter;
    private List<SportStatisticsDayDomain.Item> entities;
    /**
     * The page count here only tells onSuccess whether to clear the list; the requests themselves
     * are chosen by domain or nextDomain.
     */
    private int page = 1;
    private ActionDomain domain;
    /**
     * Action for the following page, taken from the last non-empty response; it stays null until
     * the first such response arrives.
     */
    private ActionDomain nextDomain;
    /**
     * Set once lazyLoad gets past its guard, so the setup and first request run at most once per
     * fragment instance.
     */
    private boolean hasLoadFinish;
    private boolean isDataEmpty;
    private Typeface typeface;

    public MultiStatusLayout getMultiLayout() {

        // Returns null while the empty state is shown, so callers get a layout only when content
        // is displayed.
        return isDataEmpty ? null : multiLayout;
    }

    @Override
    protected int getLayoutResource() {

        return R.layout.blur_fragment_sport_statistics_day;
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

        // Loaded once here and captured by the adapter's convert, so it must be set before any row
        // binds.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        showLoadingLayout();
        setAdapter();
        // This action serves the first page and every refresh.
        domain = RelComm.getLinkDomian(DataComm.getUserDomain(ct).actions, "sport.user.sport.records.statistic.by.day");
        mPresenter.getSportStatisticsDayData(domain);

    }

    private void setAdapter() {
        entities = new ArrayList<>();
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        recyclerView.addItemDecoration(new DeviderItemDecoration(ViewUtil.dip2Px(ct, 0.5f)));
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<SportStatisticsDayDomain.Item, BaseViewHolder>(R.layout.blur_sport_statistics_day_item, entities) {
            @Override
            protected void convert(BaseViewHolder helper, SportStatisticsDayDomain.Item item) {

                helper.setText(R.id.tv_time, item.sportDateDisplay);
                helper.setText(R.id.tv_content, item.goalDescription);

                TextView tvValue = helper.getView(R.id.tv_value);
                tvValue.setTypeface(typeface);
                tvValue.setText(item.completedValueDisplay);
                TextView tvEffectTime = helper.getView(R.id.tv_effectTime);
                tvEffectTime.setTypeface(typeface);

                SportProgressBar spb = helper.getView(R.id.spb);
                // The goal counts as missed only when it is strictly above the completed value; an
                // equal value takes the reached branch.
                if (item.goalValue > item.completedValue){
                    TextViewUtils.setText(ct, tvEffectTime, item.completedValueDisplay, "(" + item.reachStandDisplay + ")", R.color.res_gray_6, R.color.res_gray_6
                            , 15, 10);
                    // When the goal is missed, the text and the bar use the same muted colour, and
                    // the bar gets the raw rate.
                    spb.setProgressAndReachColor(item.completedRate, Color.parseColor("#B2B2B2"));
                }else{
                    TextViewUtils.setText(ct, tvEffectTime, item.completedValueDisplay, "(" + item.reachStandDisplay + ")", R.color.blur_56C66A, R.color.blur_56C66A
                            , 15, 10);
                    // The rate is capped so the bar never overfills; for example, 130 is drawn as
                    // 100.
                    spb.setProgressAndReachColor(item.completedRate > 100 ? 100 : item.completedRate, Color.parseColor("#56C66A"));
                }
            }
        });


    }

    @Override
    public void onLoadMore() {
        // The increment only stops onSuccess from clearing the list; the request follows
        // nextDomain from the last response.
        page++;
        mPresenter.getSportStatisticsDayData(nextDomain);
    }

    @Override
    public void onRefresh() {
        page = 1;
        mPresenter.getSportStatisticsDayData(domain);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void onSuccess(SportStatisticsDayDomain doMain) {

        // Both indicators are stopped because this callback serves refresh and load-more alike.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        if (page == 1) {
            entities.clear();
        }

        // Pages are treated as holding ten items, so a shorter page is taken as the last one.
        if (doMain.items.size() < 10) {
            swipeLayout.setLoadMoreEnabled(false);
            // The empty layout appears only when nothing has loaded at all; the early return
            // leaves nextDomain unchanged.
            if (doMain.items.size() == 0 && entities.size() == 0) {
                isDataEmpty = true;
                showEmptyLayout();
                return;
            }
        }
        isDataEmpty = false;
        // For example, 10 items keep load-more on and 7 items turn it off; a short final page is
        // still appended below.
        swipeLayout.setLoadMoreEnabled(doMain.items.size() >= 10);
        showContentLayout();
        nextDomain = doMain.nextAction;

        entities.addAll(doMain.items);
        adapter.notifyDataSetChanged();

    }
}
