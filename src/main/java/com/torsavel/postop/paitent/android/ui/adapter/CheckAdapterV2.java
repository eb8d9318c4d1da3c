/*
 * Shows a list of follow-up check items, each row with its date, title, category icon and weight,
 * and routes a tap on a row to a screen chosen by the item's category. Rows whose action is null
 * are shown disabled, and no click listener is set for them. Taps on categories 6 and 7 first
 * fetch the item from the server through Http2Service. That subscription goes into mRxManager, and
 * isHttpLoading stops a second tap from starting another request while one is pending. The host
 * should call onDestory when its screen goes away so those requests are cleared.
 */
package com.torsavel.postop.paitent.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.base.rx.base.RxManager;
import com.torsavel.postop.sdk.android.util.PromptManager;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.followup.CheckDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.home.HomeTestingActivity;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

public class CheckAdapterV2 extends BaseAdapter {
	
	private Context ct;
	private List<CheckDomain> checkList;
	private BitmapUtils finalBitmap;
	/**
	 * Set when a category 6 or 7 request starts and cleared on both callback paths; while it is
	 * true, further taps on those rows do nothing.
	 */
	private boolean isHttpLoading;
	public RxManager mRxManager;
	public CheckAdapterV2(Context ct, List<CheckDomain> checkList) {
		this.ct = ct;
		this.checkList = checkList;
		mRxManager = new RxManager();
		finalBitmap = BitmapHelp.getBitmapUtils(ct,PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}
	
	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged for the list to redraw with
	 * the new items.
	 */
	public void setList(List<CheckDomain> checkList){
		this.checkList = checkList;
	}
	
	@Override
	public int getCount() {
		return checkList.size();
	}

	@Override
	public Object getItem(int position) {
		return checkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_home_check_list, null);
			ViewUtils.inject(holder, convertView); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CheckDomain domain = checkList.get(position);
		// 是否显示分类标题
		holder.ll_item_title.setVisibility(View.GONE);
		if (position == 0){
			holder.ll_item_title.setVisibility(View.VISIBLE);
			holder.tv_item_title.setText("请记得按时填写以下内容");
		}
		
		holder.tv_date.setText(domain.dateDisplay);
		holder.tv_name.setText(domain.title);
		MyViewTool.setCheckIcon(holder.iv_icon, domain.categoryType);
		holder.tv_recovery_increase.setVisibility(View.VISIBLE);
		holder.tv_recovery_increase.setText("定心丸+" + domain.weight);
		// 如果有跳转链接显示按钮，否则显示没有
		if (domain.action != null) {
			holder.tv_recovery_increase.setVisibility(View.VISIBLE);
			holder.tv_no_create.setVisibility(View.GONE);
			holder.tv_do_it.setVisibility(View.VISIBLE);
			convertView.setEnabled(true);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchJumpActivity(domain.categoryType,domain);
				}
			});
		} else {
			holder.tv_recovery_increase.setVisibility(View.GONE);
			holder.tv_no_create.setVisibility(View.VISIBLE);
			holder.tv_do_it.setVisibility(View.GONE);
			convertView.setClickable(false);
			convertView.setEnabled(false);
		}
		// 是否显示分割线
		holder.ic_hor_line.setVisibility(View.VISIBLE);
		// The divider is hidden only under the last row.
		if (position == checkList.size() - 1) {
			holder.ic_hor_line.setVisibility(View.GONE);
		}
		return convertView;
	}

    /**
     * Chooses the route by categoryType. Type 5 opens the action with a bundle carrying task
     * status 0 and category index 5, types 6 and 7 fetch the item first, and every other type
     * opens the action as it is.
     */
    private void switchJumpActivity(int type, CheckDomain domain){
        switch (type){
            case 5:
				Bundle bundle = new Bundle();
				bundle.putInt("taskstatus",0);
				bundle.putInt("categoryindex", 5);
            	RelUtil.goActivityByActionWithBundle(ct,domain.action,bundle);
                break;
			case 6:
			case 7:
				// A tap while a request is pending is ignored; the progress dialog shown here is
				// closed by whichever callback runs.
				if(!isHttpLoading){
					isHttpLoading = true;
					PromptManager.showProgressDialog(ct);
					mRxManager.add(Http2Service.doHttp(CheckDomain.class, domain.action, null,null, new MyHttpCallback<CheckDomain>() {

						@Override
						public void _onFailed(String msg, String resultcode,ServerException serverException) {
							isHttpLoading = false;
							PromptManager.closeProgressDialog();
							ToastUtil.showTost(BaseApplication.getAppContext(), "" + msg);
						}

						@Override
						public void onSuccess(Response<CheckDomain> data) {
							// A response without data is handled as a failure, which resets
							// isHttpLoading and closes the dialog, so the next tap can retry.
							if (data.data == null) {
								_onFailed("数据有误", "", null);
							} else {
								// HomeTestingActivity receives page type 1, the fetched item and
								// its id; the flag and dialog are cleared only after the activity
								// is started.
								Intent intent = new Intent(ct, HomeTestingActivity.class);
								intent.putExtra(HomeTestingActivity.EXTRA_PAGE_TYPE, 1);
								intent.putExtra(HomeTestingActivity.EXTRA_CHECKDOMAIN, data.data);
								intent.putExtra("extra_testing_id",data.data.id);
								IntentTool.startActivity(ct, intent);

								isHttpLoading = false;
								PromptManager.closeProgressDialog();
							}
						}
					}));
				}

                break;
			default:
				RelUtil.goActivityByAction(ct, domain.action);
				break;
        }
    }

    class ViewHolder {
        @ViewInject(R.id.tv_no_create)
        TextView tv_no_create;
        @ViewInject(R.id.tv_do_it)
        TextView tv_do_it;
        @ViewInject(R.id.tv_recovery_increase)
        TextView tv_recovery_increase;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_date)
        TextView tv_date;
        @ViewInject(R.id.iv_icon)
        ImageView iv_icon;
        @ViewInject(R.id.ll_item_title)
        View ll_item_title;
        @ViewInject(R.id.tv_item_title)
        TextView tv_item_title;
        @ViewInject(R.id.ic_hor_line)
        View ic_hor_line;
    }
    
    /**
     * Clears the requests collected in mRxManager; the host should call this when its screen is
     * destroyed.
     */
    public void onDestory() {
    	mRxManager.clear();
    }
}
