/*
 * Lets a patient look up a diagnosis or a treatment method by keyword and hands back the picked
 * item, either as an activity result or as JSON passed to an ExtWebDetailActivity. Typed text is
 * debounced through searchHandler: each edit cancels the pending message and posts a new one a
 * second later, which updateUI turns into a paged request through HttpServiceFup. Replies come
 * back to handleHttpResult, keyed by request code, which fills resultDomain and the list_searched
 * rows shown by SearchedAdapter. pageType, read in intentData, picks the endpoint, the hint and
 * what a row click does.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.WeakHandler;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.SearchDiagnoseAndOperationDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultSearchDiagnosisAndOperationDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ExtWebDetailActivity;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List screen built on BaseListFragmentActivity; pull-down refresh is turned off in initUI, so
 * only keyword search and load-more fill the list.
 */
public class GetRecoverySearchActivity extends BaseListFragmentActivity {

	/**
	 * Intent extra keys: the page type and the two inputs for page type 2 are read in intentData,
	 * while EXTRA_DIAGNOSE_DATA and EXTRA_OPERATION_DATA also carry the chosen item back in the
	 * result Intent.
	 */
	public static final String EXTRA_PAGE_TYPE = "extra_page_type";
	public static final String EXTRA_OPERATION_DATE = "extra_operation_date";
	public static final String EXTRA_DIAGNOSE_DATA = "extra_diagnose_data";
	public static final String EXTRA_OPERATION_DATA = "extra_operation_data";
	/** 1是诊断搜索，其他是治疗方式搜索 */
	private int pageType;
	// intent
	String operation_date;
	/**
	 * Diagnosis passed in for page type 2; intentData rejects the launch when it is missing.
	 */
	SearchDiagnoseAndOperationDomain diagnoseDomain;
	/**
	 * Treatment row last clicked on page type 2; a successful reply with code 103 returns it as
	 * the activity result.
	 */
	SearchDiagnoseAndOperationDomain operationDomain;
	/**
	 * Rows on screen. After setUI this is the very list inside resultDomain.data.content, so a
	 * load-more addAll on that content also grows this list.
	 */
	List<SearchDiagnoseAndOperationDomain> list_searched = new ArrayList<SearchDiagnoseAndOperationDomain>();
	HttpResultSearchDiagnosisAndOperationDomain resultDomain;
	boolean isRequestRelation = false;
	@ViewInject(R.id.tv_right) TextView tv_right;
	@ViewInject(R.id.et_search) EditText et_search;
	@ViewInject(R.id.iv_cancel) ImageView iv_cancel;
	@ViewInject(R.id.ll_empty) LinearLayout ll_empty;
	@ViewInject(R.id.ll_root) LinearLayout ll_root;
	@ViewInject(R.id.fl_main) View fl_main;
	SearchedAdapter searchAdapter;
	public static final int HANDLER_SEARCH_MESSAGE = 12;
	private static final int HANDLER_SEARCH_RESULT = 11;
	/**
	 * Zero-based page of the last successful load; every edit resets it to 0 and a good load-more
	 * reply raises it by one.
	 */
	private int pageNumber = 0;
	/**
	 * Keyword of the last search, reused by loadMoreData so later pages match the first.
	 */
	private String searchKey = "";
	ActionDomain actionDomain;
	/**
	 * True when the caller set CommUtil.EXTRA_INTENT_PARAM; then pageType comes from the extras
	 * and a diagnosis click returns a result instead of going to ExtWebDetailActivity.
	 */
	private boolean isIntent;
	/**
	 * Runs the debounced search: only HANDLER_SEARCH_MESSAGE is handled, and its obj is the text
	 * to search.
	 */
	WeakHandler searchHandler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_SEARCH_MESSAGE:
					updateUI((CharSequence) msg.obj);
					break;

