/*
 * Lists the options of one recovery question page as rows showing a title and a check image that
 * follows each item's chosen flag. The adapter keeps the page and reads its items list directly.
 * setPageDomain swaps both, and isRadio derives the selection mode from the page's widget string.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryQuestionItemDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryQuestionPageDomain;

import java.util.ArrayList;

public class RecoveryQuestionAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<RecoveryQuestionItemDomain> list;
	private RecoveryQuestionPageDomain pageDomain;
	
	/**
	 * pageDomain must be non-null because its items are read here; items itself may be null, which
	 * getCount treats as empty.
	 */
	public RecoveryQuestionAdapter(Context context,
			RecoveryQuestionPageDomain pageDomain) {
		super();
		this.context = context;
		this.pageDomain = pageDomain;
		this.list = pageDomain.items;
	}
	
	/**
	 * An empty widget means single choice; "radio" gives true, while "checkBox" and any other
	 * non-empty value give false.
	 */
	public boolean isRadio(){
		boolean isradio = false;
		if(!TextUtils.isEmpty(pageDomain.widget)){
			if("radio".equals(pageDomain.widget)){
				isradio  = true;
			}else if("checkBox".equals(pageDomain.widget)){
				isradio = false;
			}
		}else{
			// 默认是单选。
			isradio = true;
		}
		return isradio;
	}
	
	
	/**
	 * The rows only redraw after the caller invokes notifyDataSetChanged.
	 */
	public void setPageDomain(RecoveryQuestionPageDomain pageDomain) {
		this.pageDomain = pageDomain;
		this.list  = pageDomain.items;
	}




	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_recovery_question_list, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		// The title and check image are set on every bind, even for a null item, so a recycled row
		// never keeps the previous option's state.
		RecoveryQuestionItemDomain domain = list.get(position);
		if(domain != null){
			if(!TextUtils.isEmpty(domain.title)){
				holder.question_title.setText(domain.title);
			}else{
				holder.question_title.setText("");
			}
			
			if(domain.chosen){
				holder.question_checked.setImageResource(R.drawable.base_btn_singlecheck_s);
			}else{
				holder.question_checked.setImageResource(R.drawable.base_btn_singlecheck_f);
			}
		}else{
			holder.question_title.setText("");
			holder.question_checked.setImageResource(R.drawable.base_btn_singlecheck_f);
		}

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.tv_recovery_question_title)
		TextView question_title;
		
		@ViewInject(R.id.iv_recovery_question_checked)
		ImageView question_checked;
	}
}
