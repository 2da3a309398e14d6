/*
 * Receives satellite broadcasts for AutomaticMobileActivity. While isFirstRun is set, a broadcast
 * is ignored unless its "satellites" count reaches getPointLimit. The first one that does shows
 * "开始", clears isFirstRun and isIdle, loads stored points and schedules MobileSatelliteTask for
 * one second later. After that, every broadcast goes straight to onSatelliteUpdate.
 */
package cn.welbero.liangdibao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

public class MobileSatelliteReceiver extends BroadcastReceiver {
    public final AutomaticMobileActivity activity;

    public MobileSatelliteReceiver(AutomaticMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, so an intent without it is treated as having no satellites.
        int satellites = intent.getIntExtra("satellites", 0);
        if (activity.isFirstRun) {
            //卫星数达到要求后，延迟1秒开始测量
            if (satellites >= AutomaticMobileActivity.getPointLimit(activity)) {
                AutomaticMobileActivity.getTimeText(activity).setText("开始");
                AutomaticMobileActivity.getTimeText(activity).setTextSize(50);
                // Cleared before the one-second delay, so broadcasts arriving meanwhile go to
                // onSatelliteUpdate.
                activity.isFirstRun = false;
                if (activity.isIdle) {
                    activity.isIdle = false;
                }
                AutomaticMobileActivity.loadPointsFromDb(activity);
                // The anonymous subclass cancels its own Timer after the task has posted to the UI
                // thread, so the timer's thread ends.
                final Timer startTimer = new Timer();
                startTimer.schedule(new MobileSatelliteTask(this, intent) {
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
