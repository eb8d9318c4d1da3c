/*
 * Binds a list of DoctorRelativeDomain entries to rows that show a doctor's photo, title, name,
 * hospital and department, with a link button and a tap on the whole row. Each getView call reuses
 * the ViewHolder kept in the row's tag, or inflates item_profile_search_doctor and fills the
 * holder through xUtils injection. Tapping the link button opens ConnectDoctorActivtiy with the
 * doctor. Tapping the row opens DoctorDetailActivity with the doctor id and the link flag.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorRelativeDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.ConnectDoctorActivtiy;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
	private List<DoctorRelativeDomain> doctorList;
	private Context ct;
	/**
	 * Image loader built once per adapter over the shared xUtils cache path, passing
	 * iv_defalut_image as its default image.
	 */
	private BitmapUtils finalBitmap;

	public DoctorListAdapter(Context ct, List<DoctorRelativeDomain> doctorList) {
		this.ct = ct;
		this.doctorList = doctorList;
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	/**
	 * Only the reference is replaced, so rows change on the next layout pass after
	 * notifyDataSetChanged.
	 */
	public void setList(List<DoctorRelativeDomain> doctorList) {
		this.doctorList = doctorList;
	}

	@Override
	public int getCount() {
		return doctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return doctorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with a doctor across setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A convertView without a tag counts as no view at all, and a fresh row is inflated.
		if (null != convertView && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_profile_search_doctor, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		final DoctorRelativeDomain domain = doctorList.get(position);
		final DoctorDomain doctorDomain = domain.doctor;
		// A relation without a doctor yields a blank untagged View instead of the recycled row; if
		// that View comes back as convertView, the tag check inflates a new row.
		if(doctorDomain == null){
			return new View(ct);
		}
		
		// Without a photo, the local head icon is set directly, which also replaces any image left
		// over from the recycled row's earlier doctor.
		if (!TextUtils.isEmpty(doctorDomain.userPhoto)){				
			finalBitmap.display(holder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(doctorDomain.userPhoto));
		}else{
			holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
		}
		
		// The title is hidden when empty, so a title from a recycled row does not stay visible.
		if(TextUtils.isEmpty(doctorDomain.titleName)){
			holder.tv_post.setVisibility(View.GONE);
		}else{
			holder.tv_post.setText(doctorDomain.titleName);
			holder.tv_post.setVisibility(View.VISIBLE);
		}
		
		holder.tv_name.setText(doctorDomain.name);
		holder.tv_hospital.setText(doctorDomain.hospitalName);
		holder.tv_dept.setText(doctorDomain.departmentName);

		// A linked doctor gets a disabled button; a listener set while the row showed an unlinked
		// doctor stays attached, but a disabled view does not fire clicks.
		if(domain.isRelative){
			holder.tv_connect.setText("已关联");
			holder.tv_connect.setEnabled(false);
		}else{
			holder.tv_connect.setText("关联");
			holder.tv_connect.setEnabled(true);
			holder.tv_connect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(ct, ConnectDoctorActivtiy.class);
					in.putExtra("extra_doctor_domain", doctorDomain);
					IntentTool.startActivity(ct, in);
				}
			});
		}

		// The listener is replaced on every bind so it captures this row's domain; the numeric id
		// is sent as a string.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ct, DoctorDetailActivity.class);
				in.putExtra(CommUtil.EXTRA_TITLE, doctorDomain.id+"");
				in.putExtra(CommUtil.EXTRA_Relative, domain.isRelative);
				in.putExtra(CommUtil.EXTRA_Fromadd, true);
				IntentTool.startActivity(ct, in);
			}
		});
		return convertView;
	}
	class ViewHolder{
		@ViewInject(R.id.iv_round_head)
		CircleImageView iv_round_head;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_post)
		TextView tv_post;
		@ViewInject(R.id.tv_dept)
		TextView tv_dept;
		@ViewInject(R.id.tv_hospital)
		TextView tv_hospital;
		@ViewInject(R.id.tv_connect)
		TextView tv_connect;
	}
}
