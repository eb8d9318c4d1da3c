/*
 * Builds a collapsible section for one course. It has a header with title, duration and a
 * checkbox, and a body filled with one ActionView row per action and one RestView row for each
 * "Rest" entry. The constructor inflates and fills the section at once through initView and
 * setCourseView. setTrainingClassDomain rebinds the same views to other data. Only the section at
 * position 0 starts expanded. The header, and with it the checkbox toggle, appears only when
 * titleIsVisiable is true.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;

import java.util.List;

/**
 * 训练课程分类显示
 */
public class RehealthyTrainingClassView {
	protected View view;//显示的视图
	public View ll_period_header;//课程标题布局
	public View ll_period_title_layout;//课程名称布局
	public TextView tv_period_title;//课程名称
	public TextView tv_period_duration;//课程时长
	public CheckBox cb_period_right_button;//课程详情显示控制
	public LinearLayout ll_period_layout;//课程动作布局
	protected RehealthyTrainingClassDomain trainingClassDomain;//数据层
	/**
	 * When this is false the header stays hidden and no checkbox listener is attached.
	 */
	protected boolean titleIsVisiable;//课程标题是否显示
	protected Context ct;//上下文对象
	/**
	 * Position 0 starts expanded and checked; every other position starts collapsed.
	 */
	protected int position;//集合位置
	/***
	 * @param ct 上下文对象
	 * @param trainingClassDomain 课程分类数据层
	 * @param position 课程在集合中的位置
	 * @param titleIsVisiable 课程标题是否显示
	 */
	public RehealthyTrainingClassView(Context ct,RehealthyTrainingClassDomain trainingClassDomain,int position,boolean titleIsVisiable) {
		this.trainingClassDomain = trainingClassDomain;
		this.position = position;
		this.titleIsVisiable = titleIsVisiable;
		this.ct = ct;
		initView();
	}
	/**
	 * 课程集合设置
	 * @param trainingClassDomain 课程数据层
	 * @param position 课程在集合中的位置
	 * @param titleIsVisiable 课程标题是否显示
	 * @return 当前类
	 */
	public RehealthyTrainingClassView setTrainingClassDomain(RehealthyTrainingClassDomain trainingClassDomain,int position,boolean titleIsVisiable) {
		// Replaces all three inputs, then rebuilds the header, the rows and the listener on the
		// views that already exist.
		this.trainingClassDomain = trainingClassDomain;
		this.position = position;
		this.titleIsVisiable = titleIsVisiable;
		setCourseView();
		return this;
	}
	private RehealthyTrainingClassView setCourseView() {
		// Nothing happens if ct was null at construction, because view is then null, or if no
		// domain is set.
		if(view!=null&&trainingClassDomain!=null){
			//课程标题隐藏
			this.ll_period_header.setVisibility(View.GONE);
			//判断课程标题是否显示
			if(titleIsVisiable){
				this.ll_period_header.setVisibility(View.VISIBLE);
				// Each call replaces the previous listener, so rebinding never stacks listeners.
				this.cb_period_right_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if(isChecked){//选中时显示课程信息
							ll_period_layout.setVisibility(View.VISIBLE);
							// The checkbox already holds this state, so the call changes nothing
							// and does not re-enter the listener.
							cb_period_right_button.setChecked(true);
							//添加课程下的课程动作
							if(ll_period_layout.getChildCount()==0){
								// Rows are rebuilt only when the body is empty, so toggling
								// repeatedly never duplicates them.
								addPeriodView(ll_period_layout,trainingClassDomain.courseAction);
							}
						}else{//不选中时，课程详情隐藏
							ll_period_layout.setVisibility(View.GONE);
							cb_period_right_button.setChecked(false);
						}
					}
				});
			}
			//添加课程下的项目动作
			addPeriodView(ll_period_layout,trainingClassDomain.courseAction);
			String periodtitle = trainingClassDomain.title;//课程标题
			// The title comes straight from the domain; the duration is formatted separately
			// below.
			tv_period_title.setText(periodtitle);
			// The formatted mins value is wrapped in parentheses, as "(" +
			// MyViewTool.getTime(mins) + ")".
			String duration = "("+MyViewTool.getTime(trainingClassDomain.mins)+")";//课程时长
			//默认显示第一个课程详情
			if(position==0){
				// addPeriodView has just made the body visible, so this branch and the else branch
				// decide the final state.
				ll_period_layout.setVisibility(View.VISIBLE);
				// If the header listener is set and the box was unchecked, this fires it; the rows
				// already exist, so no rows are re-added.
				cb_period_right_button.setChecked(true);
			}else{
				ll_period_layout.setVisibility(View.GONE);
				cb_period_right_button.setChecked(false);
			}
			tv_period_duration.setText(duration);
		}
			return this;
	}
	/**
	 * 添加课程项目动作
	 * @param layout 存放课程项目的父容器
	 * @param trainingActionDomains 课程项目动作集合
	 */
	private void addPeriodView(LinearLayout layout,List<TrainingActionDomain> trainingActionDomains) {
		// Clearing first keeps repeated calls from appending the same rows twice.
		if(layout!=null){
			//先清空，避免内容重复添加
			layout.removeAllViews();
		}
		// A null or empty list leaves the body cleared, and its visibility is not changed here.
		if(trainingActionDomains!=null&&trainingActionDomains.size()>0&&layout!=null){
			layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < trainingActionDomains.size(); i++) {
				TrainingActionDomain domain = trainingActionDomains.get(i);
				// Every type other than "Rest" gets an ActionView. Its index i refers to
				// trainingClassDomain.courseAction, which is the same list that both calls in this
				// class pass in.
				if(!"Rest".equals(domain.type)){
					layout.addView(new ActionView(ct,trainingClassDomain,i).setActionView().getActionView());
				}else{
					layout.addView(new RestView(ct,domain).setRestView().getRestView());
				}
			}
		}
	}
	private RehealthyTrainingClassView initView() {
		if(ct!=null){
			// The layout is inflated with no parent and returned by getView for the caller to
			// attach.
			view = LayoutInflater.from(ct).inflate(R.layout.include_trainclass_action_layout, null);
			ll_period_header = view.findViewById(R.id.ll_period_header);
			ll_period_title_layout = view.findViewById(R.id.ll_period_title_layout);
			tv_period_title = (TextView) view.findViewById(R.id.tv_period_title);
			tv_period_duration = (TextView) view.findViewById(R.id.tv_period_duration);
			cb_period_right_button = (CheckBox) view.findViewById(R.id.cb_period_right_button);
			ll_period_layout = (LinearLayout) view.findViewById(R.id.ll_period_layout);
			//设置课程动作
			setCourseView();
		}
		return this;
	}
	public View getView() {
		return view;
	}
}
