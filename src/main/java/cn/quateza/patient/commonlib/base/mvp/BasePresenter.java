/*
 * Base presenter that joins a BaseView to a BaseModel and drives shared screen behaviour. setVM
 * stores both and calls onStart, which registers the presenter with the event bus only if
 * setRegistEventBus(true) was called first; onDestroy unregisters under the same flag and clears
 * the subscriptions held in mRxManager. requestPermission runs the requested permissions through
 * RxPermissions and reports one combined result to the view. The reload hooks from LoadTipLayout
 * and MultiStatusLayout both re-run the subclass's getInitDataFromHttp.
 */
package cn.quateza.patient.commonlib.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.base.rx.base.RxManager;
import cn.quateza.patient.commonlib.base.rx.permission.Permission;
import cn.quateza.patient.commonlib.base.rx.permission.PermissionsTool;
import cn.quateza.patient.commonlib.base.rx.permission.RxPermissions;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogUtils;

import rx.Observable;
import rx.Subscriber;

public abstract class BasePresenter<T extends BaseView, E extends BaseModel> implements LoadTipLayout.OnReloadListener, MultiStatusLayout.OnReloadDataListener {
    public T mView;
    public E mModel;

    /**
     * Not assigned in this class, so a subclass or caller must set it before requestPermission,
     * which uses it for RxPermissions, toasts and the settings shortcut.
     */
    public Context mContext;
    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
        onStart();
    }
    /**
     * onStart and onDestroy both read this flag, so it should not change between them, or a
     * register and its unregister no longer pair up.
     */
    private boolean isRegistEventBus=false;
    /**
     * Must be called before setVM, because setVM triggers onStart, the only place that registers.
     */
    public void setRegistEventBus(boolean isRegist){
        isRegistEventBus=isRegist;
    }
    public void onStart() {
        if (isRegistEventBus){
            EventBusUtils.registEventBus(this);
        }
    }

    public RxManager mRxManager = new RxManager();

    /**
     * Each permission result arrives through onNext and the view hears once, from onCompleted or
     * onError. For example, camera granted and storage denied gives responsePermission(false).
     */
    public void requestPermission(final String... permissions) {
        mRxManager.add(Observable.just(permissions)
                .compose(RxPermissions.getInstance(mContext).ensureEach(permissions))
                .subscribe(new Subscriber<Permission>() {
                    // Kept per subscription, so every request starts as granted and turns false on
                    // the first denial.
                    private boolean isGranted = true;

                    @Override
                    public void onCompleted() {
                        mView.responsePermission(isGranted);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path still reports false, so a view waiting on
                        // responsePermission gets an answer.
                        LogUtils.d("RXERROR", e.getMessage());
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        mView.responsePermission(false);
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (!permission.granted) {
                            // 未获取权限
                            if (permission.shouldShowRequestPermissionRationale) {
                                LogUtils.d("RXERROR", "shouldShowRequestPermissionRationale");
                                Toast.makeText(mContext, "shouldShowRequestPermissionRationale", Toast.LENGTH_LONG).show();
                                isGranted = false;
                                //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            } else {
                                LogUtils.d("RXERROR", "rxerror fail");
                                Toast.makeText(mContext, "rxerror fail", Toast.LENGTH_LONG).show();

                                isGranted = false;
                                //用户拒绝了该权限，并且选中『不再询问』
                                PermissionsTool.openSettingActivity(mContext, mContext.getString(R.string.common_open_setting));
                            }
                        }
                    }
                })
        );
    }

    /**
     * Undoes onStart and unsubscribes everything added through mRxManager.
     */
    public void onDestroy() {
        if (isRegistEventBus){
            EventBusUtils.unregistEventBus(this);
        }
        mRxManager.clear();
    }

    public abstract void getInitDataFromHttp();
    public abstract void intentData(Activity activity);

    //刷新重新请求数据
    @Override
    public void reload() {
        mView.dismissTip();

        getInitDataFromHttp();
    }

    @Override
    public void reloadData() {
        getInitDataFromHttp();
    }
}
