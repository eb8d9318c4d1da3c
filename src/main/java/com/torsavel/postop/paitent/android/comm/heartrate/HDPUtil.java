/*
 * Static helpers for heart-rate training: saving readings to the database, queueing spoken
 * reminder clips on the HeartRateReminder singleton, and writing a finished monitoring result to a
 * JSON file. Reminder clips come from raw resources or assets and are copied once into
 * PathUtil.CACHECOURSE, so later calls reuse the copies and only the first call pays for the copy.
 * The files are queued in order and handed to HeartRateReminder together with the caller's
 * callback.
 */
package com.torsavel.postop.paitent.android.comm.heartrate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.HeartRateReminder;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public final class HDPUtil {

    private static final String HEARTRATESERVICE_ACTION = "cn.quateza.heartratelib.IHeartRateService";

    public static final int REQUEST_ENABLE_BT = 10086;

    private HDPUtil() {

    }

    /**
     * synchronized on the HDPUtil class, so concurrent saves reach CommDBDAO one at a time.
     */
    public static synchronized void saveHeartRate2DB(HeartRateUnitDomain heartRateUnitDomain, String courseId, String periodId, String userId) {
        CommDBDAO.getInstance().updataHeartRate(heartRateUnitDomain, courseId, periodId, userId);
    }

    /**
     * Queues the three heart_rate_normal clips, 1 to 3, in that order.
     */
    public static void playReminderBlow(FragmentActivity activity, HeartRateReminder.ReminderCallBack callBack) {
        Queue<File> list = new ArrayDeque<>();
        File file = new File(PathUtil.CACHECOURSE + "/heart_rate_normal_1.mp3");
        // Copies from the raw resource only when no file exists at that path yet; a file that is
        // already there is used as is, whatever its contents.
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_normal_1);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file is queued after the copy attempt whatever its outcome; an IOException is only
        // printed.
        list.add(file);
        file = new File(PathUtil.CACHECOURSE + "/heart_rate_normal_2.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_normal_2);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        file = new File(PathUtil.CACHECOURSE + "/heart_rate_normal_3.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_normal_3);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        // All clips of the set go to HeartRateReminder in one queue, with the callback passed
        // through unchanged.
        HeartRateReminder.getInstance().addAudio(list, callBack);
    }

    /**
     * Same caching pattern as playReminderBlow, with the two heart_rate_inner clips.
     */
    public static void playReminderBetween(FragmentActivity activity, HeartRateReminder.ReminderCallBack callBack) {
        Queue<File> list = new ArrayDeque<>();
        File file = new File(PathUtil.CACHECOURSE + "/heart_rate_inner_1.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_inner_1);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        file = new File(PathUtil.CACHECOURSE + "/heart_rate_inner_2.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_inner_2);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        HeartRateReminder.getInstance().addAudio(list, callBack);
    }

    /**
     * Queues the three heart_rate_warming clips in order, copying each from raw resources on first
     * use.
     */
    public static void playReminderUp(FragmentActivity activity, HeartRateReminder.ReminderCallBack callBack) {
        Queue<File> list = new ArrayDeque<>();
        File file = new File(PathUtil.CACHECOURSE + "/heart_rate_warming_1.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_warming_1);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        file = new File(PathUtil.CACHECOURSE + "/heart_rate_warming_2.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_warming_2);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        file = new File(PathUtil.CACHECOURSE + "/heart_rate_warming_3.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_warming_3);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        HeartRateReminder.getInstance().addAudio(list, callBack);
    }

    /**
     * Queues the three heart_rate_dangerous clips in order, copying each from raw resources on
     * first use.
     */
    public static void playReminderStop(FragmentActivity activity, HeartRateReminder.ReminderCallBack callBack) {
        Queue<File> list = new ArrayDeque<>();
        File file = new File(PathUtil.CACHECOURSE + "/heart_rate_dangerous_1.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_dangerous_1);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        file = new File(PathUtil.CACHECOURSE + "/heart_rate_dangerous_2.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_dangerous_2);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        file = new File(PathUtil.CACHECOURSE + "/heart_rate_dangerous_3.mp3");
        if (!file.exists()) {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.heart_rate_dangerous_3);
            try {
                FileTool.inputstreamtofile(inputStream, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        list.add(file);
        HeartRateReminder.getInstance().addAudio(list, callBack);
    }

    /**
     * Takes clip names relative to the assets folder mp3, e.g. "a.mp3" is read from mp3/a.mp3 and
     * cached as CACHECOURSE/a.mp3; an empty list hands HeartRateReminder an empty queue.
     */
    public static void playAssetsMp3(Context context, List<String> files, HeartRateReminder.ReminderCallBack callBack) {
        Queue<File> list = new ArrayDeque<>();
        for (String audio : files) {
            File file = new File(PathUtil.CACHECOURSE + "/" + audio);
            if (!file.exists()) {
                try {
                    // Opening the asset sits inside the try, so a missing asset is caught like a
                    // failed copy and its name is still queued.
                    InputStream inputStream = context.getResources().getAssets().open("mp3/" + audio);
                    FileTool.inputstreamtofile(inputStream, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            list.add(file);
        }
        HeartRateReminder.getInstance().addAudio(list, callBack);
    }

    /**
     * Delegates to HeartRateReminder.clearAll, which covers clips queued by every method here.
     */
    public static void clearReminders() {
        HeartRateReminder.getInstance().clearAll();
    }

    /**
     * Creates the cache folder on the calling thread, then serializes and writes on a new
     * background thread, so the method returns before the file exists and callBack runs on that
     * thread.
     */
    public static void saveHeartRateResultAsFile(@NonNull ResultTrainingCourseHeartRateMonitorDomain heartRate, @NonNull SaveHeartRateResultCallBack callBack) {
        File file = new File(PathUtil.HEARTRATECACHE);
        if (!(file.exists() && file.isDirectory())) {
            FileTool.mkdirFile(PathUtil.HEARTRATECACHE);
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                InputStream inputStream = new ByteArrayInputStream(GsonUtil.toJson(heartRate).getBytes());
                // The name is courseId, periodId and periodStartTime joined with no separator;
                // courseId 12, periodId 3 and start 1500 give 1231500.
                File cacheFile = new File(PathUtil.HEARTRATECACHE + "/" + heartRate.courseId + heartRate.periodId + heartRate.periodStartTime);
                try {
                    FileTool.inputstreamtofile(inputStream, cacheFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write failure only fail is called; the return keeps success from also
                    // firing.
                    callBack.fail();
                    return;
                }
                // Only the bare file name is passed, not its folder PathUtil.HEARTRATECACHE.
                callBack.success(cacheFile.getName());
            }
        }.start();
    }

    /**
     * Exactly one of these is called per save, from the background writer thread.
     */
    public interface SaveHeartRateResultCallBack {
        void success(String fileName);

        void fail();
    }

}
