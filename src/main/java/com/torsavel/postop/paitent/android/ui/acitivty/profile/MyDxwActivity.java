/*
 * Shows the "我的定心丸" profile screen. The top holds the avatar, a balance text and an optional
 * charge entry. Below is a three-page swipeable pager kept in step with a row of radio tabs and
 * orange underline bars. initUI registers with EventBus, sets the title and calls setUI, which
 * builds the fragments first and then wires the listeners. onDestroy unregisters. onResume
 * re-reads the user and redraws the top area on every return to the screen, and opens page
 * analytics that onPause closes. refresh() asks the two DxwFragment pages to reload.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.profile.DxwDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.fragment.DxwFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.fragment.DxwFuncationFragment;
import com.torsavel.postop.paitent.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *
 * @entity  个人中心
 *                  我的定心丸
 */
public class MyDxwActivity extends BaseFragmentActivity {


    public static final String EXTRA_COUPONDOMAIN = "coupon";
    private List<DxwDomain> dxwList_myTast;
    private List<DxwDomain> dxwList_detail;
    /**
     * Kept as fields so refresh() can reach the task and detail pages after initFragment builds
     * them.
     */
    DxwFragment dxwDetailFragment;
    DxwFragment dxwTaskFragment;
    DxwFuncationFragment funcationFragment;
    /**
     * Order in this list is the ViewPager index order (0 functions, 1 tasks, 2 details), which
     * switchPage, setGoCheck and onPageSelected all rely on.
     */
    List<BaseFragment> fragmentList;
    private UserDomain userDomain;



    @ViewInject(R.id.tv_dxw_num)
    TextView tv_dxw_num;
    @ViewInject(R.id.tv_charge_text)
    TextView tv_charge_text;
    @ViewInject(R.id.tv_goto_charge)
    View tv_goto_charge;
    @ViewInject(R.id.iv_round_head)
    CircleImageView iv_round_head;
    //viewPage切屏

    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;
    @ViewInject(R.id.rb_dxw_funcation)
    RadioButton rb_dxw_funcation;
    @ViewInject(R.id.rb_my_play)
    RadioButton rb_my_play;
    @ViewInject(R.id.rb_dxw_detail)
    RadioButton rb_dxw_detail;

    /**
     * One underline bar per tab. onPageSelected makes exactly one VISIBLE and sets the other two
     * INVISIBLE, so the row keeps its layout space.
     */
    @ViewInject(R.id.v_orange_first)
    View v_orange_first;
    @ViewInject(R.id.v_orange_sencond)
    View v_orange_sencond;
    @ViewInject(R.id.v_orange_third)
    View v_orange_third;

    @ViewInject(R.id.rg_tab)
    RadioGroup rg_tab;
    public static final String EXTRA_LIST = "extra_list";
    public static final String EXTRA_ACTION = "extra_action";

    private ViewPagerAdapter mAdapter;


    public static final int HANDLER_HTTP_DEL = 11;


    private ActionDomain actionDomain;

    /**
     * No Intent extras are needed, so the screen always proceeds.
     */
    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initUI() {

        // Paired with unregister in onDestroy; without it the bus would keep delivering tagged
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        initTitle();
        setUI();
    }

    /**
     * Only sets the inherited needRefresh flag when the event carries EventBusUtil.NEED_REFRESH. A
     * null event or any other message is ignored, and nothing reloads here directly.
     */
    @Subscriber(tag = "refresh_dxw_num")
    public  void refreshDxwNum(BaseEvent event) {

        if (event != null && event.getMessage() ==  EventBusUtil.NEED_REFRESH) {
            needRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {

        // Unregisters before the base teardown so no tagged event reaches the activity while it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void initTitle() {

        MyViewTool.setTitileInfo(MyDxwActivity.this, "我的定心丸", null);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_dxw);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a changed avatar shows after coming back from another screen.
        userDomain = MyViewTool.getUser();


        //设置头像
        if (!TextUtils.isEmpty(userDomain.photo)) {
            // Only loaded when a photo is set; a null or empty photo leaves whatever image the
            // view already holds.
            finalBitmap.display(iv_round_head, AppConfig.getImageUrlThumb(userDomain.photo));
        }


        //剩余
        String serverDxImg = "";

        // Texts longer than four characters, e.g. "12345", are shrunk to 16sp (setTextSize(float)
        // uses sp) so they fit the top area.
        if (serverDxImg.length() > 4) {
            tv_dxw_num.setTextSize(16);
        }

        tv_dxw_num.setText(serverDxImg);

        // Page-start analytics; must be matched by the page-end call in onPause.
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_WO_DINGXINWAN);

    }

