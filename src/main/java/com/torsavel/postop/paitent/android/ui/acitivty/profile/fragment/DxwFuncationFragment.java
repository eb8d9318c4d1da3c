/*
 * Shows a static layout with two tappable views and sends no requests, so its HTTP and
 * data-loading hooks are empty. initUI wires the click handlers through setUI.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cn.quateza.patient.commonlib.common.UMClickAgentUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

public class DxwFuncationFragment extends BaseFragment {
    @ViewInject(R.id.tv_goto_mall)
    View tv_goto_mall;

    @ViewInject(R.id.tv_goto_check)
    View tv_goto_check;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.fragment_dxw_funcation, null);
        return viewRoot;
    }

    @Override
    protected void initUI() {
        setUI();
    }

    @Override
    protected void setUI() {
        setOnClickListener();
    }

    /**
     * Both injected views are dereferenced here, so this must run after injection has filled them.
     */
    private void setOnClickListener() {

        tv_goto_mall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
            }
        });

        tv_goto_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records an analytics click, then asks the running MyDxwActivity, found through
                // GoGoActivityManager, to switch via setGoCheck; if that activity is not
                // registered, nothing more happens.
                UMClickAgentUtil.UMClickEvent(getActivity(), UMClickAgentUtil.PAGE_WO_DINGXINWAN_GORULE);
                MyDxwActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyDxwActivity.class);
                if (activity != null) {
                    activity.setGoCheck();
                }
            }
        });
    }

}
