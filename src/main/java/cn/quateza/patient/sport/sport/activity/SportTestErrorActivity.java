/*
 * Shows the error message from a heart-lung test and offers a retry or a support chat. initView
 * looks up the home action for SPORT_HEART_LUNG_TEST and closes the screen if there is none.
 * Otherwise it puts the EXTRA_OBJECT string into the message view. Retry routes to /sport/testprev
 * with that action and closes this screen, while the support link opens a chat through
 * QiyuSupprotHelper and leaves this screen open.
 */
package cn.quateza.patient.sport.sport.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/sport/testerror")
public class SportTestErrorActivity extends BaseActivity {

    @BindView(R2.id.iv_left)
    ImageView iv_left;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.ll_result_error)
    LinearLayout llResultError;
    @BindView(R2.id.tv_message)
    TextView tv_message;
    @BindView(R2.id.btn_test_again_error)
    Button btnTestAgainError;
    @BindView(R2.id.tv_go_to_support)
    TextView tvGoToSupport;
    @BindView(R2.id.loadTip)
    LoadTipLayout loadTip;


    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_testing_error;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        setLeftView(iv_left, null);
        setTitle(tvTitle, "测评结果");
        // The action is final so that the retry click listener below can capture it and pass it
        // on.
        final ActionDomain action = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.SPORT_HEART_LUNG_TEST);
        if (action == null) { //防止传入空值
            finish();
            return;
        }
        // If the extra is absent this is null, and TextView.setText then shows empty text.
        String msg = getIntent().getStringExtra("EXTRA_OBJECT");
        loadTip.setTransparentWhiteText();
        setLoadTipView(loadTip);
        tv_message.setText(msg);
        btnTestAgainError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/sport/testprev").withSerializable("EXTRA_ACTIONDOMAIN", action).navigation(ct);
                // This screen is finished after navigating, so pressing Back from the test-prep
                // page does not return to the error page.
                finish();
            }
        });

        tvGoToSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiyuSupprotHelper.goSupportChat(ct);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
