/*
 * Login screen that signs in with a mobile number and an SMS code. It prefills the last number
 * used, enables the code button only for 11-character input and checks both fields before calling
 * the presenter's login. While the resend countdown runs, the getingCode flag keeps the number
 * watcher from changing the button; the presenter drives that countdown through
 * delayLoadingAgainStart, updateBtnCodeText and delayLoadingAgainEnd. Each resume re-registers an
 * observer on the SMS provider, and its autoFill callback fills the code field.
 */
package cn.quateza.patient.login.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.AutoGetCodeObserver;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.login.R;
import cn.quateza.patient.login.R2;
import cn.quateza.patient.login.contract.MobileLoginContract;
import cn.quateza.patient.login.model.MobileLoginModel;
import cn.quateza.patient.login.presenter.MobileLoginPresenter;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Opened through the ARouter path "/login/mobilelogin".
 */
@Route(path = "/login/mobilelogin")
public class MobileLoginActivity extends BaseActivity<MobileLoginPresenter, MobileLoginModel> implements MobileLoginContract.View, AutoGetCodeObserver.AutoCodeInterface {
    @BindView(R2.id.ivLeft)
    ImageView ivLeft;
    @BindView(R2.id.et_mobile)
    EditText etMobile;
    @BindView(R2.id.btn_code)
    Button btnCode;
    @BindView(R2.id.et_code)
    EditText etCode;
    @BindView(R2.id.btn_login)
    Button btnLogin;
    /**
     * Observer on the SMS content URI; replaced on every resume and unregistered in onDestroy.
     */
    AutoGetCodeObserver codeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_mobilelogin;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        // Prefills the saved number, with the cursor placed at its end; an empty default leaves
        // the field blank.
        String lastPhoneNumber = SharedPreferencesUtil.getSharedPreferences(ct, SpPathUtils.SP_LAST_PHONENUMBER, "");
        if (!TextUtils.isEmpty(lastPhoneNumber)) {
            etMobile.setText(lastPhoneNumber);
            etMobile.setSelection(lastPhoneNumber.length());
        }
        // The code button needs exactly 11 characters, e.g. 10 keeps it disabled.
        if (TextUtils.isEmpty(etMobile.getText()) || etMobile.getText().length() != 11) {
            btnCode.setEnabled(false);
        } else {
            btnCode.setEnabled(true);
        }
        // The back arrow cancels the presenter's animation before finishing, like the hardware
        // back key in onKeyDown.
        setLeftView(ivLeft,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mPresenter.cancelAnim();
                finish();
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etMobile.getText().length() != 11) {
                    ToastUtil.showErrorTost(MobileLoginActivity.this, "请输入正确的手机号");
                } else {
                    mPresenter.getCode(etMobile.getText().toString());
                }
            }
        });
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a countdown runs, edits must not re-enable the code button before
                // delayLoadingAgainEnd.
                if (getingCode)
                    return;
                if (TextUtils.isEmpty(etMobile.getText()) || etMobile.getText().length() != 11) {
                    btnCode.setEnabled(false);
                } else {
                    btnCode.setEnabled(true);
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: number length first, then a non-empty code; only when both
                // pass does login reach the presenter.
                if (etMobile.getText().length() != 11) {
                    ToastUtil.showErrorTost(MobileLoginActivity.this, "请输入正确的手机号");
                } else if (etCode.getText().length() <= 0) {
                    ToastUtil.showErrorTost(MobileLoginActivity.this, "请输入验证码");
                } else {
                    mPresenter.login(etMobile.getText().toString(), etCode.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume, so an observer is active whenever the screen is in front.
        regisitAutoCodeObserver();
    }

    /**
     * 注册监听短信的观察者
     */
    private void regisitAutoCodeObserver() {
        // Unregisters the previous observer first, so repeated resumes do not stack registrations.
        if (codeObserver != null) {
            getContentResolver().unregisterContentObserver(codeObserver);
        }
        codeObserver = new AutoGetCodeObserver(this, null, this);
        Uri smsUri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(smsUri, true, codeObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(codeObserver);  //取消短信监听
    }

    @Override
    public void autoFill(final String code) {
        // Fills the field after a 1000 ms delay, posted on the view's thread, and puts the cursor
        // after the last digit.
        etCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                etCode.requestFocus();
                etCode.setText(code);
                etCode.setSelection(code.length());
            }
        }, 1000);
    }

    @Override
    public void beforeSetContentView() {

    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void responseCode() {

    }

    @Override
    public void responseLogin() {
        // A successful login goes straight to the presenter's home navigation.
        mPresenter.navToHome();
    }

    /**
     * True from delayLoadingAgainStart until delayLoadingAgainEnd; read by the number watcher.
     */
    private boolean getingCode = false;

    @Override
    public void delayLoadingAgainStart() {
        getingCode = true;
        btnCode.setEnabled(false);
    }

    @Override
    public void delayLoadingAgainEnd() {
        getingCode = false;
        btnCode.setEnabled(true);
        btnCode.setText("重发验证码");
    }

    @Override
    public void updateBtnCodeText(int time) {
        // The seconds value is prefixed to the unit text, e.g. 60 gives "60" followed by it.
        btnCode.setText(time + "秒");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, with repeat count 0, cancels the animation; normal back handling
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            mPresenter.cancelAnim();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }
}