				default:
					break;
			}
			return false;
		}
	});

	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		if (intent != null) {
			isIntent = intent.getBooleanExtra(CommUtil.EXTRA_INTENT_PARAM, false);
			if (isIntent) {
				pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, 1);
				if (pageType == 2) {
					operation_date = getIntent().getStringExtra(EXTRA_OPERATION_DATE);
					diagnoseDomain = (SearchDiagnoseAndOperationDomain) getIntent().getSerializableExtra(
							EXTRA_DIAGNOSE_DATA);
					if (TextUtils.isEmpty(operation_date) || diagnoseDomain == null) {
						return false;
					}
				}
			} else {
				if (baseAction.obj != null) {
					pageType = Integer.parseInt(baseAction.obj.toString());
				}
			}
		}

		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_get_recovery_search);
	}

	@Override
	protected void initUI() {
		super.initUI();
		closePullDownRefresh();
		initTitle();
		ViewTool.onShowSoftInput(et_search);
	}

	private void initTitle() {
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_search.setText("");
			}
		});
		tv_right.setText("取消");
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_search.clearFocus();
				finish();
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search key on the keyboard: a non-blank field is searched at once, skipping the
				// one-second debounce and the in-flight flag, while a blank field just keeps the
				// keyboard up. The event is consumed only when the input method is active.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						if (!et_search.getText().toString().trim().isEmpty()) {
							searchKey = et_search.getText().toString();
							ll_empty.setVisibility(View.GONE);
							doSearch(searchKey);
						} else {
							imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
						}
						return true;
					}
				}
				return false;
			}
		});

		ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Treats the keyboard as shown when the window is over 100 px taller than ll_root;
				// a 1920 px window over a 1100 px root gives 820, so shown. afterTextChanged uses
				// the flag to decide whether to reopen the keyboard.
				if (ll_root.getRootView().getHeight() - ll_root.getHeight() > 100) {// 说明键盘是弹出状态
					if (!keybord_visible) {
						keybord_visible = true;
					}
				} else {
					keybord_visible = false;
				}
			}
		});

		et_search.addTextChangedListener(new EditChangedListener());
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		if (pageType == 1) {
			et_search.setHint("请输入诊断关键字");
		} else {
			et_search.setHint("请输入治疗方式关键字");
		}
	}

	protected void doSearch(String search_txt) {
		// Trimming first means a blank key sends nothing; the page size is fixed at 20 and the
		// reply returns to handleHttpResult under HANDLER_SEARCH_RESULT.
		search_txt = search_txt.trim();
		if (!TextUtils.isEmpty(search_txt)) {
			setLoadProgerss(true);
			if (pageType == 1) {
				HttpServiceFup.diagnosisSearch(pageNumber + "", "20", search_txt, this, HANDLER_SEARCH_RESULT);
			} else {
				HttpServiceFup.operationSearch(pageNumber + "", "20", search_txt, this, HANDLER_SEARCH_RESULT);
			}

		}
	}

	/** 键盘是否显示 */
	protected boolean keybord_visible = false;

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void setUI() {
		// Runs only for a good first-page reply: it swaps in that page's rows, shows the empty
		// message when there are none, and hides the keyboard 300 ms later when there are rows.
		list_searched = resultDomain.data.content;
		if (list_searched == null || list_searched.size() == 0) {
			showEmptyMessage("列表暂无数据");
		} else {
			baseHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ViewTool.onHideInputSoftKeyboard(GetRecoverySearchActivity.this);
				}
			}, 300);
			hideEmptyMessage();
		}
		// The adapter is made once and afterwards only repointed at the new list.
		if (searchAdapter == null) {
			searchAdapter = new SearchedAdapter(list_searched);
			actualListView.setAdapter(searchAdapter);
		} else {
			searchAdapter.updateData(list_searched);
			searchAdapter.notifyDataSetChanged();
		}
		actualListView.setDivider(null);
	}

	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field empties the list at once and, if the keyboard is down, reopens it
			// after 200 ms.
			String str = s.toString().trim();
			pageNumber = 0;
			if (!TextUtils.isEmpty(str)) {
				iv_cancel.setVisibility(View.VISIBLE);
			} else {
				iv_cancel.setVisibility(View.GONE);
				list_searched = new ArrayList<SearchDiagnoseAndOperationDomain>();
				setAdapter(true);
				hideEmptyMessage();
				if (!keybord_visible) {
					baseHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							ViewTool.onShowSoftInput(et_search);
						}
					}, 200);
				}
			}
			// Dropping the pending message means only the last edit within one second reaches
			// updateUI. msg.obj is the Editable itself, so the search reads the field's text at
			// the moment the message fires.
			searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
			Message msg = Message.obtain();
			msg.what = HANDLER_SEARCH_MESSAGE;
			msg.obj = s;
			searchHandler.sendMessageDelayed(msg, 1000);

		}

	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		if (list_searched == null || list_searched.size() == 0) {
			showEmptyMessage("列表暂无数据");
		} else {
			hideEmptyMessage();
		}
		if (searchAdapter == null) {
			searchAdapter = new SearchedAdapter(list_searched);
			actualListView.setAdapter(searchAdapter);
		} else {
			searchAdapter.updateData(list_searched);
			searchAdapter.notifyDataSetChanged();
		}
	}

	private void updateUI(CharSequence s) {
		// An empty Editable, as posted after clearing the field, starts nothing.
		if (s.length() > 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("keyword", s.toString());
			// Only one typed search is sent at a time; handleHttpResult clears this flag when a
			// search response arrives. Blank or whitespace-only text never starts a
			// search.
			if (!TextUtils.isEmpty(s.toString().trim()) && (!isRequestRelation)) {
				isRequestRelation = true;
				searchKey = s.toString();
				doSearch(searchKey);
			}
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
				case HANDLER_SEARCH_RESULT:
					// A first-page reply, good or bad, frees the in-flight flag so the next typed
					// search can go out.
					resultDomain = (HttpResultSearchDiagnosisAndOperationDomain) data;
					isRequestRelation = false;
					// 更新UI
					if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
						setUI();
					} else {
						setLoadProgerss(false);
						showTostError(resultDomain.info);
					}
					break;
				case 102: // 加载更多
					// Load-more reply: pageNumber advances only on success, so a failed request
					// asks for the same page again. New rows are appended to resultDomain's
					// content, which is list_searched. Paging stops on an empty page or when the
					// zero-based page index reaches the last: number 2 with totalPages 3 gives 3
					// >= 3, so no more.
					HttpResultSearchDiagnosisAndOperationDomain tempResultDomain = (HttpResultSearchDiagnosisAndOperationDomain) data;
					if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
						// 更新UI
						pageNumber++;
						if (tempResultDomain.data.content == null || tempResultDomain.data.content.size() == 0) {
							hasMoreData(false);
						} else {
							resultDomain.data.content.addAll(tempResultDomain.data.content);
							setAdapter(true);
							if (tempResultDomain.data.number + 1 >= tempResultDomain.data.totalPages) {
								hasMoreData(false);
							}
						}

					} else {
						loadMoreError(true);
						showTostError(tempResultDomain.info);
					}

					break;
				case 103:
					// On success the stored operationDomain is returned as the result and the
					// screen closes; the server message is toasted either way.
					HttpResultStartDomain changeResultDomain = (HttpResultStartDomain) data;
					if (changeResultDomain.apiStatus == 0) {
						Intent in = new Intent();
						in.putExtra(EXTRA_OPERATION_DATA, operationDomain);
						setResult(Activity.RESULT_OK, in);
						finish();
					}
					showTost(changeResultDomain.info);
					break;
			}
		} else {
			// On failure only a first-page search clears the flag and the progress state; every
			// reply ends by dismissing progress and dialogs.
			if (what == HANDLER_SEARCH_RESULT) {
				isRequestRelation = false;
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		setProgerssDismiss();
		DismissDialog();
	}

	@Override
	protected void loadMoreData() {
		if (pageType == 1) {
			// Asks for the page after pageNumber with the saved searchKey under code 102.
			HttpServiceFup.diagnosisSearch((pageNumber + 1) + "", "20", searchKey, this, 102);
		} else {
			HttpServiceFup.operationSearch((pageNumber + 1) + "", "20", searchKey, this, 102);
		}
	}

	@Override
	protected void loadNewData() {

	}

	/**
	 * Holds a reference to the caller's list, so callers call notifyDataSetChanged after changing
	 * it.
	 */
	class SearchedAdapter extends BaseAdapter {

		private List<SearchDiagnoseAndOperationDomain> listData;

		public SearchedAdapter(List<SearchDiagnoseAndOperationDomain> listData) {
			this.listData = listData;
		}

		public void updateData(List<SearchDiagnoseAndOperationDomain> listData) {
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled views are reused, so the text and the click listener are set again on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_child_history_search, null);
			}
			TextView tv_search_history = (TextView) convertView.findViewById(R.id.tv_search_history);
			final SearchDiagnoseAndOperationDomain domain = listData.get(position);
			if (!TextUtils.isEmpty(domain.name)) {
				tv_search_history.setText(domain.name);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A diagnosis goes back as a result when launched with the intent flag,
						// else as JSON to the ExtWebDetailActivity returned by
						// GoGoActivityManager, sent only if that lookup gives an instance. Type 2
						// keeps the treatment in operationDomain and sends it the same way, and
						// any other type returns it as EXTRA_OPERATION_DATA.
						if (pageType == 1) {
							if (isIntent) {
								Intent data = new Intent();
								data.putExtra(EXTRA_DIAGNOSE_DATA, domain);
								setResult(Activity.RESULT_OK, data);
								finish();
							} else {
								ExtWebDetailActivity extWebDetailActivity = GoGoActivityManager.getActivityManager()
										.goToActivity(ExtWebDetailActivity.class);
								if (extWebDetailActivity != null) {
									String tmpData = GsonUtil.toJson(domain);
									extWebDetailActivity.OnCallBack(tmpData);
								}
							}

						} else if (pageType == 2) {
							operationDomain = domain;
							ExtWebDetailActivity extWebDetailActivity = GoGoActivityManager.getActivityManager()
									.goToActivity(ExtWebDetailActivity.class);
							if (extWebDetailActivity != null) {
								String tmpData = GsonUtil.toJson(operationDomain);
								extWebDetailActivity.OnCallBack(tmpData);
							}
						} else {
							Intent data = new Intent();
							data.putExtra(EXTRA_OPERATION_DATA, domain);
							setResult(Activity.RESULT_OK, data);
							finish();
						}
					}
				});
			} else {
				// A row without a name gets no click action, clearing any listener left on a
				// recycled view.
				convertView.setOnClickListener(null);
			}
			return convertView;
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}
}
