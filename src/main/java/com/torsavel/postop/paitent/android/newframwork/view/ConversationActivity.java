/*
 * Hosts the conversation screen. During view setup it fetches a ConversationFragment by its
 * ARouter path and adds it to the fl_main container. It does not register for EventBus and sets up
 * no presenter.
 */
package com.torsavel.postop.paitent.android.newframwork.view;

import cn.quateza.patient.commonlib.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.R;

@Route(path = "/app/conversationactivity")
public class ConversationActivity extends BaseActivity {
    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_conversation;
    }

    @Override
    public void initView() {
        ConversationFragment fragment = (ConversationFragment) ARouter.getInstance().build("/app/conversationfragment").navigation(ct);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, rather than throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragment).commitAllowingStateLoss();
    }

    @Override
    public void initPresenter() {

    }
}
