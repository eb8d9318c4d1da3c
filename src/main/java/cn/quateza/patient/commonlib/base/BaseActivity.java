/*
 * Base screen that activities extend, tying a generic presenter T and model E to the activity
 * lifecycle. onCreate registers with EventBus when initEventBus() says so, creates an RxManager,
 * instantiates the presenter and model, records the activity in AppManager, inflates and binds the
 * layout, gives the presenter its context and intent data, and finally calls initView; onDestroy
 * releases these pieces again. Subclasses report load states through two optional widgets, a
 * LoadTipLayout and a MultiStatusLayout, which must be registered before any show method is used.
 * All showDialog overloads share one lazily created LoadingDialog. Page-duration statistics start
 * in onResume and end in onPause under the class's simple name.
 */
package cn.quateza.patient.commonlib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.rx.base.RxManager;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.dialog.LoadingDialog;
import cn.quateza.patient.resource.app.AppManager;
import cn.quateza.patient.resource.utils.BasicUtils;
import cn.quateza.patient.resource.utils.ClassNewInstansUtil;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.InputUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;

/**
 * ================================================
 * 封装BaseActivity,之后所用Activity继承此基类
 * <p>
 * <p>
 * ================================================
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {
    /**
     * Set by a subclass when its data has gone stale; onResume then runs refresh() once and clears
     * the flag, so one stale mark yields exactly one reload.
     */
    protected boolean needRefresh = false;  //为true时在onResume中调用refresh()
    /**
     * Can stay null for screens without a presenter, which is why every use in this class checks
     * it first.
     */
    protected T mPresenter;
    protected E mModel;
    protected MultiStatusLayout defaultStatusLayout;
    protected LoadTipLayout defaultLoadTip;
    protected RxManager mRxManager;
    protected Unbinder unbinder;
    /**
     * Created on the first showDialog call and reused afterwards, so all overloads drive the same
     * dialog instance.
     */
    protected LoadingDialog mProgressDialog;

    /**
     * Set to this in onCreate and null before then; the dialog helpers and statistics calls use it
     * as their context.
     */
    public Context ct;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initPresenter();

    /**
     * Read in both onCreate and onDestroy, so it must return the same value both times for
     * registration and unregistration to pair up.
     */
    protected abstract boolean initEventBus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initEventBus()) {
            EventBusUtils.registEventBus(this);
        }


        mRxManager = new RxManager();
        ct = this;
        // Indices 0 and 1 are passed for the presenter and the model, matching the order of the
        // type parameters T and E; later code tests mPresenter for null rather than assuming an
        // instance.
        mPresenter = ClassNewInstansUtil.getT(this, 0);
        mModel = ClassNewInstansUtil.getT(this, 1);
        // Runs after both instances exist, so a subclass can link presenter and model here, but
        // before the layout is inflated, so views are not yet available.
        initPresenter();
        doBeforeSetContentView();
        // Hook for work that has to happen before setContentView, since it is the last step before
        // the layout is inflated.
        beforeSetContentView();
        setContentView(getLayoutId());
        // Binding must follow setContentView because ButterKnife looks up views in the inflated
        // layout; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        savedInstanceState(savedInstanceState);
        // The presenter receives its context and intent data before initView, so initView runs
        // against a presenter that already has both.
        if (mPresenter != null) {
            mPresenter.mContext = this;
            mPresenter.intentData(this);
        }
        initView();
    }

    protected void beforeSetContentView() {

    }

    protected void savedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same simple class name is passed to ActivityStatisticsEnd in onPause, so each
        // resume/pause pair measures one visible period of this screen.
        UMPageAgentUtil.UMActivityStatisticsOnResume(this); // 统计时长
        String className = this.getClass().getSimpleName();
        UMPageAgentUtil.ActivityStatisticsStart(ct, className);
        if (needRefresh) {
            refresh();
            needRefresh = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPageAgentUtil.UMActivityStatisticsOnPause(this);
        String className = this.getClass().getSimpleName();
        UMPageAgentUtil.ActivityStatisticsEnd(ct, className);


    }

    protected void refresh() {

    }

    /**
     * Releases, in order, the presenter, pending Rx subscriptions, view bindings, the AppManager
     * entry added in doBeforeSetContentView and the EventBus registration, all before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        //如果该activity与某个presenter有关联在销毁的时候让它们也销毁
        if (mPresenter != null) {
            // 在这里进行解除关联
            mPresenter.onDestroy();
        }
        mRxManager.clear();
        unbinder.unbind();
        AppManager.getAppManager().removeActivity(this);
        if (initEventBus()) {
            EventBusUtils.unregistEventBus(this);
        }
        super.onDestroy();
    }

    private void doBeforeSetContentView() {
        AppManager.getAppManager().addActivity(this);
    }


    /**
     * 设置标题：标题，左图，点击事件
     */
    public void setTitle(TextView titleView, String title, ImageView leftImg, @DrawableRes int resLeftImg, final View.OnClickListener onClickListener) {
        titleView.setText(title);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resLeftImg);
        // A null listener turns the left image into a back button that calls finish(); for
        // example, setTitle(tv, "title", img, res, null) closes the activity on click.
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener == null) {
                    finish();
                    return;
                }
                onClickListener.onClick(v);
            }
        });
    }

    /**
     * 设置标题：标题
     */
    public void setTitle(TextView titleView, String title) {
        titleView.setText(title);
    }

    /**
     * 设置标题左侧：左图，点击事件
     */
    public void setLeftView(ImageView leftImg, @DrawableRes int resLeftImg, final View.OnClickListener onClickListener) {
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resLeftImg);
        // The listener is set exactly as given, so passing null leaves the image without click
        // handling rather than finishing the activity.
        leftImg.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题左侧：点击事件
     */
    public void setLeftView(ImageView leftImg, final View.OnClickListener onClickListener) {
        // The soft keyboard is hidden once, when this method is called, not each time the image is
        // clicked.
        InputUtil.onHideInputSoftKeyboard(this);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener == null) {
                    finish();
                    return;
                }
                onClickListener.onClick(v);

            }
        });
    }

    /**
     * 设置标题右侧：右图，点击事件
     */
    public void setRightView(ImageView rightImg, @DrawableRes int resRightImg, View.OnClickListener onClickListener) {
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(resRightImg);
        rightImg.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题右侧：右文，点击事件
     */
    public void setRightView(TextView rightTv, String resRightTv, View.OnClickListener onClickListener) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(resRightTv);
        rightTv.setOnClickListener(onClickListener);
    }

    /**
     * Reload requests from the tip layout go straight to the presenter; without a presenter the
     * layout is stored with no reload listener.
     */
    protected void setLoadTipView(LoadTipLayout tipLayout) {
        this.defaultLoadTip = tipLayout;
        if (mPresenter != null) {
            defaultLoadTip.setOnReloadListener(mPresenter);
        }
    }

    protected void setMultiStatusView(MultiStatusLayout statusLayout) {
        this.defaultStatusLayout = statusLayout;
        if (mPresenter != null) {
            defaultStatusLayout.setOnReloadDataListener(mPresenter);
        }
    }

    /**
     * Every tip and status method below goes through checkNotNull with a message naming the
     * required setter, so setLoadTipView or setMultiStatusView must run first; -1 is passed where
     * no drawable is given.
     */
    public void showToastLoading(String title) {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.LOADING, -1, title);
    }

    public void showLoadingLayout() {
        BasicUtils.checkNotNull(defaultStatusLayout, "MultiStatusLayout is null, please call setMultiStatusView() first").showLoading();
    }

    public void showErrorLayout() {
        BasicUtils.checkNotNull(defaultStatusLayout, "MultiStatusLayout is null, please call setMultiStatusView() first").showError();
    }

    public void showNetErrorLayout() {
        BasicUtils.checkNotNull(defaultStatusLayout, "MultiStatusLayout is null, please call setMultiStatusView() first").showNetError();
    }

    public void showEmptyLayout() {
        BasicUtils.checkNotNull(defaultStatusLayout, "MultiStatusLayout is null, please call setMultiStatusView() first").showEmpty();
    }

    public void showContentLayout() {
        BasicUtils.checkNotNull(defaultStatusLayout, "MultiStatusLayout is null, please call setMultiStatusView() first").showContent();
    }

    public void showToastLoading() {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.LOADING, -1, null);
    }

    public void showErrorTip(String errorMsg) {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.ERROR, -1, errorMsg);
    }

    public void showEmptyTip(String emptyMsg) {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.EMPTY, -1, emptyMsg);
    }

    public void showEmptyTip(@DrawableRes int emptyRes, String emptyMsg) {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.EMPTY, emptyRes, emptyMsg);
    }

    public void showServerErrorTip(String serverMsg) {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.SERVERERROR, -1, serverMsg);
    }

    public void dismissTip() {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setTipFinish();
    }

    /**
     * 显示一个带提示的进度条
     */
    public void showDialog(String msg) {
        // The dialog is built with the first message it is shown with.
        if (this.mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this.ct, msg);
        }

        // When the dialog is already on screen the call does nothing, and the new message is not
        // applied.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    /**
     * 显示一个进度条
     */
    public void showDialog(boolean flag) {
        // The default message is applied only when the dialog is not yet showing, but
        // cancelability is updated on every call, including for a dialog already on screen.
        if (this.mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this.ct, "请稍候...");
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("请稍候...");
            mProgressDialog.show();
        }

        mProgressDialog.setCancelable(flag);
    }

    /**
     * 显示一个进度条
     */
    public void showDialog(String msg, boolean flag) {
        // A null or empty message falls back to showDialog(flag); for example, showDialog("",
        // false) shows the default text and makes the dialog non-cancelable.
        if (TextUtils.isEmpty(msg)) {
            showDialog(flag);
        } else {
            if (this.mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(this.ct, msg);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }

            mProgressDialog.setCancelable(flag);
        }
    }

    /**
     * 显示一个进度条
     */
    public void showDialog() {
        showDialog("请稍候...");
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so callers can
        // invoke it unconditionally.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    /**
     * The third argument is the alpha handed to StatusBarUtil: 60 here over white, 30 in the
     * one-argument overload, and the caller's value in the two-argument one.
     */
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.res_white), 60);
    }

    protected void setStatusBarColor(@ColorRes int colorId) {
        StatusBarUtil.setColor(this, getResources().getColor(colorId), 30);
    }

    protected void setStatusBarColor(@ColorRes int colorId, int alpha) {
        StatusBarUtil.setColor(this, getResources().getColor(colorId), alpha);
    }
}
