/*
 * Lets the user type a place name, filters a list of Address records by that text on a worker
 * thread, and returns the tapped record to the caller as the activity result. The list arrives as
 * a serialized intent extra. If it is empty when a search runs, the worker asks AddressUtil to
 * load it from assets and filters again once the load succeeds. A search starts from the
 * keyboard's search action or from the right title button, which reads 搜索 while the box has text
 * and 取消 otherwise. The result comes back in a message, replaces cityResult and goes through
 * setAdapter, which also chooses between the cover and the empty-result view, while isSearching
 * allows one search at a time.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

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
import android.widget.TextView;

import cn.quateza.patient.resource.utils.WeakHandler;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.AddressUtil;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.dao.Address;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultDoctorRelativeDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/** 搜索城市 */
public class SearchCityActivity extends BaseListFragmentActivity {

	public static final int      HANDLER_SEARCH_MESSAGE = 12;
	public static final String   EXTRA_ADDRESS_LIST     = "extra_address_list";
	private static final int     HANDLER_SEARCH_RESULT  = 11;
	Message                      msg                    = Message.obtain();

	@ViewInject(R.id.et_search)
	EditText                     et_search;
	@ViewInject(R.id.iv_cancel)
	ImageView                    iv_cancel;
	@ViewInject(R.id.ll_empty)
	View                         ll_empty;
	@ViewInject(R.id.ll_root_view)
	View                         ll_root_view;
	@ViewInject(R.id.tv_right)
	TextView                     tv_right;
	@ViewInject(R.id.ll_cover)
	View                         ll_cover;

	List<Address>                cityResult             = new ArrayList<Address>();
	AddressSelectAdapter         adapter;
	@SuppressWarnings("unused")
	private int                  pageNumber             = 0;
	HttpResultDoctorRelativeDomain resultDomain;
	boolean                      isRequestRelation      = false;
	@SuppressWarnings("unused")
	private String               searchKey              = "";
	// 重置
	private boolean              reset                  = false;
	/** 是否正在搜索 */
	private boolean              isSearching;
	/** 页面类型 */
	private int                  page_type;
	/** 键盘是否显示 */
	boolean keybord_visible = false;
	/** 地址列表 */
	ArrayList<Address> addresses;

