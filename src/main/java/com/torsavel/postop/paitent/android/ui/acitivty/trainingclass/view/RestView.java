/*
 * Builds a fixed-height row that shows the rest time for a "Rest" action. Callers construct it,
 * call setRestView to fill the text, then call getRestView. That last call also applies full-width
 * layout params 25dp high.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class RestView {
	protected LinearLayout restView;//休息视图
	private TextView tv_action_rest_time;//休息时间
	protected TrainingActionDomain actionDomain;//课程项目动作数据层
	private LayoutInflater inflater;//布局器
	LinearLayout.LayoutParams layoutParams;
	
	public RestView(Context context,TrainingActionDomain actionDomain) {
		this.actionDomain = actionDomain;
		this.inflater = LayoutInflater.from(context);
		//动态设置当前view
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewTool.dip2px(context, 25.0f));
		initRestView();
	}
	private void initRestView() {
		// A null domain leaves restView null, and setRestView then skips filling the text.
		if(actionDomain!=null){
			restView = (LinearLayout) inflater.inflate(R.layout.include_trainclass_rest_stage, null);
			tv_action_rest_time = (TextView) restView.findViewById(R.id.tv_action_rest_time);
		}
	}
	public RestView setRestView(){
		if(restView!=null){
			String restTime = MyViewTool.getTime(actionDomain.totalTime);
			// The label is "休息" followed by MyViewTool.getTime of the action's totalTime.
			tv_action_rest_time.setText("休息"+restTime);
		}
		return this;
	}
	public View getRestView(){
		// Because the row is inflated without a parent, its root layout attributes are ignored.
		// Setting the params here gives it its width and height.
		restView.setLayoutParams(layoutParams);
		return restView;
	}
}
