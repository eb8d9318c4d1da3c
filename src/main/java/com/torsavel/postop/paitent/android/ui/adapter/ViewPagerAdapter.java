/*
 * Supplies a ViewPager with pages from a replaceable list of BaseFragment instances. A null list
 * gives zero pages. setFragments removes the old fragments from the FragmentManager before it
 * swaps the list, so the next notifyDataSetChanged builds pages from the new list.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    /**
     * Pages in display order. This may be null, which getCount reports as zero pages.
     */
    private List<BaseFragment> mfragments;

    public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fm = fm;
        this.mfragments = fragments;
    }

    @Override
    public Fragment getItem(int pos) {
        return mfragments != null ? (BaseFragment) mfragments.get(pos) : null;
    }

    @Override
    public int getCount() {
        return mfragments != null ? mfragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE，使notifyDataSetChanged时fragment被刷新
        return PagerAdapter.POSITION_NONE;
    }


    /**
     * FragmentPagerAdapter reattaches any fragment it finds in the manager under a page's tag, so
     * the old ones are removed first. Without that, the pager would keep showing them at the same
     * positions. executePendingTransactions makes the removal finish before the new list is set
     * and the pager is refreshed.
     */
    public void setFragments(List<BaseFragment> fragments){
        if(this.mfragments !=null){
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment f:this.mfragments){
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.mfragments = fragments;
        notifyDataSetChanged();
    }
}
