/*
 * Adapts NoHttp request callbacks to IDataCallBack and can show a WaitDialog between onStart and
 * onFinish. A successful String body is parsed with GsonUtil into mClass, checked for a non-zero
 * platform sysStatus, and reported through handleHttpResult; failures are turned into negative
 * codes by exception type. The callback receives code 0 with the parsed domain, the sysStatus with
 * the domain's info, 48 for malformed JSON, or -1 with null when nothing else applies.
 */
package com.torsavel.postop.paitent.android.business.nohttp;

import android.app.Activity;

import com.google.gson.JsonSyntaxException;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.nohttp.dialog.WaitDialog;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.Response;

import java.net.ProtocolException;

import nbb.knight4.com.nohttplib.nohttp.MyNoHttpResponseCallBack;

/**
 * @param <T> Response's target.
 */
public class HttpResponseListener<T, E> extends MyNoHttpResponseCallBack<T> {
    /**
     * Dialog.
     */
    private WaitDialog mWaitDialog;
    /**
     * who is current page.
     */
    private Activity mActivity;
    private IDataCallBack callback;
    private final Class<E> mClass;

    /**
     * @param activity     current page.
     * @param clazz        result domain class.
     * @param httpCallback results the callback interface.
     * @param canCancel    whether can cancel.
     * @param isLoading    whether show wait dialog.
     */
    public HttpResponseListener(Activity activity, Class<E> clazz, IDataCallBack httpCallback, boolean canCancel,
                                boolean isLoading) {
        this.mActivity = activity;
        // The dialog is built only when there is an activity and isLoading is set; onStart and
        // onFinish skip it when it is null.
        if (mActivity != null && isLoading) {
            this.mWaitDialog = new WaitDialog(activity);
            this.mWaitDialog.setCancelable(canCancel);
        }

        this.callback = httpCallback;
        this.mClass = clazz;
    }

    /**
     * Without an activity no dialog is created, so canCancel and isLoading have no effect here and
     * onStart and onFinish do nothing.
     */
    public HttpResponseListener(Class<E> clazz, IDataCallBack httpCallback, boolean canCancel,
                                boolean isLoading) {
        this.callback = httpCallback;
        this.mClass = clazz;
    }

    @Override
    public void onStart(int what) {
        // The dialog is not shown for an activity that is finishing, and isShowing keeps it from
        // being shown twice.
        if (mWaitDialog != null && !mActivity.isFinishing()) {
            if (!mWaitDialog.isShowing()) mWaitDialog.show();
        }
    }

    @Override
    public void onFinish(int what) {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) mWaitDialog.dismiss();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        super.onSucceed(what, response);
        // Stays -1 unless JSON parsing fails, in which case it becomes 48; every path that reaches
        // the last line reports this with null data.
        int status = -1;
        int responseCode = response.getHeaders().getResponseCode();

        if (responseCode > 400) {
            if (mActivity != null) {
            }
        }

        // With no callback this throws NullPointerException, after super.onSucceed has already
        // run.
        if (callback == null) {
            throw new NullPointerException("回调对象为空");
        }

        try {
            if (response.get() instanceof String) {
                try {
                    // A throwaway instance of mClass decides the parse path, so mClass needs a
                    // no-argument constructor; if it cannot be instantiated the outer catch takes
                    // over and -1 is reported.
                    if (mClass.newInstance() instanceof HttpResultDomain) {
                        E d = GsonUtil.toDomain((String) response.get(), mClass);

                        // A false result means the callback already had the sysStatus error, so
                        // returning here keeps it to one report.
                        if (!checkCentreState(d, what)) {
                            return;
                        }

                        if (d != null) {
                            callback.handleHttpResult(0, what, d);
                            return;
                        }
                    } else {
                        // Classes that are not HttpResultDomain go through toNewDomain and are
                        // passed on as a BaseDomain.
                        BaseDomain baseDomain = GsonUtil.toNewDomain((String) response.get(), mClass);
                        if (!checkCentreState(baseDomain, what)) {
                            return;
                        }
                        if (baseDomain != null) {
                            callback.handleHttpResult(0, what, baseDomain);
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    status = 48;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.handleHttpResult(status, what, null);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        super.onFailed(what, response);

        // Maps the failure type to a code: NetworkError -4, TimeoutError -2, UnKnownHostError -3;
        // every other type reports -1.
        Exception exception = response.getException();
        int code = -1;
        if (exception instanceof NetworkError) {
            code = -4;
        } else if (exception instanceof TimeoutError) {
            code = -2;
        } else if (exception instanceof UnKnownHostError) {
            code = -3;
        } else if (exception instanceof URLError) {
        } else if (exception instanceof NotFoundCacheError) {
        } else if (exception instanceof ProtocolException) {

        } else if (exception instanceof ParseError) {
        }
        Logger.e("错误：" + exception.getMessage());
        if (callback != null) callback.handleHttpResult(code, what, null);
    }

    /**
     * Returns false after reporting to the callback when httpObject is an HttpResultDomain with
     * non-zero sysStatus, e.g. sysStatus 5 gives handleHttpResult(5, what, info). Null, other
     * types and any thrown exception all return true.
     */
    public boolean checkCentreState(Object httpObject, int what) {
        try {

            if (httpObject instanceof HttpResultDomain) {
                HttpResultDomain d = (HttpResultDomain) httpObject;
                LogHelper.i(Http2Service.STR_TAG, "平台status:" + d.sysStatus);
                if (d.sysStatus != 0) {
                    callback.handleHttpResult(d.sysStatus, what, d.info);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
