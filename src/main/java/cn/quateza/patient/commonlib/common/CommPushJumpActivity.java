/*
 * A screen with no lasting UI that routes a notification tap and then finishes at once. It looks
 * up a running instance of the main tab activity, by class name, through AppManager. If none is
 * found, or the class cannot be loaded, it stores a pending action in AppConstants.PUSHACTION and
 * opens the splash route in a new task with clear-top, so the action can be handled after
 * start-up. If the activity is running and the intent carries the customer-service extra, it opens
 * the support chat directly.
 */
package cn.quateza.patient.commonlib.common;

import android.app.Activity;
import android.content.Intent;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.config.AppConstants;
import cn.quateza.patient.resource.app.AppManager;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;

public class CommPushJumpActivity extends BaseActivity {
    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_pushjump;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();

        Activity activity=null;
        try {
            // Loaded by name, so a ClassNotFoundException leaves activity null and the splash path
            // runs.
            Class cla = Class.forName("com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity");
            activity = (Activity) AppManager.getAppManager().getActivity(cla);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (activity == null) {
            AppConstants.PUSHACTION=new ActionDomain(RelComm.PT_GO_TO_SUTTPRT,"","");
            ARouter.getInstance().build("/app/splash").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
        }else {
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {//跳转至客服会话
                QiyuSupprotHelper.goSupportChat(this);
                // Swaps in an empty intent so later getIntent calls no longer see the extra.
                setIntent(new Intent());
            }
        }
        // Runs on every path, so this screen never stays on the back stack.
        finish();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
