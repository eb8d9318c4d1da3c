/*
 * Binds a list of training courses to card views for an Android list, one card per course. setList
 * stores the list and makes sure it holds at least one item, inserting a placeholder course when
 * the list is null or empty, so getCount is never zero after construction. getView reuses a
 * ViewHolder tagged on each recycled view and sizes the card to a third of the window width. It
 * then hides each label and shows it again only when the course has the matching field. When the
 * adapter was built with an activity and a course has a delete action, the card's delete area
 * opens a confirmation dialog, and confirming sends the delete request and asks the activity to
 * refresh on success.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.http.base.HttpResultBaseUploadDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class PatientHealthCourseCardAdapter extends BaseAdapter {

	/**
	 * Set only by the three-argument constructor; while it is null, no card shows a delete area
	 * and no delete listener is attached.
	 */
	private BaseFragmentActivity activity;
	private List<RehealthyTrainingDetailDomain> list;
	private Context ct;
	/**
	 * Recomputed from the window on every getView call and used there only to derive the card
	 * height.
	 */
	private int windowWidth;

	/**
	 * Builds the shared image options: the course default drawable appears while loading, for an
	 * empty URI and on failure, and images are cached on disk but not in memory, decoded as
	 * ALPHA_8 with integer subsampling.
	 */
	public PatientHealthCourseCardAdapter(Context ct,
			List<RehealthyTrainingDetailDomain> list) {
		super();
		this.ct = ct;
		setList(list);

		imageLoader = ImageLoader.getInstance();
		defImage = R.drawable.training_class_default_src;
		imageLoader.init(ImageLoaderConfiguration.createDefault(ct));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defImage)
				.showImageForEmptyUri(defImage).showImageOnFail(defImage)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片scale类型
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
	}

	public PatientHealthCourseCardAdapter(Context ct,
			List<RehealthyTrainingDetailDomain> list,
			BaseFragmentActivity activity) {
		// Delegates to the two-argument constructor, so the list and image loader are set up
		// before the activity is stored.
		this(ct, list);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Since setList never leaves the field null, this returns at least 1 for any list passed
		// in.
		return list == null ? 0 : list.size();
	}

	@Override
	public RehealthyTrainingDetailDomain getItem(int position) {
		// Positions past the end return null instead of throwing, but a negative position still
		// reaches list.get.
		return list == null ? null
				: position > list.size() - 1 ? null : list.get(position);
	}

	/**
	 * The list reference is kept, not copied: for an empty non-null list the placeholder is
	 * appended to the caller's own list, which then also holds it.
	 */
	public void setList(List<RehealthyTrainingDetailDomain> list) {
		this.list = list;
		// 无数据时放入一个占位课程
		if (this.list == null || this.list.size() == 0) {
			if (this.list == null) {
				this.list = new ArrayList<RehealthyTrainingDetailDomain>();
			}
			this.list.add(new RehealthyTrainingDetailDomain(true));
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final RehealthyTrainingDetailDomain domain = list.get(position);
		ViewHolder holder;
		// A recycled view without a holder tag is treated like a missing one and re-inflated, so
		// the cast below only ever sees views made here.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_recovery_course_card,
					null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout rl_deletor = holder.delete;
		// For example, a window 1080 px wide gives cards 360 px tall, while the delete area and
		// its label keep a fixed 110 dp width at that same height.
		windowWidth = MyViewTool.getWindow().width;
		int itemHeight = windowWidth / 3;
		// Hidden first because a recycled view may still show the delete area of another course.
		rl_deletor.setVisibility(View.GONE);
		if (domain.deleteAction != null && activity != null) {
			rl_deletor.setVisibility(View.VISIBLE);
			rl_deletor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogHelper.getDialogWithBtnDialog(ct, null,
							"确认删除该课程？", "取消", "确认", null, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The progress dialog opened here is dismissed in the callback
									// whatever errCode is, so a failed request does not leave it
									// showing.
									activity.showDialog(false);
									Http2Service
											.doHttp(
													HttpResultBaseUploadDomain.class,
													domain.deleteAction, null,
													new IDataCallBack() {

														@Override
														public void handleHttpResult(
																int errCode,
																int what,
																Object obj) {
															// An errCode of 0 means a response arrived. Only
															// an apiStatus of 0 refreshes the list; any other
															// status shows the server message.
															if (errCode == 0) {
																HttpResultBaseUploadDomain tmpDomain = (HttpResultBaseUploadDomain) obj;
																if (tmpDomain.apiStatus == 0) {
																	activity.refresh();
																} else {
																	activity.showTost(tmpDomain.info);
																}
															}
															activity.DismissDialog();
														}
													}, 0);
								}
							}, false);
				}
			});
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				itemHeight);
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewTool.dip2px(ct, 110), itemHeight);

		RelativeLayout.LayoutParams rla = new RelativeLayout.LayoutParams(
				ViewTool.dip2px(ct, 110), itemHeight);
		holder.rl_course_layout.setLayoutParams(layoutParams);
		holder.delete.setLayoutParams(lp);
		holder.tv_delete.setLayoutParams(rla);

		// Each label below is hidden first and shown only when its field has a value, so a
		// recycled card never keeps text from a previous course. The name uses INVISIBLE rather
		// than GONE, so its space is kept.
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
		// The step text appears only for status 1 (LIVING). For example, currentStep 3 and
		// totalStep 10 give 第3/10 followed by the unit.
		if (domain.currentStep != 0 && domain.status == 1) {
			holder.tv_course_step.setVisibility(View.VISIBLE);
			holder.tv_course_step.setText("第"
					+ domain.currentStep + "/" + domain.totalStep + (domain.unit));
		}

		holder.tv_attend_count.setVisibility(View.GONE);
		if (domain.totalLearn != 0) {
			holder.tv_attend_count.setVisibility(View.VISIBLE);
			holder.tv_attend_count.setText(domain.totalLearn
					+ "人已学习");
		}

		holder.tv_course_dif_level.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(domain.difficult)) {
			holder.tv_course_dif_level.setVisibility(View.VISIBLE);
			holder.tv_course_dif_level.setText("(难度: " + domain.difficult + ")");
		}
		holder.tv_course_customize_by.setVisibility(View.GONE);
		// isSystem is a nullable Boolean, so the null check comes before unboxing. A doctor-made
		// course with a description shows that description and hides the step text set above.
		if (domain.isSystem != null && !domain.isSystem
				&& !TextUtils.isEmpty(domain.doctorCourseDesc)) {
			holder.tv_course_customize_by.setVisibility(View.VISIBLE);
			holder.tv_course_step.setVisibility(View.GONE);
			holder.tv_course_customize_by.setText(domain.doctorCourseDesc);
		}

		// Attendance and mask views are reset on every bind. A count of 0 stays hidden, and
		// non-system courses hide the count and swap the mask.
		holder.tv_attend_count.setVisibility(domain.totalLearn != 0 ? View.VISIBLE : View.GONE);
		holder.iv_not_system_mask.setVisibility(View.GONE);
		holder.iv_system_mask.setVisibility(View.VISIBLE);
		if (domain.isSystem != null && !domain.isSystem) {
			holder.tv_attend_count.setVisibility(View.GONE);
			holder.iv_not_system_mask.setVisibility(View.VISIBLE);
			holder.iv_system_mask.setVisibility(View.GONE);
		}

		setStatus(holder.iv_status_right, domain.status);
		// The built-in default image is used only for the placeholder that setList adds to an
		// empty list. Real courses load their image from its URL, and a course without an image
		// source shows the loader's default image without any request.
		if (position == 0 && domain.isEmpty && list.size() == 1) {
			holder.iv_background_img
					.setImageResource(R.drawable.iv_course_defalut_image);
		} else {
			if (domain.image != null
					&& !TextUtils.isEmpty(domain.image.src)) {
				imageLoader.displayImage(domain.image.src,
						holder.iv_background_img, options);
			} else {
				imageLoader.displayImage(null, holder.iv_background_img, options);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.delete)
		RelativeLayout delete;
		@ViewInject(R.id.iv_background_img)
		ImageView iv_background_img;
		@ViewInject(R.id.iv_status_right)
		ImageView iv_status_right;
		@ViewInject(R.id.tv_course_name)
		TextView tv_course_name;
		@ViewInject(R.id.tv_course_content)
		TextView tv_course_content;
		@ViewInject(R.id.tv_course_step)
		TextView tv_course_step;
		@ViewInject(R.id.tv_attend_count)
		TextView tv_attend_count;
		@ViewInject(R.id.tv_course_dif_level)
		TextView tv_course_dif_level;
		@ViewInject(R.id.rl_course_layout)
		RelativeLayout rl_course_layout;
		@ViewInject(R.id.tv_course_customize_by)
		TextView tv_course_customize_by;
		@ViewInject(R.id.iv_system_mask)
		ImageView iv_system_mask;
		@ViewInject(R.id.iv_not_system_mask)
		ImageView iv_not_system_mask;
		@ViewInject(R.id.tv_delete)
		TextView tv_delete;
	}

	/**
	 * Set once in the constructor and used by every getView call to load course images.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int defImage;

	private static final int NORMAL = 0;
	private static final int LIVING = 1;
	private static final int FINISHED = 2;

	/**
	 * Maps status to the corner label: 0 hides it, 1 shows the red label, 2 the grey one, and any
	 * other value hides it, so a recycled view never keeps an old label.
	 */
	private void setStatus(ImageView view, int status) {
		switch (status) {
		case NORMAL:
			view.setVisibility(View.GONE);
			break;
		case LIVING:
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.bg_label_red);
			break;
		case FINISHED:
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.bg_label_grey);
			break;
		default:
			view.setVisibility(View.GONE);
			break;
		}
	}

}
