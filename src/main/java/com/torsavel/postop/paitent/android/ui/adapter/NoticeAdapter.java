/*
 * Renders notification entries (NoticeListDomain) as rows with sender photo, name, title, time,
 * optional description, badge text, an unread marker and an arrow. A tap routes to a screen chosen
 * from the entry's routeName. Rows are reused through a ViewHolder kept in the view tag, and the
 * cap on name width is set only when a row is first inflated. The click handler tests routeName
 * with contains against PushMessage constants in a fixed order, so the first matching branch wins.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.NoticeListDomain;
import com.torsavel.postop.paitent.android.comm.message.PushMessage;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.TimeTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<NoticeListDomain> list;
	private Context ct;
	private BitmapUtils finalBitmap;

	public NoticeAdapter(Context ct, List<NoticeListDomain> list) {
		this.ct = ct;
		this.list = list;
		// Loader built once, passing icon_doctor as its default image.
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.icon_doctor);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setList(List<NoticeListDomain> list) {
		this.list = list;
	}

	@Override
	public NoticeListDomain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoticeListDomain domain = list.get(position);
		ViewHolder holder;
		if (null != convertView && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_msg_notice, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			// This runs only on inflation because the cap depends on window width, not on the
			// entry; for example, a window 1080 wide with dip2px returning 630 for 210 dp caps
			// tv_name at 450.
			int windWidth = MyViewTool.getWindow().width;
			int surplusWidth = windWidth - ViewTool.dip2px(ct, 210.0f);
			holder.tv_name.setMaxWidth(surplusWidth);
		}

		if (!TextUtils.isEmpty(domain.photo)) {
			finalBitmap.display(holder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(domain.photo));
		} else {
			holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
		}
		// The unread marker shows unless isRead is true.
		if (domain.isRead == true)
			holder.tv_msg_num.setVisibility(View.GONE);
		else
			holder.tv_msg_num.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(domain.titleBadge)) {
			holder.tv_tag.setText(domain.titleBadge);
			holder.tv_tag.setVisibility(View.VISIBLE);
		} else {
			holder.tv_tag.setVisibility(View.GONE);
		}
		// The arrow is hidden when the entry has neither a routeName nor an action; a routeName
		// containing FeedbackSurvey also hides it, and the tap handler leaves that route without
		// navigation.
		if (TextUtils.isEmpty(domain.routeName) && null == domain.action) {
			holder.iv_arrow.setVisibility(View.GONE);
		} else {
			holder.iv_arrow.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(domain.routeName) && domain.routeName.contains(PushMessage.FeedbackSurvey)) {
				holder.iv_arrow.setVisibility(View.GONE);
			}
		}
		// Captured so the click handler can hide this row's unread marker; only the view changes,
		// while domain.isRead keeps its value, so a later bind sets the marker from isRead again.
		final TextView tv_isReadTag = holder.tv_msg_num;
		holder.tv_name.setText(domain.builderName);
		holder.tv_content.setText(domain.title);
		holder.tv_time.setText(TimeTool.getSukangTime(domain.eventTime));

		if (TextUtils.isEmpty(domain.content)) {
			holder.tv_descripe.setVisibility(View.GONE);
		} else {
			holder.tv_descripe.setVisibility(View.VISIBLE);
			holder.tv_descripe.setText(domain.content);
		}

		// A new listener on each bind keeps the captured domain and marker tied to the current
		// row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_isReadTag.setVisibility(View.GONE);
				// An entry without a routeName only clears the marker.
				if (domain.routeName == null)
					return;
				// RecoverPlan is tested first, so a routeName that also contains a later constant
				// takes this branch, and the action is passed on without a null check.
				if (domain.routeName.contains(PushMessage.RecoverPlan)) {// 康复计划
					RelUtil.goActivityByAction(ct, domain.action);
				} else if (domain.routeName.contains(PushMessage.FupTask) || domain.routeName.contains(PushMessage.PatientRecord) || domain.routeName.contains(PushMessage.ImTask)) {
					// These three routes navigate only when an action is present.
					if (domain.action != null)
						RelUtil.goActivityByAction(ct, domain.action);
				} else if (domain.routeName.contains(PushMessage.DoctorCard)) {
					Intent in = new Intent(ct, DoctorDetailActivity.class);
					// A doctor card opens the detail screen with businessId sent as a string under
					// EXTRA_TITLE.
					in.putExtra(CommUtil.EXTRA_TITLE, domain.businessId + "");
					IntentTool.startActivity(ct, in);
				} else if (domain.routeName.contains(PushMessage.FeedbackSurvey)) {
					// 反馈调查不跳转
				} else {
					// For unmatched routes, routeType 2 builds an H5 action from API_HTML5_AD with
					// routeName and title; any other type navigates only for PatientTodoList
					// routes, and every other route does nothing.
					if (domain.routeType == 2) {// H5频道
						ActionDomain tempActionDomain = new ActionDomain(RelUtil.API_HTML5_AD, domain.routeName, domain.title);
						RelUtil.goActivityByAction(ct, tempActionDomain);
					} else {
						if (domain.routeName.contains(PushMessage.PatientTodoList)) {
							RelUtil.goActivityByAction(ct, domain.action);
						}
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.iv_arrow)
		View iv_arrow;
		@ViewInject(R.id.iv_round_head)
		ImageView iv_round_head;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_content)
		TextView tv_content;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_descripe)
		TextView tv_descripe;
		@ViewInject(R.id.tv_msg_num)
		TextView tv_msg_num;
		@ViewInject(R.id.tv_tag)
		TextView tv_tag;
	}
}
