/*
 * Shows a sport evaluation report: heart-rate measures, cardio age, a risk radar chart,
 * descriptive tags, a plan list and a training video list. initView sets up the title bar and
 * status layout, keeps the ActionDomain from the intent for getActionDomain, and asks the
 * presenter to load. onSuccess switches to the content layout and fills every section through
 * setData. The retest button is hidden, but its listener opens the health manager route with the
 * recipe-entry action when the home data contains one.
 */
package cn.quateza.patient.blur.ui.activity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.SportEvaluateContract;
import cn.quateza.patient.blur.model.SportEvaluateModel;
import cn.quateza.patient.blur.presenter.SportEvaluatePresenter;
import cn.quateza.patient.blur.utils.Utils;
import cn.quateza.patient.blur.widget.MultiColorProgressBar;
import cn.quateza.patient.blur.widget.RadarChartView;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.quateza.patient.domainlib.blur.SportEvaluateDomain;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SportEvaluateActivity extends BaseActivity<SportEvaluatePresenter, SportEvaluateModel> implements SportEvaluateContract.View {


    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.tv_right)
    TextView tvRight;
    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.tv_evaluate)
    TextView tvEvaluate;
    @BindView(R2.id.ms_evaluate)
    MultiStatusLayout statusLayout;
    @BindView(R2.id.view)
    View view;
    @BindView(R2.id.data_flow_layout)
    TagFlowLayout dataFlowLayout;
    @BindView(R2.id.mpb_quiet)
    MultiColorProgressBar mpbQuiet;
    @BindView(R2.id.mpb_rise)
    MultiColorProgressBar mpbRise;
    @BindView(R2.id.mpb_fall)
    MultiColorProgressBar mpbFall;
    @BindView(R2.id.mpb_heart)
    MultiColorProgressBar mpbHeart;
    @BindView(R2.id.tv_2)
    TextView tv2;
    @BindView(R2.id.tv_3)
    TextView tv3;
    @BindView(R2.id.radio)
    RadarChartView radio;
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R2.id.H_recycler_view)
    RecyclerView HRecyclerView;
    @BindView(R2.id.tv_practice)
    TextView tvPractice;
    private ActionDomain actionDomain;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blur_activity_sport_evaluate;
    }

    @Override
    protected void initView() {
        setLeftView(ivLeft, null);
        // The title reads "Sport evaluation", and the right button reads "Retest".
        tvTitleInfo.setText("运动评估");
        tvRight.setText("重测");
        tvRight.setTextColor(Color.parseColor("#ffff6770"));
        // The button is hidden at start and nothing in this class shows it again, so the listener
        // below runs only if it becomes visible elsewhere.
        tvRight.setVisibility(View.GONE);
        setMultiStatusView(statusLayout);
        actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        mPresenter.getInitDataFromHttp();

        tvRight.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommHomeDomain homeDomain = DataComm.getHomeDomain();
                // Any missing link in the home data (domain, recipe or its actions) leads to the
                // toast "Service not available!" and stops before the actions list is read.
                if (homeDomain == null || homeDomain.recipeDto == null || homeDomain.recipeDto.actions == null) {
                    ToastUtil.showTost(ct, "暂无此服务！");
                   return;
                }
                // The action found for the recipe-entry link travels as "EXTRA_ACTIONDOMAIN", and
                // navigation uses ct as the context.
                ActionDomain domian =RelComm.getLinkDomian(homeDomain.recipeDto.actions,RelComm.SPORT_HEALTH_STEWARD_RECIPE_ENTER);
                ARouter.getInstance().build("/app/manager")
                        .withSerializable("EXTRA_ACTIONDOMAIN", domian)
                        .navigation(ct);
            }
        });

    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * Each section depends on its own part of the domain: a missing or empty part hides that
     * section, and a present part fills it.
     */
    private void setData(@NonNull SportEvaluateDomain data) {
        // evaluationDescList must be non-null here. An empty list hides the tags, the time and the
        // evaluation heading together.
        if (data.evaluationDescList.isEmpty()) {
            dataFlowLayout.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            tvEvaluate.setVisibility(View.GONE);
        } else {
            Utils.setFlowAdapter(ct, dataFlowLayout, data.evaluationDescList);
        }
        // Without a risk-screen object, both the radar chart and the view above it are hidden.
        if (data.movementRiskScreenDto != null) {
            radio.setData(data.movementRiskScreenDto.items);
        } else {
            view.setVisibility(View.GONE);
            radio.setVisibility(View.GONE);
        }
        // The time text is set even when the time view was hidden above.
        tvTime.setText(data.timeDisplay);
        mpbQuiet.setData("安静心率", data.restHeartRateLevel, true, data.restingHeartRateIntervals, data.restHeartRate);
        mpbRise.setData("心率上升速度", data.upSpeedLevel, true, data.heartRateUpIntervals, data.upSpeed);
        mpbFall.setData("心率回落速度", data.downSpeedLevel, false, data.heartRateDownIntervals, data.downSpeed);
        // For example, heartAge "35" shows "35岁" (35 years), while null or empty shows "--". No
        // intervals or value are passed for this bar.
        mpbHeart.setData("心肺年龄", (data.heartAge != null && !data.heartAge.isEmpty()) ? (data.heartAge + "岁") : "--", false, null, null);
        // When movementPlanDto is null, tv3 keeps whatever visibility the layout gave it.
        if (data.movementPlanDto != null) {
            if (data.movementPlanDto.movementPlanInfoDtoList != null) {
                Utils.setOxygenAdapter(ct, recyclerView, data.movementPlanDto.movementPlanInfoDtoList);
                tv3.setVisibility(View.VISIBLE);
            } else {
                tv3.setVisibility(View.GONE);
            }
        }
        // The practice title counts the videos; three videos give "功能训练(3项训练)" ("Functional
        // training (3 exercises)").
        if (data.movementPlanDto != null && data.movementPlanDto.fitnessVideoDtoList != null && !data.movementPlanDto.fitnessVideoDtoList.isEmpty()) {
            tvPractice.setVisibility(View.VISIBLE);
            tvPractice.setText("功能训练(" + data.movementPlanDto.fitnessVideoDtoList.size() + "项训练)");
            Utils.setPracticeAdapter(ct, HRecyclerView, data.movementPlanDto.fitnessVideoDtoList);
        }else {
            tvPractice.setVisibility(View.GONE);
        }
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public ActionDomain getActionDomain() {
        return actionDomain;
    }

    @Override
    public void onSuccess(SportEvaluateDomain domain) {
        // The content layout is shown first, then filled.
        showContentLayout();
        setData(domain);
    }
}
