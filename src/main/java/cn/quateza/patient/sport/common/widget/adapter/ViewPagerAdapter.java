/*
 * Pager adapter over a replaceable list of fragments, where a null list gives zero pages.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages.
 * setFragments first removes the old fragments from the manager and runs that removal at once, so
 * the pager cannot reuse them before the new list is installed.
 */
package cn.quateza.patient.sport.common.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mfragments;
	private FragmentManager fm;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fm=fm;
		this.mfragments = fragments;
	}

	@Override
	public Fragment getItem(int pos) {
		return mfragments != null ? mfragments.get(pos) : null;
	}

	@Override
	public int getCount() {
		return mfragments != null ? mfragments.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setFragments(List<Fragment> fragments) {
		if (mfragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : mfragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}

		this.mfragments = fragments;
		notifyDataSetChanged();
	}
}
