/*
 * Starts a measurement on the UI thread. It records the start time, hides the stop layout, speaks
 * the start prompt, sets the last alert time and saves start_time and end_time to the activity's
 * MMKV store. It then passes the triggering intent to onSatelliteUpdate, so that first reading is
 * used.
 */
package cn.welbero.liangdibao;

import android.view.View;

import com.tencent.mmkv.MMKV;

public class MobileStartMeasureRunnable implements Runnable {
    public final MobileSatelliteTask task;

    public MobileStartMeasureRunnable(MobileSatelliteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AutomaticMobileActivity.setStartTime(task.receiver.activity, System.currentTimeMillis());
        AutomaticMobileActivity.getStopLayout(task.receiver.activity).setVisibility(View.GONE);
        AutomaticMobileActivity.speak(task.receiver.activity, "搜星完成，现在开始测量吧，请绕着您要测量的地块边缘行走。测量过程中，请保持手机的姿态不变，建议屏幕朝上，并保持屏幕常亮");
        // The start time is in milliseconds but the alert time is in seconds; for example,
        // 12345678 ms gives an alert time of 12345.
        AutomaticMobileActivity.setLastAlertTime(task.receiver.activity, System.currentTimeMillis() / 1000);
        MMKV mmkv = AutomaticMobileActivity.getKv(task.receiver.activity);
        // Both values are stored as strings, and end_time is reset to "0" for the new run.
        mmkv.encode("start_time", "" + AutomaticMobileActivity.getStartTime(task.receiver.activity));
        mmkv.encode("end_time", "0");
        task.receiver.activity.onSatelliteUpdate(task.intent);
    }
}
