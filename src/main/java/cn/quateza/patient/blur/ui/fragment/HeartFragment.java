/*
 * Shows a person's heart-rate evaluation once the fragment's views are ready and it is visible. It
 * asks the presenter for data at most once through lazyLoad, or again when a PersonEvaluateEvent
 * with isUpdate arrives. responsePerson then chooses one of three screens: empty, a doctor-target
 * screen, or the full report with tag lists, three progress bars and a sport list. Each screen has
 * a click target that routes to "/app/manager" through jumpeHealthy.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.PersonContract;
import cn.quateza.patient.blur.model.PersonModel;
import cn.quateza.patient.blur.presenter.PersonFragmentPresenter;
import cn.quateza.patient.blur.utils.Utils;
import cn.quateza.patient.blur.widget.MultiColorProgressBar;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.eventbus.event.PersonEvaluateEvent;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.TextViewUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.PersonDoMain;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartFragment extends BaseFragment<PersonFragmentPresenter, PersonModel> implements PersonContract.View {

    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.mcp_quiet)
    MultiColorProgressBar mcpQuiet;
    @BindView(R2.id.mcp_rise)
    MultiColorProgressBar mcpRise;
    @BindView(R2.id.mcp_fall)
    MultiColorProgressBar mcpFall;
    @BindView(R2.id.tv_heartOld)
    TextView tvHeartOld;
    @BindView(R2.id.ll_old)
    RelativeLayout llOld;
    @BindView(R2.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R2.id.multiLayout)
    MultiStatusLayout multiLayout;
    @BindView(R2.id.sportFlowLayout)
    TagFlowLayout sportFlowLayout;
    @BindView(R2.id.dataFlowLayout)
    TagFlowLayout dataFlowLayout;
    @BindView(R2.id.iv_resurvey)
    ImageView ivResurvey;
    @BindView(R2.id.scrollView)
    ScrollView scrollView;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set before the first request goes out, so later lazyLoad calls do nothing; only
     * onUpdateDataEvent asks again.
     */
    private boolean hasLoadFinish;
    /**
     * True only while the empty screen is shown. It stays false until the first response arrives.
     */
    private boolean isDataEmpty;

    /**
     * Returns null while the empty screen is shown, so callers must check for null. Before any
     * response it returns the scroll view.
     */
    public ScrollView getMultiLayout() {
        if (isDataEmpty) {
            return null;
        } else
            return scrollView;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_heart;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        // Marks the bound views as ready; lazyLoad returns early until isPrepared and the
        // inherited isVisible are both true.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected boolean initEventBus() {
        // onUpdateDataEvent depends on this returning true to receive events.
        return true;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || hasLoadFinish) {
            return;
        }
        // Set before the request is made, so a second call while the request is still pending
        // cannot start another one.
        hasLoadFinish = true;
        setMultiStatusView(multiLayout);
        mPresenter.getInitDataFromHttp();
    }

    /**
     * Runs on the main thread because the response rebuilds views. It ignores hasLoadFinish, so a
     * refresh can happen at any time after the fragment has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDataEvent(PersonEvaluateEvent event) {
        if (event.isUpdate) {
            mPresenter.getInitDataFromHttp();
        }
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public void responsePerson(final PersonDoMain doMain) {
        // Cases are checked in order. Not tested and no doctor rate gives empty. Not tested with a
        // doctor rate gives the other screen, as does tested with hasEvaluation false. Only tested
        // with hasEvaluation true reaches the full report.
        if (doMain.hasTested == false && doMain.hasDoctorSetHeartRate == false) {
            isDataEmpty = true;
            showEmptyLayouts(doMain);
        } else if ((doMain.hasTested == false && doMain.hasDoctorSetHeartRate == true) || doMain.hasEvaluation == false) {
            isDataEmpty = false;
            showOtherLayout(doMain);
        } else {
            isDataEmpty = false;
            showContentLayouts(doMain);
        }
    }

    private void showEmptyLayouts(final PersonDoMain doMain) {
        showEmptyLayout();
        View emptyView = multiLayout.getEmptyView();
        emptyView.findViewById(R.id.rl_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpeHealthy(doMain);
            }
        });
    }

    private void showOtherLayout(final PersonDoMain doMain) {
        // Looks up tv_recommend and recyclerView inside the other view rather than using the bound
        // fields of the same ids, which hold the full report's views.
        multiLayout.showOther();
        View otherView = multiLayout.getOtherView();
        TextView tv_doctor = (TextView) otherView.findViewById(R.id.tv_recommend);
        // A null or blank target keeps whatever text the layout already shows.
        if (doMain.targetHeartRateDisplay != null && !doMain.targetHeartRateDisplay.equals("")) {
            TextViewUtils.setText(ct, tv_doctor, "运动推荐", doMain.targetHeartRateDisplay, R.color.res_gray_3, R.color.blur_FF6770, 14, 13);
        }
        RecyclerView recyclerView = (RecyclerView) otherView.findViewById(R.id.recyclerView);
        Utils.setOxygenAdapter(ct, recyclerView, doMain.sportDetailItemDtos);
        otherView.findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpeHealthy(doMain);
            }
        });
    }

    private void showContentLayouts(final PersonDoMain doMain) {
        showContentLayout();

        Utils.setFlowAdapter(ct, dataFlowLayout, doMain.evaluationDescList);
        Utils.setFlowAdapter(ct, sportFlowLayout, doMain.sportSuggestDescList);
        tvTime.setText(doMain.timeDisplay);
        // A null or blank heart age shows as "--".
        tvHeartOld.setText(doMain.heartAge != null && !doMain.heartAge.equals("") ? doMain.heartAge : "--");
        if (doMain.targetHeartRateDisplay != null && !doMain.targetHeartRateDisplay.equals("")) {
            TextViewUtils.setText(ct, tvRecommend, "运动推荐", doMain.targetHeartRateDisplay, R.color.res_gray_3, R.color.blur_FF6770, 14, 13);
        }

        if (doMain != null) {
            if (doMain.sportDetailItemDtos != null) {
                Utils.setOxygenAdapter(ct, recyclerView, doMain.sportDetailItemDtos);
            }
        }

        // Each bar receives its title, level, a flag, its interval list and its own value. The
        // flag is true for resting and rise but false for fall.
        mcpQuiet.setData("安静心率", doMain.restHeartRateLevel, true, doMain.heartIntervals, doMain.restHeartRate);
        mcpFall.setData("心率回落速度", doMain.downSpeedLevel, false, doMain.downIntervals, doMain.downSpeed);
        mcpRise.setData("心率上升速度", doMain.upSpeedLevel, true, doMain.upIntervals, doMain.upSpeed);
        ivResurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpeHealthy(doMain);
            }
        });

    }

    private void jumpeHealthy(PersonDoMain doMain) {
        // Resolves the action for this person's domain by its link key. The target screen must
        // read the same "EXTRA_ACTIONDOMAIN" extra key.
        ActionDomain domian = RelComm.getLinkDomian(doMain.domain, "sport.health.steward.enter");
        ARouter.getInstance().build("/app/manager").withSerializable("EXTRA_ACTIONDOMAIN", domian).navigation(getContext());
    }

}
