/*
 * Runs when the one second timer fires and posts MeasureStartTask to the activity's UI thread,
 * since the timer thread must not touch views.
 */
package cn.welbero.liangdibao;

import android.content.Intent;

import java.util.TimerTask;

public class DelayedStartTask extends TimerTask {
    public final BleStatusReceiver receiver;
    public final Intent intent;

    public DelayedStartTask(BleStatusReceiver bleStatusReceiver, Intent intent1) {
        receiver = bleStatusReceiver;
        intent = intent1;
    }

    @Override
    public void run() {
        receiver.bleActivity.runOnUiThread(new MeasureStartTask(this));
    }
}
