/*
 * Receives satellite broadcasts for AutomaticDeviceActivity. While isFirstRun is set, a broadcast
 * is ignored unless its "satellites" count is strictly above getPointLimit. The first one that
 * passes shows "开始", clears isFirstRun and isIdle, loads stored points and schedules
 * DeviceSatelliteTask for one second later. After that, every broadcast goes straight to
 * onSatelliteUpdate.
 */
package cn.welbero.liangdibao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

public class DeviceSatelliteReceiver extends BroadcastReceiver {
    public final AutomaticDeviceActivity activity;

    public DeviceSatelliteReceiver(AutomaticDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, so an intent without it is treated as having no satellites.
        int iSatellites = intent.getIntExtra("satellites", 0);
        if (activity.isFirstRun) {
            //卫星数达到要求后，延迟1秒开始测量
            if (iSatellites > AutomaticDeviceActivity.getPointLimit(activity)) {
                AutomaticDeviceActivity.getTimeText(activity).setText("开始");
                AutomaticDeviceActivity.getTimeText(activity).setTextSize(50);
                activity.isFirstRun = false;
                if (activity.isIdle) {
                    activity.isIdle = false;
                }
                AutomaticDeviceActivity.loadPointsFromDb(activity);
                // The anonymous subclass cancels its own Timer after the task has posted to the UI
                // thread, so the timer's thread ends.
                final Timer startTimer = new Timer();
                startTimer.schedule(new DeviceSatelliteTask(this, intent) {
                    @Override
                    public void run() {
                        super.run();
                        startTimer.cancel();
                    }
                }, 1000);

            }
        } else {
            activity.onSatelliteUpdate(intent);
        }
    }
}
