/*
 * Builds one tappable row for a non-rest action of a course. The row shows the action's image, its
 * title, and a count or time summary; tapping it opens ActionDetailActivity. Callers must
 * construct it, call setActionView to fill the row, then call getActionView, as
 * RehealthyTrainingClassView does.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.ActionDetailActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 *课程名显示
 */
public class ActionView {
	/**
	 * Remains null when the action at position is null, because nothing is inflated in that case.
	 */
	protected View actionView;//课程名显示控件
	protected RehealthyTrainingClassDomain classDomain;//训练课程数据层
	protected Context context;//上下文对象
	/**
	 * Indexes classDomain.courseAction and is also sent to the detail screen.
	 */
	protected int position;//动作集合位置
	private ImageView iv_stage_image;//动作图标
	private TextView tv_action_title;//课程动作名称
	private TextView tv_action_duration_times;//单次运动时长或者组数
	protected TrainingActionDomain trainingActionDomain;//课程动作数据层
	private LayoutInflater inflater;//布局初始化器
	private BitmapUtils bitmapUtils;//通过xUtils操作图片
	
	public ActionView(Context context,RehealthyTrainingClassDomain actionDomain,int position) {
		this.classDomain = actionDomain;
		this.position = position;
		this.context = context;
		// The position must be a valid index into courseAction, since every field shown below is
		// read from the action at that index.
		this.trainingActionDomain = classDomain.courseAction.get(position);
		this.inflater = LayoutInflater.from(context);
		// Each row creates its own BitmapUtils for its single image.
		this.bitmapUtils = new BitmapUtils(context);
		iniActionView();
	}
	private void iniActionView() {
		// When the action is null no layout is inflated, and actionView and the child views stay
		// null.
		if(trainingActionDomain!=null&&inflater!=null){
			actionView = inflater.inflate(R.layout.include_trainclass_action_stage, null);
			iv_stage_image = (ImageView) actionView.findViewById(R.id.iv_stage_image);
			tv_action_title = (TextView) actionView.findViewById(R.id.tv_action_title);
			tv_action_duration_times = (TextView) actionView.findViewById(R.id.tv_action_duration_times);
		}
	}
	public ActionView setActionView(){
		// The callback sets the loaded bitmap directly, or falls back to sport_bg_default when
		// loading fails.
		bitmapUtils.display(iv_stage_image, trainingActionDomain.image,new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView imageView, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				iv_stage_image.setImageBitmap(bitmap);
			}
			
			@Override
			public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
				iv_stage_image.setImageResource(R.drawable.sport_bg_default);
			}
		});
		tv_action_title.setText(trainingActionDomain.title);
		// The text stays empty for any type other than CountAction or TimeAction, which leaves the
		// duration line blank.
		String times = "";//课程信息
		//判断是按时间或者次数来应该运动信息的显示
		if("CountAction".equals(trainingActionDomain.type)){
			//组数*每组的个数---(次)
			if(trainingActionDomain.group!=0){
				// A non-zero group adds a prefix. For example, group 3 and count 10 give "3x10 次",
				// while group 0 gives "10 次".
				times = times + trainingActionDomain.group+"x";
			}
			times = times + trainingActionDomain.count+" 次";
		}else if ("TimeAction".equals(trainingActionDomain.type)) {
			if(trainingActionDomain.group!=0){
				// With groups, the time is per group. For example, group 3 and videoTime 180 pass
				// 60 to MyViewTool.getTime after "3x". With group 0 the whole videoTime is passed,
				// which also avoids dividing by zero.
				times = times +trainingActionDomain.group+"x";
			}
			//没有分组时显示总时长
			times = times +MyViewTool.getTime(trainingActionDomain.group!=0 ? trainingActionDomain.videoTime/trainingActionDomain.group : trainingActionDomain.videoTime);
		}
		tv_action_duration_times.setText(times);
		
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The intent carries the whole course plus this row's index, not just the
					// single action.
					Intent in = new Intent(context,ActionDetailActivity.class);
					in.putExtra("extra_current_class", classDomain);
					in.putExtra("extra_current_position", position);
					IntentTool.startActivity(context, in);
			}
		});
		// Returns this so that construction, filling and retrieval can be chained.
		return this;
	}
	public View getActionView(){
		return actionView;
	}
	
}
