/*
 * Runs a once-per-second timer for a recording session and reports the time elapsed between ticks.
 * handlerHRData starts the timer; ticks come from an RxJava interval on the IO scheduler and are
 * handled on the Android main thread. From the second tick on, each tick measures the gap since
 * the previous one with TimeUtil and passes it to a TimeDataTemplate, along with the UUID, the
 * latched start time and the tag. stop cancels the timer, force-saves the template and clears all
 * state, so the next handlerHRData call starts a fresh session.
 */
package cn.quateza.bleservice.sensordata;

import cn.quateza.bleservice.common.template.TimeDataTemplate;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.TimeUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TimeDataHandler {
    private long startTime = -1;
    private long lastTime = -1;
    private Subscription subscribe;
    private TimeDataTemplate timeTemplate;

    /**
     * @param startTime 从什么时候开始
     * @param UUID      uuid
     * @param tag       运动状态
     */
    public void handlerHRData(long startTime, final String UUID, final int tag) {
        // The start time is fixed by the first call after construction or stop; later calls cannot
        // change it until stop resets it to -1.
        if (this.startTime == -1) {
            this.startTime = startTime;
        }
        if (timeTemplate == null) {
            timeTemplate = new TimeDataTemplate();
        }
        // While a timer is running, repeated calls start no second timer, and the UUID and tag
        // captured by the first call stay in use.
        if (subscribe == null) {
            // An initial delay of 0 makes the first tick fire immediately.
            subscribe = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    // The first tick only sets a baseline and saves nothing, so
                                    // the first save comes about one second after start.
                                    if (lastTime == -1) {
                                        lastTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
                                    } else {
                                        final long cutTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
                                        LogHelper.d("TimeDataHandler", "当前时间:" + cutTime);
                                        LogHelper.d("TimeDataHandler", "上一次时间:" + (cutTime - lastTime));
                                        LogHelper.d("TimeDataHandler", "时间差" + (cutTime - lastTime));
                                        LogHelper.d("TimeDataHandler", "======================================");
                                        // Example: ticks read at 5000 and then 6003 save a gap of
                                        // 1003 ms, and 6003 becomes the baseline for the next
                                        // tick.
                                        timeTemplate.saveTemplate("", cutTime - lastTime, UUID, TimeDataHandler.this.startTime, tag);
                                        lastTime = cutTime;
                                    }
                                }
                            }
                    );
        }
    }


    /**
     * The timer is cancelled before the template is flushed. The flush uses the caller's uuid, tag
     * and start time, not the values captured when the timer started.
     */
    public void stop(String uuid, int tag, long startTime) {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        if (timeTemplate != null) {
            timeTemplate.forceSave(uuid, tag, startTime);
        }
        // Resetting these to -1 lets the next session latch a new start time and take a new
        // baseline.
        this.startTime = -1;
        lastTime = -1;
        timeTemplate = null;
    }
}
