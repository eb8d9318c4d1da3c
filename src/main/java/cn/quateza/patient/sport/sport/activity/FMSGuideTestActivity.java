/*
 * Shows the introduction screen of the FMS test. It reads an ActionDomain from the intent,
 * requests a ResultFMSTestDomain with it, and fills the title and preparation texts from the
 * introduce part of the reply. The next button forwards the whole result to the /sport/fmspre
 * route. The screen closes itself when the finish_fms_guide event arrives on mRxManager. The load
 * tip view reports failures, and its reload sends the same request again.
 */
package cn.quateza.patient.sport.sport.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.FMSIntroduceDomain;
import com.quateza.patient.domainlib.sport.ResultFMSTestDomain;

import rx.functions.Action1;

@Route(path = "/sport/fmsguide")
public class FMSGuideTestActivity extends BaseActivity implements LoadTipLayout.OnReloadListener {
    @BindView(R2.id.ivClose)
    ImageView ivClose;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.loadTip)
    LoadTipLayout loadTip;
    @BindView(R2.id.tvDesc)
    TextView tvDesc;
    @BindView(R2.id.tvDesc2)
    TextView tvDesc2;
    @BindView(R2.id.btnNext)
    TextView btnNext;
    private ActionDomain action;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_fms_guide;
    }

    @Override
    public void initView() {
        // The request action is required; without it the screen closes at once and nothing is
        // loaded.
        action = (ActionDomain) getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        if (action == null) {
            finish();
            return;
        }
        // FMSPreTestActivity posts this event just before it finishes, so this guide leaves the
        // back stack together with it.
        mRxManager.on("finish_fms_guide", new Action1<Object>() {
            @Override
            public void call(Object o)
            {
                finish();
            }
        });
        loadTip.setTransparentWhiteText();
        setLoadTipView(loadTip);
        loadTip.setOnReloadListener(this);
        StatusBarUtil.setTranslucent(this);
        setLeftView(ivClose, null);
        getHttp();
    }

    @Override
    public void initPresenter() {

    }

    private void getHttp() {
        showToastLoading();
        mRxManager.add(Http2Service.doHttp(ResultFMSTestDomain.class, action, null, null, new MyHttpCallback<ResultFMSTestDomain>() {
            @Override
            public void _onFailed(String message, String failedUrl, ServerException serverException) {
                showErrorTip(message);
            }

            @Override
            public void onSuccess(Response<ResultFMSTestDomain> response) {
                // A reply without data is treated as a failure, so the load tip shows the error
                // and offers a reload.
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                } else {
                    dismissTip();
                    responseHttp(response.data);
                }
            }
        }));
    }

    private void responseHttp(final ResultFMSTestDomain result) {
        if (result == null) {
            return;
        }
        FMSIntroduceDomain classDomain = result.introduce;
        if (classDomain == null) {
            return;
        }
        tvTitle.setText(classDomain.title + "\n" + classDomain.description);
        String desc = "";
        // Joins the preparations with line breaks and no trailing one: for items a and b the text
        // is a, a line break, then b.
        for (int i = 0; i < classDomain.preparations.size(); i++) {
            String item = classDomain.preparations.get(i);
            if (i == classDomain.preparations.size() - 1) {
                desc += item;
            } else {
                desc += item + "\n";
            }
        }
        tvDesc2.setText(desc);
        tvDesc.setText("开始测试前请确认做好准备");
        // The listener is set only once a result has arrived, so this code gives the button no
        // action before that; each successful reload replaces it with one holding the newer
        // result.
        btnNext.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ARouter.getInstance().build("/sport/fmspre").withSerializable("EXTRA_OBJECT", result).navigation
                        (ct);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the load tip after a failure; repeats the same request.
     */
    @Override
    public void reload() {
        getHttp();
    }
}
