package com.torsavel.postop.paitent.android.business.chat.view.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.TimeTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.List;

/**
 * Renders one row per chat session. It keeps the caller's list reference rather than a copy, so
 * edits to that list show after notifyDataSetChanged.
 */
public class SessionAdapter extends BaseAdapter {
	private Context ct;
	private List<ChatSessionDomain> list = null;
	private BitmapUtils finalBitmap;

	/**
	 * 创建一个新的实例 SessionAdapter.
	 */
	public SessionAdapter(Context ct, List<ChatSessionDomain> list) {
		super();
		this.ct = ct;
		this.list = list;

		// One image loader per adapter, created once here and shared by every row.
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	@Override
	public int getCount() {
		// The list must be non-null. A null passed to the constructor or setList throws here.
		return list.size();
	}

	/**
	 * 更新数据.
	 */
	public void setList(List<ChatSessionDomain> list) {
		// This only swaps the reference. The caller must call notifyDataSetChanged for the
		// ListView to redraw.
		this.list = list;
	}

	@Override
	public ChatSessionDomain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatSessionDomain domain = list.get(position);
		ViewHolder holder = null;
		// A recycled view with no tag gets a fresh inflate, so the cast below only ever sees
		// ViewHolder tags.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_msg_msg, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			// The name width depends only on the window, so it is set once per inflated view. For
			// example, if dip2px gives 540px for 180dp at density 3, a 1080px window leaves 540px
			// for tv_name.
			int windWidth = MyViewTool.getWindow().width;
			int surplusWidth = windWidth - ViewTool.dip2px(ct, 180.0F);
			holder.tv_name.setMaxWidth(surplusWidth);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Default avatar chosen by ThreadId. A photo loaded below may replace it.
		if ("support".equals(domain.ThreadId)) {// 如果是健康顾问组
			holder.iv_round_head.setImageResource(R.drawable.information_icon_xiaohushi);
		} else {
			holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
		}
		// Reset all three avatar layouts, because a recycled view still carries the previous row's
		// visibility.
		holder.iv_round_head.setVisibility(View.VISIBLE);
		holder.include_two.setVisibility(View.GONE);
		holder.include_three.setVisibility(View.GONE);
		// One photo uses the single head, two use include_two, and three or more use
		// include_three. Only the first three photos are shown.
		if (domain.doctorPhotos != null && domain.doctorPhotos.size() > 0) {
			if (domain.doctorPhotos.size() == 1) {
				finalBitmap.display(holder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(domain.doctorPhotos.get(0)),
						new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.iv_round_head.setVisibility(View.VISIBLE);
				holder.include_two.setVisibility(View.GONE);
				holder.include_three.setVisibility(View.GONE);
			} else if (domain.doctorPhotos.size() == 2) {
				finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_one),
						MyViewTool.getUserImgUrlWithThumb(domain.doctorPhotos.get(0)), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_two),
						MyViewTool.getUserImgUrlWithThumb(domain.doctorPhotos.get(1)), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.iv_round_head.setVisibility(View.GONE);
				holder.include_two.setVisibility(View.VISIBLE);
				holder.include_three.setVisibility(View.GONE);
			} else if (domain.doctorPhotos.size() > 2) {
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_one),
						MyViewTool.getUserImgUrlWithThumb(domain.doctorPhotos.get(0)), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_two),
						MyViewTool.getUserImgUrlWithThumb(domain.doctorPhotos.get(1)), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_three),
						MyViewTool.getUserImgUrlWithThumb(domain.doctorPhotos.get(2)), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.iv_round_head.setVisibility(View.GONE);
				holder.include_two.setVisibility(View.GONE);
				holder.include_three.setVisibility(View.VISIBLE);
			}
		} else if (!TextUtils.isEmpty(domain.leaderPhoto)) {
			// leaderPhoto is used only when doctorPhotos is null or empty.
			finalBitmap.display(holder.iv_round_head, MyViewTool.getUserImgUrlWithThumb(domain.leaderPhoto));
			LogHelper.sys("id:" + domain.groupName + " url:" + MyViewTool.getUserImgUrlWithThumb(domain.leaderPhoto));
		}
		// Hidden by default. Only named group rows turn it on below.
		holder.tv_group_name.setVisibility(View.GONE);
		holder.tv_name.setText(domain.groupName);
		if (TextUtils.isEmpty(domain.Snippet)) {
			holder.tv_content.setText("[暂无消息]");
		} else {
			holder.tv_content.setText(domain.Snippet);
		}
		// Caps the badge at 99 and writes the cap back into the domain object, so a count of 150
		// is stored and shown as 99.
		if (domain.UnreadCount > 99) {
			domain.UnreadCount = 99;
		}
		if (domain.UnreadCount > 0) {
			holder.tv_msg_num.setVisibility(View.VISIBLE);
		} else {
			holder.tv_msg_num.setVisibility(View.GONE);
		}
		// The text is set even when the badge is hidden.
		holder.tv_msg_num.setText(domain.UnreadCount + "");
		// A Date of 0 or less means no time, so the field is cleared.
		if (domain.Date > 0l) {
			holder.tv_time.setText("" + TimeTool.getSukangTime(domain.Date));
		} else {
			holder.tv_time.setText("");
		}
		// Tag: "support" shows the free label, groupType 1 shows the doctor label, and any other
		// type is a group.
		if ("support".equals(domain.groupId)) {// 如果是健康顾问组
			holder.tv_msg_tag.setText("免费");
			holder.tv_msg_tag.setBackgroundResource(R.drawable.shape_rect_red_bg);
		} else {
			if (domain.groupType == 1) {
				holder.tv_msg_tag.setText("医生");
				holder.tv_msg_tag.setBackgroundResource(R.drawable.shape_rect_deep_green_msg);
			} else {
				holder.tv_msg_tag.setText("群组");
				holder.tv_msg_tag.setBackgroundResource(R.drawable.shape_rect_blue_msg);
				// Named group rows replace the avatar with the first char of the name, so a name
				// starting with "A" shows "A".
				if (!TextUtils.isEmpty(domain.groupName) && domain.groupName.length() > 0) {
					holder.iv_round_head.setVisibility(View.GONE);
					holder.tv_group_name.setVisibility(View.VISIBLE);
					String firstName = domain.groupName.substring(0, 1);
					holder.tv_group_name.setText(firstName);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.include_two)
		View include_two;
		@ViewInject(R.id.include_three)
		View include_three;
		@ViewInject(R.id.iv_round_head)
		CircleImageView iv_round_head;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_content)
		TextView tv_content;
		@ViewInject(R.id.tv_msg_num)
		TextView tv_msg_num;
		@ViewInject(R.id.tv_group_name)
		TextView tv_group_name;
		@ViewInject(R.id.tv_msg_tag)
		TextView tv_msg_tag;
	}

}
