/*
 * Shows a today ranking and a total ranking as two ViewPager pages, each backed by its own
 * RankingFragment, and keeps the radio buttons in step with taps and swipes. initView finds the
 * today sport-ranking action among the home actions and gives it to the first fragment. The second
 * fragment takes the domain read back from the first one each time its tab or page is chosen.
 * Share taps go to the fragment whose radio button is checked. The presenter is connected to the
 * view and model, but this class makes no other calls to it.
 */
package cn.quateza.patient.blur.ui.activity;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.adapter.RecordFragmentAdapter;
import cn.quateza.patient.blur.contract.ShareContract;
import cn.quateza.patient.blur.model.ShareModel;
import cn.quateza.patient.blur.presenter.SharePresenter;
import cn.quateza.patient.blur.ui.fragment.RankingFragment;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/blur/ranking")
public class RankingActivity extends BaseActivity<SharePresenter, ShareModel> implements ShareContract.View {


    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.iv_share)
    ImageView ivShare;
    @BindView(R2.id.rb_today)
    RadioButton rbToday;
    @BindView(R2.id.rb_total)
    RadioButton rbTotal;
    @BindView(R2.id.view_pager)
    ViewPager viewPager;
    /**
     * Today page at index 0; its domain is the source that the total page copies.
     */
    private RankingFragment fragment;
    /**
     * Total page at index 1; it has no domain until it is first selected.
     */
    private RankingFragment totalRankingFragment;
    private ShareDomain shareDomain;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_ranking;
    }

    @Override
    public void initView() {
        setStatusBarColor();
        setLeftView(ivBack, null);
        ActionDomain domian = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.SPORT_RANKING_TODAY);
        initFragment(domian);
        initListener();
    }

    private void initListener() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        rbToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false skips the smooth-scroll animation.
                viewPager.setCurrentItem(0, false);
                fragment.setUserVisibleHint(true);

            }
        });
        rbTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The domain is copied before the page switch, so the total fragment already holds
                // it when it is shown. onPageSelected runs the same copy again.
                totalRankingFragment.setDomain(fragment.getDoMain());
                totalRankingFragment.setUserVisibleHint(true);
                viewPager.setCurrentItem(1, false);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragment(ActionDomain domian) {
        rbToday.setChecked(true);
        List<Fragment> fragments = new ArrayList<>();
        fragment = new RankingFragment();
        // Only the today page gets its hint and domain up front; the total page gets both later,
        // when it is selected.
        fragment.setUserVisibleHint(true);
        fragments.add(fragment);
        fragment.setDomain(domian);
        totalRankingFragment = new RankingFragment();
        fragments.add(totalRankingFragment);
        viewPager.setAdapter(new RecordFragmentAdapter(getSupportFragmentManager(), fragments));
        // Keeps the radio buttons in line with swipes. Position 0 checks today; any other position
        // (only 1, since there are two pages) checks total and repeats the domain copy done by the
        // total button.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    fragment.setUserVisibleHint(true);
                    rbToday.setChecked(true);
                    rbTotal.setChecked(false);
                } else {
                    totalRankingFragment.setDomain(fragment.getDoMain());
                    totalRankingFragment.setUserVisibleHint(true);
                    rbTotal.setChecked(true);
                    rbToday.setChecked(false);
                }
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    private String imageUUID;
    private String resultPath;
    private SoftReference<Bitmap> softReferenceResultBit;

    /**
     * Chooses the target by the today button's checked state, not by the pager's current item; the
     * listeners above keep the two aligned.
     */
    private void share() {
        if (rbToday.isChecked()) {
            fragment.share();
        } else {
            totalRankingFragment.share();
        }

    }

    @Override
    public void responsePermission(boolean isGranted) {

    }


}
