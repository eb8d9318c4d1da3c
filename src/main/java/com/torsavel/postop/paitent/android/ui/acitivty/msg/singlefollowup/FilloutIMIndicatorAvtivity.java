/*
 * Lets the patient fill in health indicator values from a chat and send them back. loadInitData
 * fetches a BaseRecordDomain from baseAction (code 100), and setUI builds one numeric input row
 * for each PatientFlagsDomain in content.signs. Each row's text watcher writes the typed value
 * into its PatientFlagsDomain, so flagsDomains holds the live form state. Sending requires every
 * indicator to have a value; the list is then serialised to JSON and posted to the record's
 * postAction (code 103). On success the returned QuestionJsonDomain is forwarded to an open
 * ChatActivity and the screen closes, while leaving with a blank value asks for confirmation
 * first.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg.singlefollowup;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.im.QuestionJsonDomain;
import com.quateza.patient.imchat.view.ChatActivity;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.msg.BaseRecordDomain;
import com.torsavel.postop.paitent.android.domain.msg.PatientFlagsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.widgets.NumberSignedDemicalKeyBoardUtil;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * IM指标填写
 */
public class FilloutIMIndicatorAvtivity extends BaseFragmentActivity {

    /*** 指标数据 **/
    public ArrayList<PatientFlagsDomain> flagsDomains;
    @ViewInject(R.id.bt_send)
    private Button bt_send;
    @ViewInject(R.id.ll_empty)
    private View ll_empty;
    @ViewInject(R.id.empty)
    private TextView empty;
    @ViewInject(R.id.ll_indicator_list_layout)
    LinearLayout ll_indicator_list_layout;
    /**
     * The request body for the send call, rebuilt on each send with the JSON list under "values".
     */
    private Map<String, String> params;
    private BaseRecordDomain resultRecordDomain;
    private NumberSignedDemicalKeyBoardUtil keyBoardUtil;
    /**
     * Set by checkIndicatorsSendAble as it scans; callers use that method's return value.
     */
    private boolean sendAble = false;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fillout_indicator);
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "填写健康指标", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title's back action asks for confirmation when any indicator is blank or
                // there are none at all; a complete form closes directly.
                if (!checkIndicatorsSendAble()) {
                    DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // No parameters are sent; the result comes back to handleHttpResult under code 100.
        Http2Service.doNewHttp(BaseRecordDomain.class, baseAction, null, this, 100);
    }

    @Override
    protected void setUI() {
        // A missing record cannot be rendered, so the user is told and the screen closes.
        if (resultRecordDomain == null) {
            showTost("数据异常请稍后再试,我们将尽快解决");
            finish();
        } else {
            // The send listener is attached only after the record arrives, so saveIndicators can
            // read resultRecordDomain without a null check.
            bt_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveIndicators();
                }
            });
            setProgerssDismiss();
            // With no content the rows are never built and flagsDomains stays null, so
            // checkIndicatorsSendAble returns false and sending stays blocked.
            if (resultRecordDomain.content != null) {
                saveLabelsData(resultRecordDomain.content.signs);
            }
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

        if (errCode == 0) {
            switch (what) {
                case 100:
                    BaseDomain<BaseRecordDomain> resultDomain = (BaseDomain<BaseRecordDomain>) data;
                    // Success needs both an apiStatus of 0 and a data payload; anything else shows
                    // the server message and closes the screen.
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        resultRecordDomain = resultDomain.data;
                        setUI();
                    } else {
                        showTost(resultDomain.info);
                        finish();
                    }
                    break;
                case 103:
                    BaseDomain<QuestionJsonDomain> domain = (BaseDomain<QuestionJsonDomain>) data;
                    if (domain.apiStatus == 0 && domain != null) {
                        // On success a feedback dialog is shown; 1500 ms later the handler
                        // dismisses it and finishes this screen.
                        final AlertDialog alertDialog = DialogHelper
                                .getFeedbackDialog("已反馈", "您的医生会收到提醒,\n请持续关注您的健康。", "", 0, false, null, null, ct, true);
                        // The chat screen is found through the activity manager, so the returned
                        // question data is only forwarded when a ChatActivity is alive.
                        ChatActivity chatMainActivity = GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
                        if (chatMainActivity != null) {
                            chatMainActivity.sendCustomMessage(domain.data);
                        }
                        baseHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                alertDialog.dismiss();
                                finish();
                            }
                        }, 1500);
                    } else {
                        showTost(domain.info);
                        finish();
                    }
                    break;
            }
        } else {
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs for every outcome, closing the dialog that saveIndicators opens before sending.
        DismissDialog();
    }

    private void saveIndicators() {
        // Nothing happens when the record has no postAction.
        if (resultRecordDomain.postAction != null) {
            // The soft keyboard is hidden 300 ms later, whether or not the send goes ahead.
            baseHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewTool.onHideInputSoftKeyboard(FilloutIMIndicatorAvtivity.this);
                }
            }, 300);
            if (!checkIndicatorsSendAble()) {
                DialogHelper.getDialogWithBtnDialog(ct, null, "请填写完成后再发送", null, false);
            } else {
                // For example, two filled indicators become a two-element JSON array sent as the
                // single "values" parameter.
                String json = GsonUtil.toJson(flagsDomains);
                params = new HashMap<>();
                params.put("values", json);
                // The dialog shown here is closed by DismissDialog at the end of handleHttpResult.
                showDialog(false);
                Http2Service.doNewHttp(QuestionJsonDomain.class, resultRecordDomain.postAction, params, this, 103);
            }
        }

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * 隐藏空类表布局
     */
    private void hideEmptyView() {
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * 显示空列表布局
     *
     * @param str 显示的提示文字
     */
    private void showEmptyView(String str) {
        ll_empty.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(str)) {
            empty.setText(str);
        }
    }

    /**
     * @Description:根据服务器数据显示指标控件
     */
    @SuppressWarnings("deprecation")
    public void saveLabelsData(ArrayList<PatientFlagsDomain> flagsDomains) {
        // Rows from an earlier call are removed so repeated calls do not stack duplicates; the
        // lookup covers the case where the injected field is null.
        if (ll_indicator_list_layout != null) {
            ll_indicator_list_layout.removeAllViews();
        } else {
            ll_indicator_list_layout = (LinearLayout) findViewById(R.id.ll_indicator_list_layout);
        }

        // A null list is replaced with an empty one so that the size check below and the later
        // send checks work on a real list.
        if (flagsDomains != null) {
            this.flagsDomains = flagsDomains;
        } else {
            this.flagsDomains = new ArrayList<PatientFlagsDomain>();
        }
        if (this.flagsDomains.size() > 0) {
            hideEmptyView();
            View child_view = getCurrentFocus();
            if (child_view != null) {
                child_view.clearFocus();
            }
            for (int i = 0; i < this.flagsDomains.size(); i++) {
                final PatientFlagsDomain domain = this.flagsDomains.get(i);
                LinearLayout child = new LinearLayout(ct);
                child = (LinearLayout) inflater.inflate(R.layout.item_patient_indicator_item, null);
                TextView tv_name = (TextView) child.findViewById(R.id.tv_name);
                TextView tv_unit = (TextView) child.findViewById(R.id.tv_unit);
                final EditText et_data = (EditText) child.findViewById(R.id.et_data);
                final ImageView iv_delete = (ImageView) child.findViewById(R.id.iv_delete);

                tv_name.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(domain.name)) {
                    tv_name.setText(domain.name);
                    tv_name.setVisibility(View.VISIBLE);
                }
                tv_unit.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(domain.unit)) {
                    tv_unit.setText("(" + domain.unit + ")");
                    tv_unit.setVisibility(View.VISIBLE);
                }

                // The last row gets a Done action and the others get Next; with three indicators,
                // rows 0 and 1 move on and row 2 finishes.
                if (i + 1 != flagsDomains.size()) {
                    et_data.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                } else {
                    et_data.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }

                et_data.setText("");
                iv_delete.setVisibility(View.GONE);
                // A value already stored on the domain is shown pre-filled, with its delete icon
                // visible.
                if (!TextUtils.isEmpty(domain.value)) {
                    et_data.setText(domain.value);
                    iv_delete.setVisibility(View.VISIBLE);
                }

                // Tapping anywhere on the row opens the custom keyboard for its field, unless that
                // field already has focus.
                child.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!et_data.isFocused()) {
                            showKeyBoardView(et_data);
                        }
                    }
                });

                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run; the custom keyboard is shown on every touch instead.
                et_data.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showKeyBoardView(et_data);
                        return true;
                    }
                });

                iv_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires the watcher below, which resets domain.value to
                        // an empty string and hides this icon.
                        et_data.setText("");
                        et_data.requestFocus();
                    }
                });

                // Done on the last row submits through the same saveIndicators path as the send
                // button; returning false also leaves the event to the default handling.
                et_data.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // 点击完成键时提交
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            saveIndicators();
                        }
                        return false;
                    }
                });
                et_data.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Keeps domain.value in step with the field by storing the trimmed text or
                        // an empty string. Input of only spaces is stored as "", which
                        // checkIndicatorsSendAble treats as unfilled.
                        if (!TextUtils.isEmpty(et_data.getText().toString())) {
                            domain.value = et_data.getText().toString().trim();
                            iv_delete.setVisibility(View.VISIBLE);
                        } else {
                            domain.value = "";
                            iv_delete.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                ll_indicator_list_layout.addView(child);
            }
        } else {
            showEmptyView("无列表项");
        }
    }

    private void showKeyBoardView(EditText et_data) {
        // The input type is set to TYPE_NULL while the custom keyboard is attached, then restored,
        // and focus is requested last.
        int inputType = et_data.getInputType();
        et_data.setInputType(InputType.TYPE_NULL);
        // A new keyboard helper is bound to this field on every call and replaces the previous one
        // held in keyBoardUtil.
        keyBoardUtil = new NumberSignedDemicalKeyBoardUtil(et_data);
        if (!keyBoardUtil.keyBoardIsShow) {
            keyBoardUtil.showKeyboard();
        }
        et_data.setInputType(inputType);
        et_data.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is intercepted; when the form is incomplete, the press is
        // consumed and a confirmation dialog decides whether to finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!checkIndicatorsSendAble()) {
                DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Returns true only when the list is non-empty and every value is non-empty. Values ["5", ""]
     * stop at the second item and return false, and a null or empty list also returns false.
     */
    private boolean checkIndicatorsSendAble() {
        if (flagsDomains != null && flagsDomains.size() > 0) {
            for (PatientFlagsDomain patientFlagsDomain : flagsDomains) {
                if (TextUtils.isEmpty(patientFlagsDomain.value)) {
                    sendAble = false;
                    return sendAble;
                } else {
                    sendAble = true;
                }

            }
            return sendAble;
        }
        return false;
    }

}
