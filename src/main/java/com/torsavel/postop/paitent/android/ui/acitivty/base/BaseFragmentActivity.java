/*
 * Base activity that sets up shared helpers in onCreate, then hands off to subclass hooks in a
 * fixed order: initView, view injection, intentData, and initUI only if intentData returns true.
 * Its other parts are an inline loading/retry panel, a lazily created loading dialog, toast
 * helpers, page statistics in onResume/onPause, and an optional push receiver. The push receiver
 * turns push broadcasts into jpushCallBack calls. The activity is added to the activity manager on
 * create and removed on destroy, and the push receiver is unregistered there too.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.quateza.patient.commonlib.base.rx.base.RxManager;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.base.JPushNotification;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.view.LoadingDialog;

/**
 * fragmentactivity基类
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IDataCallBack, IRefresh {
    /**
     * Set to this activity in onCreate; the dialog helpers and statistics calls use it, so it is
     * null before onCreate runs.
     */
    public Context ct;
    // log tag
    protected String TAG = getClass().getName();
    // 网络请求的loading
    protected LoadingDialog mProgressDialog;

    // 是否是第一次显示该页面
    protected boolean isFirstAppear = true;
    public CommDBDAO commDBDAO;
    public LayoutInflater inflater;

    /**
     * Created fresh in each onCreate and cleared in onDestroy, so subscriptions it holds end with
     * the activity.
     */
    public RxManager mRxManager;

    protected BitmapUtils finalBitmap;
    protected Intent preIntent;
    protected View rl_title;
    @ViewInject(R.id.iv_progress)
    protected ImageView iv_progress;
    @ViewInject(R.id.tv_message)
    protected TextView tv_message;
    @ViewInject(R.id.progressBar_View)
    protected View progressBar_View;

    /**
     * Non-null only while registered; registerJpush and unRegisterJpush use its null state to stay
     * idempotent.
     */
    CommBoardCast receiver;
    protected ActionDomain baseAction;
    protected Handler baseHandler;


    /**
     * 每次启动
     */
    @Override
    protected void onResume() {
        // A pending refresh request runs once, before super.onResume, and the flag is cleared so
        // the next resume does not repeat it unless it is set again.
        if (needRefresh) {
            refresh();
            needRefresh = false;
        }
        // Cleared on the first resume, so a subclass reading it in onResume before this call sees
        // true only on the first appearance.
        isFirstAppear = false;
        super.onResume();

        UMPageAgentUtil.UMActivityStatisticsOnResume(this);
        String simpleName = getClass().getSimpleName();
        UMPageAgentUtil.ActivityStatisticsStart(ct, simpleName);

    }

    @Override
    protected void onStart() {
        // 重置第三方平台重新初始化的标记
        try {
            boolean shouldInit = SharedPreferencesTool.getSharedPreferences(BaseApplication.getAppContext(), PathUtil.SP_SHOULD_REINIT_THIRDPLATFORM, false);
            // The stored flag is written back to false when it was set or when sharing is not yet
            // initialised; any failure reading or writing preferences is printed and start-up
            // carries on.
            if (shouldInit || !CommUtil.umShareInited) {
                SharedPreferencesTool.setEditor(ct, PathUtil.SP_SHOULD_REINIT_THIRDPLATFORM, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
    }

    /**
     * 被重新激活的时候
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当activity被中断时
     */
    @Override
    protected void onPause() {
        super.onPause();

        UMPageAgentUtil.UMActivityStatisticsOnPause(this);
        String simpleName = getClass().getSimpleName();
        UMPageAgentUtil.ActivityStatisticsEnd(ct, simpleName);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeStack in onDestroy, so the manager tracks every activity between
        // create and destroy.
        GoGoActivityManager.getActivityManager().addActivity(this);
        this.ct = this;
        this.commDBDAO = CommDBDAO.getInstance();
        inflater = LayoutInflater.from(ct);
        mRxManager = new RxManager();
        baseHandler = new Handler();
        finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
        // Injection runs after initView, so the @ViewInject fields are looked up in whatever
        // layout initView has set by then.
        initView(savedInstanceState);
        ViewUtils.inject(this);
        preIntent = getIntent();

        // The action is read under the CommUtil key first, then under the literal key; it stays
        // null when neither extra is present, so subclasses must allow for that.
        baseAction = (ActionDomain) preIntent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (baseAction == null) {
            baseAction = (ActionDomain) preIntent.getSerializableExtra("EXTRA_ACTIONDOMAIN");
        }
        // When intentData returns false, initUI is skipped entirely, and anything it would set up
        // stays uninitialised.
        if (intentData()) {
            initUI();
        }
    }

    /**************************** FOR 子类 ********/


    protected void setLoadProgerss(boolean load) {

        setLoadProgerss(load, "轻触重新加载", true);
    }

    protected void setLoadProgerss(boolean load, String text) {
        setLoadProgerss(load, text, true);
    }

    /**
     * The views are looked up, and the frame animation started, only when the panel was not
     * injected earlier. With load true the panel shows "加载中..." and ignores taps. With load false
     * it hides the spinner and shows the text, or "加载失败" if the text is null or empty. A tap then
     * restarts loading via loadInitData when reload is true. The layout must contain these ids,
     * since the views are used without further null checks.
     */
    protected void setLoadProgerss(boolean load, String text, boolean reload) {
        if (progressBar_View == null) {
            progressBar_View = findViewById(R.id.progressBar_View);
            iv_progress = (ImageView) findViewById(R.id.iv_progress);
            if (iv_progress != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
                animationDrawable.start();
            }
            tv_message = (TextView) findViewById(R.id.tv_message);
        }
        progressBar_View.setVisibility(View.VISIBLE);
        iv_progress.setVisibility(View.VISIBLE);
        if (load) {
            tv_message.setText("加载中...");
            progressBar_View.setOnClickListener(null);
        } else {
            iv_progress.setVisibility(View.GONE);
            tv_message.setText((text == null || text.length() == 0) ? "加载失败" : text);
            progressBar_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reload) {
                        setLoadProgerss(true);
                        loadInitData();
                    }
                }
            });
        }
    }

    /**
     * Safe to call before setLoadProgerss; it does nothing when the panel was never found.
     */
    protected void setProgerssDismiss() {
        if (progressBar_View != null) {
            progressBar_View.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化成员变量
     */
    protected abstract void initView(Bundle savedInstanceState);

    protected void initUI(Bundle savedInstanceState) {
    }

    protected abstract boolean intentData();

    /**
     * 初始化UI
     */
    protected abstract void initUI();

    /**
     * 设置监听器
     */
    protected abstract void setUI();

    /**
     * 加载初始化数据
     */
    protected abstract void loadInitData();

    /**
     * 进入其他消息的回调
     */
    protected abstract void jpushCallBack(Object object, int requestCode);

    /**************************** FOR 子类 ********/

    public boolean isHttpLoading = false;// 是否正在http请求


    /**
     * 显示loading消息
     */
    protected void showDialog(String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(ct, R.style.dialog_translate);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(content);
            mProgressDialog.show();
        }
    }

    /**
     * @param cancelable true 可以取消
     */
    public void showDialog(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(ct, R.style.dialog_translate);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("请稍候...");
            mProgressDialog.show();
        }
        // Cancelable is applied even when the dialog was already showing, so it can be changed
        // without reopening.
        mProgressDialog.setCancelable(cancelable);
    }

    public void showDialog(String content, boolean cancelable) {
        // A null or empty message falls back to the default "请稍候..." text through
        // showDialog(boolean).
        if (TextUtils.isEmpty(content)) {
            showDialog(cancelable);
        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(ct, R.style.dialog_translate);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(content);
                mProgressDialog.show();
            }
            mProgressDialog.setCancelable(cancelable);
        }
    }

    protected void showDialog() {
        showDialog("请稍候...");
    }

    /**
     * 取消loading消息
     */
    public void DismissDialog() {
        // A no-op if no dialog was ever created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * tost消息
     *
     * @param content
     */
    public void showTost(String content) {

        // Empty or null text is dropped, so no blank toast appears; the application context is
        // used.
        if (!TextUtils.isEmpty(content))
            ToastUtil.showTost(BaseApplication.getAppContext(), content);
    }

    protected void showTostError(String content) {
        if (!TextUtils.isEmpty(content))
            ToastUtil.showErrorTost(BaseApplication.getAppContext(), content);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rx subscriptions are cleared and the push receiver is unregistered here, so a subclass
        // overriding onDestroy must call super to release them.
        mRxManager.clear();
        LogHelper.i("destory", TAG + " destory");
        GoGoActivityManager.getActivityManager().removeStack(this);
        unRegisterJpush();
    }

    protected void registerJpush() {
        // Calling this twice registers only one receiver, because the second call sees the field
        // is already set.
        if (receiver == null) {
            receiver = new CommBoardCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torsavel.postop.paitent.GETJPUSH");
            registerReceiver(receiver, filter);
        }
    }

    protected void unRegisterJpush() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Reset to null so a later registerJpush can register again.
            receiver = null;
        }
    }

    /**
     * Parses the push payload from the JPush extra as JSON into a notification. jpushCallBack is
     * called with its mt value and request code 0 only when both the parsed object and mt are
     * non-null.
     */
    class CommBoardCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                JPushNotification jp = GsonUtil.toDomain(extras, JPushNotification.class);
                if (jp != null && jp.mt != null) {
                    jpushCallBack(jp.mt, 0);
                }
            } catch (Exception ex) {
                // Any failure, such as missing extras or bad JSON, is shown as a toast of the
                // exception message, and is silent when that message is empty.
                showTost(ex.getMessage());
            }
        }
    }

    /**
     * Set by callers to ask for one refresh() on the next onResume.
     */
    public boolean needRefresh = false;

    /**
     * Does nothing here; subclasses override it to reload their data.
     */
    @Override
    public void refresh() {

    }

}