	@Override
	protected boolean intentData() {
		// Page type defaults to 1 when the caller sets none; it is sent back unchanged with the
		// chosen address.
		page_type = getIntent().getIntExtra("extra_page_type", 1);
		addresses  = (ArrayList<Address>) getIntent().getSerializableExtra(EXTRA_ADDRESS_LIST);
		// Without the list extra, progress is turned off and false is returned to the base class.
		if(addresses ==null){
			setLoadProgerss(false);
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_search_city);
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initUI() {
		super.initUI();
		// Results come from one local filter, so neither pull-to-refresh nor load-more applies,
		// and loadMoreData and loadNewData are empty.
		closePullDownRefresh();
		closePullUpRefresh();
		initTitle();
		// The box starts empty, so the right button starts as 取消, which closes the screen.
		setRightBtnClickListener(false);
	}

	private void initTitle() {
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The adapter holds this same list object, so clearing it and notifying empties
				// the rows at once. setText then fires afterTextChanged, which hides this icon and
				// turns the right button back to 取消.
				resetLoadState();
				cityResult.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				et_search.setText("");
				hideEmptyMessage();
				// The cover hides both the list area and the empty message until the next search
				// result arrives.
				ll_cover.setVisibility(View.VISIBLE);
				// The keyboard is reopened after 500 ms only when the layout listener reports it
				// closed.
				if (!keybord_visible) {
					baseHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// 输入法自动弹出
							ViewTool.onShowSoftInput(et_search);
						}
					}, 500);
				}
			}
		});
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				boolean isOver = false;
				// Only the IME search action is consumed, and only while the input method is
				// active; in every other case false lets the system handle the key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// Blank or whitespace-only text never searches; the keyboard is forced
						// open instead so the user can keep typing.
						if (!et_search.getText().toString().trim().isEmpty()) {
							searchKey = et_search.getText().toString().trim();
							ll_empty.setVisibility(View.GONE);
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							// 搜索
							doSearch(searchKey);
						} else {
							// 没有搜索内容就一直保持显示
							imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
						}
						isOver = true;
					}
				}
				return isOver;
			}
		});
		ll_root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The soft keyboard shrinks this view but not the window root, so the height gap
				// grows; more than 100 px counts as shown. Example: root 1920, view 1100, gap 820,
				// so keybord_visible becomes true.
				int heightDiff = ll_root_view.getRootView().getHeight() - ll_root_view.getHeight();
				if (heightDiff > 100) { // 说明键盘是弹出状态
					if (!keybord_visible) {
						keybord_visible = true;
					}
				} else {
					keybord_visible = false;
				}
			}
		});
		et_search.addTextChangedListener(new EditChangedListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the shared CommUtil flag is set, results are dropped and reset is raised.
		// setAdapter then builds an empty list, and showEmptyMessage shows the cover rather than
		// the no-result text. Clearing the flag makes this run once per setting.
		if (CommUtil.IS_CLEAR_SEARCH_DOCTOR && cityResult != null) {
			cityResult = null;
			reset = true;
			CommUtil.IS_CLEAR_SEARCH_DOCTOR = false;
			setAdapter(true);
		}
	}
	@Override
	protected void setUI() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (et_search != null) {
			// Clearing the text runs the TextWatcher, so the cancel icon hides and the right
			// button reverts to 取消.
			et_search.setText("");
		}
	}


	protected void doSearch(String _search_txt) {
		// A second request while one is running is refused with a toast instead of queued.
		if (isSearching) {
			showTost("正在搜索,请稍后");
		} else {
			isSearching = true;
			pageNumber = 0;
			setLoadProgerss(true);
			// 在子线程中按名称过滤地址列表
			new SearchCityThread(_search_txt, new WeakHandler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					if (message != null && message.what == SearchCityThread.MSG_SEARCH_CITY_RESULT) {
						if (message.getData() != null) {
							// If the bundle is missing, cityResult keeps its previous rows but the
							// list is still refreshed.
							cityResult = (ArrayList<Address>) message.getData().getSerializable(SearchCityThread.SEARCH_CITY_RESULT);
						}
						setAdapter(true);
					}
					// Cleared for every message this callback receives, matching or not, so the
					// next search is allowed.
					isSearching = false;
					return false;
				}
			})).start();
		}
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// A null list, as set by onResume, becomes empty here and so routes to showEmptyMessage.
		if (cityResult == null) cityResult = new ArrayList<Address>();
		if (cityResult.size() == 0) {
			showEmptyMessage();
		} else {
			hideEmptyMessage();
		}
		// The adapter is built once; later calls swap in the new list because each search replaces
		// cityResult with a new object.
		if (adapter == null) {
			adapter = new AddressSelectAdapter(cityResult, page_type);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(cityResult);
			adapter.notifyDataSetChanged();
		}
		actualListView.setDivider(null);
		// Ends the progress indicator started in doSearch.
		setProgerssDismiss();
	}

	public void showEmptyMessage() {
		// 重置后隐藏 提示文字
		if (reset) {
			// reset is consumed by a single call, so the next empty result shows the normal
			// no-result view.
			ll_cover.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			reset = false;
		} else {
			ll_cover.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideEmptyMessage() {
		ll_cover.setVisibility(View.GONE);
		ll_empty.setVisibility(View.GONE);
	}

	@Override
	public void handleHttpResult(int state, int code, Object result) {

	}

	@Override
	protected void jpushCallBack(Object extra, int pageType) {

	}

	class EditChangedListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString())) {
				iv_cancel.setVisibility(View.VISIBLE);
			} else {
				iv_cancel.setVisibility(View.GONE);
			}
			updateUI(s);
		}
	}

	/**
	 * 根据搜索框内容更新界面 如果搜索框有内容就显示 删除按钮
	 * @param text
	 */
	private void updateUI(CharSequence text) {
		// Any character, even a space, turns the right button into 搜索; its click handler still
		// ignores whitespace-only text.
		if (text.length() > 0) {
			iv_cancel.setVisibility(View.VISIBLE);
			setRightBtnClickListener(true);
		} else {
			iv_cancel.setVisibility(View.GONE);
			setRightBtnClickListener(false);
		}
	}

	/**
	 * 根据搜索框输入内容不同设置取消搜索按钮状态
	 * @param isSearch
	 */
	private void setRightBtnClickListener(boolean isSearch) {
		if (isSearch) {
			tv_right.setText("搜索");
			// A fresh listener is attached on every text change, replacing the one set before.
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!et_search.getText().toString().trim().isEmpty()) {
						searchKey = et_search.getText().toString().trim();
						ll_empty.setVisibility(View.GONE);
						doSearch(searchKey);
					}
				}
			});
		} else {
			tv_right.setText("取消");
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					et_search.clearFocus();
					finish();
				}
			});
		}
	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	private class AddressSelectAdapter extends BaseAdapter {

		class ViewHolder {

			@ViewInject(R.id.tv_name)
			TextView  tv_name;
			@ViewInject(R.id.iv_arrow)
			ImageView iv_arrow;
		}

		private Context       ct;
		private List<Address> list;

		/**
		 * The type argument is not stored; rows read page_type from the activity when clicked.
		 */
		public AddressSelectAdapter(List<Address> list, int type) {
			this.list = list;
		}

		public void setList(List<Address> list) {
			this.list = list;
			// The list is held by reference, so later changes to it show after a notify.
			notifyDataSetInvalidated();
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

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and its views injected into a new holder.
			if (convertview != null && convertview.getTag() != null) {
				holder = (ViewHolder) convertview.getTag();
			} else {
				holder = new ViewHolder();
				convertview = inflater.inflate(R.layout.item_profile_address_select, null);
				ViewUtils.inject(holder, convertview);
				convertview.setTag(holder);
			}
			final Address domain = list.get(position);
			holder.tv_name.setText(domain.name);
			holder.iv_arrow.setVisibility(View.VISIBLE);
			// The listener is rebuilt on each bind so it captures this row's Address. A tap
			// returns it with page_type as RESULT_OK and closes the screen.
			convertview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.putExtra("extra_data_city", domain);
					in.putExtra("extra_page_type", page_type);
					setResult(RESULT_OK, in);
					finish();
				}
			});
			return convertview;
		}

	}

	private class SearchCityThread extends Thread {

		static final int    MSG_SEARCH_CITY_RESULT = 10086;
		static final String SEARCH_CITY_RESULT     = "search_city_result";

		private ArrayList<Address> result;
		private String search_key;
		private WeakHandler handler;

		public SearchCityThread(String search_key, WeakHandler handler) {
			this.search_key = search_key;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Calls the thread's own doSearch, which shadows the activity's method of the same
			// name. super.run() adds nothing, since no Runnable was given to the Thread.
			doSearch(search_key);
			super.run();
		}

		/**
		 * 地址列表为空时从资源中加载，加载完成后重新搜索
		 */
		private void check() {
			// The loader's handler is bound to the main looper, so the filter that is repeated
			// after loading runs on the UI thread, not on this worker.
			AddressUtil.getAddressInfoFromAssetsV3(SearchCityActivity.this, new Handler(getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					// The loaded list replaces the activity's addresses, so later searches filter it
					// directly.
					if(msg !=null&& msg.what == AddressUtil.SUCCESS_GET_ADDRESS && msg.getData() !=null){
						addresses = (ArrayList<Address>) msg.getData().getSerializable("total_address_list");
						if(addresses !=null){
							doSearch(search_key);
						}
					}else{
						// On failure only the progress indicator is stopped; no result message is
						// sent.
						setLoadProgerss(false);
					}
					
					super.handleMessage(msg);
				}
			} );
		}

		private void doSearch(String search_key) {
			result = new ArrayList<Address>();
			if(addresses !=null && addresses.size()>0){
				for(Address address :addresses){
					if(address != null && !TextUtils.isEmpty(address.name)){
						// Matching is a plain, case-sensitive substring test on name. An empty key
						// matches every named entry, and entries with null or empty names never
						// match. Example: the key "an" matches "Xian" but not "XIAN".
						if(address.name.contains(search_key)){
							result.add(address);
						}
					}
				}
				setResult();
			}else{
				check();
			}
		}
		

		private void setResult() {
			// The result travels in a Bundle under SEARCH_CITY_RESULT with what set to
			// MSG_SEARCH_CITY_RESULT, the two values the activity's callback checks.
			Message message = new Message();
			message.what = MSG_SEARCH_CITY_RESULT;
			Bundle bundle = new Bundle();
			bundle.putSerializable(SEARCH_CITY_RESULT, result);
			message.setData(bundle);
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	}
}
