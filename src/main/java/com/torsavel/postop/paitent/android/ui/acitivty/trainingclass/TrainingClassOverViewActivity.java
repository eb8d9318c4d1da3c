/*
 * Shows a training class's detail as two pages in a ViewPager: a web introduction and a detail
 * fragment, chosen by a two-button RadioGroup. Only a non-null detail domain from the intent
 * counts as valid intent data. A change in the checked button runs switchPage, which moves the
 * pager, and a page swipe runs switchTab, which checks the matching button and notifies that
 * page's fragment. currentPage holds the shared page index and is set on each of these paths. A
 * customer-support button is shown only when the Unicorn service reports it is available.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;

import com.qiyukf.unicorn.api.Unicorn;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ExtWebDetailFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassOverviewfragment.TrainingclassOverviewDetailFragment;
import com.torsavel.postop.paitent.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：康复训练中的课程详情的
 */
public class TrainingClassOverViewActivity extends BaseFragmentActivity {
    /**
     * These indexes must match the order in which initFragment adds the two fragments.
     */
    public static final int TO_INTRODUCE = 0;
    public static final int TO_DETAIL = 1;

    public static final String EXTRA_TRAINING_CLASS_DETAIL_DOMAIN = "extra_training_class_detail_domain";

    protected View iv_left;
    protected RadioButton cb_left;
    protected RadioButton cb_right;
    protected MyViewPager viewPager;
    protected RehealthyTrainingDetailDomain detailDomain;
    protected List<BaseFragment> fragmentList;
    protected ViewPagerAdapter mAdapter;
    protected ExtWebDetailFragment introduceFragment;
    protected TrainingclassOverviewDetailFragment detailFragment;
    protected int currentPage;
    protected View iv_sprot_us;
    protected RadioGroup rg_tab;

    @Override
    protected boolean intentData() {
        detailDomain = (RehealthyTrainingDetailDomain) getIntent().getSerializableExtra(EXTRA_TRAINING_CLASS_DETAIL_DOMAIN);
        return detailDomain != null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trainingclass_overview);
    }

    protected void initSource() {
        iv_left = findViewById(R.id.iv_left);
        cb_left = (RadioButton) findViewById(R.id.cb_class_introduce);
        cb_right = (RadioButton) findViewById(R.id.cb_class_detail);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        iv_sprot_us = findViewById(R.id.iv_sprot_us);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
    }

    @Override
    protected void initUI() {
        // The views must be bound before setUI, which attaches listeners to them.
        initSource();
        setUI();
    }

    protected void initTitle() {
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switchPage();
            }
        });
    }


    /**
     * Moves the pager without animation to the page of the checked button; any other id is
     * ignored.
     */
    protected void switchPage() {
        switch (rg_tab.getCheckedRadioButtonId()) {
            case R.id.cb_class_introduce:
                currentPage = TO_INTRODUCE;
                viewPager.setCurrentItem(currentPage, false);
                break;
            case R.id.cb_class_detail:
                currentPage = TO_DETAIL;
                viewPager.setCurrentItem(currentPage, false);
                break;
            default:
                break;
        }
    }


    @Override
    protected void loadInitData() {
    }

    protected void initFragment() {
        // The list is reused and cleared so that repeated calls do not stack duplicate pages.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        fragmentList.clear();

        viewPager.setSlideable(true);

        introduceFragment = new ExtWebDetailFragment();
        // The introduction page gets the link from the class actions selected by
        // RelUtil.APP_PT_HTML5.
        introduceFragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, RelUtil.getLinkDomian(detailDomain.actions, RelUtil.APP_PT_HTML5));
        fragmentList.add(introduceFragment);

        detailFragment = new TrainingclassOverviewDetailFragment();
        detailFragment.addParams(EXTRA_TRAINING_CLASS_DETAIL_DOMAIN, detailDomain);
        fragmentList.add(detailFragment);

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        // With the limit equal to the page count, both fragments stay alive while the other page
        // is shown.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(mAdapter);
    }

    @Override
    protected void setUI() {
        initTitle();
        initFragment();
        iv_sprot_us.setVisibility(View.GONE);
        if (Unicorn.isServiceAvailable()) {
            iv_sprot_us.setVisibility(View.VISIBLE);
            iv_sprot_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMClickAgentUtil.UMClickEvent(TrainingClassOverViewActivity.this, UMClickAgentUtil.PAGE_COURSE_KEFU);
                    QiyuSupprotHelper.goSupportChat(TrainingClassOverViewActivity.this);
                }
            });
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // Checks the button for currentPage, which starts at 0; if that changes the check, the
        // RadioGroup listener set in initTitle moves the pager through switchPage.
        performClickTab(currentPage);
    }

    /**
     * Runs after a swipe; checking the button also fires the RadioGroup listener, which calls
     * switchPage with the same index.
     */
    protected void switchTab(int position) {
        currentPage = position;
        fragmentList.get(position).onFragmentVisible(false);
        switch (position) {
            case TO_INTRODUCE:
                cb_left.setChecked(true);
                break;
            case TO_DETAIL:
                cb_right.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void handleHttpResult(int status, int serviceId, Object object) {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Sets currentPage and checks the matching button like switchTab, but without notifying the
     * fragment.
     */
    protected void performClickTab(int index) {
        currentPage = index;
        switch (index) {
            case TO_INTRODUCE:
                cb_left.setChecked(true);
                break;
            case TO_DETAIL:
                cb_right.setChecked(true);
                break;
            default:
                break;
        }
    }

}
