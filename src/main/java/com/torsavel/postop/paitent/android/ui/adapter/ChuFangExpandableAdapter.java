/*
 * Feeds an expandable list of training courses: each key of the map passed in becomes a group, and
 * the list under that key supplies the group's child rows. Group titles are copied once, in the
 * map's iteration order, at construction. Children, by contrast, are looked up in the same map on
 * every call, so a changed list under an existing key shows up but a new key does not. Child rows
 * show course text, progress, learner count, a status label, a mask and a background image. Group
 * rows show the title and an icon picked by how the title begins.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChuFangExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Shares the caller's map rather than copying it; groupTitle maps each group position to its
	 * key.
	 */
	private Map<String, List<RehealthyTrainingDetailDomain>> childList;
	private List<String> groupTitle = new ArrayList<String>();
	private int windowWidth;
	/**
	 * Status codes read from domain.status: 0 hides the label, and 1 and 2 show the red and grey
	 * labels.
	 */
	private static final int NORMAL = 0;
	private static final int LIVING = 1;
	private static final int FINISHED = 2;

	public ChuFangExpandableAdapter(Context context,
			Map<String, List<RehealthyTrainingDetailDomain>> trainingByDays) {
		mContext = context;
		groupTitle.addAll(trainingByDays.keySet());
		childList = trainingByDays;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupTitle.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final RehealthyTrainingDetailDomain domain = childList.get(
				groupTitle.get(groupPosition)).get(childPosition);
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_recovery_course,
					null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field is hidden first and shown only when it has content, since a recycled row
		// would otherwise keep a previous course's text. The name uses INVISIBLE so its space
		// stays in the layout.
		holder.tv_course_name.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(domain.title)) {
			holder.tv_course_name.setVisibility(View.VISIBLE);
			holder.tv_course_name.setText(domain.title);
		}

		holder.tv_course_content.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(domain.target)) {
			holder.tv_course_content.setVisibility(View.VISIBLE);
			holder.tv_course_content.setText(domain.target);
		}

		holder.tv_course_step.setVisibility(View.GONE);
		// Progress shows only for status 1 with a nonzero current step. For example, currentStep 2
		// and totalStep 5 give 第2/5 with the unit appended.
		if (domain.currentStep != 0 && domain.status == 1) {
			holder.tv_course_step.setVisibility(View.VISIBLE);
			holder.tv_course_step.setText("第" + domain.currentStep + "/"
					+ domain.totalStep + domain.unit);
		}

		holder.tv_attend_count.setVisibility(View.GONE);
		if (domain.totalLearn != 0) {
			holder.tv_attend_count.setVisibility(View.VISIBLE);
			holder.tv_attend_count.setText(domain.totalLearn + "人已学习");
		}

		holder.tv_course_dif_level.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(domain.difficult)) {
			holder.tv_course_dif_level.setVisibility(View.VISIBLE);
			holder.tv_course_dif_level.setText("(难度: " + domain.difficult + ")");
		}

		holder.tv_course_customize_by.setVisibility(View.GONE);
		// A non-system course with a doctor description shows that description and hides the
		// progress line set above. A null isSystem fails this test, so the description stays
		// hidden and progress is left as set.
		if (domain.isSystem != null && !domain.isSystem
				&& !TextUtils.isEmpty(domain.doctorCourseDesc)) {
			holder.tv_course_customize_by.setVisibility(View.VISIBLE);
			holder.tv_course_step.setVisibility(View.GONE);
			holder.tv_course_customize_by.setText(domain.doctorCourseDesc);
		}

		// System courses keep the count set above (hidden at 0); non-system courses hide it.
		holder.tv_attend_count.setVisibility(domain.totalLearn != 0 ? View.VISIBLE : View.GONE);
		// The system mask is the default, and only an explicit false isSystem swaps to the other
		// mask, so a null isSystem keeps the system mask.
		holder.iv_not_system_mask.setVisibility(View.GONE);
		holder.iv_system_mask.setVisibility(View.VISIBLE);
		if (domain.isSystem != null && !domain.isSystem) {
			holder.tv_attend_count.setVisibility(View.GONE);
			holder.iv_not_system_mask.setVisibility(View.VISIBLE);
			holder.iv_system_mask.setVisibility(View.GONE);
		}

		setStatus(holder.iv_status_right, domain.status);
		// Placeholder art is used only when this is the group's sole child and it is marked empty;
		// otherwise the remote image is loaded. With no image source, the pending load is
		// cancelled and the image cleared so a recycled row does not show the previous course's
		// picture.
		if (childPosition == 0 && domain.isEmpty
				&& childList.get(groupTitle.get(groupPosition)).size() == 1) {
			holder.iv_background_img
					.setImageResource(R.drawable.iv_course_defalut_image);
		} else if (domain.image != null
				&& !TextUtils.isEmpty(domain.image.src)) {
			ImageLoader.getInstance().displayImage(domain.image.src,
					holder.iv_background_img);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_background_img);
			holder.iv_background_img.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Maps a status code to the label image; any code other than 1 and 2 hides the label.
	 */
	private void setStatus(ImageView status, int statusId) {
		switch (statusId) {
		case NORMAL:
			status.setVisibility(View.GONE);
			break;
		case LIVING:
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.bg_label_red);
			break;
		case FINISHED:
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.bg_label_grey);
			break;
		default:
			status.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null map, or a key without a list, counts as zero children instead of throwing.
		return childList != null
				&& childList.get(groupTitle.get(groupPosition)) != null ? childList
				.get(groupTitle.get(groupPosition)).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitle.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupTitle.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String title = groupTitle.get(groupPosition);
		GroupHolder groupHolder;
		// The holder is made only when inflating here, so a recycled group view is expected to
		// carry the GroupHolder tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_chufang, null);
			groupHolder = new GroupHolder();
			groupHolder.groupImg = (ImageView) convertView
					.findViewById(R.id.img_indicator);
			groupHolder.groupText = (TextView) convertView
					.findViewById(R.id.tv_group_text);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// 根据类型显示不同的图片
		if (title.startsWith("营养")) {
			groupHolder.groupImg
					.setBackgroundResource(R.drawable.md_icon_nutrition);
		} else if (title.startsWith("运动")) {
			groupHolder.groupImg
					.setBackgroundResource(R.drawable.md_icon_sport);
		} else if (title.startsWith("心理")) {
			groupHolder.groupImg
					.setBackgroundResource(R.drawable.md_icon_psychology);
		} else {
			groupHolder.groupImg
					.setBackgroundResource(R.drawable.md_icon_recovery);
		}

		groupHolder.groupText.setText(title);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_background_img)
		ImageView iv_background_img;
		@ViewInject(R.id.tv_course_name)
		TextView tv_course_name;
		@ViewInject(R.id.tv_course_content)
		TextView tv_course_content;
		@ViewInject(R.id.tv_course_step)
		TextView tv_course_step;
		@ViewInject(R.id.tv_course_dif_level)
		TextView tv_course_dif_level;
		@ViewInject(R.id.tv_course_customize_by)
		TextView tv_course_customize_by;
		@ViewInject(R.id.tv_attend_count)
		TextView tv_attend_count;
		@ViewInject(R.id.rl_course_layout)
		RelativeLayout rl_course_layout;
		@ViewInject(R.id.delete)
		RelativeLayout delete;
		@ViewInject(R.id.iv_status_right)
		ImageView iv_status_right;
		@ViewInject(R.id.iv_system_mask)
		ImageView iv_system_mask;
		@ViewInject(R.id.iv_not_system_mask)
		ImageView iv_not_system_mask;
	}

	private class GroupHolder {
		ImageView groupImg;
		TextView groupText;
	}
}
