/*
 * Shows a case's recovery steps as a paged list, fetched with HttpServiceFup.progress, and sends
 * every reply back through handleHttpResult by request code: 100 for the first load, 101 for
 * pull-down refresh, 102 for the next page, and HTTP_HANDLER_DELETE for deleting a task. Replies
 * to 100 and 101 replace resultDomain and rebuild the adapter through setUI. A 102 reply appends
 * its items to resultDomain.data.content, which is the same list the adapter reads as
 * recoveryList. The shared flag CommUtil.IS_REFRESH_RECOVERY_STEPS moves the first load from
 * initUI to onResume, which clears the flag after reloading.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryStepsDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryStepsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.base.photo.PreviewActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 康复步骤
 * 
 */
public class RecoveryStepFragment extends BaseListFragment {

	RecoveryStepAdapter adapter;
	private String caseId;
	List<RecoveryStepsDomain> recoveryList;
	HttpResultRecoveryStepsDomain resultDomain;
	HttpResultRecoveryStepsDomain resultMoreDomain;
	/**
	 * Zero-based index of the last page merged into the list. loadInitData and loadNewData reset
	 * it to 0, and it advances only on a successful 102 reply.
	 */
	private int pageNumber = 0;
    /**
     * Row index of the delete the user confirmed, read back when the HTTP_HANDLER_DELETE reply
     * arrives; -1 means no delete has been requested.
     */
    private int deletePosition = -1 ;
	/**
	 * Request code for task deletion, kept apart from the paging codes 100, 101 and 102 handled in
	 * handleHttpResult.
	 */
	public final static int HTTP_HANDLER_DELETE = 11;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments must carry the case id, which the hosting activity passes with addParams;
		// a fragment built without arguments fails here with a NullPointerException.
		Bundle bundle = getArguments();
		caseId = bundle.getString(CommUtil.EXTRA_CASE_ID);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// When the refresh flag is set, the load is left to onResume, which also clears the flag,
		// so one start does not send two identical requests.
		if (!CommUtil.IS_REFRESH_RECOVERY_STEPS) {
			loadInitData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (CommUtil.IS_REFRESH_RECOVERY_STEPS) {
			loadInitData();
			CommUtil.IS_REFRESH_RECOVERY_STEPS = false;
		}

	}

	@Override
	public void loadInitData() {
		// Starts again from page 0 behind the full-screen progress; the reply comes back with code
		// 100.
		pageNumber = 0;
		setLoadProgerss(true);
		HttpServiceFup.progress(pageNumber + "", "" + Constants.PAGESIZE,
				caseId, this, 100);
	}

	@Override
	protected void setUI() {
		// recoveryList refers to the response's own content list, so items that a later 102 reply
		// appends show up through the adapter. Setting adapter to null makes setAdapter build and
		// attach a new adapter instead of notifying the old one.
		recoveryList = resultDomain.data.content;
		adapter = null;
		setAdapter(true);
	}

	@Override
	protected void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		if (recoveryList == null) {
			recoveryList = new ArrayList<RecoveryStepsDomain>();
		}
		// Checks the size of the whole list, not just the last page: fewer items than
		// Constants.PAGESIZE means the server has nothing further, so load-more is switched off.
		if(recoveryList.size()<Constants.PAGESIZE){
			hasMoreData(false);
		}
		// An empty list shows the empty message and leaves any existing adapter as it is.
		if (recoveryList.size() == 0) {
			showEmptyMessage("您还未建立康复计划");
		} else {
			if (adapter == null) {
				adapter = new RecoveryStepAdapter();
				actualListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			actualListView.setDivider(null); 
		}
	}

	/**
	 * Reads recoveryList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class RecoveryStepAdapter extends BaseAdapter {

		/**
		 * step_width and data_width are filled in by the layout listener each time a row is laid
		 * out.
		 */
		int three_point_width, step_width, data_width;

		class ViewHolder {
			@ViewInject(R.id.rl_step)
			View rl_step;

