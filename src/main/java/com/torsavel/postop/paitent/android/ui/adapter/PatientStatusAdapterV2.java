/*
 * Renders a patient's recovery timeline as list rows, with a hidden placeholder row at index 0 and
 * every other RecoveryStepsDomain shown as a card with a date, summary, category icon, message
 * marker and a body built at bind time. getView binds the fixed card part through a ViewHolder.
 * setDynamicalStatusBody then rebuilds the body from scratch by calling addPhotos, addContentView,
 * addBottonView and addHorLine in turn. Those helpers pass their results through instance fields
 * rather than return values, so the fields only hold meaning inside one getView call and the calls
 * must keep that order. Photos, answers and indicator values are shown in nested
 * UnScrollGridViewWithAdapter grids whose cells come from IAdapterView callbacks.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RecoveryStepUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.home.AnswerItemDomain;
import com.torsavel.postop.paitent.android.domain.http.service.recovery.HttpResultRecoveryPlanStepListDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryStepsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.paitent.android.ui.widgets.UnScrollGridViewWithAdapter;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 患者状态：v2
 */
public class PatientStatusAdapterV2 extends BaseAdapter {

	private Context ct;
	private List<RecoveryStepsDomain> statusList;
	/**
	 * Image loader built once in the constructor with the shared cache path and a default
	 * drawable; the photo grid cells use it to load each picture string.
	 */
	private BitmapUtils finalBitmap;
	/**
	 * Body container of the row being bound; getView sets it just before setDynamicalStatusBody,
	 * which does nothing while it is null.
	 */
	private LinearLayout ll_status_first_layout;
	private LinearLayout ll_summary;
	/**
	 * ll_photo_view, ll_content_view, botton_View and hor_line each hold the section most recently
	 * built by the matching add method; the caller reads the field right after the call and adds
	 * it to the body, and the next row overwrites it.
	 */
	private LinearLayout ll_photo_view = null;
	private LinearLayout ll_content_view = null;
	private View botton_View = null;
	private UnScrollGridViewWithAdapter gridViewWithAdapter = null;
	private View hor_line = null;
	/**
	 * Photo cell width in pixels, recomputed at the start of each getView before any photo cell is
	 * built.
	 */
	private int gridWidth;
	/**
	 * Counts body sections added for the current row; addHorLine only builds a divider when it is
	 * non-zero, so nothing is drawn above the first section.
	 */
	private int elementPosition = 0;

