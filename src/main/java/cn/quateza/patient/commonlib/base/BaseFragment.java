/*
 * Base fragment that pairs a generic presenter T and model E with the fragment's view lifecycle
 * rather than its instance lifecycle. onCreate registers with EventBus when initEventBus() allows.
 * onCreateView inflates the layout once and keeps it in rootView, then builds a fresh RxManager,
 * ButterKnife binding, presenter and model on each call, and onActivityCreated then runs initView.
 * Visibility hints drive lazyLoad through onVisible, and onResume runs refresh once when
 * needRefresh is set. onDestroyView releases what onCreateView built, while onDestroy unregisters
 * from EventBus and hands the fragment to LeakCanary's RefWatcher.
 */
package cn.quateza.patient.commonlib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.rx.base.RxManager;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.dialog.LoadingDialog;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.BasicUtils;
import cn.quateza.patient.resource.utils.ClassNewInstansUtil;
import cn.quateza.patient.resource.utils.EventBusUtils;

import com.squareup.leakcanary.RefWatcher;

/**
 * ================================================
 * 封装BaseFragment,之后所用Fragment继承此基类
 * <p>
 * <p>
 * ================================================
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    /**
     * Kept across view destruction; onCreateView returns it instead of inflating again, so the
     * same views are rebound each time.
     */
    protected View rootView;
    public T mPresenter;
    public E mModel;
    public RxManager mRxManager;
    private Unbinder unbind;
    /**
     * Follows the latest setUserVisibleHint value.
     */
    protected boolean isVisible;
    protected boolean isPrepared;
    /**
     * Taken from getContext() in onCreateView, so it is null until the first view is created; the
     * dialog helpers build LoadingDialog with it.
     */
    public Context ct;
    protected boolean needRefresh = false;//为true时在onResume中调用refresh()
    protected MultiStatusLayout defaultStatusLayout;
    LoadTipLayout defaultLoadTip;
    private LoadingDialog mProgressDialog;

    //获取布局文件
    protected abstract int getLayoutResource();

    //简单页面无需mvp就不用理这个方法
    public abstract void initPresenter();

    /**
     * Read in onCreate and onDestroy; it must give the same answer both times so that registration
     * and unregistration pair up.
     */
    protected abstract boolean initEventBus();

    //初始化view
    protected abstract void initView();

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call after onDestroyView, the retained view is returned rather than inflated
        // anew.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }
        ct = getContext();
        // A new RxManager and a new binding are made on every call because onDestroyView cleared
        // the previous ones.
        mRxManager = new RxManager();
        unbind = ButterKnife.bind(this, rootView);

        // Presenter and model are recreated for each view, with indices 0 and 1 matching the order
        // of T and E; the presenter's context is the host activity, not this fragment.
        mPresenter = ClassNewInstansUtil.getT(this, 0);
        mModel = ClassNewInstansUtil.getT(this, 1);
        initPresenter();


        if (mPresenter != null) {
            mPresenter.mContext = getActivity();
            mPresenter.intentData(getActivity());
        }


        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs after onCreateView has bound the views and set up the presenter, so both
        // are ready here.
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag triggers refresh once and is then cleared, so a single stale mark causes a
        // single reload.
        if (needRefresh) {
            refresh();
            needRefresh = false;
        }
    }

    //可见时触发懒加载
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint just stored by super, so isVisible and the callbacks follow the
        // latest value; nothing here checks whether onCreateView has run, so lazyLoad can come
        // before the views and presenter exist, and it runs again on every visible hint.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void refresh() {

    }


    /**
     * Subclasses that override this must call lazyLoad themselves to keep lazy loading.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /**
     * Reload requests go to the presenter only when one exists; otherwise the layout is stored
     * with no listener.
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
     * As with the tip methods below, checkNotNull names the setter that must be called first.
     */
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

    public void showToastLoading(String title) {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.LOADING, -1, title);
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

    public void showEmptyTip(@DrawableRes int resId, String emptyMsg) {
        BasicUtils.checkNotNull(defaultLoadTip, "LoadTip is null, please call setLoadTipView() first").setLoadingTip(LoadTipLayout.LoadStatus.EMPTY, resId, emptyMsg);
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
        // The dialog is created without a message, so its text comes only from setMessage, which
        // runs only when the dialog is not already showing.
        if (this.mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this.ct);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    /**
     * 显示一个进度条
     */
    public void showDialog(boolean flag) {
        // Cancelability is updated on every call, while the default message is applied only if the
        // dialog was not yet on screen.
        if (this.mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this.ct);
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
        // A null or empty message falls back to showDialog(flag); for example, showDialog(null,
        // true) shows the default text and keeps the dialog cancelable.
        if (TextUtils.isEmpty(msg)) {
            showDialog(flag);
        } else {
            if (this.mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(this.ct);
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
        // Also called from onDestroyView, so a dialog still showing is closed together with the
        // view.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initEventBus()) {
            EventBusUtils.registEventBus(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Unregisters from EventBus before handing the fragment to RefWatcher, so the bus no longer
     * references it when LeakCanary starts watching it for collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (initEventBus()) {
            EventBusUtils.unregistEventBus(this);
        }
        RefWatcher refWatcher = BaseApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    @Override
    public void onDestroyView() {
        // The presenter, subscriptions and bindings are released with the view, because
        // onCreateView creates them again for each new view. A loading dialog still showing is
        // closed with it.
        super.onDestroyView();
        //如果该fragment与某个presenter有关联在销毁的时候让它们也销毁
        if (mPresenter != null) {
            // 在这里进行解除关联
            mPresenter.onDestroy();
        }
        mRxManager.clear();
        dismissDialog();
        unbind.unbind();
    }

    /**
     * 设置标题：标题，左图
     */
    public void setTitle(TextView titleView, String title, ImageView leftImg, @DrawableRes int resLeftImg) {
        // Only sets the text and the image; no click handling is attached here.
        titleView.setText(title);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resLeftImg);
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
    public void setLeftView(ImageView leftImg, @DrawableRes int resLeftImg, View.OnClickListener onClickListener) {
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resLeftImg);
        // The listener is set as given, so null leaves the image with no click handling.
        leftImg.setOnClickListener(onClickListener);
    }


    /**
     * 设置标题左侧：点击事件
     */
    public void setLeftView(ImageView leftImg, final View.OnClickListener onClickListener) {
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click finishes the host activity, so getActivity() must
                // be non-null when the image is clicked.
                if (onClickListener == null) {
                    getActivity().finish();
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


}
