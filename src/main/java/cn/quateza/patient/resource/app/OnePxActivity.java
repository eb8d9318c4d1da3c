package cn.quateza.patient.resource.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * @desp 一像素保活: a 1x1 px window at the top left, started by BaseApplication when the screen
 * goes off (with onePx set); it finishes on the "finish" broadcast sent when the screen comes on.
 */
public class OnePxActivity extends Activity {

    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        BaseApplication.setOnePxActivity(this);

        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(finishReceiver, new IntentFilter("finish"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        BaseApplication.setOnePxActivity(null);
        super.onDestroy();
    }
}
