/*
 * Lets the user type a coupon redeem code and submit it to the server, then reports the outcome in
 * a dialog. The title bar's right button calls loadInitData, which checks the trimmed code and
 * sends it with request tag 103. handleHttpResult receives the reply. On success it marks the
 * three coupon lists of any open MyCouponActivity for refresh and offers either to enter another
 * code or to follow the returned action. On failure it shows a dialog that closes itself.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.dxwshop.HttpResultExchangeCouponDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换优惠券
 */
public class ExchangeCouponActivity extends BaseFragmentActivity {

    @ViewInject(R.id.ll_exchange_root)
    LinearLayout ll_exchange_root;

    @ViewInject(R.id.et_exchange_num)
    EditText et_exchange_num;
    @ViewInject(R.id.iv_del)
    ImageView iv_del;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    /**
     * Kept as a field because the success dialog's second click listener reads
     * resultDomain.data.action after handleHttpResult has already returned.
     */
    HttpResultExchangeCouponDomain resultDomain;

    @Override
    protected boolean intentData() {
        return true;
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "兑换码", null);
        // The right-hand title button acts as the submit action, so loadInitData runs on every tap
        // as well as wherever the base class calls it.
        tv_right.setText("完成");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(getResources().getColorStateList(R.drawable.color_text_grey_6_to_grey_9));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitData();
            }
        });
        // The soft keyboard is opened on the code field through baseHandler 200 ms later, not at
        // once.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewTool.onShowSoftInput(et_exchange_num);
            }
        }, 200);
    }

    @Override
    protected void initUI() {
        initTitle();
        et_exchange_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                // The clear icon tracks the field's content: typing "A" shows it, and deleting the
                // last character hides it again.
                if (!TextUtils.isEmpty(number)) {
                    iv_del.setVisibility(View.VISIBLE);
                } else {
                    iv_del.setVisibility(View.GONE);
                }
            }
        });
        // Setting empty text fires afterTextChanged with an empty value, so iv_del starts hidden
        // whatever the layout declares.
        et_exchange_num.setText("");
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_exchange_num.setText("");
            }
        });
    }

    @Override
    protected void loadInitData() {
        // Trimming makes a code of only spaces count as empty, so it gets the prompt toast and no
        // request is sent.
        String code = et_exchange_num.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showTost("请输入兑换码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            // If no action is found for the exchange API, nothing happens: no dialog, no request
            // and no message.
            ActionDomain action = RelUtil.getTempActionDomian(RelUtil.API_DXW_EXCHANGE);
            if (action != null) {
                showDialog();
                // 103 is the tag that the switch in handleHttpResult matches to recognise this
                // reply.
                Http2Service.doHttp(HttpResultExchangeCouponDomain.class, action, params, this, 103);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dodo_exchange_coupon);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // The progress dialog is dismissed before errCode is checked, so it closes on both success
        // and error.
        DismissDialog();
        if (errCode == 0) {
            switch (what) {
                case 103:
                    resultDomain = (HttpResultExchangeCouponDomain) data;
                    // Success needs both apiStatus 0 and non-null data; any other reply takes the
                    // failure branch, which shows resultDomain.info.
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        // The refresh flags are set only while a MyCouponActivity instance is
                        // alive, and all three tabs are flagged because one code can affect any of
                        // them.
                        MyCouponActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyCouponActivity.class);
                        if (activity != null) {
                            activity.couponFragmentCanUse.needRefresh = true;
                            activity.couponFragmentAlreadyUse.needRefresh = true;
                            activity.couponFragmentOutOfEffect.needRefresh = true;
                        }
                        // Concatenating with "" turns a null info into the text "null". The first
                        // listener clears the field for another code; the second closes this
                        // screen and then navigates to the returned action.
                        DialogHelper.getExchangeCouponByCDkey("兑换成功", resultDomain.data.info + "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                et_exchange_num.setText("");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                RelUtil.goActivityByAction(ExchangeCouponActivity.this, resultDomain.data.action);
                            }
                        }, true, ct, false);
                    } else {
                        // The failure dialog is dismissed through baseHandler 3000 ms after it
                        // appears.
                        final AlertDialog exchangeCouponByCDkey = DialogHelper.getExchangeCouponByCDkey("兑换失败", resultDomain.info + "", null, null, false, ct, true);
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exchangeCouponByCDkey.dismiss();
                            }
                        }, 3000);
                    }
                    break;
            }
        } else {
            // A non-zero errCode is passed with the raw data to MyViewTool.checkCentreError, and
            // no dialog of this screen is shown.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

}
