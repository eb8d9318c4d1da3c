/*
 * Fills a GridView from a list of plain objects through its own adapter, taking each cell's view
 * from an IAdapterView callback, and measures itself tall enough to show every row.
 */
package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.torsavel.postop.paitent.android.ui.acitivty.base.IAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义GridViewWithAdapter，在ScollView使用时，可以保证ScrollView lay屏幕意外的GridView也不会滚动，
 * 且根据数据长度自动调整高度显示整个GridVIew，而不是通常一行显示
 * 要使用该gridView 需要设置数据接口，回调接口
 */
public class UnScrollGridViewWithAdapter extends GridView {

	
	public UnScrollGridViewWithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UnScrollGridViewWithAdapter(Context context) {
		super(context);
		init();
	}
	

	/**
	 * Called from both constructors; the adapter reads the list field on each call, so a later
	 * setList is seen without a new adapter.
	 */
	public void init() {
		list = new ArrayList<Object>();
		adapter = new GridViewAdapter();
		setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec, and AT_MOST with it lets the grid report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	IAdapterView callbackView = null;
	List<Object> list ;
	
	class GridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return callbackView != null ? callbackView.getViewCallBack(
					position, convertView, parent) : null;
		}
	}

	GridViewAdapter adapter ;
	
	public void setCallBackView(IAdapterView _callbackView) {
		callbackView = _callbackView;
	}
	
	@SuppressWarnings("unchecked")
	public <T> void setList(List<T> _list) {
		// Only the reference is replaced; the grid shows the new data after setDataChanged is
		// called.
		this.list = (List<Object>) _list;
	}
	
	public List<Object> getList(){
		return list;
	}
	public void setDataChanged(){
		adapter.notifyDataSetChanged();
	}

}
