/*
 * Hosts the community tabs. The first time the fragment is both prepared and visible, it builds a
 * three-page ViewPager from fragments fetched by ARouter path. It also wires the tab radio
 * buttons, the add-friends button and the publish button. Tabs and pages stay in step: a button
 * click sets the page without animation, a page change checks the matching button, and either way
 * the page fragment receives setUserVisibleHint(true). hasloadFinish makes the setup run at most
 * once.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/community/main_fragment")
public class CommunityFragment extends BaseFragment {


    @BindView(R2.id.rb_first)
    RadioButton rb_first;
    @BindView(R2.id.rb_second)
    RadioButton rb_second;
    @BindView(R2.id.rb_third)
    RadioButton rb_third;
    @BindView(R2.id.rg_tab)
    RadioGroup rg_tab;
    @BindView(R2.id.iv_publish)
    ImageView iv_publish;
    @BindView(R2.id.iv_add_btn)
    ImageView iv_add_btn;



    @BindView(R2.id.viewPager)
    ViewPager viewPager;

    /**
     * The order of this list fixes indices 0 to 2, which the radio buttons and the page listener
     * rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private DynamicFragment dynamicFragment;
    private FollowsFragment followsFragment;
    private InformationFragment informationFragment;

    private boolean hasloadFinish = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.community_fragment_main;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // If the fragment is not visible yet, lazyLoad returns here, and setup waits for a later
        // call once the fragment is visible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || hasloadFinish) {
            return;
        }
        // Set before setup, so any later lazyLoad call returns at once.
        hasloadFinish = true;
        initViewPagerFragment();
        initListener();
    }



    private void initViewPagerFragment() {
        // Cleared so the list holds exactly the three pages added below.
        fragments.clear();
        dynamicFragment = (DynamicFragment) ARouter.getInstance().build("/community/dynamic_fragment").navigation(ct);
        followsFragment = (FollowsFragment) ARouter.getInstance().build("/community/follows_fragment").navigation(ct);
        informationFragment = (InformationFragment) ARouter.getInstance().build("/community/information_fragment").navigation(ct);

        fragments.add(dynamicFragment);
        fragments.add(followsFragment);
        fragments.add(informationFragment);
        // The first page is marked visible directly, because the page listener is added after
        // setCurrentItem(0) and gets no callback for it.
        dynamicFragment.setUserVisibleHint(true);
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive, so switching tabs does not tear any page down.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(position == 0){
                    rb_first.setChecked(true);
                }else if(position == 1){
                    rb_second.setChecked(true);
                }else if(position == 2){
                    rb_third.setChecked(true);
                }

                fragments.get(position).setUserVisibleHint(true);

            }
        });
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    private void initListener() {
        rb_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false skips the slide animation; onPageSelected still fires when the
                // page actually changes.
                viewPager.setCurrentItem(0, false);
                fragments.get(0).setUserVisibleHint(true);

            }
        });

        rb_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, false);
                fragments.get(1).setUserVisibleHint(true);

            }
        });
        rb_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2, false);
                fragments.get(2).setUserVisibleHint(true);

            }
        });
        // Opens the add-friends screen with no title extra, which puts it in add-friends mode;
        // double taps are filtered by the listener type.
        iv_add_btn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ct,AddFriendsActivity.class);
                startActivity(intent);
            }
        });
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/community/publish_dynamic").navigation();
            }
        });


    }

    /**
     * Serves pages straight from the shared list. FragmentPagerAdapter calls getItem only when the
     * fragment manager has no fragment for a position, so later changes to the list do not replace
     * pages already created.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public PagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }
}
