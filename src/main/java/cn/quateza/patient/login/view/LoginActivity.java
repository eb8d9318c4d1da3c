package cn.quateza.patient.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.UserService;
import cn.quateza.patient.login.R;
import cn.quateza.patient.resource.app.AppManager;
import cn.quateza.patient.resource.domain.ThirdPlatDomain;
import cn.quateza.patient.resource.share.ShareUtils;
import cn.quateza.patient.resource.share.ThirdLoginUtils;
import cn.quateza.patient.resource.share.ThirdSwitchUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;

import java.util.Map;

/**
 * 登录/重新登录: mobile + SMS code on /login/mobilelogin, or WeChat when the start settings
 * enable it. EXTRA_FLAG 1 (a session error or log out) closes every other screen first.
 */
@Route(path = "/login/mainlogin")
public class LoginActivity extends BaseActivity {
    Button btnMobileLogin;
    Button btnWechatLogin;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_main;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        if (getIntent().getIntExtra("EXTRA_FLAG", 0) == 1) {
            AppManager.getAppManager().finishAllExcept(LoginActivity.class);
        }
        btnMobileLogin = findViewById(R.id.btn_mobile_login);
        btnWechatLogin = findViewById(R.id.btn_wechat_login);
        btnMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/login/mobilelogin").navigation(ct);
            }
        });
        for (ThirdPlatDomain plat : DataComm.getThirdPlats()) {
            if ("Wechat".equalsIgnoreCase(plat.name) && plat.isEnable && plat.isThirdLogin) {
                btnWechatLogin.setVisibility(View.VISIBLE);
            }
        }
        btnWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWeChat();
            }
        });
    }

    private void loginWeChat() {
        if (!ThirdSwitchUtil.isAvilible(ShareUtils.TAG_WEICHAT)) {
            return;
        }
        ThirdLoginUtils.loginWeChat(this, new ThirdLoginUtils.OnLoginSuccessListener() {
            @Override
            public void onSuccess(Map<String, String> res) {
                showDialog();
                UserService userService = ARouter.getInstance().navigation(UserService.class);
                mRxManager.add(userService.login(DataComm.getActionFromRoot(ct, RelComm.THIRD_LOGIN), res,
                        new MyHttpCallback<CommResultInfoDomain>() {
                            @Override
                            public void _onFailed(String msg, String url, ServerException exception) {
                                dismissDialog();
                                ToastUtil.showErrorTost(ct, msg);
                            }

                            @Override
                            public void onSuccess(Response<CommResultInfoDomain> response) {
                                dismissDialog();
                                ARouter.getInstance().build("/app/maintabactivity").navigation(ct);
                                AppManager.getAppManager().finishAllActivity();
                            }
                        }));
            }

            @Override
            public void onError(int action, Throwable t) {
                ToastUtil.showErrorTost(ct, "微信登录失败");
            }

            @Override
            public void onCancel(int action) {
                ToastUtil.showTost(ct, "已取消微信登录");
            }
        });
    }

    @Override
    public void beforeSetContentView() {

    }

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {

    }
}