	/**
	 * The passed list is not copied: the placeholder is inserted at index 0 of the caller's own
	 * list.
	 */
	public PatientStatusAdapterV2(Context ct, List<RecoveryStepsDomain> dynamicList) {
		this.ct = ct;
		this.statusList = dynamicList;
		InitStatusList(statusList);
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	/**
	 * Inserts a new placeholder at index 0 of the given list, so pass a list of steps only;
	 * redrawing still needs notifyDataSetChanged.
	 */
	public void setList(List<RecoveryStepsDomain> dynamicList) {
		this.statusList = dynamicList;
		InitStatusList(statusList);
	}

	/**
	 * Includes the placeholder, so an adapter with no steps reports 1.
	 */
	public int size() {
		return statusList.size();
	}

	/**
	 * A null list becomes a new empty list; either way a RecoveryStepsDomain built with the true
	 * argument goes first, so real steps start at index 1.
	 */
	private void InitStatusList(List<RecoveryStepsDomain> statusList) {
		this.statusList = statusList == null ? new ArrayList<RecoveryStepsDomain>() : statusList;
		RecoveryStepsDomain item = new RecoveryStepsDomain(true);
		this.statusList.add(0, item);
	}

	/**
	 * Appends the next page after the existing rows; a placeholder is only added here when no list
	 * exists yet, so paging adds no second one.
	 */
	public void addMore(HttpResultRecoveryPlanStepListDomain dynamiStateDomain) {
		if (null == statusList) {
			statusList = new ArrayList<>();
			// 第一行加布局
			RecoveryStepsDomain item = new RecoveryStepsDomain(true);
			statusList.add(0, item);

		}
		// recoveryCourseList must be non-null, since addAll throws on a null collection.
		statusList.addAll(dynamiStateDomain.recoveryCourseList);
	}

	@Override
	public int getCount() {
		return statusList.size();
	}

	@Override
	public Object getItem(int position) {
		return statusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		RecoveryStepsDomain domain = statusList.get(position);
		return domain.categoryType;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;

		// Window width minus 56dp of padding, with 80% of the rest split into three columns: a
		// 1080px window at density 3 gives (1080 - 168) * 0.8 / 3 = 243.2, stored as 243.
		int gv_WindowWidth = MyViewTool.getWindow().width;
		int padding = ViewTool.dip2px(ct, 36 + 10 + 10);
		gridWidth = (int) ((gv_WindowWidth - padding) * 0.8 / 3);

		RecoveryStepsDomain domain = statusList.get(position);
		// Rows with isEmpty set get a fresh TextView that is hidden and one pixel high. It carries
		// no tag, so it is never reused as a card's convertView below.
		if (domain.isEmpty) {
			TextView head = new TextView(ct);
			view = head;
			view.setVisibility(View.GONE);
			view.setLayoutParams(new AbsListView.LayoutParams(gv_WindowWidth, 1));
		} else {
			// A recycled view is reused only when it carries a ViewHolder tag; otherwise the card
			// layout is inflated and its views injected by annotation.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_patient_recovery_status_first_layout, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}

			setItemFirstLayout(holder, domain);

			// The spacer is reset first because views are recycled, then shown only for the last
			// row, e.g. position 9 of 10.
			holder.spaceingview.setVisibility(View.GONE);
			if (position + 1 == statusList.size()) {
				holder.spaceingview.setVisibility(View.VISIBLE);
			}

			// Must be set before setDynamicalStatusBody, which reads this field instead of taking
			// the holder.
			ll_status_first_layout = holder.ll_patient_status_body;
			setDynamicalStatusBody(domain);
			view = convertView;
		}

		return view;
	}

	private void setDynamicalStatusBody(RecoveryStepsDomain domain) {
		if (domain != null && ll_status_first_layout != null) {
			// A recycled body still holds the previous row's sections, so it is cleared and the
			// section counter reset before rebuilding.
			ll_status_first_layout.removeAllViews();
			elementPosition = 0;
			ll_status_first_layout.setVisibility(View.VISIBLE);

			// 标题总结
			ll_summary = (LinearLayout) View.inflate(ct, R.layout.item_patient_recovery_status_second_layout_summary, null);
			TextView tv_summary = (TextView) ll_summary.findViewById(R.id.tv_feedback_msg);
			// The summary is attached only when the title is non-empty, but it is still inflated
			// because the status icon below is set on it either way.
			if (!TextUtils.isEmpty(domain.title) && tv_summary != null) {
				tv_summary.setText(domain.title.trim());
				ll_status_first_layout.addView(ll_summary);
				elementPosition++;
			}

			// 状态图标
			ImageView iv_dynamic_status = (ImageView) ll_summary.findViewById(R.id.iv_dynamic_status);
			iv_dynamic_status.setVisibility(View.GONE);
			// A resource id of 0 from getRecoveryStepsStatusIcon means no icon and leaves it
			// hidden.
			if (RecoveryStepUtil.getRecoveryStepsStatusIcon(domain.taskStatus) != 0) {
				iv_dynamic_status.setVisibility(View.VISIBLE);
				iv_dynamic_status.setImageResource(RecoveryStepUtil.getRecoveryStepsStatusIcon(domain.taskStatus));
			}

			// 图片
			if (addPhotos(domain.pictureList)) {
				ll_status_first_layout.addView(ll_photo_view);
				elementPosition++;
			}

			// 内容区域
			if (addContentView(domain) != null) {
				if (addHorLine() && 8 != domain.followupItemType.intValue()) {
					ll_status_first_layout.addView(hor_line);
				}
				ll_status_first_layout.addView(ll_content_view);
				elementPosition++;
			}

			// 底部区域
			if (addBottonView(domain) != null) {
				if (addHorLine()) {
					ll_status_first_layout.addView(hor_line);
				}
				ll_status_first_layout.addView(botton_View);
			}
		}
	}

	private void setItemFirstLayout(ViewHolder holder, RecoveryStepsDomain domain) {
		if (domain != null) {
			// 记录日期
			holder.tv_feedback_date.setText("");
			if (!TextUtils.isEmpty(domain.eventTimeDisplay)) {
				holder.tv_feedback_date.setText("" + domain.eventTimeDisplay);
			}

			// 记录标题
			holder.tv_feedback_title.setTextColor(ct.getResources().getColor(R.color.color_text_grey_9));
			holder.tv_feedback_title.setText("");

			if (!TextUtils.isEmpty(domain.summary)) {
				holder.tv_feedback_title.setText(domain.summary);
			}

			// Drops a listener left by a recycled row; doJump only attaches one when there is a
			// detailAction.
			holder.ll_recovery_status_body.setOnClickListener(null);
			holder.ll_patient_status_body.setBackgroundResource(R.drawable.bg_huanzhe_dongtai_white_selecter_xml);

			// 不同情况的条目
			switch (domain.category) {
			case 0:
				holder.iv_left_tag_icon.setImageResource(RecoveryStepUtil.getCategoryIcon(domain.category, domain.followupItemType));
				break;
			case 1:
				holder.iv_left_tag_icon.setImageResource(RecoveryStepUtil.getCategoryIcon(domain.category, domain.followupItemType));
				break;
			case 2:
				holder.iv_left_tag_icon.setImageResource(RecoveryStepUtil.getCategoryIcon(domain.category, domain.followupItemType));
				break;
			case 3:
				holder.iv_left_tag_icon.setImageResource(RecoveryStepUtil.getCategoryIcon(domain.category, domain.followupItemType));
				break;
			case 4:
				holder.iv_left_tag_icon.setImageResource(RecoveryStepUtil.getCategoryIcon(domain.category, domain.followupItemType));
				break;
			case 5:
				holder.iv_left_tag_icon.setImageResource(RecoveryStepUtil.getCategoryIcon(domain.category, domain.followupItemType));
				break;
			default:
				holder.iv_left_tag_icon.setImageResource(RecoveryStepUtil.getCategoryIcon(domain.category, domain.followupItemType));
				break;
			}

			// 点击条目事件
			doJump(holder.ll_recovery_status_body, domain.detailAction, setRedDotVisibility(holder.iv_item_state, domain));
		}
	}

	/**
	 * @category 条目事件跳转
	 * @param view
	 * @param action
	 * @param needRefresh
	 */
	private void doJump(View view, final ActionDomain action, final boolean needRefresh) {
		// The view stays disabled without an action. A tap opens the action's target with
		// taskstatus 1 in the bundle and, when needRefresh is true, posts the
		// refresh_recovery_step_fragment event.
		if (view != null) {
			view.setEnabled(false);
			if (action != null) {
				view.setEnabled(true);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("taskstatus", 1);
						RelUtil.goActivityByActionWithBundle(ct, action, bundle);
						if (needRefresh) {
							EventBusUtil.postBaseRefreshEvent("refresh_recovery_step_fragment");
						}
					}
				});
			}
		}
	}

	/**
	 * @category 设置红点是否显示
	 * @param view
	 * @param domain
	 * @return
	 */
	private boolean setRedDotVisibility(ImageView view, RecoveryStepsDomain domain) {
		// Hidden by default and shown for unread messages. It returns true only for taskStatus 3,
		// which also swaps the icon: messageCount 2 with taskStatus 1 shows the first icon and
		// returns false.
		view.setVisibility(View.GONE);
		if (domain.messageCount > 0) {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.iconfont_liuyan_f);
			if (3 == domain.taskStatus) {
				view.setImageResource(R.drawable.iconfont_liuyan_s);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * @category 添加图片编辑区域
	 * @param list
	 */
	private boolean addPhotos(final List<String> list) {
		// Relies on gridWidth from the current getView. Returns false with no photos, no context
		// or no grid in the inflated layout, in which case ll_photo_view must not be added.
		if (list != null && list.size() > 0) {
			if (ct == null) {
				return false;
			}

			ll_photo_view = (LinearLayout) View.inflate(ct, R.layout.item_patient_recovery_status_second_layout_image, null);
			final UnScrollGridViewWithAdapter view = (UnScrollGridViewWithAdapter) ll_photo_view.findViewById(R.id.us_gridView_with_adapter);
			TextView textView = (TextView) ll_photo_view.findViewById(R.id.tv_photo_num);

			if (view == null) {
				return false;
			}

			view.setNumColumns(3);
			view.setColumnWidth(gridWidth);

			final ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
			for (String photo : list) {
				photoList.add(new PhotoInfo(photo));
			}

			List<PhotoInfo> disPlayList = new ArrayList<PhotoInfo>();

			// At most three thumbnails fill one grid row; with more, the label shows the total,
			// e.g. 5 photos show the first 3 and the label 共5张.
			if (photoList.size() <= 3) {
				disPlayList = photoList;
				textView.setVisibility(View.GONE);
			} else {
				textView.setText("共" + photoList.size() + "张");
				textView.setVisibility(View.VISIBLE);
				disPlayList = photoList.subList(0, 3);
			}
			view.setList(disPlayList);
			view.setDataChanged();
			// The grid itself takes no clicks; taps are handled by each cell's own listener.
			view.setEnabled(false);
			view.setClickable(false);

			final LayoutInflater mInflater = LayoutInflater.from(ct);
			view.setCallBackView(new IAdapterView() {
				@Override
				public View getViewCallBack(final int position, View convertView, ViewGroup parent) {
					// A cell is sized gridWidth square only when first inflated; a recycled cell
					// keeps its earlier size.
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.ll_patient_status_photo, view, false);

						AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridWidth, gridWidth, Gravity.CENTER);
						convertView.setLayoutParams(params);
					}
					ImageView imageCell = (ImageView) convertView.findViewById(R.id.iv_patient_status_photo);
					// The cell position matches the list index because the shown cells are the
					// list's first three entries.
					finalBitmap.display(imageCell, list.get(position));

					// The preview receives the full photo list, not just the three shown, along
					// with the tapped index.
					imageCell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ct, PreviewNormalActivity.class);
							intent.putExtra("photos", photoList);
							intent.putExtra("extra_current_position", position);
							IntentTool.startActivity(ct, intent);
						}
					});
					return convertView;
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * @category 添加内容编辑区域
	 * @param domain
	 * @return
	 */
	private View addContentView(RecoveryStepsDomain domain) {
		// Reset first so a row without answers, or with a followupItemType other than 6, 7 or 8,
		// yields null and no content section.
		ll_content_view = null;

		// followupItemType is unboxed with intValue, so it must be non-null whenever answerList
		// has entries.
		if (domain.answerList != null && domain.answerList.size() > 0) {
			if (6 == domain.followupItemType.intValue()) {
				ll_content_view = (LinearLayout) View.inflate(ct, R.layout.item_patient_recovery_status_second_layout_scale_ques, null);
				gridViewWithAdapter = (UnScrollGridViewWithAdapter) ll_content_view.findViewById(R.id.us_content_gridView);
				if (gridViewWithAdapter != null) {
					addHandingRecordScaleOrQuesContentView(domain.answerList, gridViewWithAdapter);
				}
			} else if (7 == domain.followupItemType.intValue()) {
				ll_content_view = (LinearLayout) View.inflate(ct, R.layout.item_patient_recovery_status_second_layout_scale_ques, null);
				gridViewWithAdapter = (UnScrollGridViewWithAdapter) ll_content_view.findViewById(R.id.us_content_gridView);
				if (gridViewWithAdapter != null) {
					addHandingRecordScaleOrQuesContentView(domain.answerList, gridViewWithAdapter);
				}
			} else if (8 == domain.followupItemType.intValue()) {
				ll_content_view = (LinearLayout) View.inflate(ct, R.layout.item_patient_recovery_status_second_layout_indicator, null);
				gridViewWithAdapter = (UnScrollGridViewWithAdapter) ll_content_view.findViewById(R.id.us_gridView_with_adapter);
				if (gridViewWithAdapter != null) {
					addHandingRecordIndicatorContentView(domain.answerList, gridViewWithAdapter);
				}
			}
			return ll_content_view;
		}

		return ll_content_view;
	}

	/**
	 * @category 底部编辑区域
	 * @param domain
	 * @return
	 */
	private View addBottonView(RecoveryStepsDomain domain) {
		// Cleared first so categories outside 0 to 5 return null and get no bottom view.
		botton_View = null;
		switch (domain.category) {
		case 0:
			SetSmartFollowUpBottonView(domain);
			break;
		case 1:
			SetSmartFollowUpBottonView(domain);
			break;
		case 2:
			SetSmartFollowUpBottonView(domain);
			break;
		case 3:
			SetSmartFollowUpBottonView(domain);
			break;
		case 4:
			SetSmartFollowUpBottonView(domain);
			break;
		case 5:
			SetSmartFollowUpBottonView(domain);
			break;
		default:
			break;
		}

		return botton_View;
	}

	/**
	 * @category 设置随访情况View
	 * @param domain
	 */
	private void SetSmartFollowUpBottonView(RecoveryStepsDomain domain) {
		if (domain != null) {
			// Inflated for every non-null step but visible only with a detailAction, the same
			// condition under which doJump makes the row clickable.
			botton_View = View.inflate(ct, R.layout.item_patient_recovery_status_second_layout_botton_smartfollow, null);

			botton_View.setVisibility(View.GONE);
			if (domain.detailAction != null) {
				botton_View.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * @category 添加水平分割线
	 * @return
	 */
	private boolean addHorLine() {
		// Builds a fresh 0.5dp full-width divider on each call, since one view cannot be added to
		// two parents; before any section it returns false and leaves hor_line null.
		hor_line = null;
		if (elementPosition != 0) {
			hor_line = View.inflate(ct, R.layout.line_base_first_h_de, null);
			hor_line.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewTool.dip2px(ct, 0.5f)));
			return true;
		}
		return false;
	}

	/**
	 * @category 量表问答处理记录
	 * @param list
	 * @param view
	 */
	private void addHandingRecordScaleOrQuesContentView(List<AnswerItemDomain> list, UnScrollGridViewWithAdapter view) {
		if (ct == null || list == null || view == null) {
			return;
		}

		List<AnswerItemDomain> displayList = new ArrayList<AnswerItemDomain>();

		// Shows at most the first three answers; subList is a view of the given list, not a copy.
		if (list.size() <= 3) {
			displayList = list;
		} else {
			displayList = list.subList(0, 3);
		}
		final List<AnswerItemDomain> finalList = displayList;

		view.setList(finalList);
		view.setDataChanged();
		view.setClickable(false);
		view.setEnabled(false);

		final LayoutInflater inflater = LayoutInflater.from(ct);
		view.setCallBackView(new IAdapterView() {
			@Override
			public View getViewCallBack(int position, View convertView, ViewGroup parent) {
				ContentViewHolder holder = null;
				if (convertView != null && convertView.getTag() != null) {
					holder = (ContentViewHolder) convertView.getTag();
				} else {
					holder = new ContentViewHolder();
					convertView = inflater.inflate(R.layout.item_recovery_status_patient_content_item, null);
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				}

				// The divider is re-shown on every bind because cells are recycled, then hidden
				// only for the last shown answer, e.g. index 2 when 5 answers are cut to 3.
				holder.ic_content_item_line.setVisibility(View.VISIBLE);

				AnswerItemDomain contentDomain = (AnswerItemDomain) finalList.get(position);

				if (position + 1 == finalList.size()) {
					if (holder.ic_content_item_line != null) {
						holder.ic_content_item_line.setVisibility(View.GONE);
					}
				}

				holder.tv_title.setText("" + contentDomain.title);
				// INVISIBLE rather than GONE keeps the answer's space in the layout; a non-empty
				// answer gets a background chosen by its level.
				holder.tv_answer.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(contentDomain.answer)) {
					holder.tv_answer.setVisibility(View.VISIBLE);
					holder.tv_answer.setText("" + contentDomain.answer);
					holder.tv_answer.setBackgroundResource(RecoveryStepUtil.FeedbackLevelConst.getContentBgResource(contentDomain.level));
				}
				return convertView;
			}
		});
	}

	/**
	 * @category 医生指标填写记录：indicator
	 * @param list
	 * @param view
	 */
	private void addHandingRecordIndicatorContentView(final List<AnswerItemDomain> list, UnScrollGridViewWithAdapter view) {
		if (ct == null || list == null || view == null) {
			return;
		}

		List<AnswerItemDomain> displayList = new ArrayList<AnswerItemDomain>();

		// Up to four indicators fill one four-column row; the fifth and later are not shown.
		if (list.size() <= 4) {
			displayList = list;
		} else {
			displayList = list.subList(0, 4);
		}

		view.setList(displayList);
		view.setDataChanged();
		view.setNumColumns(4);
		view.setClickable(false);
		view.setEnabled(false);

		final LayoutInflater inflater = LayoutInflater.from(ct);
		view.setCallBackView(new IAdapterView() {
			@Override
			public View getViewCallBack(int position, View convertView, ViewGroup parent) {
				ContentViewHolder holder = null;
				if (convertView != null && convertView.getTag() != null) {
					holder = (ContentViewHolder) convertView.getTag();
				} else {
					holder = new ContentViewHolder();
					convertView = inflater.inflate(R.layout.item_recovery_status_doctor_content_item, null);
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				}

				// Reads the untrimmed list, which matches the trimmed one here because both start
				// at index 0 and the grid only asks for up to four positions.
				AnswerItemDomain contentDomain = (AnswerItemDomain) list.get(position);
				holder.tv_title.setText("" + contentDomain.title);
				holder.tv_answer.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(contentDomain.answer)) {
					holder.tv_answer.setVisibility(View.VISIBLE);
					holder.tv_answer.setText("" + contentDomain.answer);
					holder.tv_answer.setBackgroundResource(RecoveryStepUtil.FeedbackLevelConst.getContentBgResource(contentDomain.level));
				}
				return convertView;
			}
		});
	}

	/**
	 * Views of the card layout, injected once per inflated row and kept in the row's tag.
	 */
	private class ViewHolder {
		@ViewInject(R.id.ll_recovery_status_body)
		private View ll_recovery_status_body;
		@ViewInject(R.id.ll_patient_status_body)
		private LinearLayout ll_patient_status_body;
		@ViewInject(R.id.tv_feedback_date)
		private TextView tv_feedback_date;
		@ViewInject(R.id.tv_feedback_title)
		private TextView tv_feedback_title;
		@ViewInject(R.id.iv_left_tag_icon)
		private ImageView iv_left_tag_icon;
		@ViewInject(R.id.ll_header)
		private View ll_header;
		@ViewInject(R.id.spaceingview)
		View spaceingview;
		@ViewInject(R.id.iv_item_state)
		private ImageView iv_item_state;
	}

	/**
	 * Views of one answer or indicator cell; scale cells also toggle the divider, while indicator
	 * cells use only the title and answer.
	 */
	private class ContentViewHolder {
		@ViewInject(R.id.ic_content_item_line) // 分割线
		private View ic_content_item_line;
		@ViewInject(R.id.tv_title) // 标题
		private TextView tv_title;
		@ViewInject(R.id.tv_answer) // 回答
		private TextView tv_answer;
	}

}
