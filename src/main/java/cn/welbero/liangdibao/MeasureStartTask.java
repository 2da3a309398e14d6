/*
 * Starts a measurement on the UI thread by recording the start time, hiding the waiting view and
 * showing the measuring prompt and tip. It then saves the start and end times and passes the
 * intent that ended the wait to handleData.
 */
package cn.welbero.liangdibao;

import android.view.View;

public class MeasureStartTask implements Runnable {
    public final DelayedStartTask task;

    public MeasureStartTask(DelayedStartTask delayedStartTask) {
        task = delayedStartTask;
    }

    @Override
    public void run() {
        //记录开始时间变量
        AutomaticBleActivity.setStartMillis(task.receiver.bleActivity, System.currentTimeMillis());
        AutomaticBleActivity.getWaitingView(task.receiver.bleActivity).setVisibility(View.GONE);
        AutomaticBleActivity.showPrompt(task.receiver.bleActivity, "测量过程中，硬件设备正面朝上，保持姿态不变，并保持手机屏幕常亮。");
        AutomaticBleActivity.getTipText(task.receiver.bleActivity).setText("操作提示：测量中，请保持设备正面朝上。");
        // A second clock read in whole seconds, for example 12345678 ms becomes 12345 s;
        // start_time stores it as text and end_time is reset to "0".
        AutomaticBleActivity.setStartSeconds(task.receiver.bleActivity, System.currentTimeMillis() / 1000);

        AutomaticBleActivity.getKv(task.receiver.bleActivity).encode("start_time", "" + AutomaticBleActivity.getStartSeconds(task.receiver.bleActivity));
        AutomaticBleActivity.getKv(task.receiver.bleActivity).encode("end_time", "" + 0);
        task.receiver.bleActivity.handleData(task.intent);
    }
}
