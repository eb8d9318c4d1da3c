/*
 * Binds a list of cash detail records to list rows, inflating one row per record and reusing
 * recycled rows through a tagged holder whose views xUtils injects. Each row shows the record's
 * description and date and a signed amount. The stored amount is read as hundredths and printed
 * with two decimals, and the type field picks both the sign and the text color.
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
import com.torsavel.postop.paitent.android.domain.profile.CashDetailDomain;

import java.text.DecimalFormat;
import java.util.List;

public class CashDetailAdapter extends BaseAdapter{

	private Context context;
	private List<CashDetailDomain> list;

	public CashDetailAdapter(Context context, List<CashDetailDomain> list){
		this.context = context;
		this.list = list;
	}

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

	/**
	 * Converts an amount stored in hundredths to a two-decimal string: "1250" becomes 12.5 and
	 * prints as "12.50", and "5" prints as "0.05". An empty or null amount yields an empty string,
	 * while text that is not a number makes Double.parseDouble throw NumberFormatException.
	 */
	private String getCashAmount(String amount) {
		String result = "";
		if(!TextUtils.isEmpty(amount)) {
			double num = Double.parseDouble(amount)/100;
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数
			result = df.format(num);
		}
		return result;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashDetailDomain domain = list.get(position);
		int type = domain.type;
		ViewHolder holder;
		// A recycled view without a tag is inflated afresh, since the holder cast below needs one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_profile_cash_detail, null);
			ViewUtils.inject(holder, convertView); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.id_cash_content.setText(domain.description);
		holder.id_cash_time.setText(domain.date);
		// Type 1 gets a plus sign in orange, and every other type gets a minus sign in black, so
		// an empty amount shows as the bare sign.
		if(type == 1) {
			holder.id_cash_count.setText("+" + getCashAmount(domain.amount));
			holder.id_cash_count.setTextColor(context.getResources().getColor(R.color.color_main_orange));
		} else {
			holder.id_cash_count.setText("-" + getCashAmount(domain.amount));
			holder.id_cash_count.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.id_cash_content)
		TextView id_cash_content;
		@ViewInject(R.id.id_cash_time)
		TextView id_cash_time;
		@ViewInject(R.id.id_cash_count)
		TextView id_cash_count;
	}
}
