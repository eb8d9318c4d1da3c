package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.RouterList;
import cn.quateza.patient.commonlib.config.AppConstants;
import cn.quateza.patient.commonlib.service.interf.IMService;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.home.HomeFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.fragment.ProfileFragment;

/**
 * 底部导航: health home, sport, community, messages, me. Each tab's fragment is made by its route
 * on first show (a module not in the app gives none, and its tab stays empty); the me tab is
 * ProfileFragment. EXTRA_MAINTAB_GOTO picks the tab to show. On start it logs in to IM, offers a
 * newer version, and opens what a push tap left in AppConstants.PUSHACTION.
 */
@Route(path = "/app/maintabactivity")
public class MainTabActivity extends BaseActivity {
    /**
     * Routes of the tabs before the me tab, in bar order.
     */
    private static final String[] TAB_ROUTES = {RouterList.APP_HEALTH, RouterList.SPORT_MAIN_FRAGMENT,
            RouterList.COMMUNITY_MAIN_FRAGMENT, RouterList.IM_FRAGMENT_CONVERSACTION};
    private static final int[] TAB_IDS = {R.id.rb_tab_health, R.id.rb_tab_sport, R.id.rb_tab_community,
            R.id.rb_tab_msg, R.id.rb_tab_me};

    /**
     * The tab shown: 0 health home, 1 sport, 2 community, 3 messages, 4 me.
     */
    public int NOW_ITEM = -1;
    /**
     * The recovery plan pages of the health tab (its plan page sets it).
     */
    public HomeFragment homeFragment;
    public ProfileFragment profileFragment = new ProfileFragment();
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    RadioGroup rgMainTab;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_maintab;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        rgMainTab = findViewById(R.id.rg_main_tab);
        rgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        switchTab(getIntent().getIntExtra(CommUtil.EXTRA_MAINTAB_GOTO, 0));

        IMService imService = ARouter.getInstance().navigation(IMService.class);
        if (imService != null) {
            imService.loginIM();
        }
        MyViewTool.updateApk(this);
        if (AppConstants.PUSHACTION != null) {
            if (RelComm.PT_GO_TO_SUTTPRT.equals(AppConstants.PUSHACTION.rel)) {
                QiyuSupprotHelper.goSupportChat(this);
            }
            AppConstants.PUSHACTION = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(CommUtil.EXTRA_MAINTAB_GOTO)) {
            switchTab(intent.getIntExtra(CommUtil.EXTRA_MAINTAB_GOTO, 0));
        }
    }

    public void switchTab(int index) {
        ((RadioButton) findViewById(TAB_IDS[index])).setChecked(true);
    }

    private void showTab(int index) {
        NOW_ITEM = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] != null) {
                transaction.add(R.id.fl_main_content, fragments[index]);
            }
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        if (fragments[index] != null) {
            // the tabs load lazily once shown, as other hosts of lazy fragments tell them
            fragments[index].setUserVisibleHint(true);
        }
        // the app's tab fragments load when they are shown, as a pager tells its pages
        final Fragment shown = fragments[index];
        if (shown instanceof BaseFragment) {
            rgMainTab.post(new Runnable() {
                @Override
                public void run() {
                    if (shown.getView() != null && !shown.isHidden()) {
                        ((BaseFragment) shown).onFragmentVisible(true);
                    }
                }
            });
        }
    }

    /**
     * The messages tab shows the unread count of the stored chat sessions, in parentheses when
     * positive, as the message centre shows its counts.
     */
    public void setMsgNum() {
        int num = 0;
        for (ChatSessionDomain session : CommDBDAO.getInstance().getSessions()) {
            num += session.UnreadCount;
        }
        ((RadioButton) findViewById(R.id.rb_tab_msg)).setText(num > 0 ? "消息(" + num + ")" : "消息");
    }

    private Fragment createTab(int index) {
        if (index == TAB_ROUTES.length) {
            return profileFragment;
        }
        return (Fragment) ARouter.getInstance().build(TAB_ROUTES[index]).navigation();
    }

    /**
     * The plan cards page through the plans: the one before, the one after, all again.
     */
    public void preHomeFargment() {
        homeFragment.changePageDecrease();
    }

    public void nextHomeFargment() {
        homeFragment.changePageIncrease();
    }

    public void loadNewHomeFargment() {
        homeFragment.loadNewData();
    }
}
