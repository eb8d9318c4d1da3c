/*
 * Hosts three child pages (heart, sport and data change) in a ViewPager that is kept in step with
 * three radio buttons, and shares whichever page is checked. lazyLoad runs once, when the view is
 * prepared and visible. It fills the share card from the shared share info if there is any and
 * builds a ShareDomain from it, then creates the pages and wires the listeners. Both swipes and
 * radio taps call setUserVisibleHint(true) on the target page. share asks the checked page for its
 * status layout, and a null answer shows a toast instead of the dialog.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.adapter.RecordFragmentAdapter;
import cn.quateza.patient.blur.contract.ShareContract;
import cn.quateza.patient.blur.model.ShareModel;
import cn.quateza.patient.blur.presenter.SharePresenter;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/blur/evaluate")
public class RecordFragment extends BaseFragment<SharePresenter, ShareModel> implements ShareContract.View {
    @BindView(R2.id.rb_heart)
    RadioButton rbHeart;
    @BindView(R2.id.rb_sport)
    RadioButton rbSport;
    @BindView(R2.id.rb_data_change)
    RadioButton rbDataChange;
    @BindView(R2.id.viewPager)
    ViewPager viewPager;
    @BindView(R2.id.iv_code)
    ImageView ivCode;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    private boolean hasloadFinish;
    private Map<Integer, String> resultPathMap;
    private Map<Integer, SoftReference<Bitmap>> softReferenceMap;
    @BindView(R2.id.iv_share)
    ImageView ivShare;
    private List<Fragment> fragments;
    @BindView(R2.id.rl_code)
    RelativeLayout rlCode;
    /**
     * Built in lazyLoad only when share info exists; share falls back to a blank ShareDomain while
     * it is null.
     */
    ShareDomain shareDomain;

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.blur_fragment_record;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        isPrepared = true;
        lazyLoad();
    }

    private void initViewPagerFragment() {
        fragments = new ArrayList<>();
        HeartFragment heartFragment = new HeartFragment();
        fragments.add(heartFragment);
        // The first page is marked visible up front, because it is shown first and no page-change
        // event fires for it.
        heartFragment.setUserVisibleHint(true);
        SportFragment sportFragment = new SportFragment();
        fragments.add(sportFragment);
        DataChangeFragment dataChangeFragment = new DataChangeFragment();
        fragments.add(dataChangeFragment);
        viewPager.setAdapter(new RecordFragmentAdapter(getChildFragmentManager(), fragments));
        // A limit of 3 covers all three pages, so none of them is destroyed while off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the radio buttons in step with swipes: position 0 checks heart, 1 checks
                // sport and any other position checks data change.
                if (position == 0) {
                    rbHeart.setChecked(true);
                } else if (position == 1) {
                    rbSport.setChecked(true);
                } else {
                    rbDataChange.setChecked(true);
                }
                // Tells the newly selected page that it is visible to the user.
                fragments.get(position).setUserVisibleHint(true);
            }
        });

    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && !hasloadFinish) {
            ResultShareDomain shareInfoDomain = DataComm.getShareInfoDomain();
            // Without share info the card stays empty and shareDomain stays null.
            if (shareInfoDomain != null) {
                GlideUtil.loadImageView(ct, shareInfoDomain.qrCodeUrl, ivCode);
                tvTitle.setText(shareInfoDomain.title);
                tvContent.setText(shareInfoDomain.descriptions.get((int) (Math.random() * shareInfoDomain.descriptions.size())));
                shareDomain = new ShareDomain();
                // The description is read back from the TextView, so the shared text is the same
                // random line that is shown.
                shareDomain.desc = tvContent.getText().toString();
                shareDomain.title = shareInfoDomain.title;
            }
            // The pages are created whether or not share info was found.
            initViewPagerFragment();
            hasloadFinish = true;
            initListener();
        }
    }

    private void initListener() {
        rbSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Heart and sport taps jump without animation; the data change tap uses the
                // ViewPager's default smooth scroll.
                viewPager.setCurrentItem(1, false);
                fragments.get(1).setUserVisibleHint(true);
            }
        });
        rbHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, false);
                fragments.get(0).setUserVisibleHint(true);
            }
        });
        rbDataChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                fragments.get(2).setUserVisibleHint(true);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        View v = null;
        // The checked radio decides which page is captured, and each cast depends on the fixed
        // order heart, sport, data change in fragments.
        if (rbHeart.isChecked()) {
            v = ((HeartFragment) fragments.get(0)).getMultiLayout();
        } else if (rbSport.isChecked()) {
            v = ((SportFragment) fragments.get(1)).getMultiLayout();
        } else {
            v = ((DataChangeFragment) fragments.get(2)).getMultiLayout();
        }
        // SportFragment.getMultiLayout returns null while its data is empty, which lands here as
        // nothing to share.
        if (v == null) {
            ToastUtil.showTost(ct, "数据为空不能分享哦~");
        } else {
            ShareHelper.showShareDialogFragment(getActivity(), shareDomain != null ? shareDomain : new ShareDomain(), 1, true, rlCode, v);
        }
    }
}
