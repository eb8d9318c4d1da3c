/*
 * Collects body readings and submits them through the presenter, then broadcasts that the data
 * changed. Weight comes from a ruler widget and is copied into the weight field on every change.
 * Sugar, blood fat and the two pressures are read as raw text from their inputs through the
 * getters. Tapping the complete view starts the request, and onSuccess toasts, posts two EventBus
 * events and two RxManager messages, then finishes.
 */
package cn.quateza.patient.blur.ui.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.contract.RecordEditIndexContract;
import cn.quateza.patient.blur.model.RecordEditIndexModel;
import cn.quateza.patient.blur.presenter.RecordEditIndexPresenter;
import cn.quateza.patient.blur.widget.DecimalScaleRulerView;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.eventbus.event.BodyChangeEvent;
import cn.quateza.patient.commonlib.eventbus.event.HealthManagerEvent;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 身体指标入口
 */
@Route(path = "/blur/indicator")
public class RecordEditIndexActivity extends BaseActivity<RecordEditIndexPresenter, RecordEditIndexModel> implements RecordEditIndexContract.View {

    @BindView(R2.id.scrollView)
    ScrollView scrollView;
    @BindView(R2.id.dv_weight)
    DecimalScaleRulerView dvWeight;
    @BindView(R2.id.tv_weight)
    TextView tvWeight;
    @BindView(R2.id.et_sugar)
    EditText etSugar;
    @BindView(R2.id.et_blood_fat)
    EditText etBloodFat;
    @BindView(R2.id.et_diastolic_pressure)
    EditText etDiastolicPressure;
    @BindView(R2.id.et_system_pressure)
    EditText etSystolicPressure;
    @BindView(R2.id.et_complete)
    TextView etComplete;
    @BindView(R2.id.title)
    Toolbar title;
    @BindView(R2.id.iv_right)
    ImageView ivRight;
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    /**
     * Also the ruler's starting value, so submitting without touching the ruler sends "55.0".
     */
    private float weight = 55;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_record_edit_index;
    }

    @Override
    public void initView() {

        setStatusBarColor();
        tvTitleInfo.setText("记录身体指标");
        setLeftView(ivLeft, null);
        // Six sizes are converted from dp to pixels for the current screen density before the
        // ruler is set up.
        dvWeight.setParam(DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 32.0F), DensityUtils.dp2px(this, 24.0F), DensityUtils.dp2px(this, 14.0F), DensityUtils.dp2px(this, 6.0F),DensityUtils.dp2px(this, 12.0F));
        // Starts the ruler from the weight field, so the ruler and the value to be sent agree
        // before any drag.
        dvWeight.initViewParam(weight, 0.0F, 220.0F, 1);
        dvWeight.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                weight = value;
                // Float concatenation shows 60.5 as "60.5kg" and a whole 60 as "60.0kg".
                tvWeight.setText(value + "kg");
            }
        });

    }


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }


    @OnClick(R2.id.et_complete)
    public void onViewClicked() {
        // The entered values are exposed only through the getters below, and the result comes back
        // through onSuccess.
        mPresenter.getInitDataFromHttp();
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public String getWeight() {
        // Same float-to-text rule as the label, for example "55.0".
        return weight + "";
    }

    @Override
    public String getSugar() {
        // Returns the text as typed, which may be empty; nothing here parses or checks it.
        return etSugar.getText().toString();
    }

    @Override
    public String getFat() {
        return etBloodFat.getText().toString();
    }

    @Override
    public String getDPressure() {
        return etDiastolicPressure.getText().toString();
    }

    @Override
    public String getSPressure() {
        return etSystolicPressure.getText().toString();
    }

    @Override
    public void onSuccess() {
        // The toast says "Upload successful".
        ToastUtil.showTost(ct, "上传成功");
        // All four notifications are posted before finish. "finish_record_indicator_list" closes
        // RecordBodyIndexActivity when it was opened with type 2.
        EventBusUtils.post(new HealthManagerEvent(true));
        mRxManager.post("finish_record_indicator_list",true);
        EventBusUtils.post(new BodyChangeEvent(true));
        mRxManager.post("refresh_body_indicator",true);
        finish();
    }
}
