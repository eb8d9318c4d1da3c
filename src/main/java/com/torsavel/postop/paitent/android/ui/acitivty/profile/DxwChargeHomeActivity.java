/*
 * Lets the user buy a quantity of units and pay for them through WeChat. On start it requests the
 * prepayment details (request 100), whose unit price, order action, product id and payment type
 * are stored before the input listeners are attached in setUI. Typing a quantity updates the shown
 * amount and, together with the pay checkbox, enables or disables the commit button; committing
 * posts an order (request 101), and the signed payload in the reply is handed to WeChat. The pay
 * result arrives as a "callback_pay" event and opens the success or failure page, which read this
 * class's static fields.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.other.pay.PayDomain;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.profile.PrePayDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

public class DxwChargeHomeActivity extends BaseFragmentActivity {

	@ViewInject(R.id.et_charge_count)
	EditText et_charge_count;
	@ViewInject(R.id.tv_pay_count)
	TextView tv_pay_count;
	@ViewInject(R.id.tv_charge_rate)
	TextView tv_charge_rate;
	@ViewInject(R.id.btn_charge_commit)
	Button btn_charge_commit;
	/*微信支付选择按钮*/
	@ViewInject(R.id.rb_weixin_pay_check)
	CheckBox rb_weixin_pay_check;
	@ViewInject(R.id.layout_check_box)
	RelativeLayout layout_check_box;

	/**
	 * Numerator of the displayed rate: with a price of 10 the label shows 10:1, meaning 10 units
	 * per yuan.
	 */
	private final int maxPrice = 100;
	private ActionDomain createOrderAction;
	/**
	 * Unit price in hundredths of a yuan, since afterTextChanged splits price * count by 100 into
	 * yuan and fen.
	 */
	private int price;
	private int rate;
	private int productId;

	PrePayDomain prePayDomain;
	private String paymentType;
	/**
	 * True only while the typed quantity is at least 10; together with hasCheckedPay it decides
	 * whether the commit button is enabled.
	 */
	private boolean hasChargeCount;
	/**
	 * Starts true, so until the checkbox is toggled only the quantity gates the button.
	 */
	private boolean hasCheckedPay=true;

	/**
	 * Static so that DxwChargeSuccessActivity can read them after this page hands over; they keep
	 * the values of the latest order and pay attempt across instances.
	 */
	public static String appId;
	public static String orderId;
	public static String prepayId;
	public static String chargeCount;
	public static String payCount;

	// 支付数据回调
	PayDomain payDomain;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dxw_charge_home);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGEDINGXINWAN_CHONGZHI);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGEDINGXINWAN_CHONGZHI);
    }

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initUI() {
		// WeChat's pay result (WXPayEntryActivity) opens the result page.
		mRxManager.on("callback_pay", new Action1<Boolean>() {
			@Override
			public void call(Boolean paid) {
				IntentTool.startActivity(ct, paid ? DxwChargeSuccessActivity.class : DxwChargeFailedActivity.class);
			}
		});
		initTitle();
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		// The prepay action comes from the cached temporary actions; without it nothing can be
		// requested, so the page closes.
		ActionDomain pay_preparetion_action = RelUtil.getTempActionDomian(RelUtil.PT_FEE_PREPAY);
		if (pay_preparetion_action == null) {
			showTost("action为空");
			finish();
		} else {
			Http2Service.doNewHttp(
					PrePayDomain.class,
					pay_preparetion_action,
					null,
					this, 100);
		}
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {// 正常和错误，两种情况；
			switch (what) {
				// Prepay reply: on a non-zero apiStatus or null data nothing is stored and setUI
				// is not called, so no input listeners are attached.
				case 100:
					BaseDomain<PrePayDomain> preDomain = (BaseDomain<PrePayDomain>) data;
					if (preDomain != null
							&& preDomain.apiStatus == 0
							&& preDomain.data != null) { // 请求成功
						prePayDomain = preDomain.data;
						setUI();
					}
					break;
                // Order reply: WeChat is started only on success, but the server's info text is
                // toasted whenever a reply object exists.
                case 101 :
                    BaseDomain<PayDomain> wxDomain = (BaseDomain<PayDomain>) data;
                    if (wxDomain != null
                            && wxDomain.apiStatus == 0
                            && wxDomain.data != null) {
                        payDomain = wxDomain.data;
                        beginWXPay();
                    }
					if (wxDomain != null) {
						showTost(wxDomain.info);
					}
                    break;
			}
		} else {// 请求错误
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(DxwChargeHomeActivity.this, "充值", null);
	}

	@Override
	protected void setUI() {
		if (prePayDomain != null) {
			price = prePayDomain.price;
			createOrderAction = prePayDomain.action;
			productId = prePayDomain.productId;
			// Only the first payment definition is used; with a null or empty list paymentType
			// stays null.
			if(prePayDomain.thirdPartyPayDefines!=null && prePayDomain.thirdPartyPayDefines.size()>0){
				paymentType = prePayDomain.thirdPartyPayDefines.get(0).paymentType;
			}
		}
		initClickListener();
	}

	private void initClickListener() {
		// Integer division truncates, so a price of 30 shows a rate of 3:1.
		rate = maxPrice / price;
		tv_charge_rate.setText("当前汇率(定心丸/人名币) "+rate+":1");
		et_charge_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(et_charge_count
						.getText())) {
					// Quantities below 10 count as no quantity: the amount shows 0.00 and the
					// button is disabled.
					if (Long.parseLong(et_charge_count
							.getText().toString()) >= 10) {
						hasChargeCount =true;
					long count = Long.parseLong(et_charge_count
							.getText().toString());
					// Example: price 5 and quantity 21 give 105, so payYuan 1 and payFen 5, shown
					// as "￥ 1.05".
					long payYuan = price * count / 100;
					long payFen = price * count % 100;
					// 分始终显示两位
					tv_pay_count.setText("￥ " + payYuan + "." + (payFen < 10 ? "0" + payFen : "" + payFen));
					} else {
						hasChargeCount =false;
						tv_pay_count.setText("￥ 0.00");
					}
				} else {
					hasChargeCount =false;
					tv_pay_count.setText("￥ 0.00");
				}
				setCommitButtonStatus();
			}
		});

        // Tapping the surrounding row toggles the checkbox, and its change listener then updates
        // the background, the flag and the button.
        layout_check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckStatus();
            }
        });
		rb_weixin_pay_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rb_weixin_pay_check.setBackgroundResource(R.drawable.pay_button_choose);
					hasCheckedPay = true;
                }else{
                    rb_weixin_pay_check.setBackgroundResource(R.drawable.pay_button_unchoose);
					hasCheckedPay = false;
                }
				setCommitButtonStatus();
            }
        });


		btn_charge_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When ViewTool.isFastPayClick reports true the tap is ignored; the order is
				// created only with a non-empty quantity and a checked pay box.
				if (!ViewTool.isFastPayClick()) {
					UMClickAgentUtil.UMClickEvent(ct, UMClickAgentUtil.PAGE_DINGXINWAN_DOCHONGZHI);
					if (TextUtils.isEmpty(et_charge_count
							.getText())) {
						showTost("请填写充值数量");
					} else if (!rb_weixin_pay_check.isChecked()) {
						showTost("请选择支付方式");
					} else {
						createOrder();
					}
				}
			}
		});
	}

    /**
     * setChecked fires the checked-change listener registered in initClickListener, so the flag
     * and the button follow the toggle.
     */
    private void setCheckStatus() {
        if (rb_weixin_pay_check.isChecked()) {
            rb_weixin_pay_check.setChecked(false);
        } else {
            rb_weixin_pay_check.setChecked(true);
        }
    }

	private void setCommitButtonStatus() {
		if(hasChargeCount && hasCheckedPay) {
			btn_charge_commit.setBackgroundResource(R.drawable.shape_bg_charge_button_stock_s);
			btn_charge_commit.setTextColor(getResources().getColor(R.color.white));
			btn_charge_commit.setEnabled(true);
		} else {
			btn_charge_commit.setBackgroundResource(R.drawable.shape_bg_charge_button_stock_f);
			btn_charge_commit.setTextColor(getResources().getColor(R.color.res_gray_9));
			btn_charge_commit.setEnabled(false);
		}
	}

    /**
     * Does nothing if the prepay reply had no action. The quantity and the shown amount text,
     * including the currency sign, are saved here for the success page.
     */
    private void createOrder() {
        if (createOrderAction != null) {
            chargeCount = et_charge_count.getText().toString();
            payCount = tv_pay_count.getText().toString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("paymentType", paymentType);
            params.put("productId", ""+productId);
            params.put("quantity", chargeCount);

            Http2Service.doNewHttp(PayDomain.class, createOrderAction, params, this, 101);
        }
    }

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

    /**
     * The sign field is parsed as JSON and sent to WeChat as its pay request; without WeChat the
     * payment fails at once. A parse failure is only printed and leaves appId unchanged.
     */
    private void beginWXPay() {
        if (payDomain != null) {
            String signString = payDomain.sign;

            JSONObject signJsonObject = null;
            try {
                signJsonObject = new JSONObject(signString);
                // orderId and prepayId are kept in static fields because the success page shows
                // them.
                appId = signJsonObject.getString("appid");
                orderId = signJsonObject.getString("orderid");
                prepayId = signJsonObject.getString("prepayid");
                IWXAPI msgApi = WXAPIFactory.createWXAPI(ct, appId);
                msgApi.registerApp(appId);
                PayReq payReq = new PayReq();
                payReq.appId = appId;
                payReq.partnerId = signJsonObject.getString("partnerid");
                payReq.prepayId = prepayId;
                payReq.packageValue = signJsonObject.getString("package");
                payReq.nonceStr = signJsonObject.getString("noncestr");
                payReq.timeStamp = signJsonObject.getString("timestamp");
                payReq.sign = signJsonObject.getString("sign");
                // Checks run left to right, so sendReq is tried only when WeChat is installed and
                // supports the API; any false result opens the failure page directly, without a
                // "callback_pay" event.
                if (!msgApi.isWXAppInstalled() || !msgApi.isWXAppSupportAPI() || !msgApi.sendReq(payReq)) {
                    showTost("对不起，您暂时无法进行微信支付");
                    IntentTool.startActivity(ct, DxwChargeFailedActivity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
