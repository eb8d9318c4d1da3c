/*
 * Receives the WeChat SDK's payment result and relays it to the rest of the app. The SDK handle is
 * built in onCreate and handed the launching intent, and onNewIntent routes later intents through
 * the same handle. The SDK then calls onResp, which turns the error code into a boolean, posts it
 * on RxBus under "callback_pay" and on EventBus, shows a toast and closes the activity.
 */
package com.torsavel.postop.paitent.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quateza.patient.commonlib.eventbus.event.PayEvent;
import cn.quateza.patient.resource.rx.RxBus;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the intent just handled.
		setIntent(intent);
	    api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// type 5: WeChat pay response
		if (resp.getType() == 5) {
			// Only codes 0, -1 and -2 post a result. Any other code posts nothing, so listeners
			// get no event, yet the activity still finishes.
			if(resp.errCode == 0){
				RxBus.getInstanse().post("callback_pay",true);
				EventBusUtils.post(new PayEvent(true));
			    ToastUtil.showTost(this,"支付成功");
			}else if(resp.errCode == -1){
				RxBus.getInstanse().post("callback_pay",false);
				EventBusUtils.post(new PayEvent(false));
				ToastUtil.showTost(this,"支付失败 错误");
			}else if(resp.errCode == -2){
				RxBus.getInstanse().post("callback_pay",false);
				EventBusUtils.post(new PayEvent(false));
				ToastUtil.showTost(this,"支付失败 用户取消");
			}
		}
		finish();
	}

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
}
