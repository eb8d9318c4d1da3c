/*
 * Lets the user edit a short profile text: the field is filled from the intent's EXTRA_OBJECT, a
 * counter shows the trimmed length out of 30, and the right title action sends the text using the
 * action from EXTRA_ACTIONDOMAIN. On success the trimmed text goes back to the caller as
 * EXTRA_OBJECT with RESULT_OK and the screen closes; a failure only shows a toast.
 */
package cn.quateza.patient.community.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.ToastUtil;

public class EditSignActivity extends BaseActivity implements TextWatcher {

    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.et_content)
    EditText contentEdit;
    @BindView(R2.id.tv_change)
    TextView tvChange;
    @BindView(R2.id.tv_right)
    TextView tv_right;
    ActionDomain actionDomain;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_sign_edit;
    }

    @Override
    public void initView() {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        // EXTRA_OBJECT must be present, since its length places the cursor at the end and fills
        // the counter, e.g. "hello" gives 5/30.
        String extra = getIntent().getStringExtra("EXTRA_OBJECT");
        contentEdit.setText(extra);
        contentEdit.setSelection(extra.length());
        tvChange.setText(extra.length()+"/30");
        contentEdit.addTextChangedListener(this);
        initTitle();
    }

    private void initTitle() {
        tvTitleInfo.setText("个人简介");
        setLeftView(ivLeft, null);
        tv_right.setTextColor(getResources().getColor(R.color.community_color_orange));
        setRightView(tv_right, "完成", new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                uploadSign();
            }
        });
    }

    private void uploadSign() {
        final String content = contentEdit.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input counts as empty and is not sent.
        if (content.equals("")) {
            ToastUtil.showTost(ct, "个人简介不能为空！");
        } else {
            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("text", content);
            // The trimmed text is sent as the "text" parameter.
            Http2Service.doHttp(BaseDomain.class, actionDomain, param, null, new MyHttpCallback<BaseDomain>() {

                @Override
                public void _onFailed(String msg, String url, ServerException e) {
                    // A null exception, or any status pair other than both -11, shows the server
                    // error toast; only apiStatus and sysStatus both at -11 show the network error
                    // toast.
                    if (e == null) {
                        ToastUtil.showTost(ct, "服务器错误！");
                    }
                    if (e != null) {
                        if (e.apiStatus == -11 && e.sysStatus == -11) {
                            ToastUtil.showTost(ct, "网络错误,请重试！");
                        } else {
                            ToastUtil.showTost(ct, "服务器错误！");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<BaseDomain> response) {
                    Intent intent = new Intent();
                    // content is the trimmed text captured before the request, so the caller
                    // receives exactly what was sent.
                    intent.putExtra("EXTRA_OBJECT", content);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            });
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts trimmed text, so "  hi " shows 2/30; nothing here stops input beyond 30
        // characters.
        int length=editable.toString().trim().length();
        tvChange.setText(length+"/30");
    }
}
