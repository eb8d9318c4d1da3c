/*
 * Screen for changing the account phone number. It reuses the mobile login layout and relabels its
 * title and main button. Two text watchers enable confirm only while both fields hold text. Clicks
 * are passed to the presenter, which reads the fields through the View getters. On success it
 * broadcasts the new number, saves the user and closes.
 */
package cn.quateza.patient.login.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.login.R;
import cn.quateza.patient.login.R2;
import cn.quateza.patient.login.contract.AlterPhoneContract;
import cn.quateza.patient.login.model.AlterPhoneModel;
import cn.quateza.patient.login.presenter.AlterPhonePresenter;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.StatusBarUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Opened through the ARouter path "/login/alterPhone".
 */
@Route(path = "/login/alterPhone")
public class AlterPhoneNumberActivity extends BaseActivity<AlterPhonePresenter, AlterPhoneModel> implements AlterPhoneContract.View {
    @BindView(R2.id.ivLeft)
    ImageView ivLeft;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.et_mobile)
    EditText etMobile;
    @BindView(R2.id.et_code)
    EditText etCode;
    @BindView(R2.id.btn_code)
    Button btnCode;
    @BindView(R2.id.btn_login)
    Button btnLogin;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // Shares the mobile login layout, so the title and button text are changed in initView.
        return R.layout.login_activity_mobilelogin;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        setLeftView(ivLeft,null);
        tvTitle.setText("修改手机号");
        btnLogin.setText("确认");
        // Sets the starting state with the same rule the watchers apply: confirm is enabled only
        // if both fields are non-empty.
        if (TextUtils.isEmpty(etMobile.getText()) || TextUtils.isEmpty(etCode.getText())) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }
        initListener();
    }

    /**
     * Both watchers repeat the rule from initView, each checking its own new text against the
     * other field.
     */
    private void initListener() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(etCode.getText())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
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
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(etMobile.getText())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter gets the phone number through getEtPhone rather than as an
                // argument.
                mPresenter.getCode();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.alterPhone();
            }
        });
    }

    @Override
    public void initPresenter() {
        // Hands the presenter this view and the model; it reaches the fields through these.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public EditText getEtCode() {
        return etCode;
    }

    @Override
    public EditText getEtPhone() {
        return etMobile;
    }

    @Override
    public Button getBtnCode() {
        return btnCode;
    }

    @Override
    public Button getBtnConfirm() {
        return btnLogin;
    }

    @Override
    public void onAlterPhoneSuccess(UserDomain userDomain) {
        // Posts the new mobile under "refresh_profile_tel" first, then saves the user, then closes
        // the screen.
        mRxManager.post("refresh_profile_tel",userDomain.connectMobile);
        DataComm.setUserDomain(this,userDomain);
        finish();
    }
}
