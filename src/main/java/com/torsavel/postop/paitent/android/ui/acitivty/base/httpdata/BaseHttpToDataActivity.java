/*
 * Loads one screen's data over HTTP from the ActionDomain passed in the launching intent and hands
 * the typed result to a subclass. intentData reads the action, loadInitData finds the class bound
 * to T by reflection and starts a request tagged 100, and handleHttpResult receives that tag back.
 * A good reply goes to refreshData, while a bad reply closes the activity with a toast.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.httpdata;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 联网获取数据的界面类
 * 
 */
public abstract class BaseHttpToDataActivity<T> extends
        BaseFragmentActivity {
    /** 操作项 */
    protected ActionDomain action;
    /** 原始操作项 用户刷新初始化操作 */
    protected ActionDomain orignAction;

    /** 参数 */
    protected Map<String, String> params;

    /**
     * Holds the latest reply to the initial request, cast unchecked to BaseDomain<T>.
     */
    protected BaseDomain<T> resultHttpDomain;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
            case 100:// 数据初始化
                resultHttpDomain = (BaseDomain<T>) data;
                // A reply counts as good only when it is non-null, its apiStatus is 0 and its data
                // is non-null.
                if (null != resultHttpDomain && resultHttpDomain.apiStatus == 0
                        && resultHttpDomain.data != null) {
                    refreshData(resultHttpDomain);
                    setProgerssDismiss();
                    break;
                }
                // Any other successful-transport reply closes the screen and shows the server's
                // info text, or an empty message when the reply itself is null.
                finish();
                showTostError("" + (resultHttpDomain == null ? "" : resultHttpDomain.info));
                break;
            default:
                break;
            }
        } else {
            // 获取数据出错
            if (what == 100) {
                // Only the initial load turns the loading view off here, and the error is still
                // passed to the shared handler below.
                setLoadProgerss(false);
            }
            // 通用错误处理
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs after both branches, so a dialog is dismissed whatever the outcome.
        DismissDialog();
    }

    /**
     * 界面数据刷新
     * 
     * @param resultHttpDomain
     */
    public abstract void refreshData(BaseDomain<T> resultHttpDomain);

    /**
     * 界面初始化
     */
    @Override
    protected void initUI() {

    }

    @Override
    protected boolean intentData() {
        // orignAction keeps the same reference as action, so a subclass can later replace action
        // and still go back to the first one.
        action = (ActionDomain) getIntent()
                .getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (action == null) {
            return false;
        }
        orignAction = action;
        return true;
    }

    @Override
    protected void loadInitData() {
        // params is sent unchanged, and nothing in this class assigns it, so it stays null unless
        // a subclass sets it.
        setLoadProgerss(true);
        Class classType = getActualTypeClass(getClass());
        Http2Service.doNewHttp(classType, action, params, this, 100);
    }

    /**
     * 获取类中Type类型
     * 
     * @param entity
     */
    @SuppressWarnings("unchecked")
    private Class getActualTypeClass(Class entity) {
        // Walks up the hierarchy until a superclass carries type arguments. For example, with A
        // extends B and B extends BaseHttpToDataActivity<Foo>, the superclass of A is plain, so
        // the walk moves to B and returns Foo.class from argument 0.
        Class actualTypeClass;
        Type tempType = entity.getGenericSuperclass();
        // If no ancestor is parameterized, the walk passes Object and getGenericSuperclass is then
        // called on null.
        if (!(tempType instanceof ParameterizedType)) {
            Class<? extends Class> tempEntity = entity.getSuperclass();
            // 父类没有泛型参数,继续向上查找
            actualTypeClass = getActualTypeClass(tempEntity);
        } else {
            ParameterizedType type = (ParameterizedType) entity
                    .getGenericSuperclass();
            actualTypeClass = (Class) type.getActualTypeArguments()[0];
        }

        return actualTypeClass;
    }

}
