/*
 * Gives a sliding list activity its data over HTTP, using the ActionDomain from the launching
 * intent. intentData reads the action and resolves the class bound to T, so until it succeeds
 * clazz stays null and every loader stops early. handleHttpResult uses the request tags 100 (first
 * page), 101 (refresh) and 102 (next page) to hand replies to refreshData or loadMoreData. The
 * next page is fetched only while nextAction is set.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.httpdata;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.TorsaVelBaseSlideListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

/**
 * 联网获取数据的界面类
 * 
 */
public abstract class BaseHttpToDataSlideList<T, M> extends
        TorsaVelBaseSlideListFragmentActivity<M> {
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
     * nextAction is assigned only here. While it is null, a pull-up calls hasMoreData(false) and
     * sends no request.
     */
    public void setNextAction(ActionDomain act) {
        this.nextAction = act;
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Runs before the reply is examined, so the pull indicators stop even when the reply is
        // rejected.
        onPullDownUpRefreshComplete();
        if (errCode == 0) {
            BaseDomain<T> resultDomain;
            switch (what) {
                case 100:// 数据初始化
                    resultDomain = (BaseDomain<T>) data;
                    // The return leaves the method at once, which has the same effect as break
                    // because no code follows the switch.
                    if (resultDomain.apiStatus != 0 || resultDomain.data == null) {// 无数据或数据不正常
                        setLoadProgerss(false);
                        showTostError(resultDomain.info + "");
                        return;
                    }
                    refreshData(resultDomain);
                    setProgerssDismiss();
                    break;
                case 101:// 数据刷新
                    resultDomain = (BaseDomain<T>) data;
                    if (resultDomain.apiStatus != 0 || resultDomain.data == null) {// 无数据或数据不正常
                        setLoadProgerss(false);
                        showTostError(resultDomain.info + "");
                        return;
                    }
                    refreshData(resultDomain);
                    setProgerssDismiss();
                    break;
                case 102:// 下一页
                    resultDomain = (BaseDomain<T>) data;
                    // A failed next page marks load-more as failed and keeps the existing rows.
                    if (resultDomain.apiStatus != 0 || resultDomain.data == null) {
                        loadMoreError(true);
                        showTostError(resultDomain.info + "");
                        return;
                    }
                    loadMoreData(resultDomain);
                    break;
                default:
                    break;
            }

        } else {
            // Transport errors for a refresh reach only the shared handler, and the loading view
            // is left as it is.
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
        // There is no onCreate override here, so clazz is set only by a successful intentData.
        if (null == clazz) {
            showTost("请先调用clazz");
            return;
        }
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
        // When pull-to-load is on, the load state is reset first so paging can resume after the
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
        // clazz is assigned only after the action is found, so a missing intent extra leaves it
        // null.
        clazz = getActualTypeClass(getClass());// 获取T的真实类型
        return true;
    }

    @Override
    protected void loadInitData() {
        // The loading view is turned on before the clazz guard, so an early return leaves it
        // showing.
        setLoadProgerss(true);
        if (null == clazz) {
            showTost("请先调用clazz");
            return;
        }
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
        // Only the direct superclass is inspected. For example, Foo extends
        // BaseHttpToDataSlideList<UserDomain, Item> returns UserDomain.class, while an
        // intermediate unparameterized subclass fails the cast.
        ParameterizedType type = (ParameterizedType) entity
                .getGenericSuperclass();
        Class entityClass = (Class) type.getActualTypeArguments()[0];
        return entityClass;
    }

}
