/*
 * Screen with three swipeable course pages (nutrition, sports, psychology) built from a list of
 * actions fetched from the server. initUI registers for events, hides the tab bar, disables
 * swiping and requests the actions with request code 100. A successful reply stores them, and
 * setUI then builds the pages and reveals the tabs. getCourseAction returns the action that
 * matches the page now shown. Radio buttons and pager are kept in step through switchPage and
 * switchTab.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.domain.recovery.HttpResultCourseActionsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加课程界面
 *
 */
public class AddCourseActivity extends BaseFragmentActivity {

    @ViewInject(R.id.rg_tab)
    RadioGroup rg_tab;

    @ViewInject(R.id.rb_first)
    RadioButton rb_first;

    @ViewInject(R.id.rb_second)
    RadioButton rb_second;

    @ViewInject(R.id.rb_third)
    RadioButton rb_third;

    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;

    /**
     * Built in initFragment; switchTab indexes it, so it must exist before any tab is switched.
     */
    private List<BaseFragment> fragmentList;

    public NutritionCourseFragment nutritionFragment;
    public SportsCourseFragment sportsFragment;
    public PsychologyCourseFragment psychologyFragment;
    @ViewInject(R.id.iv_right_second)
    View iv_right_second;

    /**
     * Server-supplied actions, one per page in page order; null until the request succeeds.
     */
    private ArrayList<ActionDomain> actions;

    @Override
    protected void initUI() {
        // Paired with the unregister in onDestroy; required for refreshList to receive
        // refresh_course_list events.
        EventBus.getDefault().register(this);
        initTitle();
        // Tabs stay hidden and swiping stays off until data arrives, so the user cannot reach
        // pages that are not built yet.
        setRadioGroupVisibility(false);
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "添加课程", null);
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void loadInitData() {
        // baseAction comes from the base class; without it no request can be built, so the screen
        // closes.
        if (baseAction == null) {
            showTost("暂无接口");
            finish();
            return;
        } else {
            setLoadProgerss(true);
            // 100 is the request code that handleHttpResult switches on.
            Http2Service.doNewHttp(HttpResultCourseActionsDomain.class,baseAction,null,this,100);
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Transport errors (non-zero errCode) go to MyViewTool. A reply with apiStatus other than
        // 0, or with no data, shows the server's info text. In both cases setLoadProgerss(false)
        // is called instead of dismissing the progress.
        if (errCode == 0) {
            switch (what) {
                case 100: {
                    BaseDomain<HttpResultCourseActionsDomain> resultDomain = (BaseDomain<HttpResultCourseActionsDomain>) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        HttpResultCourseActionsDomain actionsDomain = resultDomain.data;
                        actions = actionsDomain.actions;
                        setUI();
                        setProgerssDismiss();
                    } else {
                        setLoadProgerss(false);
                        showTostError(resultDomain.info);
                    }
                }
                break;
            }
        } else {
            setLoadProgerss(false);
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void setUI() {
        setRadioGroupVisibility(true);
        // Order matters: the fragments are created before the listeners and before switchTab(0),
        // which reads fragmentList.
        initFragment();
        initListener();
        viewpager.setCurrentItem(0);
        switchTab(0);
    }

    /**
     * The page index selects the action at the same list index, and a list that is too short gives
     * null. On page 2 with two actions the result is null, and it is also null before the request
     * succeeds.
     */
    public ActionDomain getCourseAction() {
        ActionDomain action = null;
        if (actions != null) {
            if (viewpager.getCurrentItem() == 0 && actions.size() >= 1) {
                action = actions.get(0);
            } else if (viewpager.getCurrentItem() == 1 && actions.size() >= 2) {
                action = actions.get(1);
            } else if (viewpager.getCurrentItem() == 2 && actions.size() >= 3) {
                action = actions.get(2);
            }
        }
        return action;
    }


    private void initListener() {
        // A tapped radio button scrolls the pager, and the page listener below checks the matching
        // button, so the two stay in step whichever one the user touches.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchPage(checkedId);
            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void switchPage(int checkedId) {
        switch (checkedId) {
            case R.id.rb_first:
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.rb_second:
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.rb_third:
                viewpager.setCurrentItem(2, true);
                break;
        }
    }

    /**
     * Tells the newly shown fragment it is visible, then checks the matching radio button;
     * currentPage must be 0 to 2 or get() throws.
     */
    private void switchTab(int currentPage) {

        fragmentList.get(currentPage).onFragmentVisible(true);

        switch (currentPage) {
            case 0:
                rb_first.setChecked(true);
                break;
            case 1:
                rb_second.setChecked(true);
                break;
            case 2:
                rb_third.setChecked(true);
                break;
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        fragmentList = new ArrayList<BaseFragment>();
        fragmentList.clear();
        nutritionFragment = new NutritionCourseFragment();
        sportsFragment = new SportsCourseFragment();
        psychologyFragment = new PsychologyCourseFragment();

        fragmentList.add(nutritionFragment);
        fragmentList.add(sportsFragment);
        fragmentList.add(psychologyFragment);

        ViewPagerAdapter mAdapter = new ViewPagerAdapter(
                getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every fragment alive, so swiping does not recreate
        // them.
        viewpager.setOffscreenPageLimit(fragmentList.size());
    }

    public void setRadioGroupVisibility(boolean isAppear) {
        // Swiping and the tab bar are enabled or hidden together.
        viewpager.setSlideable(isAppear);
        if (isAppear)
            rg_tab.setVisibility(View.VISIBLE);
        else
            rg_tab.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_add);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh() {
        setFragmentRefresh();
    }

    @Override
    protected void onDestroy() {
        // Ends the registration made in initUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag = "refresh_course_list")
    public void refreshList(BaseEvent event) {
        // Only sets the inherited needRefresh flag; no page is refreshed here.
        if (event != null && EventBusUtil.NEED_REFRESH == event.getMessage()) {
             needRefresh = true;
        }
    }

    /**
     * Refreshes only the fragment of the page now shown; the null checks cover calls made before
     * initFragment has run.
     */
    private void setFragmentRefresh() {
        switch (viewpager.getCurrentItem()) {
            case 0:
                if (nutritionFragment != null) {
                    nutritionFragment.refresh();
                }
                break;
            case 1:
                if (sportsFragment != null) {
                    sportsFragment.refresh();
                }
                break;
            case 2:
                if (psychologyFragment != null) {
                    psychologyFragment.refresh();
                }
                break;
        }
    }
}
