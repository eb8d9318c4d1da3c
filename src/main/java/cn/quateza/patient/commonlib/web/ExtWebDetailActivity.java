/*
 * Hosts a web page fragment under a title bar with back and share buttons, and answers the page's
 * JavaScript bridge calls. initView reads an action and optional share data from the intent, sets
 * the title and share button, then adds the fragment built through ARouter and makes this activity
 * its event listener. A pay call from the page stores the bridge callback and request and asks the
 * server for an order. It then starts either a WeChat payment or a balance payment. The outcome
 * reaches onPayEvent, through EventBus or by a direct call, which answers the page once and clears
 * the stored state.
 */
package cn.quateza.patient.commonlib.web;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.R2;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.eventbus.event.PayEvent;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.PayServiceImpl;
import cn.quateza.patient.commonlib.service.ShareServiceImpl;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.webview.CallBackFunction;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.JSDomain;
import cn.quateza.patient.resource.domain.JSPayDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.other.pay.PayDomain;
import com.quateza.patient.domainlib.other.pay.ResultPayDomain;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Opened through this ARouter path; the fragment's bridge calls land in the OnDoingJsEvent methods
 * below.
 */
@Route(path = "/common/webactivity")
public class ExtWebDetailActivity extends BaseActivity implements ExtWebDetailFragment.OnDoingJsEvent {

    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_right)
    ImageView ivRight;
    @BindView(R2.id.multi_layout)
    MultiStatusLayout multiLayout;
    private String actioinTitle;
    /**
     * Bridge callback and request of the payment in progress; set by jsPay and cleared by
     * onPayEvent once the page has been answered.
     */
    private CallBackFunction payCallback;
    private JSPayDomain pay;

    /**
     * onPayEvent below is an EventBus subscriber, so this returns true.
     */
    @Override
    protected boolean initEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_extweb_detail;
    }

    @Override
    public void initView() {
        // The EXTRA_ACTIONDOMAIN extra is required: actionDomain is dereferenced just below
        // without a null check.
        final ActionDomain actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        ShareDomain shareDomain = (ShareDomain) getIntent().getSerializableExtra("extra_domain");
        // Share data carried in the action's obj wins over the separate extra_domain extra, and
        // the cast expects obj to be a ShareDomain.
        if(actionDomain.obj != null) {
            shareDomain = (ShareDomain) actionDomain.obj;
        }
        setLeftView(ivLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as the hardware back key in onKeyDown, so callers see RESULT_OK
                // however the page is left.
                setResult(RESULT_OK);
                finish();
            }
        });
        initShareButton(shareDomain);
        setMultiStatusView(multiLayout);
        // Starting title is the action text; onReceivedTitle and jsSetTitle may replace it later.
        setTitle(tvTitleInfo, actioinTitle = actionDomain.text);
        ExtWebDetailFragment fragment = (ExtWebDetailFragment) ARouter.getInstance().build("/common/webfragment")
                .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                .navigation();
        // The listener is set before the commit, so bridge calls from the page can reach this
        // activity.
        fragment.setOnDoingJsEvent(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_web, fragment).commit();
    }

    @Override
    public void initPresenter() {
    }



    private void initShareButton(final ShareDomain shareDomain) {
        // Hidden first, so the button shows only when share data exists.
        ivRight.setVisibility(View.GONE);
        if (shareDomain != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.common_selector_iv_share);
            ivRight.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    doShare(shareDomain);
                }
            });
        }
    }

    @Override
    public void jsShare(CallBackFunction callBackFunction, final ShareDomain data) {
        // A null payload is ignored, and the bridge callback is not answered in either case.
        if (data != null) {
            doShare(data);
        }
    }

    private void doShare(final ShareDomain data) {
        // The arguments 4 and true are passed through as given to ShareHelper.
        ShareHelper.showShareDialogFragment(this, data, 4, new OnShareResultListener() {
            @Override
            public void onStart(int value) {

            }

            @Override
            public void onResult(ShareDomain shareDomain, boolean isSuccess) {
                // The share is recorded with these fixed contentType and businessType values
                // whatever isSuccess is.
                shareDomain.contentType = "2";
                shareDomain.businessType = "1";
                ShareServiceImpl.shareRecord(shareDomain);
            }
        }, true);
    }

    @Override
    public void jsShowShare(CallBackFunction callBackFunction, final ShareDomain shareDomain) {
        // Shown even when shareDomain is null; a click then does nothing.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.common_selector_iv_share);
        ivRight.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (shareDomain != null) {
                    doShare(shareDomain);
                }
            }
        });
    }

    @Override
    public void jsHideShare() {
        ivRight.setVisibility(View.GONE);
        // The listener is removed too, so a hidden button holds no stale share data.
        ivRight.setOnClickListener(null);
    }

    @Override
    public void jsSetTitle(String title) {
        // Empty titles are ignored and the previous title stays.
        if (!TextUtils.isEmpty(title) && tvTitleInfo != null) {
            setTitle(tvTitleInfo, title);
        }
    }

    @Override
    public void jsEvent(CallBackFunction callBackFunction, JSDomain<String> data) {

    }

    @Override
    public void onProgressChange(WebView view, int newProgress) {
        // The content layout appears only at 100 percent; lower progress values leave the status
        // view unchanged.
        if (newProgress == 100) {
            showContentLayout();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title) && tvTitleInfo != null) {
            setTitle(tvTitleInfo, title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press closes the activity with RESULT_OK; repeat events from a held key go to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void jsPay(CallBackFunction callBackFunction, JSPayDomain data) {
        // Both are stored before the order request so onPayEvent can answer later; a second jsPay
        // before a result replaces them, and only the latest callback is answered.
        this.payCallback = callBackFunction;
        this.pay = data;
        createOrder(data);
    }

    private void createOrder(final JSPayDomain data) {
        // A null request, null inner data, or an empty action return quietly and leave the stored
        // callback pending.
        if (data == null) return;
        if (data.data == null) return;
        if (!TextUtils.isEmpty(data.data.action)) {
            // Only the action URL and the POST method are filled; the other fields are empty.
            ActionDomain actionDomain = new ActionDomain("", data.data.action, "", "POST");
            PayServiceImpl.balance(actionDomain, new MyHttpCallback<PayDomain>() {
                @Override
                public void _onFailed(String message, String url, ServerException exception) {
                    // A failed order request only shows a toast; the page is not answered.
                    ToastUtil.showErrorTost(ct, message);
                }

                @Override
                public void onSuccess(Response<PayDomain> result) {
                    PayDomain domain = result.data;
                    // A response without data goes through the failure path, showing a toast.
                    if (domain == null) {
                        _onFailed("生成订单失败", "", null);
                        return;
                    }

                    // The type chooses the flow; any other type does nothing after the order is
                    // made.
                    if ("wechatAppPay".equals(data.data.type)) {
                        beginWXPay(domain);
                    } else if ("balancePay".equals(data.data.type)) {
                        beginBalancePay(domain);
                    }
                }
            });
        }
    }

    private void beginWXPay(PayDomain domain) {
        if (domain != null) {
            // sign holds a JSON string with the WeChat payment fields.
            String signString = domain.sign;

            try {
                // getString throws when a key is absent. The catch below then ends the attempt
                // with a toast and answers the page "not paid".
                JSONObject jsonObject = new JSONObject(signString);
                String appId = jsonObject.getString("appid");
                IWXAPI msgApi = WXAPIFactory.createWXAPI(ct, appId);
                msgApi.registerApp(appId);
                boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
                // Unlike the catch below, this return sends nothing to the page, so pay and
                // payCallback stay set until a later PayEvent.
                if (!isPaySupported) {
                    ToastUtil.showTost(ct, "对不起，您暂时无法进行微信支付");
                    return;
                }
                String partnerid = jsonObject.getString("partnerid");
                String prepayid = jsonObject.getString("prepayid");
                String packageStr = jsonObject.getString("package");
                String noncestr = jsonObject.getString("noncestr");
                String timestamp = jsonObject.getString("timestamp");
                String sign = jsonObject.getString("sign");
                // orderid is read only so that a missing key fails into the catch; its value is
                // discarded.
                jsonObject.getString("orderid");

                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = partnerid;
                request.prepayId = prepayid;
                request.packageValue = packageStr;
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.sign = sign;

                // Nothing is handled here after sending; the page is answered when onPayEvent
                // receives a PayEvent.
                msgApi.sendReq(request);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTost(ct, "对不起，您暂时无法进行微信支付");
                // Called directly rather than posted, so the page gets a false result at once.
                onPayEvent(new PayEvent(false));
            }
        }
    }

    private void beginBalancePay(PayDomain domain) {
        if (domain != null) {
            String signString = domain.sign;
            // The sign JSON becomes the parameter map sent with appPay.
            Map<String, String> map = GsonUtil.toMap(signString, new TypeToken<Map<String, Object>>() {
            }.getType());
            // When no action is configured for this key, nothing happens and the page stays
            // unanswered.
            ActionDomain action = DataComm.getActionFromRoot(getApplicationContext(), RelComm.SPORT_FEE_BALANCEPAY);
            if (action != null) {
                PayServiceImpl.appPay(action, map, new MyHttpCallback<ResultPayDomain>() {
                    @Override
                    public void _onFailed(String message, String url, ServerException exception) {
                        ToastUtil.showErrorTost(ct, message);
                    }

                    @Override
                    public void onSuccess(Response<ResultPayDomain> result) {
                        // Success needs both a body and a true success flag; anything else reports
                        // failure to the page.
                        if (result.data != null && result.data.success) {
                            ToastUtil.showTost(ct,"支付成功");
                            onPayEvent(new PayEvent(result.data.success));
                        } else {
                            ToastUtil.showTost(ct,"支付失败");
                            onPayEvent(new PayEvent(false));
                        }
                    }
                });
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        // Events arriving with no pending payment are ignored, so a duplicate event after the
        // answer does nothing. Example: orderId A1 and success give
        // {"orderId":"A1","result":true}; the order id is inserted without escaping.
        if (event != null && pay != null && pay.data != null && payCallback != null) {
            String data = "{\"orderId\":\"" + pay.data.orderId + "\",\"result\":" + event.isSuccess + "}";
            if (event.isSuccess) {
                // After a successful payment, refresh_user_info_http is posted through mRxManager.
                mRxManager.post("refresh_user_info_http", true);
            }
            // The fields are cleared before the callback runs, so even a nested event cannot
            // answer the page twice.
            CallBackFunction callback = payCallback;
            payCallback = null;
            pay = null;
            callback.onCallBack(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
