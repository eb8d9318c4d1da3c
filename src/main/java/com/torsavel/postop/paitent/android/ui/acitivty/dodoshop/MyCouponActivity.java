/*
 * Shows the user's coupons on three swipeable pages: usable, used and expired. The pages are
 * MyCouponFragment instances held in a ViewPager, and a RadioGroup of three tabs stays in step
 * with it. initUI builds the title, then the fragments, then the listeners, and last registers for
 * push notifications. The tab listener moves the pager, and the page listener checks the matching
 * tab. This stops after one round because RadioGroup does not report a button that is already
 * checked. A ConsumeCoupon push message makes every page reload its first page.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.message.PushMessage;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.fragment.MyCouponFragment;
import com.torsavel.postop.paitent.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的优惠券
 * @FileName: com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.MyCouponActivity.java
 */
public class MyCouponActivity extends BaseFragmentActivity {
    /**
     * Created in initFragment only when exactly three actions are available; it serves
     * fragmentList to the pager.
     */
    private ViewPagerAdapter mAdapter;
    /**
     * tab分页
     */
    @ViewInject(R.id.rg_tab)
    RadioGroup rg_tab;
    /**
     * tab分页中第一个item
     */
    @ViewInject(R.id.rb_first)
    RadioButton rb_first;
    /**
     * tab分页中第二个item
     */
    @ViewInject(R.id.rb_second)
    RadioButton rb_second;
    /**
     * tab分页中第三个item
     */
    @ViewInject(R.id.rb_third)
    RadioButton rb_third;
    /**
     * viewpage可左右滑动界面
     */
    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;

    /**
     * Right-hand title text, turned into the link to ExchangeCouponActivity by initTitle.
     */
    @ViewInject(R.id.tv_right)
    TextView tv_right;


    /**
     * fragment集合
     */
    List<BaseFragment> fragmentList;
    /**
     * 可用优惠券fragment
     */
    MyCouponFragment couponFragmentCanUse;
    /**
     * 已用优惠券fragment
     */
    MyCouponFragment couponFragmentAlreadyUse;
    /**
     * 已过期优惠券fragment
     */
    MyCouponFragment couponFragmentOutOfEffect;

    /**
     * initFragment runs before initListener, so its switchTab(0) checks rb_first while no tab
     * listener is attached and switchPage is not re-entered.
     */
    @Override
    protected void initUI() {
        initTitle();
        initFragment();
        initListener();
        registerJpush();//注册通知
    }

    private void initTitle() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("兑换优惠券");
        tv_right.setTextColor(getResources().getColorStateList(R.drawable.color_text_grey_6_to_grey_9));
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct, ExchangeCouponActivity.class);
            }
        });
        MyViewTool.setTitileInfo(this, "我的优惠券", null);
    }

    /**
     * Always returns true; this screen reads no extras of its own.
     */
    @Override
    protected boolean intentData() {
        return true;
    }

    /**
     * Left empty because each fragment loads its own coupons from the ActionDomain it was given.
     */
    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dodo_mycoupon);
    }

    private void initListener() {
        /**
         * 分页tab按钮点击事件
         */
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switchPage(id);
            }
        });
        /**
         * viewpage左右滑动切换事件
         */
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any open soft keyboard is closed whenever a swipe or tab tap lands on a new
                // page.
                ViewTool.onHideInputSoftKeyboard(MyCouponActivity.this);
                switchTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 根据id切换tab分页
     */
    private void switchPage(int id) {
        // Maps a tab id to a page index; ids other than the three tabs are ignored.
        switch (id) {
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
     * 更新tab当前状态
     */
    private void switchTab(int currentPage) {
        // Calls onFragmentVisible(true) on the new page. A fragment without EXTRA_FLAG loads only
        // when no result is stored yet, so swiping to page 1 loads it the first time, and later
        // visits do not reload it.
        fragmentList.get(currentPage).onFragmentVisible(true);//切换页面的时候刷新一次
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
     * 初始化fragment
     */
    private void initFragment() {
        fragmentList = new ArrayList<BaseFragment>();
        fragmentList.clear();//清除之前缓存的fragmet
        // Expected in order: usable, used, expired; any other count is treated as a server fault.
        List<ActionDomain> mCounpActions = RelUtil.getTempMyDxwActionDomians();
        if (mCounpActions != null&&mCounpActions.size()==3) {
            couponFragmentCanUse = new MyCouponFragment();
            // Only the first page gets EXTRA_FLAG true, so it loads in its own initUI; the other
            // two wait until they are first shown.
            couponFragmentCanUse.addParams(CommUtil.EXTRA_FLAG, true);//首次初始化
            couponFragmentCanUse.addParams(CommUtil.EXTRA_ACTIONDOMAIN, mCounpActions.get(0));
            couponFragmentAlreadyUse = new MyCouponFragment();
            couponFragmentAlreadyUse.addParams(CommUtil.EXTRA_ACTIONDOMAIN, mCounpActions.get(1));
            couponFragmentOutOfEffect = new MyCouponFragment();
            couponFragmentOutOfEffect.addParams(CommUtil.EXTRA_ACTIONDOMAIN, mCounpActions.get(2));
            fragmentList.add(couponFragmentCanUse);
            fragmentList.add(couponFragmentAlreadyUse);
            fragmentList.add(couponFragmentOutOfEffect);
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewpager.setSlideable(true);//增加左右滑动事件
            viewpager.setAdapter(mAdapter);
            // A limit of 3 is more than the 2 neighbours three pages can have, so every page stays
            // alive and keeps its loaded list while the user swipes.
            viewpager.setOffscreenPageLimit(fragmentList.size());
            viewpager.setCurrentItem(0);
            // Called directly because the page listener is not attached yet; page 0 has EXTRA_FLAG
            // set, so this call does not start a second load.
            switchTab(0);
        } else {
            // Without the three actions there is nothing to show, so the screen reports an error
            // and closes.
            showTost("服务器异常");
            finish();
        }
    }

    /**
     * Acts only on failures: request 100 clears the load progress, other requests go to the shared
     * error check. Progress and dialog are dismissed on every call.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode != 0) {
            if (100 == what) {
                setLoadProgerss(false);
            } else {
                MyViewTool.checkCentreError(ct, errCode, data);
            }
        }
        setProgerssDismiss();
        DismissDialog();
    }

    @Override
    protected void jpushCallBack(Object obj, int from) {
		/*优惠券或已消费*/
        if (PushMessage.ConsumeCoupon.equals(obj.toString())) {
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    // The cast holds because initFragment adds only MyCouponFragment instances.
                    MyCouponFragment tempFragment = (MyCouponFragment) fragmentList.get(i);
                    // Makes the next setAdapter call use notifyDataSetInvalidated instead of
                    // notifyDataSetChanged.
                    tempFragment.isRefreshToTop = true;
                    tempFragment.loadInitData();
                }
            }
        }
    }
}