    @Override
    protected void onPause() {
        super.onPause();

        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_WO_DINGXINWAN);
    }



    @Override
    protected void setUI() {


        // The lists are created only when absent, so a second setUI call keeps whatever they
        // already hold.
        if (dxwList_myTast == null) {
            dxwList_myTast = new ArrayList<>();
        }

        if (dxwList_detail == null) {
            dxwList_detail = new ArrayList<>();
        }


        // Fragments are built before the listeners, so the pager already has its three pages when
        // the tab and page listeners are wired.
        initFragment();
        initListener();
    }

    private void initListener() {


        //充值
        ActionDomain actionDomain = RelUtil.getTempActionDomian(RelUtil.PT_FEE_PREPAY);
        // The charge entry shows only when a prepay action is available. Otherwise the text is
        // hidden and the click listener removed, so a listener set by an earlier call no longer
        // fires. This local shadows the field of the same name, which is left untouched.
        if (actionDomain != null) {
            tv_charge_text.setVisibility(View.VISIBLE);
            tv_goto_charge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //友盟统计
                    UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAGE_WO_DINGXINWAN_CHONGZHI);

                    IntentTool.startActivity(ct, DxwChargeHomeActivity.class);
                }
            });

        }
        else
        {
            tv_charge_text.setVisibility(View.GONE);
            tv_goto_charge.setOnClickListener(null);
        }
        // Tap path: tab, then switchPage, then setCurrentItem. The resulting onPageSelected checks
        // the same tab and moves the underline, so this listener never touches the underline
        // itself.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switchPage(id);
            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping drives the tabs. setChecked on the matching RadioButton fires
                // onCheckedChanged, whose setCurrentItem targets the page already selected. Any
                // position other than 0 or 1 falls to the detail tab.
                if (position == 0) {
                    rb_dxw_funcation.setChecked(true);
                    v_orange_first.setVisibility(View.VISIBLE);
                    v_orange_sencond.setVisibility(View.INVISIBLE);
                    v_orange_third.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    rb_my_play.setChecked(true);
                    v_orange_first.setVisibility(View.INVISIBLE);
                    v_orange_sencond.setVisibility(View.VISIBLE);
                    v_orange_third.setVisibility(View.INVISIBLE);

                } else {
                    rb_dxw_detail.setChecked(true);
                    v_orange_first.setVisibility(View.INVISIBLE);
                    v_orange_sencond.setVisibility(View.INVISIBLE);
                    v_orange_third.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 切换查看任务tab
     */
    public void setGoCheck()
    {
        // Jumps, animated, to index 1, the task page from initFragment; onPageSelected then
        // updates the tab and underline.
        viewpager.setCurrentItem(1, true);
    }

    /**
     * 切换页面
     * @param id
     */
    private void switchPage(int id) {
        // Maps each tab id to its page index; any other id does nothing.
        switch (id) {
            case R.id.rb_dxw_funcation:
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.rb_my_play:
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.rb_dxw_detail:
                viewpager.setCurrentItem(2, true);
                break;
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.clear();
        funcationFragment = new DxwFuncationFragment();
        // extra_page_type 3 marks the function page. The two DxwFragment instances share one class
        // and differ only by type 1 (tasks) and 2 (details).
        funcationFragment.addParams("extra_page_type", 3);
        dxwTaskFragment = new DxwFragment();
        dxwTaskFragment.addParams("extra_page_type", 1);
        dxwDetailFragment = new DxwFragment();
        dxwDetailFragment.addParams("extra_page_type", 2);
        fragmentList.add(funcationFragment);
        fragmentList.add(dxwTaskFragment);
        fragmentList.add(dxwDetailFragment);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setSlideable(true);
        viewpager.setAdapter(mAdapter);
        // A limit equal to the page count (3) keeps every fragment alive off screen, so refresh()
        // can call loadInitData on pages that are not shown.
        viewpager.setOffscreenPageLimit(fragmentList.size());

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 网络处理
     *
     * @param errCode
     * @param what
     * @param data
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Progress and dialog are dismissed for every result. Only errors are acted on, since this
        // screen starts no requests itself.
        setProgerssDismiss();
        DismissDialog();
        if (errCode != 0) {
            // Code 100 is the initial-load request code; on its failure the load progress view is
            // also reset with setLoadProgerss(false).
            if (what == 100) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only the task and detail pages reload; the function page is left as is. Both fields are
        // set in initFragment, so this depends on setUI having run.
        dxwDetailFragment.loadInitData();
        dxwTaskFragment.loadInitData();
    }
}
