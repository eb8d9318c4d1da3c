/*
 * Binds coupon records to list rows, each showing one of two layouts chosen by couponType. Type 1
 * is a single-goods coupon with its name, expiry date and a shortened original price. Any other
 * type is a store-wide coupon with its name, expiry date and a discount split around its decimal
 * point. Views are reused through a tagged holder filled by xUtils injection. setList swaps the
 * backing list without redrawing, so callers need notifyDataSetChanged afterwards.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;

import java.util.List;

public class CouponCheckAdapter extends BaseAdapter {
	private Context ct;
	private List<CouponDetailDomain> list;

	public CouponCheckAdapter(Context ct, List<CouponDetailDomain> list) {
		this.ct = ct;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	public void setList(List<CouponDetailDomain> list){
		this.list=list;
	}

	@Override
	public CouponDetailDomain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponDetailDomain domain = list.get(position);
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_home_coupon_check,
					null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets both layouts' visibility, because a recycled row may come from a coupon
		// of the other type.
		if(domain.couponType == 1){//优惠券
			holder.rl_coupon_for_all_the_store.setVisibility(View.GONE);
			holder.rl_coupon_for_single_goods.setVisibility(View.VISIBLE);
			String tempPrice = domain.origPrice;
			// The price is cut to three characters, or to its whole-number part when that is
			// longer, e.g. "12.50" gives "12." and "9.99" gives "9.9".
			if (!TextUtils.isEmpty(domain.origPrice)
					&& domain.origPrice.length() > keepLength(domain.origPrice)) {
				tempPrice = domain.origPrice.substring(0, keepLength(domain.origPrice));
			}
			// When the cut ends at the dot, splitting leaves one part, since split drops trailing
			// empty strings, so "12." is shown as "12"; "9.9" splits in two and is left unchanged.
			if (!TextUtils.isEmpty(tempPrice) && tempPrice.contains(".")) {
				String[] num = tempPrice.split("\\.");
				if (num.length == 1) {
					tempPrice = num[0];
				}
			}
			holder.tv_orig_price.setText(""+tempPrice);
			holder.tv_single_name.setText(""+domain.name);		
			holder.tv_single_endline_date.setText(""+domain.endlineDate);
			
		}else{        //优惠券
			holder.rl_coupon_for_all_the_store.setVisibility(View.VISIBLE);
			holder.rl_coupon_for_single_goods.setVisibility(View.GONE);
			holder.tv_store_name.setText(""+domain.name);		
			holder.tv_store_endline_date.setText(""+domain.endlineDate);
			// The discount is shown whole unless it splits into exactly two parts at a dot. For
			// example, "8.5" shows "8" and ".5" in separate views, while "8" or "8." stays whole
			// with the second view hidden.
			if(!TextUtils.isEmpty(domain.saleOff)){
				holder.tv_saleoff_before_dot.setText(""+domain.saleOff);
				holder.tv_saleoff_after_dot.setVisibility(View.GONE);
				if (domain.saleOff.contains(".")) {
					String[] saleOff = domain.saleOff.split("\\.");
					if (saleOff.length == 2) {
						holder.tv_saleoff_after_dot.setVisibility(View.VISIBLE);
						holder.tv_saleoff_before_dot.setText(""+saleOff[0]);
						holder.tv_saleoff_after_dot.setText("."+saleOff[1]);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Returns how many characters to keep: the characters before the dot, but at least 3. For
	 * example, "1234.5" keeps 4 and gives "1234", and "12.50" keeps 3. A price with no dot keeps
	 * its full length, so it is never cut.
	 */
	private static int keepLength(String price) {
		int dot = price.indexOf('.');
		return Math.max(3, dot < 0 ? price.length() : dot);
	}

	class ViewHolder {
		@ViewInject(R.id.ll_coupon_for_single_goods)
		View rl_coupon_for_single_goods;
		@ViewInject(R.id.ll_coupon_for_all_the_store)
		View rl_coupon_for_all_the_store;
		@ViewInject(R.id.tv_single_name)
		TextView tv_single_name;
		@ViewInject(R.id.tv_single_endline_date)
		TextView tv_single_endline_date;
		@ViewInject(R.id.tv_saleoff_before_dot)
		TextView tv_saleoff_before_dot;
		@ViewInject(R.id.tv_saleoff_after_dot)
		TextView tv_saleoff_after_dot;
		@ViewInject(R.id.tv_orig_price)
		TextView tv_orig_price;
		
		@ViewInject(R.id.tv_store_name)
		TextView tv_store_name;
		@ViewInject(R.id.tv_store_endline_date)
		TextView tv_store_endline_date;
	}
}
