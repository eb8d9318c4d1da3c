/*
 * Shows a picker for one degree value and returns the chosen value to the caller as an activity
 * result. initView fills the title, starting value and three labels from the BrogDegreeDomain in
 * "EXTRA_ACTIONDOMAIN". The confirm button puts the chosen value under "EXTRA_OBJECT" and finishes
 * with RESULT_OK.
 */
package cn.quateza.patient.blur.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.widget.NumberProgressBar;

import com.quateza.patient.domainlib.blur.BrogDegreeDomain;

public class BrogActivity extends BaseActivity {


    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.bs_bubble)
    NumberProgressBar bsBubble;
    @BindView(R2.id.btn_sure)
    Button btnSure;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blur_activity_brog;
    }

    @Override
    protected void initView() {
        BrogDegreeDomain brogDegreeDomain = (BrogDegreeDomain) this.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        tvTitle.setText(brogDegreeDomain.title);
        bsBubble.setCurrentProgress(brogDegreeDomain.defaultValue);
        bsBubble.setLabs(brogDegreeDomain.minLabel, brogDegreeDomain.defaultLabel, brogDegreeDomain.maxLabel);

    }

    @Override
    protected void initPresenter() {


    }

    @OnClick(R2.id.btn_sure)
    public void onViewClicked() {
        // Progress is capped at 10
        int value = bsBubble.getCurrentProgress() > 10 ? 10 : bsBubble.getCurrentProgress();
        // For example, a reading of 12 goes back as 10 and a reading of 7 goes back as 7.
        // setResult only hands this intent back to the caller; it does not start
        // SportRecordActivity.
        Intent intent = new Intent(this, SportRecordActivity.class);
        intent.putExtra("EXTRA_OBJECT", value);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the screen open, so the caller gets a value only through
        // the confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