			@ViewInject(R.id.ll_start)
			View ll_start;

			@ViewInject(R.id.tv_date)
			TextView tv_date;

			@ViewInject(R.id.tv_name)
			TextView tv_name;

			@ViewInject(R.id.tv_feedback)
			TextView tv_feedback;

			@ViewInject(R.id.ll_image_list)
			View ll_image_list;

			@ViewInject(R.id.iv_image_01)
			ImageView iv_image_01;

			@ViewInject(R.id.iv_three_point)
			ImageView iv_three_point;

			@ViewInject(R.id.iv_image_02)
			ImageView iv_image_02;
			
			@ViewInject(R.id.tv_start_info)
			TextView tv_start_info;

			@ViewInject(R.id.tv_go_look)
			TextView tv_go_look;

			@ViewInject(R.id.tv_info_title)
			TextView tv_info_title;
			
			@ViewInject(R.id.tv_opinion_num)
			TextView tv_opinion_num;
		}

		@Override
		public int getCount() {
			return recoveryList.size();
		}

		@Override
		public Object getItem(int position) {
			return recoveryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Only new or untagged views are inflated and injected, and only they get the width
			// listener; recycled views reuse their tagged holder.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct,
						R.layout.item_home_recovery_steps, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				final View rl_step = holder.rl_step;
				final View tv_date = holder.tv_date;
				final TextView tv_name = holder.tv_name;
				// limit the title width so it does not overlap the date
				convertView
						.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										// Runs after every layout pass. The title's max width is
										// the row width minus 38dp minus the date width; for
										// example, a 300px row at density 2 (76px) with an 80px
										// date leaves 144px.
										step_width = rl_step.getMeasuredWidth();
										data_width = tv_date.getMeasuredWidth();
										int final_max_width = step_width
												- ViewTool.dip2px(ct, 38)
												- data_width;
										tv_name.setMaxWidth(final_max_width);
									}
								});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listeners below bind the row's own item.
			final RecoveryStepsDomain domain = recoveryList.get(position);

			holder.tv_date.setText(TimerTool.getStandardYMD(domain
					.feedbackTime));
			holder.tv_name.setText(domain.title);

			// A null category marks the plan-start row. It shows only the start info, hides the
			// step layout and the delete menu, and a click opens the plan detail for this case.
			if (domain.category == null) {
				holder.ll_start.setVisibility(View.VISIBLE);
				holder.rl_step.setVisibility(View.GONE);
				holder.iv_three_point.setVisibility(View.GONE);
				holder.tv_start_info.setText(domain.feedbackComment);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Long.parseLong throws NumberFormatException if caseId is not numeric.
						RecoveryDetailDomain recoveryDomain = new RecoveryDetailDomain(Long.parseLong(caseId), false);
						Intent in = new Intent(getActivity(),
								RecoveryPlanDetailActivity.class);
						in.putExtra("extra_plan_domain", recoveryDomain);
						IntentTool.startActivity(ct, in);
					}
				});
			} else {
				// Rows are recycled, so each branch sets the visibility of both ll_start and
				// rl_step rather than relying on their previous state.
				holder.ll_start.setVisibility(View.GONE);
				holder.rl_step.setVisibility(View.VISIBLE);
				setCategoryTypeUI(holder, domain);
				MyViewTool.setFeedbackBackground(holder.tv_feedback,
						domain.taskStatus);
				
				holder.iv_three_point.setVisibility(View.VISIBLE);
				holder.tv_opinion_num.setText(domain.messageCount+"");
				// The three-point icon first asks for confirmation. On confirm it shows a progress
				// dialog, records the row, and sends the delete by taskId with code
				// HTTP_HANDLER_DELETE.
				holder.iv_three_point.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogHelper.getDialogWithBtnDialog(ct, null, "确定要删除吗?",
								null, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										showDialog();
										// The position is captured when the row is bound, and the
										// delete reply removes the item at that index.
										deletePosition =  position ;
										HttpServiceFup.fupTask(domain.taskId+"", RecoveryStepFragment.this, HTTP_HANDLER_DELETE);
									}
								});
					}
				});

				// At most the first two pictures are shown. Both image views are hidden first so
				// that a recycled row never keeps an earlier item's picture.
				List<String> pictureUrls = domain.pictureList;
				if (pictureUrls == null || pictureUrls.size() == 0) {
					holder.ll_image_list.setVisibility(View.GONE);
				} else {
					holder.ll_image_list.setVisibility(View.VISIBLE);
					holder.iv_image_01.setVisibility(View.GONE);
					holder.iv_image_02.setVisibility(View.GONE);
					if (pictureUrls.size() > 0) {
						holder.iv_image_01.setVisibility(View.VISIBLE);
						finalBitmap.display(
								holder.iv_image_01,
								MyViewTool.getImageUrl(pictureUrls.get(0))
										+ Constants.MIDDLE_PICTRUE);
					} else {
						holder.ll_image_list.setVisibility(View.GONE);
					}

					if (pictureUrls.size() > 1) {
						holder.iv_image_02.setVisibility(View.VISIBLE);
						finalBitmap.display(
								holder.iv_image_02,
								MyViewTool.getImageUrl(pictureUrls.get(1))
										+ Constants.MIDDLE_PICTRUE);
					}

					// Each thumbnail opens the preview at its own index over the full picture
					// list; index 1 can be tapped only when the second view is visible.
					setPreviewOnClick(holder.iv_image_01, 0, pictureUrls);
					setPreviewOnClick(holder.iv_image_02, 1, pictureUrls);
				}

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switchJumpActivity(domain);
					}
				});
			}

			return convertView;
		}

		/**
		 * Picks the info title from categoryIndex. Case 6 shows the feedback-level status unless
		 * the level is 0. Case 7 does the same but falls back to displayMsg at level 0. Any other
		 * index shows displayMsg if present. An empty index hides the title, and a non-numeric one
		 * makes parseInt throw.
		 */
		private void setCategoryTypeUI(ViewHolder holder,
				RecoveryStepsDomain domain) {
			if (TextUtils.isEmpty(domain.categoryIndex)) {
				holder.tv_info_title.setVisibility(View.GONE);
				return;
			}
			switch (Integer.parseInt(domain.categoryIndex)) {
			case 6:
				if (domain.feedbackLevel == 0) {
					holder.tv_info_title.setVisibility(View.GONE);
				} else {
					holder.tv_info_title.setVisibility(View.VISIBLE);
					MyViewTool.setFeedbackStatus(ct, holder.tv_info_title,
							domain.feedbackLevel);
				}
				break;
			case 7:
				if (domain.feedbackLevel == 0) {
					if (TextUtils.isEmpty(domain.displayMsg)) {
						holder.tv_info_title.setVisibility(View.GONE);
					} else {
						holder.tv_info_title.setVisibility(View.VISIBLE);
						holder.tv_info_title.setText(domain.displayMsg);
					}
				} else {
					holder.tv_info_title.setVisibility(View.VISIBLE);
					MyViewTool.setFeedbackStatus(ct, holder.tv_info_title,
							domain.feedbackLevel);
				}

				break;
			default:
				if (TextUtils.isEmpty(domain.displayMsg)) {
					holder.tv_info_title.setVisibility(View.GONE);
				} else {
					holder.tv_info_title.setVisibility(View.VISIBLE);
					holder.tv_info_title.setText(domain.displayMsg);
				}
				break;
			}

		}

		/**
		 * Any non-empty categoryIndex opens the check detail with page type 1 and the task id as a
		 * string; an empty index shows a toast instead.
		 */
		private void switchJumpActivity(RecoveryStepsDomain domain) {
			if (TextUtils.isEmpty(domain.categoryIndex)) {
				showTost("未找到对应分类项");
			} else {
				Intent in = new Intent(ct, CheckDetailActivtiy.class);
				in.putExtra(CheckDetailActivtiy.EXTRA_PAGE_TYPE,
						1);
				in.putExtra(CheckDetailActivtiy.EXTRA_TASK_ID,
						domain.taskId + "");
				IntentTool.startActivity(ct, in);
			}

		}

		/**
		 * The preview gets every picture as a PhotoInfo whose two fields hold the same resolved
		 * URL, along with the tapped index.
		 */
		protected void setPreviewOnClick(View onClickView,
				final int position,
				final List<String> pictureUrls) {
			onClickView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
					for (String url : pictureUrls) {
						PhotoInfo photoInfo = new PhotoInfo(MyViewTool
								.getImageUrl(url), MyViewTool.getImageUrl(url));
						photos.add(photoInfo);
					}
					Intent intent = new Intent(ct, PreviewActivity.class);
					intent.putExtra("photos", photos);
					intent.putExtra("extra_current_position", position);
					IntentTool.startActivity(ct, intent);
				}
			});
		}

	}

	/**
	 * errCode 0 means the request itself succeeded, and each payload's apiStatus then decides the
	 * result. dismissDialog at the end runs on every path and closes the delete progress dialog.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (0 == errCode) {
			switch (what) {
			case HTTP_HANDLER_DELETE :
				HttpResultDomain deleteResultDomain = (HttpResultDomain)data;
				// The row is removed only when the server returns apiStatus 0 and a position was
				// recorded; the server's message is shown as a toast either way.
				if(deleteResultDomain.apiStatus ==0 && deletePosition!=-1){
					recoveryList.remove(deletePosition);
					adapter.notifyDataSetChanged();
				}
				showTost(deleteResultDomain.info);
			break;
			case 100:
				resultDomain = (HttpResultRecoveryStepsDomain) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
					showTostError(resultDomain.info);
				}
				break;

			case 102:
				HttpResultRecoveryStepsDomain tempResultDomain = (HttpResultRecoveryStepsDomain) data;
				if (tempResultDomain.apiStatus == 0
						&& tempResultDomain.data != null) {
					// The page counter advances before content is checked, so an empty page still
					// counts as fetched.
					pageNumber = pageNumber + 1;
					if (tempResultDomain.data.content == null
							|| tempResultDomain.data.content.size() == 0) {
						hasMoreData(false);
					} else {
						resultDomain.data.content
								.addAll(tempResultDomain.data.content);
						setAdapter(true);
						// Requests send a zero-based page index, so number + 1 >= totalPages marks
						// the last page; for example, number 2 with totalPages 3 stops load-more.
						if (tempResultDomain.data.number + 1 >= tempResultDomain.data.totalPages) {
							hasMoreData(false);
						}
					}
				} else {
					loadMoreError(true);
					showTostError(tempResultDomain.info);
				}
				break;

			case 101:
				resultDomain = (HttpResultRecoveryStepsDomain) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
				} else {
					onPullDownUpRefreshComplete();
					showTostError(resultDomain.info);
				}

				break;
			default:
				break;
			}
		} else {
			// On a transport error, the indicator that matches the failed request code is stopped
			// before the error is reported.
			if (100 == what) {
				setLoadProgerss(false);
			} else if (102 == what) {
				loadMoreError(true);
			} else if (101 == what) {
				onPullDownUpRefreshComplete();
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		dismissDialog();
	}

	@Override
	protected void loadMoreData() {
		// Asks for the page after the last one merged; pageNumber changes only when the 102 reply
		// succeeds.
		HttpServiceFup.progress((pageNumber + 1) + "", "" + Constants.PAGESIZE,
				caseId, this, 102);
	}

	@Override
	protected void loadNewData() {
		// Pull-down refresh clears the load-more state and requests page 0 with code 101, whose
		// reply rebuilds the adapter.
		resetLoadState();
		pageNumber = 0;
		HttpServiceFup.progress(pageNumber + "", "" + Constants.PAGESIZE,
				caseId, this, 101);
	}

}
