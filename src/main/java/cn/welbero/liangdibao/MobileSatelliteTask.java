/*
 * Runs on the Timer thread one second after enough satellites are found, and hands off to
 * MobileStartMeasureRunnable on the activity's UI thread because that runnable changes views.
 */
package cn.welbero.liangdibao;

import android.content.Intent;

import java.util.TimerTask;

public class MobileSatelliteTask extends TimerTask {
    public final MobileSatelliteReceiver receiver;
    public final Intent intent;

    public MobileSatelliteTask(MobileSatelliteReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        receiver.activity.runOnUiThread(new MobileStartMeasureRunnable(this));
    }
}
