/*
 * Shows a patient's recovery plan loaded from a remote service and, for custom plans, lets the
 * patient pick a new diagnosis and operation. initUI sets up the title, registers for push
 * messages and sends the plan request tagged 100. handleHttpResult stores the reply in
 * resultDomain and calls setUI, which fills the header and builds nested category, guide and item
 * views from the template list. Picking a diagnosis and then an operation uses two
 * startActivityForResult requests, with diagnoseDomain carrying the chosen diagnosis from the
 * first to the second. A follow-up-modified push message loads the plan again.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.message.PushMessage;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.SearchDiagnoseAndOperationDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultRecoveryDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.TemplateDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

/**
 * 康复计划
 */
public class RecoveryPlanDetailActivity extends BaseFragmentActivity {
	
	/**
	 * Plan passed in through EXTRA_PLAN_DOMAIN and required to be non-null. Its caseId drives the
	 * request and the history screen, and isCustom decides whether diagnosis and operation can be
	 * edited.
	 */
	private RecoveryDetailDomain detailDomain;
	public static final String EXTRA_PLAN_DOMAIN = "extra_plan_domain";
	public static final String HASRIGHTBUTTON = "has_right_button";
	/**
	 * Defaults to false and is overwritten from the HASRIGHTBUTTON extra in intentData.
	 */
	protected boolean hasRightButton = false;
	@ViewInject(R.id.tv_date)TextView tv_date;
	@ViewInject(R.id.ll_category)LinearLayout ll_category;
	/**
	 * Latest successful or failed reply to request 100. setUI reads it, and onActivityResult edits
	 * its data in place.
	 */
	HttpResultRecoveryDetailDomain resultDomain;
	HttpResultRecoveryDetailDomain resultMoreDomain;
	public List<TemplateDomain> template;
	@ViewInject(R.id.ll_diagnose)LinearLayout ll_diagnose;
	@ViewInject(R.id.ll_treatment)LinearLayout ll_treatment;
	@ViewInject(R.id.tv_right)TextView tv_right;
	@ViewInject(R.id.tv_doctor_name)TextView tv_doctor_name;
	@ViewInject(R.id.tv_diagnose)TextView tv_diagnose;
	@ViewInject(R.id.tv_treatment)TextView tv_treatment;
	@ViewInject(R.id.iv_diagnose_arrow)ImageView iv_diagnose_arrow;
	@ViewInject(R.id.iv_treatment_arrow)ImageView iv_treatment_arrow;
	/**
	 * Diagnosis used for operation search. It is either returned by the diagnosis search or built
	 * from the reply on the first operation click, and it is kept until a new diagnosis is picked.
	 */
	SearchDiagnoseAndOperationDomain diagnoseDomain;
	/**
	 * Request codes that tell onActivityResult which search screen returned.
	 */
	public static final int REQUEST_SELECT_DIAGNOSE = 11;
	public static final int REQUEST_SELECT_OPERATION = 12;
	@Override
	protected void initUI() {
		// loadInitData reads detailDomain.caseId, so intentData must already have accepted the
		// extra.
		initTitle();
		registerJpush();
		loadInitData();
	}

	private void initTitle(){
		MyViewTool.setTitileInfo(this, "康复计划", null);
		setTitleRightBtn();
	}
	
