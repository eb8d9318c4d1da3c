/*
 * Shows body-indicator change entries in a non-scrolling list, using the same presenter and
 * contract as the body fragment. lazyLoad sets up the adapter and requests the data once, when the
 * fragment is both prepared and visible. A BodyChangeEvent with isUpdate true clears the list and
 * fetches again. An empty response shows the status layout's empty view, whose evaluate button
 * opens "/app/manager" with the home "sport.health.steward.enter" link. getMultiLayout exposes the
 * status layout only while the last response had data.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.adapter.LineChartAdapter;
import cn.quateza.patient.blur.contract.BodyContract;
import cn.quateza.patient.blur.model.BodyModel;
import cn.quateza.patient.blur.presenter.BodyPresenter;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.eventbus.event.BodyChangeEvent;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.BodyDoMain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataChangeFragment extends BaseFragment<BodyPresenter, BodyModel> implements BodyContract.View {
    @BindView(R.id.multi_layout)
    MultiStatusLayout statusLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private LineChartAdapter<BodyDoMain.ChangeDoMain, BaseViewHolder> adapter;
    private boolean hasLoadFinish;
    private List<BodyDoMain.ChangeDoMain> entities;
    private List<ActionDomain> domains;
    /**
     * True after an empty response; false before any response and after a non-empty one.
     */
    private boolean isDataEmpty;

    /**
     * Returns null after an empty response. Before the first response it still returns the layout.
     */
    public MultiStatusLayout getMultiLayout() {
        return isDataEmpty ? null : statusLayout;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_data_change;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDataEvent(BodyChangeEvent event) {
        boolean isChange = event.isUpdate;
        // entities is null until lazyLoad has run setAdapter, so events arriving earlier are
        // ignored.
        if (isChange && entities != null) {
            // Cleared before the request because responseBody appends.
            entities.clear();
            adapter.notifyDataSetChanged();
            mPresenter.getInitDataFromHttp();
        }
    }

    private void setAdapter() {
        entities = new ArrayList<>();
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        // The list uses a non-scrolling layout, unlike the body fragment's vertical one.
        RecyclerViewUtils.setNoScrollLinearLayout(getContext(), recyclerView);
        adapter = new LineChartAdapter<>(ct, typeface, R.layout.blur_body_fragment_item, entities);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected boolean initEventBus() {
        // Returns true so EventBus delivers BodyChangeEvent to onUpdateDataEvent on the main
        // thread.
        return true;
    }

    @Override
    protected void lazyLoad() {
        // hasLoadFinish is set first, so repeated calls never redo setup or request again.
        if (isPrepared && isVisible && !hasLoadFinish) {
            hasLoadFinish = true;
            setMultiStatusView(statusLayout);
            setAdapter();
            mPresenter.getInitDataFromHttp();
        }
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void responseBody(BodyDoMain doMain) {
        domains = doMain.actionDomains;
        // Unlike the body fragment, the status layout only switches to content when data exists.
        if (doMain.doMain.isEmpty()) {
            isDataEmpty = true;
            dataIsEmptyShowLayout();
        } else {
            isDataEmpty = false;
            statusLayout.showContent();
            entities.addAll(doMain.doMain);
            adapter.notifyDataSetChanged();
        }
    }

    private void dataIsEmptyShowLayout() {
        // The empty view is shown before it is fetched, and its click listener is set again on
        // every empty response.
        statusLayout.showEmpty();
        View emptyView = statusLayout.getEmptyView();
        emptyView.findViewById(R.id.tv_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target link comes from the home actions, not from this response's domains.
                ActionDomain actionDomian = RelComm.getLinkDomian(
                        DataComm.getHomeActions(), "sport.health.steward.enter");
                ARouter.getInstance().build("/app/manager").
                        withSerializable("EXTRA_ACTIONDOMAIN", actionDomian).
                        navigation(DataChangeFragment.this.getContext());
            }
        });
    }

    @Override
    public int getType() {
        // Always 0 here, unlike the body fragment's settable type.
        return 0;
    }
}
