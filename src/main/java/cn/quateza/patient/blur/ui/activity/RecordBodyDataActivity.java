/*
 * Lists five body-indicator categories and opens the submit screen for the one tapped. The
 * ActionDomain read from "EXTRA_ACTIONDOMAIN" in initView is passed on unchanged, along with an
 * integer "EXTRA_FLAG" from 0 to 4 that selects the category.
 */
package cn.quateza.patient.blur.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/blur/record_body_data/list")
public class RecordBodyDataActivity extends BaseActivity {


    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.ll_weight_record)
    LinearLayout ll_weight_record;
    @BindView(R2.id.ll_blood_sugar_record)
    LinearLayout ll_blood_sugar_record;
    @BindView(R2.id.ll_egg_white_record)
    LinearLayout ll_egg_white_record;
    @BindView(R2.id.ll_blood_fat_record)
    LinearLayout ll_blood_fat_record;
    @BindView(R2.id.ll_blood_press_record)
    LinearLayout ll_blood_press_record;
    /**
     * Set in initView. It is null if the launching intent carried no such extra, and it is then
     * forwarded as it is.
     */
    ActionDomain actionDomain;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_record_body_data;
    }

    @Override
    public void initView() {

        actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        setLeftView(ivLeft, null);
        // The title reads "Record body indicators".
        tvTitleInfo.setText("记录身体指标");
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Each row handler sends a fixed type code. Keep these codes in line with the table above
     * navToSubmitData.
     */
    @OnClick(R2.id.ll_weight_record)
    public void onClickWeight(View view){
        navToSubmitData(0);
    }

    @OnClick(R2.id.ll_blood_sugar_record)
    public void onClickSugar(View view){
        navToSubmitData(1);
    }

    @OnClick(R2.id.ll_egg_white_record)
    public void onClickEggWhite(View view){
        navToSubmitData(2);
    }

    @OnClick(R2.id.ll_blood_fat_record)
    public void onClickFat(View view){
        navToSubmitData(3);
    }

    @OnClick(R2.id.ll_blood_press_record)
    public void onClickPress(View view){
        navToSubmitData(4);
    }

    /*
        type为 0： 体重记录
               1：血糖记录
               2：蛋白尿记录
                3：血脂记录
                4：血压记录
     */
    private void navToSubmitData(int type){
        // Navigates by ARouter path rather than by class. This activity is not finished, so it
        // stays beneath the submit screen.
        ARouter.getInstance().build("/blur/record_body_data/submit")
                .withSerializable("EXTRA_ACTIONDOMAIN",actionDomain)
                .withInt("EXTRA_FLAG",type).navigation();
    }
}
