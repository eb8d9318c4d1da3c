/*
 * Lists check tasks, and each row shows a date, a title, a category icon and the task's
 * recovery-degree weight. Rows whose task is created open a page chosen by categoryType when
 * tapped. Rows not yet created show a placeholder label and are made non-clickable. The list is
 * held by reference and replaced through setList.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.quateza.patient.domainlib.followup.CheckDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.home.CheckDetailActivtiy;
import com.torsavel.postop.paitent.android.ui.acitivty.home.HomeTestingActivity;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

//查看adapter
public class CheckAdapter extends BaseAdapter {

	private List<CheckDomain> checkList;
	private Context ct;
	private BitmapUtils finalBitmap;// xUtils性能优化内存图片缓存框架类

	public CheckAdapter(Context ct, List<CheckDomain> list) {
		this.ct = ct;
		this.checkList = list;
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	/**
	 * Only the reference changes here, so the caller must notify the adapter for the list view to
	 * redraw.
	 */
	public void setList(List<CheckDomain> list) {
		this.checkList = list;
	}

	@Override
	public int getCount() {
		return checkList.size();
	}

	@Override
	public Object getItem(int position) {
		return checkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A view without a ViewHolder tag is inflated anew rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_home_check_list, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CheckDomain domain = checkList.get(position);
		holder.tv_date.setText(domain.dateDisplay);
		holder.tv_name.setText(domain.title);

		MyViewTool.setCheckIcon(holder.iv_icon, domain.categoryType);

		// The weight is appended as text, so a weight of 5 shows 康复度+5. The text is set even on
		// rows that hide it below.
		holder.tv_recovery_increase.setText("康复度+" + domain.weight);

		// The increase text and the do-it label show only for created tasks, and tv_no_create
		// shows only for the others. All three are set on each bind because rows are recycled.
		if (domain.created) {
			holder.tv_recovery_increase.setVisibility(View.VISIBLE);
			holder.tv_no_create.setVisibility(View.GONE);
			holder.tv_do_it.setVisibility(View.VISIBLE);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchJumpActivity(domain.categoryType, domain);
				}
			});
		} else {
			holder.tv_recovery_increase.setVisibility(View.GONE);
			holder.tv_no_create.setVisibility(View.VISIBLE);
			holder.tv_do_it.setVisibility(View.GONE);

			// setOnClickListener makes a view clickable, so a row reused from a created task has
			// clickability turned off here.
			convertView.setClickable(false);

		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.iv_icon) ImageView iv_icon;
		@ViewInject(R.id.tv_name) TextView tv_name;
		@ViewInject(R.id.tv_date) TextView tv_date;
		@ViewInject(R.id.tv_recovery_increase) TextView tv_recovery_increase;
		@ViewInject(R.id.tv_no_create) TextView tv_no_create;
		@ViewInject(R.id.tv_do_it) TextView tv_do_it;
	}

	/**
	 * Categories 4 and 5 open CheckDetailActivtiy with page type 1 and the task id as a string, so
	 * taskId 42 is sent as "42". Categories 6 and 7 open HomeTestingActivity with page type 1 and
	 * the whole CheckDomain. Any other category does nothing.
	 */
	private void switchJumpActivity(int categoryType, CheckDomain domain) {
		switch (categoryType) {
		case 4://门诊检查
			Intent iOutPatient_in = new Intent(ct, CheckDetailActivtiy.class);
			iOutPatient_in.putExtra(CheckDetailActivtiy.EXTRA_PAGE_TYPE, 1);// 门诊检查
			iOutPatient_in.putExtra(CheckDetailActivtiy.EXTRA_TASK_ID, domain.taskId + "");
			IntentTool.startActivity(ct, iOutPatient_in);
			break;

		case 5://体检
			Intent iExamination_in = new Intent(ct, CheckDetailActivtiy.class);
			iExamination_in.putExtra(CheckDetailActivtiy.EXTRA_PAGE_TYPE, 1);//体检
			iExamination_in.putExtra(CheckDetailActivtiy.EXTRA_TASK_ID, domain.taskId + "");
			IntentTool.startActivity(ct, iExamination_in);
			break;

		case 6://调查表
			Intent iQuestionnaire_in = new Intent(ct, HomeTestingActivity.class);
			iQuestionnaire_in.putExtra(HomeTestingActivity.EXTRA_PAGE_TYPE, 1);
			iQuestionnaire_in.putExtra(HomeTestingActivity.EXTRA_CHECKDOMAIN, domain);
			IntentTool.startActivity(ct, iQuestionnaire_in);
			break;

		case 7:
			Intent iScale_in = new Intent(ct, HomeTestingActivity.class);//量表
			iScale_in.putExtra(HomeTestingActivity.EXTRA_PAGE_TYPE, 1);
			iScale_in.putExtra(HomeTestingActivity.EXTRA_CHECKDOMAIN, domain);
			IntentTool.startActivity(ct, iScale_in);
			
			break;

		default:
			break;
		}
	}

}