	private void setTitleRightBtn() {
		// Only visibility depends on the flag; the text and click listener are set either way.
		if(hasRightButton){
			tv_right.setVisibility(View.VISIBLE);
		}else{
			tv_right.setVisibility(View.GONE);
		}
		tv_right.setText("康复历程");
		tv_right.setTextColor(getResources().getColor(R.color.color_text_grey_6));
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ct,RecoveryStepsActivity.class);
				in.putExtra("currentPage", 1);
				// Concatenating caseId with an empty string passes it as a String extra.
				in.putExtra(CommUtil.EXTRA_CASE_ID, detailDomain.caseId+"");
				IntentTool.startActivity(ct, in);
			}
		});
		
	}
	
	@Override
	protected void loadInitData() {
		//获取康复计划详情
		setLoadProgerss(true);
		// The tag 100 routes the reply to the matching case in handleHttpResult.
		HttpServiceFup.planDetail(detailDomain.caseId, this, 100);
	}

	@Override
	protected void setUI() {
		// If the response has no template, the template field is cleared so no categories are shown.
		template = resultDomain.data.template != null ? resultDomain.data.template.template : null;
		tv_doctor_name.setText(resultDomain.data.doctorName);
		setDiagnosisAndOperation();
		// effectTime is formatted as a year-month-day date string.
		tv_date.setText(TimerTool.getStandardYMD(resultDomain.data.effectTime));
		initListener();
		addRecoveryDetailICategory(template);
	}

	private void setDiagnosisAndOperation() {
		tv_diagnose.setText(resultDomain.data.diagnosis);
		tv_treatment.setText(resultDomain.data.operation);
		
	}

	private void initListener() {
		// For non-custom plans the arrows are hidden and no listeners are attached, so the
		// diagnosis and treatment rows do nothing when tapped.
		if(!detailDomain.isCustom){
			iv_diagnose_arrow.setVisibility(View.GONE);
			iv_treatment_arrow.setVisibility(View.GONE);
		}else{
			iv_diagnose_arrow.setVisibility(View.VISIBLE);
			iv_treatment_arrow.setVisibility(View.VISIBLE);
			ll_diagnose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(RecoveryPlanDetailActivity.this, GetRecoverySearchActivity.class);
					in.putExtra("extra_page_type", 1);
					// A diagnosis result does not end the flow. onActivityResult goes straight on
					// to operation selection.
					IntentTool.startActivityForResult(RecoveryPlanDetailActivity.this, in, REQUEST_SELECT_DIAGNOSE);
				}
			});
			ll_treatment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					operationClick();
				}
			});	
		}
		
	}

	
	private void operationClick() {
		Intent in = new Intent(RecoveryPlanDetailActivity.this, GetRecoverySearchActivity.class);
		in.putExtra("extra_page_type", 2);
		// operationDate is parsed as a long, so a null or non-numeric value throws here.
		in.putExtra("extra_operation_date",TimerTool.getStandardYMD(Long.valueOf(resultDomain.data.operationDate)));
		// Without a picked diagnosis, the current one from the reply is sent so the operation
		// search has a diagnosis to work from. diagnosisId must parse as an int.
		if(diagnoseDomain==null){
			diagnoseDomain = new SearchDiagnoseAndOperationDomain();
			diagnoseDomain.id = Integer.parseInt(resultDomain.data.diagnosisId);
			diagnoseDomain.name = resultDomain.data.diagnosis;
		}
		in.putExtra("extra_diagnose_data", diagnoseDomain);
		IntentTool.startActivityForResult(RecoveryPlanDetailActivity.this, in, REQUEST_SELECT_OPERATION);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled searches fall through with no change.
		if(resultCode==RESULT_OK){
			if(requestCode == REQUEST_SELECT_DIAGNOSE){
				if(data!=null){
					diagnoseDomain = (SearchDiagnoseAndOperationDomain) data.getSerializableExtra("extra_diagnose_data");
					// Opens operation search right away with the diagnosis just returned.
					operationClick();
				}
			}else if(requestCode == REQUEST_SELECT_OPERATION){
				if(data!=null){
					SearchDiagnoseAndOperationDomain operationDomain = (SearchDiagnoseAndOperationDomain) data.getSerializableExtra("extra_operation_data");
					// diagnoseDomain is non-null here because operation search is only launched
					// through operationClick, which fills it. A null name or id becomes the text
					// "null".
					if(resultDomain.data!=null){
						resultDomain.data.diagnosisId = diagnoseDomain.id +"";
						resultDomain.data.diagnosis = diagnoseDomain.name +"";
						resultDomain.data.operation = operationDomain.name+"";
						resultDomain.data.operationId = operationDomain.id +"";
						// Only the two text views are refreshed. Nothing is sent to the server
						// from this screen.
						setDiagnosisAndOperation();
					}
					
				}
			}
		}
	}

	private void addRecoveryDetailICategory(List<TemplateDomain> list) {
		// A null or empty template hides the whole category block and leaves any old views in
		// place.
		if(list == null || list.size() ==  0){
			ll_category.setVisibility(View.GONE);
			return;
		}else{
			ll_category.setVisibility(View.VISIBLE);
		}
		// Clearing first keeps a reload, for example after a push message, from stacking duplicate
		// categories.
		ll_category.removeAllViews();
		for(TemplateDomain domain:list){
			// Categories whose chosen flag is false are skipped entirely.
			if(domain.chosen){
				View view = inflater.inflate(R.layout.item_home_recovery_detail_category, null);
				TextView tv_category_title = (TextView) view.findViewById(R.id.tv_category_title);
				LinearLayout ll_main = (LinearLayout)view.findViewById(R.id.ll_main);
				tv_category_title.setText(domain.title+"");
				addRecoveryDetailItemContainer(ll_main,tv_category_title,domain);
				ll_category.addView(view);
			}
			
		}
	}
	
	private void addRecoveryDetailItemContainer(LinearLayout ll_parent, TextView tv_parent_title, TemplateDomain templateDomain) {
		// A category is shown if it has a guide or at least one item. Otherwise both its title and
		// its body are hidden.
		if(templateDomain.guides != null || (templateDomain.items != null && templateDomain.items.size() != 0)){
			ll_parent.setVisibility(View.VISIBLE);
			tv_parent_title.setVisibility(View.VISIBLE);
		}else{
			ll_parent.setVisibility(View.GONE);
			tv_parent_title.setVisibility(View.GONE);
			return;
		}
		ll_parent.removeAllViews();
		View view = inflater.inflate(R.layout.item_home_recovery_detail, null);
		View ll_guides = view.findViewById(R.id.ll_guides);
		LinearLayout ll_items = (LinearLayout) view.findViewById(R.id.ll_items);
		TextView tv_guides_title = (TextView) view.findViewById(R.id.tv_guides_title);
		TextView tv_guides_content = (TextView) view.findViewById(R.id.tv_guides_content);
		if(templateDomain.guides != null){
			ll_guides.setVisibility(View.VISIBLE);
			// The guide title starts hidden and appears only when it has text, while the content
			// is always set.
			tv_guides_title.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(templateDomain.guides.title)){
				tv_guides_title.setVisibility(View.VISIBLE);
				tv_guides_title.setText(templateDomain.guides.title);
			}
			tv_guides_content.setText(templateDomain.guides.content);
		}else{
			ll_guides.setVisibility(View.GONE);
		}
		
		addRecoveryDetailItem(ll_items,templateDomain);
		ll_parent.addView(view);
	}

	private void addRecoveryDetailItem(LinearLayout ll_items, TemplateDomain templateDomain) {
		// This repeats the caller's check, so it always passes when reached from
		// addRecoveryDetailItemContainer.
		if(templateDomain.guides != null || (templateDomain.items != null && templateDomain.items.size() != 0)){
			ll_items.setVisibility(View.VISIBLE);
		}else{
			ll_items.setVisibility(View.GONE);
			return;
		}
		ll_items.removeAllViews();
		TextView tv_title;
		TextView tv_info;
		// An outPatient category with reminders gets one untitled row built from its own
		// reminders. All other categories get one titled row per item, and a category with only a
		// guide gets no rows.
		if("outPatient".equals(templateDomain.category) && templateDomain.reminders !=null){
			View view = inflater.inflate(R.layout.item_home_recovery_detail_item, null);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_info = (TextView) view.findViewById(R.id.tv_info);
			tv_title.setVisibility(View.GONE);
			setRecoveryDetailData(templateDomain, tv_info);
			ll_items.addView(view);
		}else{
			if(templateDomain.items!=null){
				for(TemplateDomain domain:templateDomain.items){
					View view = inflater.inflate(R.layout.item_home_recovery_detail_item, null);
					tv_title = (TextView) view.findViewById(R.id.tv_title);
					tv_info = (TextView) view.findViewById(R.id.tv_info);
					tv_title.setText(domain.title+"");
					setRecoveryDetailData(domain, tv_info);
					ll_items.addView(view);
				}	
			}
		}
		
	}
	
	//设置info 里面的数据
		private void setRecoveryDetailData(TemplateDomain templateDomain, TextView tv_info) {
			// Non-empty reminder displays are joined with a separator line. For example, displays
			// "A", "" and "B" produce "A\n之后\nB", and the empty one is dropped.
			if(templateDomain.reminders != null && templateDomain.reminders.size() != 0){
				String reminderText = "";
				for(int i = 0; i<templateDomain.reminders.size(); i++){
					if(!TextUtils.isEmpty(templateDomain.reminders.get(i).display)){
						if(!TextUtils.isEmpty(reminderText)){
							reminderText = reminderText + "\n之后\n";
						}
						reminderText = reminderText + templateDomain.reminders.get(i).display;
					}
				}
				// If every reminder display is empty, the info line is hidden instead of showing
				// blank text.
				if(TextUtils.isEmpty(reminderText)){
					tv_info.setVisibility(View.GONE);
				}else{
					tv_info.setVisibility(View.VISIBLE);
					tv_info.setText(reminderText);
				}
			}else{
				// Without reminders, the item's own display text is used.
				if(TextUtils.isEmpty(templateDomain.display)){
					tv_info.setVisibility(View.GONE);
				}else{
					tv_info.setVisibility(View.VISIBLE);
					tv_info.setText(templateDomain.display+"");
				}
			}
		}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// errCode 0 means the call completed; apiStatus 0 with non-null data marks a usable plan.
		if(errCode==0){
			switch (what) {
			case 100:
				resultDomain = (HttpResultRecoveryDetailDomain)data;
				if(resultDomain.apiStatus == 0 && resultDomain.data != null){	//成功
					setUI();
				}else{				//失败
					setLoadProgerss(false);
				}
				// The server's info message is shown as a toast on both success and failure.
				showTost(resultDomain.info);
				break;
			default:
				break;
			}
		}else{
			if(100==what){
				setLoadProgerss(false);
			}
			// On transport errors, error display is handed to MyViewTool with the raw data.
			MyViewTool.checkCentreError(ct,errCode,data);
		}
		// The progress indicator and dialog are dismissed on every path, including unknown tags.
		setProgerssDismiss();
		DismissDialog();
		
	}


	@Override
	protected boolean intentData() {
		detailDomain = (RecoveryDetailDomain)getIntent().getSerializableExtra(EXTRA_PLAN_DOMAIN);
		hasRightButton = getIntent().getBooleanExtra(HASRIGHTBUTTON, false);
		// A missing plan closes the screen and returns false, because every request and listener
		// here reads detailDomain.
		if(detailDomain==null){
			finish();
			return false;
		}
		return true;
	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_recovery_plan_detail);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		// Only the FollowupModified message triggers a reload. The new reply replaces
		// resultDomain, and setUI rebuilds the views.
		if(PushMessage.FollowupModified.equals(obj.toString())){
			loadInitData();
		}
	}
}
