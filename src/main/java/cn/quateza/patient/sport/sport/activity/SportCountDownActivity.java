/*
 * Shows a countdown screen before a sport session, then hands off to the sport screen and closes
 * itself. initView reads the shared home data and closes the screen if it is missing. Otherwise,
 * after 500 ms, it starts audio cues from assets and a timer that writes 3, 2, 1 and then GO into
 * a single text view. When the timer ends, it routes on through SportJumpingHelper and finishes
 * half a second later. The first Back press is swallowed during the countdown, and onDestroy
 * cancels both the pending start and the timer.
 */
package cn.quateza.patient.sport.sport.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.R2;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.SportComm;
import cn.quateza.patient.sport.common.SportJumpingHelper;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quateza.patient.domainlib.sport.SportHomeDomain;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/sport/countdown")
public class SportCountDownActivity extends BaseActivity {

    @BindView(R2.id.tv_count_down)
    TextView tvCountDown;

    private SportHomeDomain homeDomain;
    private CountDownTimer timer;
    /**
     * The next number to show. Each tick decrements it until it reaches 0, after which ticks show
     * GO; it is never reset, so the sequence runs once per activity.
     */
    private int countDown = 3;
    private int jumpFlag;
    private final Handler startHandler = new Handler();

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_countdown;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        // Read from the EXTRA_FLAG extra, with 0 when the extra is absent.
        jumpFlag = getIntent().getIntExtra("EXTRA_FLAG",0);
        homeDomain = SportComm.getHomeDomain();
        if (homeDomain == null) {
            finish();
        }else {
            // The delayed start is posted on startHandler so that onDestroy can remove it and
            // animator never runs after the activity is gone.
            startHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator();
                }
            },500);
        }
    }

    private void animator() {
        List<String> listMp3 = new ArrayList<String>();
        listMp3.add("001_pre321.mp3");
        listMp3.add("002_start.mp3");
        PlayMp3Util.playAssetsMp3(ct, listMp3, new OnAudioCallBack() {
            @Override
            public void startPlay() {

            }

            @Override
            public void finish(int number) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
        // The guard keeps a single timer per activity even if animator were entered twice.
        if (timer == null) {
            // A 4300 ms span with 1000 ms steps gives ticks at about 4300, 3300, 2300 and 1300 ms
            // remaining, showing 3, 2, 1 and GO; onFinish follows.
            timer = new CountDownTimer(4300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countDown <= 0) {
                        tvCountDown.setText("GO");
                    } else {
                        tvCountDown.setText(countDown + "");
                        countDown--;
                    }
                }

                @Override
                public void onFinish() {

                    SportJumpingHelper.jumpToSport(ct, SportJumpingHelper.FROM_SPORT_COUNTDOWN);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);

                }
            }.start();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is consumed; repeated key events, where getRepeatCount() is
        // above 0, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message posted to startHandler.
        startHandler.removeCallbacksAndMessages(null);
        if (timer != null) timer.cancel();
        homeDomain = null;
    }
}
