/*
 * Shows the user's latest sport evaluation in a header view inside a RecyclerView whose adapter
 * has no item rows of its own. The header holds conclusion tags, the measurement date and a radar
 * chart. lazyLoad runs once, when the fragment is visible and prepared: it builds the adapter and
 * header, asks SportPresenter for data and subscribes to a refresh event that repeats the request.
 * onSuccess switches between an empty state, which links to the health entry, and the filled
 * header. getMultiLayout gives RecordFragment the status layout for sharing, or null while there
 * is no data.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.SportContract;
import cn.quateza.patient.blur.model.SportModel;
import cn.quateza.patient.blur.presenter.SportPresenter;
import cn.quateza.patient.blur.utils.Utils;
import cn.quateza.patient.blur.widget.RadarChartView;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TimeUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.SportDoMain;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SportFragment extends BaseFragment<SportPresenter, SportModel> implements SportContract.View {
    @BindView(R2.id.statusLayout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.iv_resurvey)
    ImageView ivResurvey;
    TagFlowLayout flowLayout;
    TextView tvTime;
    RadarChartView radio;
    private List<String> entities;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private boolean hasLoadFinish;
    private boolean isDataEmpty;
    /**
     * Remembers the last scroll direction, so the resurvey button's visibility changes only when
     * the direction flips.
     */
    private boolean isTop = true;

    public MultiStatusLayout getMultiLayout() {
        // Returns null while the last response was empty, which RecordFragment.share treats as
        // nothing to share.
        return isDataEmpty ? null : multiLayout;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_sport;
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
        if (isVisible && isPrepared && !hasLoadFinish) {
            // Set first so setup and subscription happen once; registering the refresh listener
            // again would send duplicate requests per event.
            hasLoadFinish = true;
            setMultiStatusView(multiLayout);
            setAdapter();
            mPresenter.getInitDataFromHttp();
            registerUpdateData();
        }
    }

    private void registerUpdateData() {
        // Each refresh_sport_evaluate event that carries true starts a new request; false is
        // ignored.
        mRxManager.on("refresh_sport_evaluate", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    mPresenter.getInitDataFromHttp();
                }
            }
        });
    }

    private void setAdapter() {
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        entities = new ArrayList<>();
        // The entities list is handed to the flow layout as its tags; the adapter keeps its own
        // list.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.blur_sport_item, new ArrayList<String>()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {

            }
        };
        recyclerView.setAdapter(adapter);
        addHeaderView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 scrolls toward later content and hides the button once, dy < 0 shows it
                // again once, and dy == 0 changes nothing.
                if (dy > 0 && isTop) {
                    isTop = false;
                    ivResurvey.setVisibility(View.GONE);
                } else if (dy < 0 && !isTop) {
                    isTop = true;
                    ivResurvey.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void addHeaderView() {
        // Inflated with a null parent because the adapter attaches it as its header.
        View headView = LayoutInflater.from(ct).inflate(R.layout.blur_sport_headview, null);
        adapter.addHeaderView(headView);
        flowLayout = headView.findViewById(R.id.dataFlowLayout);
        tvTime = headView.findViewById(R.id.tv_time);
        radio = headView.findViewById(R.id.radio);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void onSuccess(SportDoMain doMain) {
        // Only a null response counts as empty; isDataEmpty is updated on every call, so
        // getMultiLayout follows the latest result.
        if (doMain == null) {
            isDataEmpty = true;
            showEmptyLayouts();
        } else {
            isDataEmpty = false;
            showContentLayouts(doMain);
        }
    }

    private void showEmptyLayouts() {
        showEmptyLayout();
        // The empty view is read after showEmptyLayout; tapping its rl_empty area goes to the same
        // health entry as the resurvey button.
        View emptyView = multiLayout.getEmptyView();
        emptyView.findViewById(R.id.rl_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpeHealth();
            }
        });
        TextView tvTitle = emptyView.findViewById(R.id.tv_title);
        TextView tvContent = emptyView.findViewById(R.id.tv_content);
        tvTitle.setText("避免运动性损伤");
        tvContent.setText("检测您对动作控制稳定性、身体平衡等能力");
    }

    private void showContentLayouts(SportDoMain doMain) {
        showContentLayout();
        entities.clear();
        for (SportDoMain.Item item : doMain.items) {
            // Items whose conclusion is null or empty are skipped, so three items with one blank
            // conclusion give two tags; the radar chart still receives all items.
            if (item.conclusion == null || item.conclusion.equals("")) continue;
            entities.add(item.conclusion);
        }
        Utils.setFlowAdapter(ct, flowLayout, entities);
        // measurementTime is shown as a date only, in yyyy-MM-dd form.
        tvTime.setText(TimeUtil.formatTime(doMain.measurementTime, "yyyy-MM-dd"));
        radio.setData(doMain.items);
        // The resurvey button gets its click listener only after content has been shown.
        ivResurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpeHealth();
            }
        });
    }

    private void jumpeHealth() {
        // Looks up the home action for SPORT_HEALTH_STEWARD_MRS_ENTER and passes it as
        // EXTRA_ACTIONDOMAIN to the /app/manager route.
        ActionDomain domian = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.SPORT_HEALTH_STEWARD_MRS_ENTER);
        ARouter.getInstance().build("/app/manager")
                .withSerializable("EXTRA_ACTIONDOMAIN", domian)
                .navigation(getContext());
    }
}
