/*
 * Shows the detail part of a training overview. It reads a RehealthyTrainingDetailDomain from the
 * fragment arguments. When that domain has at least one course, it looks up its views and fills
 * them: a training tool row, plus one RehealthyTrainingClassView section per course. initUI drives
 * the whole path in this order: intentData, initSource, then setUI, which calls setTrainingTool
 * and then addTrainingClass.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassOverviewfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.view.RehealthyTrainingClassView;

/**
 * 概述详情界面（第二个fragment）
 */
public class TrainingclassOverviewDetailFragment extends BaseFragment {
	LinearLayout ll_training_period_class_body_layout;//训练课程布局
	TextView tv_training_tool_name;//训练器具
	View ll_training_tool_layout;//训练器具布局
	protected RehealthyTrainingDetailDomain detailDomain;
	@Override
	protected void loadInitData() {
		
	}

	@Override
	protected boolean intentData() {
		Bundle extras = getArguments();
		// The arguments must carry the detail under this key as a Serializable.
		detailDomain = (RehealthyTrainingDetailDomain) extras.getSerializable("extra_training_class_detail_domain");
		// When the detail is absent this returns false, and initUI then builds nothing.
		return detailDomain!=null;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_training_course_overview_detail, null);
		return viewRoot;
	}

	@Override
	protected void initUI() {
		// Requiring a non-empty course list is what keeps courses.get(0) in setTrainingTool within
		// range.
		if(intentData()&&detailDomain!=null&&detailDomain.courses!=null&&detailDomain.courses.size()>0){
			initSource();
			setUI();
		}
	}
	/**
	 * 添加训练器具
	 */
	protected void setTrainingTool() {
		// The row is hidden first, so any case that fails the test below stays hidden.
		ll_training_tool_layout.setVisibility(View.GONE);
		// Given the non-empty guard in initUI, this means exactly one course. With two courses the
		// tool row stays hidden even when an instrument is set.
		if(detailDomain.courses.size()<=1&&!TextUtils.isEmpty(detailDomain.courses.get(0).instrument)){
			ll_training_tool_layout.setVisibility(View.VISIBLE);
			tv_training_tool_name.setText(detailDomain.courses.get(0).instrument);
		}
	}

	protected void initSource() {
		// These views are looked up through the host activity's view hierarchy, so this fragment's
		// layout must already be attached to the activity when this runs.
		ll_training_period_class_body_layout = (LinearLayout) getActivity().findViewById(R.id.ll_training_period_class_body_layout);
		tv_training_tool_name = (TextView) getActivity().findViewById(R.id.tv_training_tool_name);
		ll_training_tool_layout = getActivity().findViewById(R.id.ll_training_tool_layout);
	}

	@Override
	protected void setUI() {
		setTrainingTool();
		addTrainingClass();
	}

	@Override
	public void handleHttpResult(int type, int code, Object data) {
	
	}
	/**
	 * 添加训练课程
	 */
	protected void addTrainingClass() {
		//先清空，避免重复添加
		if(ll_training_period_class_body_layout!=null){
			// Clearing first means a repeated call rebuilds the list instead of appending a second
			// copy.
			ll_training_period_class_body_layout.removeAllViews();
			boolean classTitleIsVisiable = false;
			// Section headers appear only when there is more than one course; a single course
			// shows its actions without a header.
			if(detailDomain.courses.size()>1){
				classTitleIsVisiable = true;
			}
			for (int i = 0; i < detailDomain.courses.size(); i++) {
				RehealthyTrainingClassDomain classDomain = detailDomain.courses.get(i);
				// The index i is passed on, and the section at index 0 starts expanded.
				ll_training_period_class_body_layout.addView(new RehealthyTrainingClassView(getActivity(), classDomain,i,classTitleIsVisiable).getView());
			}
		}
	}
}
