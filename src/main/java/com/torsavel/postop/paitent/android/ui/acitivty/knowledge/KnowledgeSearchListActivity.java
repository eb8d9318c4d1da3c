/*
 * Runs a keyword search over knowledge articles in the category passed in the Intent and shows the
 * results in the base class's list view. Pressing the keyboard's search action stores the keyword,
 * clears the old results and asks for page "0" under request code 15. Paging asks for page
 * currentPage+1 under code 102, and a refresh asks for page 0 under code 101. All three answers
 * come back through handleHttpResult, which replaces or appends to searchListDomains and then
 * calls setSearchAdapter. currentPage and searchKey are the state that the request methods share
 * with that handler.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.knowledge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceCms;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.knowledge.HttpResultGetGuideListDomain;
import com.torsavel.postop.paitent.android.domain.knowledge.NewsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.KnowledgeNewsAdapter;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 知识库搜索列表页
 */
public class KnowledgeSearchListActivity extends BaseListFragmentActivity {
	/**
	 * searchListResultDomain keeps the last accepted first-page answer; tempsearchListResultDomain
	 * holds a refresh or load-more answer while its apiStatus is checked.
	 */
	private HttpResultGetGuideListDomain searchListResultDomain,tempsearchListResultDomain;
	/**
	 * Starts as an empty list so the size checks in the listeners work before any search;
	 * first-page answers replace it with the server's list instead of filling it.
	 */
	private List<NewsDomain> searchListDomains= new ArrayList<>();
	private KnowledgeNewsAdapter searchAdapter;
    /**
     * Index of the last page shown, where the first page is 0; only a successful code 102 answer
     * advances it.
     */
    private int currentPage=0;// 当前加载页
    private String categoryCode,searchKey,title;
    @ViewInject(R.id.et_search_space)
	EditText et_search_space;
	@ViewInject(R.id.btn_kno_search_delete)
	View btn_kno_search_delete;
	@ViewInject(R.id.ll_search_empty)
	LinearLayout ll_search_empty;
	@ViewInject(R.id.ll_init)
	LinearLayout ll_init;
	protected static final String EXTRA_CATEGORY_CODE="extra_category_code";
	/** 搜索结果返回	 */
	public static final int HANDLER_HTTP_SEARCHGUIDELIST=15;
	@Override
	protected void loadMoreData() {
		resetLoadState();
		// After the first page currentPage is 0, so page "1" is requested; code 102 sends the
		// answer to the append branch.
		HttpServiceCms.searchGuide(""+(currentPage+1),Constants.PAGESIZE+"", categoryCode,this.searchKey, "", this, 102);
	}

