/*
 * Gives a paged list fragment its data over HTTP, using an ActionDomain from the fragment
 * arguments. Before super.onCreate runs, onCreate reads the arguments and resolves the class bound
 * to T. Three request tags come back to handleHttpResult: 100 for the first page, 101 for a
 * pull-down refresh and 102 for the next page. Pages 100 and 101 both go to refreshData through
 * loadInit. Page 102 goes to loadMoreData through loadUp, and it only runs while nextAction is
 * non-null.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.httpdata;

import android.os.Bundle;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.TorsaVelBaseListFragment;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

/**
 * 联网获取数据的界面类
 * 
 */
public abstract class BaseHttpToDataFragmentList<T, M> extends
        TorsaVelBaseListFragment<M> {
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
    /** 刷新状态 */
    public boolean isRefresh = true;
    /**
     * Keeps the most recent first-page or refresh reply. Next-page replies are not stored here.
     */
    protected BaseDomain<T> resultDomain;

    /**
     * nextAction is set only through this method. While it is null, a pull-up reports that there
     * is no more data and sends no request.
     */
    public void setNextAction(ActionDomain act) {
        this.nextAction = act;
    }

    /**
     * Handles both the initial load and the refresh. A reply is rejected when apiStatus is not 0
     * or data is null, which turns off the loading view and toasts the info text.
     */
    void loadInit(Object data) {
        resultDomain = (BaseDomain<T>) data;
        if (resultDomain.apiStatus != 0 || resultDomain.data == null) {// 无数据或数据不正常
            setLoadProgerss(false);
            showTostError(resultDomain.info + "");
            return;

        }
        refreshData(resultDomain);
        setProgerssDismiss();
    }

    /**
     * A next-page reply that fails is shown as a load-more error, and the list stays as it is.
     */
    void loadUp(Object data) {
        BaseDomain<T> tempResultDomain = (BaseDomain<T>) data;
        if (tempResultDomain.apiStatus != 0 || tempResultDomain.data == null) {
            loadMoreError(true);
            showTostError(tempResultDomain.info + "");
            return;
        }
        loadMoreData(tempResultDomain);

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Runs first, so the pull header and footer stop spinning before any result is handled,
        // including errors.
        onPullDownUpRefreshComplete();
        if (errCode == 0) {
            switch (what) {
            case 100:// 数据初始化
                loadInit(data);
                break;
            case 101:// 数据刷新
                loadInit(data);
                break;
            case 102:// 下一页
                loadUp(data);
                break;
            default:
                break;
            }

        } else {
            // A failed refresh (101) only goes to the shared error handler, and the list state
            // stays as it is.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            }
            // 通用错误处理
            MyViewTool.checkCentreError(ct, errCode, data);
        }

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
        // clazz is null when getActualTypeClass has not run yet, so no request is sent.
        if (null == clazz) {
            showTost("请先调用clazz");
            return;
        }
        // isRefresh marks whether the next reply belongs to a pull-up (false) or to a pull-down
        // (true).
        isRefresh = false;
        if (nextAction != null) {
            Http2Service.doNewHttp(clazz, nextAction, params, this,
                    102);
        } else {
            hasMoreData(false);
        }
    }

    @Override
    protected void loadNewData() {
        if (null == clazz) {
            showTost("请先调用clazz");
            return;
        }
        isRefresh = true;
        // The load-more state is cleared before refreshing, so a list that earlier reported no
        // more data can page again.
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
    public void onCreate(Bundle savedInstanceState) {
        // The arguments and clazz are set before super.onCreate, so both exist before any code the
        // superclass starts from onCreate.
        intentData();
        clazz = getActualTypeClass(getClass());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean intentData() {
        Bundle extras = getArguments();
        if (extras == null) {
            return false;
        }
        action = (ActionDomain) extras
                .getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
        if (action == null) {
            return false;
        }
        orignAction = action;
        return true;
    }

    @Override
    protected void loadInitData() {
        // needRefresh is an inherited flag and is cleared once the first load starts. Without an
        // action, an empty message is shown in place of a request.
        this.resetLoadState();
        setLoadProgerss(true);
        if (null == clazz) {
            showTost("请先调用clazz");
            return;
        }
        needRefresh = false;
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
        // Reads argument 0 from the direct superclass only. For example, with Foo extends
        // BaseHttpToDataFragmentList<UserDomain, Item>, this returns UserDomain.class. An
        // intermediate unparameterized subclass, or a T that is itself generic, makes a cast fail
        // with ClassCastException.
        ParameterizedType type = (ParameterizedType) entity
                .getGenericSuperclass();
        Class entityClass = (Class) type.getActualTypeArguments()[0];
        return entityClass;
    }

}
