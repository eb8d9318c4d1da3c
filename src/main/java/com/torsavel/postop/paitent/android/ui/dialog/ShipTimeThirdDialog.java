/*
 * Shows a bottom dialog with three wheels for year, month and day, and reports the chosen values
 * through OnSelectCompletedThirdListener when the confirm button is pressed. The constructor
 * builds the year list from 1930 to the current year and the month list from the FullDateDomain
 * entries. It works out the starting indices from the date array, then inflates the layout and
 * wires the wheels. The month wheel drives the day wheel: each month change goes through
 * setWheelViewPosition, which rebuilds the day adapter from that entry's dayList. data, monthList
 * and the wheels are shared state, and monthList index i must match data index i for the day
 * lookup and for complete().
 */
package com.torsavel.postop.paitent.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.domain.base.FullDateDomain;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShipTimeThirdDialog{


   private BaseBottomDailog mDialog ;
   private Context mContext;
   private WheelView wheelView_first,wheelView_second,wheelView_third;
   private TextView tv_title;
   private List<FullDateDomain> data;
   private ArrayList<String> yearList=new ArrayList<String>();
   private ArrayList<String> monthList=new ArrayList<String>();
   private String[] date;
   private int current_year_index,current_month_index,current_day_index;
   
   OnSelectCompletedThirdListener completedListener;

    /**
	 * constructor
	 * @param context
	 * @param date_time 传入当前日期
	 * @param data list集合
	 * @param listener 回调接口监听
	 */
	public ShipTimeThirdDialog(Context context,String[] date_time,List<FullDateDomain> data, OnSelectCompletedThirdListener listener,int first_index,int second_index){
		mContext=context;
		if(listener!=null)
		 completedListener=listener;
		date=date_time;
		// date must hold year, month and day strings. date[1] is parsed as a number, so "03" gives
		// current_month_index 2.
		current_month_index=Integer.parseInt(date[1])-1;
		if(data!=null&&data.size()>0){
			this.data=data;
			for(FullDateDomain area:data){
				monthList.add(area.month);
				// The month text date[1] must sit in monthList at the index its number implies.
				// Once it does, the dayList of that entry and of every later entry is searched for
				// date[2], and the last match sets current_day_index. With date
				// {"1990","03","15"}, "03" must be the third month added.
				if(monthList.indexOf(date[1])==current_month_index){
					for(int i=0 ; i<area.dayList.size();i++){
						if(area.dayList.get(i).equals(date[2])){
							current_day_index=i;
						}
					}
				}				
			}
		}
		// Years run from 1930 up to and including the current year, so "1985" in date[0] gives
		// current_year_index 55. A year outside that range leaves the index at 0.
		for(int i=1930;i<TimerTool.getYear()+1;i++){
			yearList.add(""+i);
			if((""+i).equals(date[0])){
				current_year_index=i-1930;
			}	
		}
		
		// Returning here leaves mDialog, tv_title and the wheels null. setDialogtitle checks for
		// this, and the other methods expect a non-empty month list.
		if (monthList == null||monthList.size()==0) {
			Toast.makeText(context, "暂无时间", Toast.LENGTH_SHORT).show();
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_third_time, null);
		 mDialog =new BaseBottomDailog(context);
		mDialog.show();
		mDialog.setInnerView(view);
		
		tv_title =(TextView)view.findViewById(R.id.tv_title);
		
		wheelView_first =(WheelView)view. findViewById(R.id.dialog_wheelView_first);
		wheelView_second =(WheelView)view. findViewById(R.id.dialog_wheelView_second);
		wheelView_third =(WheelView)view. findViewById(R.id.dialog_wheelView_third);
		 int screenWidth= context.getResources().getDisplayMetrics().widthPixels;
		// The year wheel takes 40% of the screen width, and month and day take 30% each. On a 1080
		// px screen that is 432, 324 and 324 px.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(screenWidth*0.4), ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams((int)(screenWidth*0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams((int)(screenWidth*0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
		wheelView_first.setLayoutParams(params);
		wheelView_second.setLayoutParams(params1);
		wheelView_third.setLayoutParams(params2);
		wheelView_first.setAdapter(new ListWheelAdapter<String>(yearList));
		wheelView_first.setCurrentItem(current_year_index);
	    wheelView_second.setAdapter(new ListWheelAdapter<String>(monthList));
	    // Changing the month rebuilds the day wheel and tries to keep the day index the user had.
	    wheelView_second.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int currentItem=wheelView_third.getCurrentItem();
					setWheelViewPosition(newValue, currentItem);
				}
			});
	    setWheelViewPosition(current_month_index, current_day_index);
     
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   complete();
			}
		});
		
		// The back key and outside taps do not close the dialog; complete() dismisses it.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
	 
	}

	/**
	 * 设置dialog标题 
	 * @param title
	 */
	public void setDialogtitle(String title){
	     // tv_title is null when the constructor returned early for an empty month list.
	     if(tv_title!=null){
	    	 tv_title.setText(title);
	     }
	}
	
	/**
	 * 更新wheeviewData
	 * @param data list 集合
	 * @param first_index 顶层wheelview默认显示index
	 * @param second_index 底层wheelview默认显示index
	 */
	public void setDialogDataChanged(List<FullDateDomain> data,int first_index,int second_index){
		// A new list is loaded only when it is a different, non-empty object; passing the same
		// list just repositions the wheels. Labels here come from getAllDateName() rather than
		// month, and null entries are left out.
		if(data!=this.data&&data!=null&&data.size()>0){
			monthList.clear();
			this.data=data;
			 for(FullDateDomain i:data){
				 if(i!=null){
					 monthList.add(i.getAllDateName());  
				 }	
		     }
			 wheelView_second.setAdapter(new ListWheelAdapter<String>(monthList));
		}
		if(monthList==null||monthList.size()==0){
			Toast.makeText(mContext, "暂无时间", Toast.LENGTH_SHORT).show();
			return;
		}		
		setWheelViewPosition(first_index, second_index);
	}
	
	/**
	 * 设置wheelview默认显示
	 * @param first_index 顶层wheelview默认显示index
	 * @param second_index 底层wheelview默认显示index
	 */
	public void setWheelViewPosition(int first_index,int second_index){
		// An out-of-range month index falls back to the first month. For example, index 5 with
		// four months selects index 0.
		if(monthList.size()<=first_index){
			first_index=0;
		}
		wheelView_second.setCurrentItem(first_index);
		List<String> data_area= data.get(first_index).dayList;
		ArrayList<String> area_list=new ArrayList<String>();
		// Null days are dropped, so a missing or empty dayList gives an empty day wheel.
		if(data_area!=null&&data_area.size()>0){
			  for(String i:data_area){
				  if(i!=null){
					  area_list.add(i);
				  }			
			 }
		}	
		
		wheelView_third.setAdapter(new ListWheelAdapter<String>(area_list));
		// The day index is applied only when it fits the new list. For example, index 30 is not
		// applied to a month with 28 days.
		if(area_list.size()>second_index)
		wheelView_third.setCurrentItem(second_index);
	}
	
	/**
	 * 显示dialog
	 */
	public void show(){
		mDialog.show();
	}
	
	/**
	 * 确认选择，回调结果并关闭dialog
	 */
	public void complete(){
		// The three indices pick the year from yearList and the month and day from data. The day
		// index is read against the unfiltered dayList of the chosen entry.
		int first_flag=wheelView_first.getCurrentItem();
		int second_flag=wheelView_second.getCurrentItem();
		int third_flag=wheelView_third.getCurrentItem();
		
		String year=yearList.get(first_flag);
		String month=data.get(second_flag).month;
		ArrayList<String> area_data=data.get(second_flag).dayList;
		String day=area_data.get(third_flag);
		
		if(completedListener!=null){
			completedListener.selectComplete(year, month, day,first_flag,second_flag,third_flag);
		}	
		
		mDialog.dismiss();
	}
	

}
