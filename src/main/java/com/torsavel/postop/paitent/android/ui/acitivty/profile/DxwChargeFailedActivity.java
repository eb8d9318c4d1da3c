/*
 * Shows a static payment-result screen with a fixed title and no data or network work. Page start
 * and end are reported to UMPageAgentUtil statistics in onResume and onPause.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.os.Bundle;

import cn.quateza.patient.commonlib.common.UMPageAgentUtil;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;

public class DxwChargeFailedActivity extends BaseFragmentActivity {


    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dxw_charge_failed);
    }

    @Override
    protected void initUI() {
        initTitle();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "支付结果", null);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the end call in onPause so each visible stretch of the page is reported as
        // one view.
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_DINGXINWAN_CHONGZHI_FAILED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_DINGXINWAN_CHONGZHI_FAILED);
    }
}
