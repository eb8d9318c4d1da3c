/*
 * Owns the singleton that starts the messaging SDK, logs the current user in and tracks the
 * connection state. init calls ECDevice.initial once; the SDK then calls back onInitialized, which
 * builds the login params from the saved app key and token and the current user id, attaches
 * IMChattingHelper as receive listener and logs in. onConnectState records the state and, on
 * ordinary failures, starts a Handler-driven retry chain that calls init again. Logout, kick-off
 * and init errors reset the shared state, and sendTarget forwards events to a UI handler once one
 * has been set.
 */
package com.torsavel.postop.paitent.android.business.chat.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torsavel.postop.paitent.android.android.app.GoGoApp;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;

public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener,ECDevice.OnLogoutListener {

    public static final String TAG = "SDKCoreHelper";

    public static final int WHAT_SHOW_PROGRESS = 4122;
    public static final int WHAT_CLOSE_PROGRESS = 4123;

    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";

    public static final int ERROR_CODE_INIT = -3;
    /** 被踢下线标记 */
    private boolean mKickOff = false;

    /**
     * SDK全局上下文对象
     */
    private Context mContext;

    private static SDKCoreHelper sInstance;

    /**
     * Starts as CONNECT_FAILED so the first init goes through ECDevice.initial.
     */
    public ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;


    /******************** 初始化参数类 ****************************************/
    private ECInitParams mInitParams;
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;

	/**
	 * 私有构造方法
	 */
	private SDKCoreHelper() {
	}

	/**
	 * 获取SDKCoreHelper单实例对象
	 * 
	 * @return SDKCoreHelper对象
	 */
	public static SDKCoreHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SDKCoreHelper();
		}
		return sInstance;
	}
	
	/**
	 * UI handler set from outside; sendTarget waits for it to be non-null.
	 */
	private Handler handler;
	
	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * 判断是否已被踢下线
	 * @return 返回为true则说明已被踢下线
	 */
	public static boolean isKickOff() {
	    return getInstance().mKickOff;
	}
    
    /**
     * SDK初始化
     * @param ctx 全局上下文
     * @see #onInitialized()
     */
    public static void init(Context ctx) {
        LogHelper.i(TAG,"SDKCoreHelper init()");
        
        getInstance().mKickOff = false;
        
        // The application context, not an activity, is stored for later preference reads and
        // broadcasts.
        Context applicationContext = GoGoApp.getInstance().getApplicationContext();
        getInstance().mContext = applicationContext;
        // The SDK is initialized only when it is not yet initialized and no attempt is already
        // connecting; otherwise this goes straight to onInitialized and logs in again with the
        // existing SDK.
        if(!ECDevice.isInitialized() && getInstance().mConnect != ECDevice.ECConnectState.CONNECTING) {
        	getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
            LogHelper.i(TAG,"ECDevice.initial()");
            ECDevice.initial(applicationContext, getInstance());
        } else {
            getInstance().onInitialized();
        }
    }
    
    
    /**
     * 初始化回调
     */
    public void onInitialized() {
        LogHelper.i(TAG,"ECSDK is ready");
		// CLIENTUSER is created if missing; its key and token are overwritten only when a saved
		// JSON account exists in preferences.
		if (CommUtil.CLIENTUSER == null){
			CommUtil.CLIENTUSER = new YuntongxunDomain();
		}
		
		String jsonClientUser = SharedPreferencesTool.getSharedPreferences(mContext,PathUtil.SP_CURRENT_RONGLIANYUN_ACCOUNT, "");
		if(!TextUtils.isEmpty(jsonClientUser)){
			YuntongxunDomain tempClient = GsonUtil.toDomain(jsonClientUser, YuntongxunDomain.class);
			CommUtil.CLIENTUSER.appKey = tempClient.appKey;
			CommUtil.CLIENTUSER.appToken = tempClient.appToken;
		}
		
		YuntongxunDomain client = CommUtil.CLIENTUSER;
		
		
		// Existing params are reused unless they are empty, and reset clears any values left from
		// an earlier login.
		if(mInitParams == null || mInitParams.getInitParams() == null || mInitParams.getInitParams().isEmpty()) {
            mInitParams = ECInitParams.createParams();
        }
        mInitParams.reset();
        
        mInitParams.setUserid(MyViewTool.getUser().id + "");
        mInitParams.setAppKey(client.appKey);
        mInitParams.setToken(client.appToken);
        mInitParams.setMode(getInstance().mMode);
        mInitParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);

        // Without a valid key, token and user id the method returns here, so no listeners are
        // attached and no login happens.
        if(!mInitParams.validate()) {
            LogHelper.i(TAG," login 参数错误...");
            return;
        }

        // IMChattingHelper 处理IM消息接收监听
        mInitParams.setOnChatReceiveListener(IMChattingHelper.getInstance());
        // 设备状态变化回调接口
        mInitParams.setOnDeviceConnectListener(this);


        if (mInitParams.validate()) {

            //正常登陆验证...
            LogHelper.i(TAG," login 参数正确 login ...");
            /* 调用SDK登陆接口 */
            ECDevice.login(mInitParams);
        }
    }

    /**
     * 设备与云通讯平台已连通信回调方法
     */
    public void onConnect() {
    }

    /**
     * 设备与云通讯平台已断开信号回调方法
     */
    public void onDisconnect(ECError error) {
    }

    /**
     * count and time are shared by the retry handler and onConnectState: count is the retry step,
     * time is when the handler last ran.
     */
    int count = 0;
    long time = 0;
    // 连接失败后按递增间隔重新初始化，最多重试三次
    Handler mHandler = new Handler(){
		// From count 0 it runs init and schedules the next step 10 s later, then 20 s, then 30 s.
		// That gives attempts at 0 s, 10 s and 30 s; the message at 60 s finds count 3 and ends
		// the chain. Losing the network or the login flag resets count and also ends the chain.
		public void handleMessage(android.os.Message msg) {
			time = System.currentTimeMillis();
			mHandler.removeMessages(0);
			if(NetworkTool.NetworkAvailable(mContext) && CommUtil.IS_LOGIN){
				if(count <= 2){
					SDKCoreHelper.init(mContext);
					count++;
					mHandler.sendEmptyMessageDelayed(0, count * 10 * 1000);
				}
			}else{
				count = 0;
			}
		};
	};

    /**
     * 云通讯平台连接状态变化时调用
     */
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		LogHelper.i(TAG,"登录状态:" + error.errorCode + " 错误:" + error.errorMsg);
		if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
			LogHelper.i(TAG,"登录失败:" + error.errorCode + " 错误:"+ error.errorMsg);
			// Error code 175004 sets the kick-off flag and skips the retry path.
			if (error.errorCode == 175004) {
				mKickOff = true;
			}else{
				long nowDate = System.currentTimeMillis();
				// A new retry chain starts only if the handler has not run in the last 50 s. For
				// example, a failure 30 s after a retry attempt is ignored because a chain is
				// already running.
				if(NetworkTool.NetworkAvailable(mContext) && CommUtil.IS_LOGIN && (nowDate - time) > 50*1000){
					count = 0;
					mHandler.sendEmptyMessage(0);
				}
			}
		}else{
			// Only non-failure states are written to mConnect; CONNECT_SUCCESS also resets count
			// and cancels any pending retry.
			if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
				count = 0;
				mHandler.removeMessages(0);
			}
			getInstance().mConnect = state;
		}
	}
    
    /**
     * 获取当前连接状态
     * @return  返回值请参考{@link com.yuntongxun.ecsdk.ECDevice.ECConnectState}
     */
    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;        
    }

    /**
     * 注销回调，重置连接状态并发送注销广播
     * @see com.yuntongxun.ecsdk.ECDevice.OnLogoutListener
     */
    public void onLogout() {
        getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        if(mInitParams != null && mInitParams.getInitParams() != null) {
            // Clears and drops the params so the next onInitialized builds fresh ones.
            mInitParams.getInitParams().clear();
        }
        mInitParams = null;
        mContext.sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    /**
     * sdk初始化错误
     *
     * @param exception 错误信息
     */
    public void onError(Exception exception) {
        LogHelper.i(TAG,"初始化错误:onError" + exception.getLocalizedMessage());

        getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        // After an init error the SDK is uninitialized, so a later init calls ECDevice.initial
        // again.
        ECDevice.unInitial();
    }


    /**
     * 注销广播
     */
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";

    /**
     * 用户注销当前账号
     *
     * @see #init(android.content.Context)
     */
    public static void logout() {
        // Passes the singleton as logout listener so onLogout runs, then clears the kick-off flag.
        ECDevice.logout(getInstance());


        release();
    }


    /**
     * 重置被踢标记
     */
    public static void release() {
        getInstance().mKickOff = false;

    }

    
    /**
     * 获取ECChatManager接口
     * <p/>
     *
     * @return ECChatManager类实例
     * @see com.yuntongxun.ecsdk.ECChatManager
     */
    public static ECChatManager getECChatManager() {
		ECChatManager ecChatManager = ECDevice.getECChatManager();
		LogHelper.d(TAG,"ecChatManager :"+ecChatManager);
		return ecChatManager;
    }

    /**
	 *
	 * 获取ECGroupManager群组管理类
	 * @return ECGroupManager类实例
	 */
    public static ECGroupManager getECGroupManager() {
        return ECDevice.getECGroupManager();
    }

    public static ECDeskManager getECDeskManager() {
        return ECDevice.getECDeskManager();
    }
    
    /**
     * 当前设备是否支持音视频
     * @return 如果返回true表示该设备支持，否则返回false
     */
    public boolean isSupportMedia() {
        return ECDevice.isSupportMedia();
    }

    /**
     * 是否全角
     * @param inStr 输入字符串
     * @return 如果包含全角字符返回true，否则返回false
     */
    public static boolean hasFullSize(String inStr) {
        // Compares the byte count in the platform default charset (UTF-8 on Android) with the char
        // count. "ab" gives 2 and 2, so false; a CJK character gives 3 bytes for 1 char, so true.
        return inStr.getBytes().length != inStr.length();
    }
    /*****************************音视频*****************************/
    
    /**
	 * 视频会议消息回调
	 */
	public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg videoMeetingMsg) {
		LogHelper.e("SDKCoreHelper", "[onReceivevideomsg ] Receive video phone message  , id :"+ videoMeetingMsg.getMeetingNo() +",type="+videoMeetingMsg.getMsgType());
		
		Bundle bundle = new Bundle();
        bundle.putParcelable("VideoConferenceMsg", videoMeetingMsg);
	}
    
    long sendTime = 0;
	/**
     * 向handler发送事件消息
     * @param what
     * @param obj 回调对象
     */
    public void sendTarget(int what,Object obj){
		// Blocks the calling thread, polling every 80 ms for up to 3.5 s until setHandler provides
		// a handler; if none arrives, the event is dropped.
		sendTime= System.currentTimeMillis();
    	while (handler==null&&System.currentTimeMillis()-sendTime<3500) {
    		try {
				Thread.sleep(80);
			} catch (InterruptedException e) {}
		}
    	
    	if(handler==null){
    		 LogHelper.w(TAG,"[RLVoiceHelper] handler is null, activity maybe destory, wait...");
    		 return;
    	}
    	
    	// Message.obtain(handler) sets the handler as target, so sendToTarget delivers the message
    	// to it.
    	Message msg= Message.obtain(handler);
    	msg.what=what;
    	msg.obj=obj;
    	msg.sendToTarget();
    }
}
