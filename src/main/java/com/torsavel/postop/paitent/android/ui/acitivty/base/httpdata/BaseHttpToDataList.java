/*
 * Gives a paged list activity its data over HTTP, using the ActionDomain from the launching
 * intent. onCreate resolves the class bound to T before super.onCreate, and intentData resolves it
 * again. Requests are tagged 100 for the first page, 101 for a refresh and 102 for the next page,
 * and handleHttpResult uses these tags to pick refreshData or loadMoreData for the subclass. The
 * next page is requested only while nextAction is set.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.httpdata;

import android.os.Bundle;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

/**
 * 联网获取数据的界面类
 * 
 */
public abstract class BaseHttpToDataList<T, M> extends
        TorsaVelBaseListFragmentActivity<M> {
    /** 操作项 */
    protected ActionDomain action;
    /** 原始操作项 用户刷新初始化操作 */
    protected ActionDomain orignAction;
    /** 下一页操作项 */
    protected ActionDomain nextAction;
    /** 原始目标类 */
    private Class<T> clazz;
    /** 参数 */
    protected Map<String, String> params;

    /**
     * nextAction is set only here. While it is null, a pull-up calls hasMoreData(false) and sends
     * no request.
     */
    public void setNextAction(ActionDomain act) {
        this.nextAction = act;
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            BaseDomain<T> resultDomain;
            switch (what) {
                case 100:// 数据初始化
                    resultDomain = (BaseDomain<T>) data;
                    // A reply that is rejected because apiStatus is not 0 or data is null turns
                    // off the loading view and toasts the server's info text.
                    if (resultDomain.apiStatus != 0 || resultDomain.data == null) {// 无数据或数据不正常
                        setLoadProgerss(false);
                        showTostError(resultDomain.info + "");
                        break;
                    }
                    refreshData(resultDomain);
                    setProgerssDismiss();
                    break;
                case 101:// 数据刷新
                    resultDomain = (BaseDomain<T>) data;
                    // The same check applies to a refresh, so a failed refresh also clears the
                    // loading view.
                    if (resultDomain.apiStatus != 0 || resultDomain.data == null) {// 无数据或数据不正常
                        setLoadProgerss(false);
                        showTostError(resultDomain.info + "");
                        break;
                    }
                    refreshData(resultDomain);
                    setProgerssDismiss();
                    break;
                case 102:// 下一页
                    resultDomain = (BaseDomain<T>) data;
                    // A rejected next page marks load-more as failed and leaves the current rows
                    // in place.
                    if (resultDomain.apiStatus != 0 || resultDomain.data == null) {
                        loadMoreError(true);
                        showTostError(resultDomain.info + "");
                        break;
                    }
                    loadMoreData(resultDomain);
                    break;
                default:
                    break;
            }

        } else {
            // Transport errors for a refresh (101) only reach the shared handler.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            }
            // 通用错误处理
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs after every branch, so the pull header and footer always stop.
        onPullDownUpRefreshComplete();
    }

    protected abstract void refreshData(BaseDomain<T> resultDomain);

    protected abstract void loadMoreData(BaseDomain<T> resultDomain);

    /**
     * 设置参数
     * 
     * @param params
     */
    protected void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected void loadMoreData() {
        if (null == clazz) {
            showTost("请先调用clazz");
            return;
        }
        if (nextAction != null) {
            // The next page is requested with a null params map, so only nextAction describes it.
            Http2Service.doNewHttp(clazz, nextAction, null, this,
                    102);
        } else {
            hasMoreData(false);
        }
    }

    @Override
    protected void loadNewData() {
        // When pull-to-load is on, the load state is reset first so paging can resume after a
        // refresh.
        if (mPullRefreshListView.isPullLoadEnabled())
            this.resetLoadState();
        if (action != null)
            Http2Service.doNewHttp(clazz, action, params, this,
                    101);

    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected void setUI() {
    }

    @Override
    protected boolean intentData() {
        action = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (action == null) {
            return false;
        }
        orignAction = action;
        clazz = getActualTypeClass(getClass());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so clazz is already set before the superclass's
        // creation steps run.
        clazz = getActualTypeClass(getClass());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadInitData() {
        // When action is null, no request is sent: the loading view is dismissed and an error
        // message is shown in its place.
        setLoadProgerss(true);
        if (action != null) {
            Class type = getActualTypeClass(getClass());
            Http2Service.doNewHttp(type, action, params, this,
                    100);
        } else {
            setProgerssDismiss();
            showEmptyMessage("数据出错");
        }

    }

    /**
     * 获取类中Type类型
     * 
     * @param entity
     */
    @SuppressWarnings("unchecked")
    private Class getActualTypeClass(Class entity) {
        // Only the direct superclass is read. For example, Foo extends
        // BaseHttpToDataList<UserDomain, Item> gives UserDomain.class, while a deeper
        // unparameterized subclass fails the ParameterizedType cast.
        ParameterizedType type = (ParameterizedType) entity
                .getGenericSuperclass();
        Class entityClass = (Class) type.getActualTypeArguments()[0];
        return entityClass;
    }

}