	@Override
	protected void loadNewData() {
		resetLoadState();
		// Reset before the request so a refresh always starts again from page 0.
		currentPage=0;
		HttpServiceCms.searchGuide(""+currentPage,Constants.PAGESIZE+"", categoryCode,this.searchKey, "", this, 101);

	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
		btn_kno_search_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetLoadState();
				// Clearing the text also fires afterTextChanged, which hides this delete button.
				et_search_space.setText("");
				if (searchListDomains.size()!=0) {
					searchListDomains.clear();
					if (searchAdapter!=null) {
						searchAdapter.notifyDataSetChanged();
					}
				}
				// Clearing the search also brings back the initial layout and hides the
				// empty-result layout.
				ll_search_empty.setVisibility(View.GONE);
				ll_init.setVisibility(View.VISIBLE);
				ViewTool.onShowSoftInput(et_search_space);
			}
		});
		et_search_space.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing only toggles the delete button; a request is sent only by the keyboard's
				// search action.
				seachKeyWord(s.toString());
			}
		});
		
		et_search_space.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// True is returned for the search action even when the field is blank, so that
				// action counts as handled; other actions return false.
				boolean handled = false;
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm=(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Blank or whitespace-only input sends no request, though the action is still
					// consumed.
					if (imm.isActive() && !et_search_space.getText().toString().trim().isEmpty()) {
						if (searchListDomains.size()!=0) {
							searchListDomains.clear();
							if (searchAdapter!=null) {
								searchAdapter.notifyDataSetChanged();
							}
						}
						// The untrimmed text is stored, and later refresh and load-more requests
						// reuse this key.
						searchKey=et_search_space.getText().toString();
						ll_init.setVisibility(View.GONE);
						// Request code 15 sends the answer to the first-page branch, which resets
						// currentPage to 0.
						HttpServiceCms.searchGuide("0",Constants.PAGESIZE+"", categoryCode,KnowledgeSearchListActivity.this.searchKey, "", KnowledgeSearchListActivity.this, HANDLER_HTTP_SEARCHGUIDELIST);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
					handled = true;
				}
				
				return handled;
				
			}
			
		});
		ViewTool.onShowSoftInput(et_search_space);
	}


	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

	@Override
	protected void initUI() {
		// Order matters: the base setup runs first, then the title is set, pull-down refresh is
		// closed, and listeners are attached in setUI.
		super.initUI();
            initTitle();
            closePullDownRefresh();
		loadInitData();
		setUI();
	}

	@Override
	protected boolean intentData() {
		Intent intent= getIntent();
		title=intent.getStringExtra(CommUtil.EXTRA_TITLE);
		categoryCode=intent.getStringExtra(EXTRA_CATEGORY_CODE);
		// Always true, because neither extra is required; a missing title falls back in initTitle.
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_knowledge_search_list);
	}
	
	protected void  initTitle(){
		// A null or empty title from the Intent becomes "搜索".
		if (TextUtils.isEmpty(title)) {
			title="搜索";
		}
		MyViewTool.setTitileInfo(this, title, null);
	}
	
	public void setSearchAdapter(){
		// With no results the empty layout is shown, and the adapter is left as it is.
		if (searchListDomains.size()==0) {
			ll_search_empty.setVisibility(View.VISIBLE);
			showEmptyMessage("");
		}else {
			ll_search_empty.setVisibility(View.GONE);
			if(searchAdapter == null){
				// The adapter is created on the first non-empty result and given the current list;
				// later results are passed in through setList.
				searchAdapter = new KnowledgeNewsAdapter(ct, searchListDomains);
				actualListView.setAdapter(searchAdapter);
			}else{
				searchAdapter.setList(searchListDomains);
				searchAdapter.notifyDataSetChanged();
			}
			actualListView.setDivider(null);
		}
	}
	
	 /**
	  * 搜索条件
	  * @param keyword
	  */
	protected void seachKeyWord(String keyword) {
		// An empty text hides the delete button; any other text shows it and resets the load
		// state.
		if (TextUtils.isEmpty(keyword)) {
			btn_kno_search_delete.setVisibility(View.GONE);
		}else {
			resetLoadState();
			btn_kno_search_delete.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The pull and progress indicators are dismissed for every answer, whether it succeeded or
		// failed.
		onPullDownUpRefreshComplete();
		setProgerssDismiss();
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			case HANDLER_HTTP_SEARCHGUIDELIST:
				searchListResultDomain=(HttpResultGetGuideListDomain) data;
				if (searchListResultDomain.apiStatus==0) {
					currentPage=0;
					// A new search replaces the list object rather than appending to it.
					searchListDomains=searchListResultDomain.data.content;
					setSearchAdapter();
				}else {
					setLoadProgerss(false);
					showTostError(searchListResultDomain.info);
				}
				break;
			case 101:
				//列表下拉刷新
				tempsearchListResultDomain=(HttpResultGetGuideListDomain) data;
				if (tempsearchListResultDomain.apiStatus==0) {
					searchListResultDomain=tempsearchListResultDomain;
					searchListDomains = searchListResultDomain.data.content;
					currentPage=0;
					setSearchAdapter();
				}else {
					showTostError(tempsearchListResultDomain.info);
				}
				break;
			case 102:
				//列表加载更多
				tempsearchListResultDomain=(HttpResultGetGuideListDomain) data;
				if (tempsearchListResultDomain.apiStatus==0) {
					// The page counter advances on any successful answer, even an empty one, for
					// example from 1 to 2; empty content then stops paging through
					// hasMoreData(false).
					currentPage++;
					if(tempsearchListResultDomain.data.content != null && tempsearchListResultDomain.data.content.size() > 0){
						searchListDomains.addAll(tempsearchListResultDomain.data.content);
						setSearchAdapter();
					}else{
						hasMoreData(false);
					}
				}else {
					loadMoreError(true);
					showTostError(tempsearchListResultDomain.info);
				}
				break;
			default:
				break;
			}
		} else {
			// On a request failure only codes 15 and 102 reset their own loading state; code 101
			// relies on the completion call at the top.
			if(HANDLER_HTTP_SEARCHGUIDELIST  == what){
				
				setLoadProgerss(false);
				
			}else if(102  == what){
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		
	}
}
