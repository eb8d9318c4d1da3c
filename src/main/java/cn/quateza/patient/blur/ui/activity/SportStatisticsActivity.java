/*
 * Hosts a two-page statistics screen, a time view and a day view, in a ViewPager that is kept in
 * step with a RadioGroup of tabs. onPageSelected and onCheckedChanged both treat RadioGroup child
 * i and fragments entry i as the same page, so their order must match. The title bar's right icon
 * calls share(), which passes the current fragment's multi-status layout and the QR code block
 * rlCode to ShareHelper's dialog fragment. The share title and a randomly picked description are
 * taken from DataComm share info once, in initView.
 */
package cn.quateza.patient.blur.ui.activity;

import android.graphics.Bitmap;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.adapter.RecordFragmentAdapter;
import cn.quateza.patient.blur.ui.fragment.SportStatisticsDayFragment;
import cn.quateza.patient.blur.ui.fragment.SportStatisticsTimeFragment;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.blur.BitmapAndViewDomain;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/blur/sportStatistic")
public class SportStatisticsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Stays null when DataComm has no share info; share() then passes a new, empty ShareDomain.
     */
    ShareDomain shareDomain;

    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_right)
    ImageView ivRight;

    @BindView(R2.id.rgp)
    RadioGroup rgp;
    @BindView(R2.id.viewPager)
    ViewPager viewPager;
    @BindView(R2.id.rl_code)
    RelativeLayout rlCode;
    @BindView(R2.id.iv_code)
    ImageView ivCode;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;


    private List<Fragment> fragments;
    private Map<Integer, SoftReference<Bitmap>> softReferenceMap;
    private Map<Integer, String> resultPathMap;


    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_sport_statistics;
    }

    @Override
    public void initView() {

        StatusBarUtil.setColor(this, getResources().getColor(R.color.res_white));
        tvTitleInfo.setText("运动统计");
        setLeftView(ivLeft, null);
        // The right icon is shown as the share button, and this activity is its click listener.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.blur_btn_record_share);
        ivRight.setOnClickListener(this);
        // initFragment runs before the listeners below are attached, so checking the first radio
        // button inside it fires no callback while fragments is still unset.
        initFragment();
        viewPager.setOnPageChangeListener(this);
        rgp.setOnCheckedChangeListener(this);

        ResultShareDomain shareInfoDomain = DataComm.getShareInfoDomain();
        if (shareInfoDomain != null) {
            GlideUtil.loadImageView(ct, shareInfoDomain.qrCodeUrl, ivCode);
            tvTitle.setText(shareInfoDomain.title);
            tvContent.setText(shareInfoDomain.descriptions.get((int) (Math.random() * shareInfoDomain.descriptions.size())));
            shareDomain = new ShareDomain();
            shareDomain.desc = tvContent.getText().toString();
            shareDomain.title = shareInfoDomain.title;
        }
    }

    /**
     * 初始化统计图
     */
    private void initFragment() {
        ((RadioButton) rgp.getChildAt(0)).setChecked(true);
        fragments = new ArrayList<>();

        SportStatisticsTimeFragment rehabStatisticsTimeFragment = new SportStatisticsTimeFragment();
        // The first page is the one shown at start, so it is marked visible up front.
        rehabStatisticsTimeFragment.setUserVisibleHint(true);
        fragments.add(rehabStatisticsTimeFragment);

        SportStatisticsDayFragment rehabStatisticsDaysFragment = new SportStatisticsDayFragment();
        fragments.add(rehabStatisticsDaysFragment);
        // Page order is fixed here: index 0 is the time fragment and index 1 the day fragment,
        // matching the casts in share().
        viewPager.setAdapter(new RecordFragmentAdapter(getSupportFragmentManager(), fragments));
        // A limit of 2 keeps both pages alive once created instead of destroying the off-screen
        // one.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        // ivRight is the only view given this listener here, so every click means share.
        share();
    }

    private BitmapAndViewDomain getBitmapAndViewDomain() {
        BitmapAndViewDomain bitmapAndViewDomain = new BitmapAndViewDomain();
        if (((RadioButton) rgp.getChildAt(0)).isChecked()) {
            bitmapAndViewDomain.softReference = softReferenceMap.get(0);
            bitmapAndViewDomain.resultPath = resultPathMap.get(0);
            bitmapAndViewDomain.view = ((SportStatisticsTimeFragment) fragments.get(0)).getMultiLayout();
            bitmapAndViewDomain.position = 0;
        } else {
            bitmapAndViewDomain.softReference = softReferenceMap.get(1);
            bitmapAndViewDomain.resultPath = resultPathMap.get(1);
            bitmapAndViewDomain.view = ((SportStatisticsDayFragment) fragments.get(1)).getMultiLayout();
            bitmapAndViewDomain.position = 1;
        }
        return bitmapAndViewDomain;
    }


    private void share() {
        View view;
        // The page is chosen from the radio state, not from viewPager, and the casts depend on the
        // fragment order set in initFragment.
        if (((RadioButton) rgp.getChildAt(0)).isChecked()) {
            view = ((SportStatisticsTimeFragment) fragments.get(0)).getMultiLayout();
        } else {
            view = ((SportStatisticsDayFragment) fragments.get(1)).getMultiLayout();
        }
        // A null layout shows a toast instead of the dialog.
        if (view == null) {
            ToastUtil.showTost(ct, "亲，数据为空不能分享哟~");
        } else {
            ShareHelper.showShareDialogFragment(this, shareDomain != null ? shareDomain : new ShareDomain(), 1, true, rlCode, view);
        }
    }


    @Override
    public void onPageSelected(int position) {
        // Swiping to a page marks its fragment visible and checks the matching tab, which keeps
        // the radio group in step.
        fragments.get(position).setUserVisibleHint(true);
        ((RadioButton) rgp.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // checkedId is ignored; the loop finds the first checked child and uses its index for both
        // the fragment and the pager page.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.isChecked()) {
                fragments.get(i).setUserVisibleHint(true);
                // Passing false switches pages without the smooth-scroll animation.
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }
}
