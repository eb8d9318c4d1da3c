package com.torsavel.postop.paitent.android.android.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;

import cn.quateza.patient.resource.utils.LogHelper;

import java.util.List;

public class ObserveActivityService extends IntentService {
    String TAG = "OberveTask";

    public ObserveActivityService() {
        super("OberveTask");
        LogHelper.i(TAG, "Create ObserveActivityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String tempTaskName = "";
        while (true) {
            //获得ActivityManager服务的对象
            ActivityManager mAcviityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);


            //获得当前运行的task(任务)
            List<ActivityManager.RunningTaskInfo> taskInfoList = mAcviityManager.getRunningTasks(1);
            // Expects getRunningTasks to return at least one task.
            ActivityManager.RunningTaskInfo rti = taskInfoList.get(0);
            ComponentName component = rti.topActivity;
            String taskName = component.getClassName();
            // Logs only when the top activity changes. tempTaskName starts empty, so the first
            // poll always logs.
            if (!taskName.equals(tempTaskName)) {
                LogHelper.i(TAG, taskName);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = taskName;
                tempTaskName = taskName;
            }
            try {
                // An interrupt is printed and polling continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
