/*
 * Shows the settings screen, whose rows open an about page and a feedback page, and whose button
 * logs the user out. Logout sends the logout action through Http2Service. On success it removes
 * the stored login data and routes to the main login screen. On failure only the server's message
 * is shown, and the login data is left in place.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.UserServiceImpl;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.other.ResultStringDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.settings.FeedbackActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 * 设置
 */
public class SettingActivity extends BaseFragmentActivity {

    @ViewInject(R.id.ll_about)
    View ll_about;
    @ViewInject(R.id.ll_feedback)
    View ll_feedback;
    @ViewInject(R.id.btn_logout)
    Button btnLogout;

    @Override
    protected boolean intentData() {
        return true;
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "设置", null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_setting);
    }

    @Override
    protected void initUI() {
        initTitle();
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct, AboutActivity.class);
            }
        });

        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct, FeedbackActivity.class);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void logout() {
        // The request target is looked up from the stored actions by the logout key rather than
        // built here.
        ActionDomain actionDomain = DataComm.getActionFromRoot(ct, RelComm.LOGOUT);
        Http2Service.doHttp(ResultStringDomain.class, actionDomain, null, null, new MyHttpCallback<ResultStringDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                ToastUtil.showTost(ct, msg);
            }

            @Override
            public void onSuccess(Response<ResultStringDomain> response) {
                // The server's result text is shown when present, but logout goes ahead even when
                // data is null.
                if (response.data != null) {
                    ToastUtil.showTost(ct, response.data.result);
                }
                // Local login data is cleared first, then the login route opens with EXTRA_FLAG
                // set to 1.
                UserServiceImpl.removeLoginData(ct);
                ARouter.getInstance().build("/login/mainlogin").withInt("EXTRA_FLAG", 1).navigation(ct);

            }
        });
    }



    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * Left empty because the logout request reports through its own callback rather than through
     * this method.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {


    }
    @Override
    protected void jpushCallBack(Object obj,int type) {
    }

}
