/*
 * Shows one month's follow-up tasks for the case whose ID arrives in the fragment arguments, with
 * arrows that page to the previous or next period using URLs the server returns with each result.
 * Every response comes back through handleHttpResult: request code 100 covers the first load and
 * arrow paging with a progress state, and 101 covers pull-down refresh. Both codes store the
 * response in resultDomain and redraw through setUI. The static flag
 * CommUtil.IS_REFRESH_WITHOUT_CHECK decides whether initUI or onResume issues the first load, so
 * only one of them fires.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.quateza.patient.domainlib.followup.CheckDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryTaskDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.adapter.CheckAdapter;

import java.util.ArrayList;
import java.util.List;

public class WithoutCheckFragment extends BaseListFragment{

	@ViewInject(R.id.iv_left_arrow)
	ImageView iv_left_arrow;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.iv_right_arrow)
	ImageView iv_right_arrow;
	@ViewInject(R.id.ll_warnning)
	View ll_warnning;
	@ViewInject(R.id.tv_warnning)
	TextView tv_warnning;
	@ViewInject(R.id.ll_empty)
	View ll_empty;
	CheckAdapter adapter;
	List<CheckDomain> checkList;
	
	private String caseId;
	/**
	 * 有结果的返回值
	 */
	HttpResultRecoveryTaskDomain resultDomain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		// The arguments bundle is dereferenced directly, so the fragment must be created with
		// arguments holding the case ID.
		caseId = bundle.getString(CommUtil.EXTRA_CASE_ID);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		closePullUpRefresh();
		iv_left_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadPrePeriod();
			}

		
		});
		
		iv_right_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadNextPeriod();
			}
		});
		
		//这里防止两次刷新
		if(!CommUtil.IS_REFRESH_WITHOUT_CHECK){
			loadInitData();
		}
	}
	
	/**
	 * 提交案例后并返回应该可以再走网络
	 */
	@Override
	public void onResume() {
		super.onResume();
		// When the flag is set, initUI skipped its load and this call does it instead. Clearing
		// the flag stops later resumes from reloading again.
		if(CommUtil.IS_REFRESH_WITHOUT_CHECK){
			loadInitData();
			CommUtil.IS_REFRESH_WITHOUT_CHECK = false;
		}
	}
	
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// Asks for the period containing CommUtil.TIMESTAMP, formatted year-month by
		// TimerTool.getStandardYM.
		String currentDate = TimerTool.getStandardYM(CommUtil.TIMESTAMP);
		HttpServiceFup.taskPeriod(caseId,currentDate, this, 100);
	}
	
	@Override
	protected void loadMoreData() {
		
	}
	
	@Override
	protected void loadNewData() {
		
		resetLoadState();
		// A refresh reloads the month last shown, taken from the previous result. Before any
		// successful load there is nothing to refresh and no request is sent.
		if(resultDomain!=null){
			String currentDate = resultDomain.data.currentMonth;
			HttpServiceFup.taskPeriod(caseId,currentDate, this, 101);
		}
		
	}
	
	private void loadNextPeriod(){
		// Paging does nothing until a result exists or when the server gave no URL for that
		// direction; setUI also hides an arrow whose URL is empty.
		if(resultDomain!=null&&resultDomain.data.nextUrl!=null){
			setLoadProgerss(true);
			// The server-supplied URL goes through serviceIpv2 and uses code 100, so its response
			// is handled like a fresh load, progress state included.
			HttpServiceFup.taskPeriodChange(HttpServiceFup.serviceIpv2(resultDomain.data.nextUrl),this, 100);
		}
			
	}
	
	private void loadPrePeriod(){
		if(resultDomain!=null&&resultDomain.data.preUrl!=null){
			setLoadProgerss(true);
			HttpServiceFup.taskPeriodChange(HttpServiceFup.serviceIpv2(resultDomain.data.preUrl),this, 100);
		}
		
	}
	
	@Override
	protected void setUI() {
		// setUI assumes resultDomain and its data are non-null; handleHttpResult only calls it
		// after checking both.
		checkList = resultDomain.data.tasks;
		
		//设置控件
		tv_title.setText(resultDomain.data.month);
		setEmergency();
		if(checkList==null){
			checkList = new ArrayList<CheckDomain>();
		}
		if(checkList.size()==0){
			showEmptyMessage();
		}else{
			hideEmptyMessage();
		}
		
		if(TextUtils.isEmpty(resultDomain.data.nextUrl)){
			iv_right_arrow.setVisibility(View.GONE);
		}else{
			iv_right_arrow.setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(resultDomain.data.preUrl)){
			iv_left_arrow.setVisibility(View.GONE);
		}else{
			iv_left_arrow.setVisibility(View.VISIBLE);
		}
		
		
		// The adapter is created once, and later results only swap its list.
		if(adapter==null){
			adapter = new CheckAdapter(ct, checkList);
			actualListView.setAdapter(adapter);
		}else{
			adapter.setList(checkList);
			adapter.notifyDataSetInvalidated();
		}
	}

	
	//紧急提示
	private void setEmergency(){
		String warnning = resultDomain.data.emergency;
		if(TextUtils.isEmpty(warnning)){
			ll_warnning.setVisibility(View.GONE);
		}else{
			ll_warnning.setVisibility(View.VISIBLE);
			tv_warnning.setText(warnning);
		}
	}
	
	private void showEmptyMessage(){
		ll_empty.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {	
		
		if (errCode == 0) {
			switch (what) {
			case 100:
				HttpResultRecoveryTaskDomain periodResult = (HttpResultRecoveryTaskDomain)data;
				// Success needs apiStatus 0 and a non-null data block. Otherwise the server's info
				// text is shown; string concatenation turns a null info into the text "null".
				if(periodResult.apiStatus==0&&periodResult.data!=null){
					resultDomain = periodResult;
					setUI();
					setProgerssDismiss();
				}else{
					this.setLoadProgerss(false);
					this.showTostError(""+periodResult.info);
				}
				break;
			case 101:
				HttpResultRecoveryTaskDomain refreshResult = (HttpResultRecoveryTaskDomain)data;
				if(refreshResult.apiStatus==0&&refreshResult.data!=null){
					resultDomain = refreshResult;
					setUI();
				}else{
					this.showTostError(""+refreshResult.info);
				}
				break;
			default:
				break;
			}
		} else {
			// On a transport error only code 100 leaves the progress state. A refresh is ended by
			// the two calls after the switch, which run on every path.
			if (100 == what) {
				this.setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		this.onPullDownUpRefreshComplete();
		this.dismissDialog();
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_main_without_check, null);
	}
}
