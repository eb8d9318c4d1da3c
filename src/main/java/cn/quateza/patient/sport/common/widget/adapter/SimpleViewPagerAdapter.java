package cn.quateza.patient.sport.common.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views. The list is the caller's: pages added to it show after
 * notifyDataSetChanged.
 */
public class SimpleViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public SimpleViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A page view rebuilt in place may still sit in the pager from an earlier pass.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The caller rebuilds the pages in its list, so every page is laid out again.
		return POSITION_NONE;
	}
}
