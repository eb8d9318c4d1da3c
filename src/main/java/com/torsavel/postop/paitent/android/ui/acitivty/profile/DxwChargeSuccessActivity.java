/*
 * Shows the outcome of a successful charge, filling its labels from the static fields that
 * DxwChargeHomeActivity set for the latest order. The title's back icon is hidden, so the confirm
 * button is the way out; it reads the stored user record through CommDBDAO, closes the charge page
 * if the activity manager still tracks it, and then closes itself.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.UMPageAgentUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;

public class DxwChargeSuccessActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_pay_money_count)
    TextView tv_pay_money_count;
    @ViewInject(R.id.tv_charge_success_count)
    TextView tv_charge_success_count;
    @ViewInject(R.id.tv_order_weixin_code)
    TextView tv_order_weixin_code;
    @ViewInject(R.id.tv_order_code)
    TextView tv_order_code;
    @ViewInject(R.id.btn_charge_success)
    Button btn_charge_success;
    @ViewInject(R.id.iv_left)
    ImageView iv_left;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dxw_charge_success);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_DINGXINWAN_CHONGZHI_SUCESS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_DINGXINWAN_CHONGZHI_SUCESS);
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initUI() {
        initTitle();
        setUI();
    }

    @Override
    protected void loadInitData() {

    }

    private void initTitle() {
        MyViewTool.setTitileInfo(DxwChargeSuccessActivity.this, "支付结果", null);
        // Hiding the left icon makes the confirm button the exit, and that button also closes the
        // charge page.
        iv_left.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setUI() {
        // These are the values captured by the charge page in createOrder and beginWXPay.
        tv_pay_money_count.setText(DxwChargeHomeActivity.payCount);
        tv_charge_success_count.setText(DxwChargeHomeActivity.chargeCount+"定心丸");
        tv_order_code.setText(DxwChargeHomeActivity.orderId);
        tv_order_weixin_code.setText(DxwChargeHomeActivity.prepayId);

        btn_charge_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chargeCount holds the quantity text typed at order time, parsed back into a
                // number here.
                updateUserDxwCount(Long.parseLong(DxwChargeHomeActivity.chargeCount));

                //关掉充值页
                DxwChargeHomeActivity chargeHomeActivity = (DxwChargeHomeActivity)GoGoActivityManager.getActivityManager().getActivity(DxwChargeHomeActivity.class);
                if (chargeHomeActivity != null) {
                    chargeHomeActivity.finish();
                }
                //关掉当前页
                finish();
            }
        });
    }

    private void updateUserDxwCount(double count) {
        CommDBDAO commDBDAO = CommDBDAO.getInstance();
        commDBDAO.getUserDomain();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }


}
