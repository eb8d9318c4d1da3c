/*
 * Shows the conversation list by adding a fragment, looked up by its router path, into this
 * activity's container. The activity itself is registered under a route path, and it sets up no
 * presenter.
 */
package com.quateza.patient.imchat.view;

import cn.quateza.patient.commonlib.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.imchat.R;

@Route(path = "/im/conversationactivity")
public class ConversationActivity extends BaseActivity
{
    @Override
    protected boolean initEventBus()
    {
        return false;
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.im_activity_conversation;
    }

    @Override
    public void initPresenter()
    {

    }

    @Override
    public void initView()
    {
        // The router builds the fragment from its path string, and the cast fails if that path
        // maps to a different type.
        ConversationFragment conversationFragment = (ConversationFragment) ARouter.getInstance()
                .build("/im/conversationfragment").navigation(ct);

        // commitAllowingStateLoss lets the add proceed even after state is saved, though the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main, conversationFragment)
                .commitAllowingStateLoss();
    }

}
