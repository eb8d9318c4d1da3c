/*
 * Shows body-indicator change entries through LineChartAdapter, loading them once the fragment is
 * both visible and prepared. initView marks it prepared and calls lazyLoad, whose hasLoadFinish
 * flag makes setup and the first request run only once. responseBody keeps the response's action
 * links for navigation, then either shows the empty scroll view or appends the entries to the
 * shared entities list. For type 0 or 1, a "refresh_body_indicator" event carrying true clears the
 * list and fetches again.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.adapter.LineChartAdapter;
import cn.quateza.patient.blur.contract.BodyContract;
import cn.quateza.patient.blur.model.BodyModel;
import cn.quateza.patient.blur.presenter.BodyPresenter;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.BodyDoMain;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BodyFragment extends BaseFragment<BodyPresenter, BodyModel> implements BodyContract.View {

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.ll_layout)
    View llLayout;

    @BindView(R.id.tv_record)
    TextView tvRecord;

    @BindView(R.id.tv_evaluate)
    TextView tvEvaluate;

    @BindView(R.id.tv_recordTop)
    TextView tvRecordTop;

    @BindView(R.id.multi_layout)
    MultiStatusLayout statusLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Links from the last response, searched for the record-indicator target; null until the first
     * response.
     */
    private List<ActionDomain> domains;
    private List<BodyDoMain.ChangeDoMain> entities;
    private Typeface typeface;
    private LineChartAdapter adapter;
    /**
     * Set on the first full setup so later lazyLoad calls do nothing.
     */
    private boolean hasLoadFinish;

    /**
     * Set by the host through setType. 0 or 1 enables the refresh subscription, and any value
     * other than 0 reveals the top record link.
     */
    private int type;

    public View getLlLayout() {
        return llLayout;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_body;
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
    protected void lazyLoad() {
        // All three conditions are needed: the view bound, the fragment visible, and no earlier
        // load.
        if (isVisible && isPrepared && !hasLoadFinish) {
            hasLoadFinish = true;
            // Created before setAdapter because LineChartAdapter receives it at construction.
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
            setMultiStatusView(statusLayout);
            setAdapter();
            mPresenter.getInitDataFromHttp();
            // Only types 0 and 1 listen for indicator refreshes.
            if (type == 1 || type == 0) {
                updateList();
            }
        }
    }


    private void updateList() {
        mRxManager.on("refresh_body_indicator", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload is cast to boolean; only true triggers a reload.
                boolean isChange = (boolean) o;
                if (isChange) {
                    // Clearing first is required because responseBody appends rather than
                    // replaces.
                    entities.clear();
                    adapter.notifyDataSetChanged();
                    mPresenter.getInitDataFromHttp();
                }
            }
        });
    }

    private void setAdapter() {
        entities = new ArrayList<>();
        RecyclerViewUtils.setVerticalLinearLayout(getContext(), recyclerView);
        adapter = new LineChartAdapter(ct, typeface, R.layout.blur_body_fragment_item, entities);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }


    @OnClick({R.id.tv_recordTop})
    public void onViewClicked(View view) {
        // Opens the same route with the same link as the empty-state record button.
        ARouter.getInstance().build("/blur/record_body_data/list")
                .withSerializable("EXTRA_ACTIONDOMAIN", RelComm.getLinkDomian(domains, "sport.user.body.record.indicator"))
                .navigation();
    }

    @Override
    public void responseBody(BodyDoMain doMain) {
        statusLayout.showContent();
        domains = doMain.actionDomains;
        // The scroll view is visible only when there are no entries.
        if (doMain.doMain.isEmpty()) {
            scrollView.setVisibility(View.VISIBLE);
            dataIsEmptyShowLayout();
        } else {
            scrollView.setVisibility(View.GONE);
            // Once shown, the top link is not hidden again by this code.
            if (type != 0) {
                tvRecordTop.setVisibility(View.VISIBLE);
            }
            // Appends, relying on the refresh path having cleared entities beforehand.
            entities.addAll(doMain.doMain);
            adapter.notifyDataSetChanged();
        }
    }

    private void dataIsEmptyShowLayout() {
        // The empty layout hides the evaluate text and turns tvRecord into a link to the record
        // list.
        tvEvaluate.setVisibility(View.GONE);
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/blur/record_body_data/list")
                        .withSerializable("EXTRA_ACTIONDOMAIN", RelComm.getLinkDomian(domains, "sport.user.body.record.indicator"))
                        .navigation();
            }
        });
    }

    @Override
    public int getType() {
        return type;
    }
}
