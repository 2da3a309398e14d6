/*
 * Reacts to Bluetooth status broadcasts for the measuring activity, reading and writing its state
 * through static accessors. Each intent carries a satellite count and a state string. Together
 * these set the status text, icon, tip, shown satellite count, prompts and the start and stop
 * buttons. A prompt state stops each prompt from repeating, and a shared animator makes the status
 * text blink while reconnecting. While the activity waits for satellites, a broadcast may start a
 * measurement after one second; otherwise the intent goes straight to handleData.
 */
package cn.welbero.liangdibao;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import java.util.Timer;
import java.util.TimerTask;

public class BleStatusReceiver extends BroadcastReceiver {
    public final AutomaticBleActivity bleActivity;

    public BleStatusReceiver(AutomaticBleActivity automaticBleActivity) {
        bleActivity = automaticBleActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing satellites extra counts as 0, so such a broadcast never ends the wait below.
        AutomaticBleActivity.setSatellites(bleActivity, intent.getIntExtra("satellites", 0));
        String stateString = intent.getStringExtra("data");
        Log.e("ble,activity,receive", "start");
        Log.e("ble,activity,receive,data", stateString);
        Log.e("ble,activity,satellites", "" + AutomaticBleActivity.getSatellites(bleActivity));
        AutomaticBleActivity.getKv(bleActivity).decodeString("device_name", "");// 蓝牙名称

        if (!stateString.equals("")) {
            // Matched by prefix, so any text after the reconnecting marker still selects this
            // branch.
            if (stateString.startsWith("断开重连")) {// 蓝牙断开，重连中
                AutomaticBleActivity.getBleStatusText(bleActivity).setTextColor(bleActivity.getColor(R.color.color_red));
                AutomaticBleActivity.getBleStatusText(bleActivity).setText("硬件重连中");
                AutomaticBleActivity.setBleIcon(bleActivity, bleActivity.findViewById(R.id.tv_automatic_blestatus));
                AutomaticBleActivity.getBleIcon(bleActivity).setImageResource(R.drawable.ble);
                // Clearing the stored count means the with-signal branch shows 0 until a count is
                // stored again.
                AutomaticBleActivity.getKv(bleActivity).encode("showNum", "0");// 蓝牙断开时，卫星数清零
                AutomaticBleActivity.getTipText(bleActivity).setText("操作提示：蓝牙断开，正在重新连接中。。。");
                AutomaticBleActivity.getSatelliteCountText(bleActivity).setText("0");
                // Prompt state 2 marks the disconnect prompt as shown, so repeated reconnect
                // broadcasts do not repeat it; the other branches use 3 and 4 the same way.
                if (AutomaticBleActivity.getPromptState(bleActivity) != 2) {
                    AutomaticBleActivity.showPrompt(bleActivity, "蓝牙断开连接");
                    AutomaticBleActivity.setPromptState(bleActivity, 2);
                }
                // 状态文字闪烁
                if (AutomaticBleActivity.getBlinkAnimator(bleActivity) == null) {
                    AutomaticBleActivity.setBlinkAnimator(bleActivity, ValueAnimator.ofFloat(1f, 0f));
                    AutomaticBleActivity.getBlinkAnimator(bleActivity).setDuration(100);
                    AutomaticBleActivity.getBlinkAnimator(bleActivity).setInterpolator(new LinearInterpolator());
                    AutomaticBleActivity.getBlinkAnimator(bleActivity).setRepeatCount(ValueAnimator.INFINITE);
                    AutomaticBleActivity.getBlinkAnimator(bleActivity).setRepeatMode(ValueAnimator.REVERSE);
                    AutomaticBleActivity.getBlinkAnimator(bleActivity).addUpdateListener(new AlphaUpdateListener(this));
                    AutomaticBleActivity.getBlinkAnimator(bleActivity).start();
                }
            } else {// 其他状态码
                // Alpha is reset before cancelling so the text is not left partly faded, and
                // nulling the field lets the next reconnect build a fresh animator.
                if (AutomaticBleActivity.getBlinkAnimator(bleActivity) != null) {
                    AutomaticBleActivity.getBleStatusText(bleActivity).setAlpha(1f);
                    AutomaticBleActivity.getBlinkAnimator(bleActivity).cancel();
                    AutomaticBleActivity.setBlinkAnimator(bleActivity, null);
                }

                // A state other than the two matched below only stops the blink and leaves the
                // other widgets unchanged.
                if (stateString.equals("已连接无信号")) {// 已连接无信号
                    // The searching prompt appears only when no measurement is running, but the
                    // count and labels are reset either way.
                    if (AutomaticBleActivity.getMeasureState(bleActivity) == 0) {
                        if (AutomaticBleActivity.getPromptState(bleActivity) != 3) {
                            AutomaticBleActivity.showPrompt(bleActivity, "蓝牙已连接，正在搜寻北斗信号");
                            AutomaticBleActivity.setPromptState(bleActivity, 3);
                        }
                    }
                    AutomaticBleActivity.getKv(bleActivity).encode("showNum", "0");// 卫星数清零
                    AutomaticBleActivity.getSatelliteCountText(bleActivity).setText("0");
                    AutomaticBleActivity.getTipText(bleActivity).setText("操作提示：已连接设备，正在搜寻信号，请稍后。。。");
                    AutomaticBleActivity.getBleIcon(bleActivity).setImageResource(R.drawable.ble2);
                    AutomaticBleActivity.getBleStatusText(bleActivity).setText("硬件已连接");
                    AutomaticBleActivity.getBleStatusText(bleActivity).setTextColor(bleActivity.getColor(R.color.color_green));
                } else if (stateString.equals("已连接有信号")) {// 已连接有信号
                    // The shown count comes from the key-value store, not from the satellites
                    // extra read above; a missing entry shows 0.
                    String showNumText = AutomaticBleActivity.getKv(bleActivity).decodeString("showNum", "0");
                    AutomaticBleActivity.getSatelliteCountText(bleActivity).setText(showNumText);// 展示卫星数
                    // For example, with a minimum of 4 a stored count of 4 enables both buttons,
                    // while 3 falls to the else branch.
                    if (Integer.parseInt(showNumText) >= AutomaticBleActivity.getMinSatellites(bleActivity)) {// 不少于 minSatellites
                        if (AutomaticBleActivity.getMeasureState(bleActivity) == 0) {
                            if (AutomaticBleActivity.getPromptState(bleActivity) != 4) {
                                AutomaticBleActivity.showPrompt(bleActivity, "搜星完成，请开始测量");
                                AutomaticBleActivity.setPromptState(bleActivity, 4);
                            }
                            AutomaticBleActivity.getTipText(bleActivity).setText("操作提示：搜星完成，请开始测量。");
                        } else {
                            AutomaticBleActivity.getTipText(bleActivity).setText("操作提示：测量中，请保持设备正面朝上。");
                        }
                        AutomaticBleActivity.getBleIcon(bleActivity).setImageResource(R.drawable.ble2);
                        AutomaticBleActivity.getBleStatusText(bleActivity).setText("硬件已连接");
                        AutomaticBleActivity.getBleStatusText(bleActivity).setTextColor(bleActivity.getColor(R.color.color_blue));
                        AutomaticBleActivity.getStartButton(bleActivity).setBackground(bleActivity.getDrawable(R.drawable.btn_default));
                        AutomaticBleActivity.getStartButton(bleActivity).setEnabled(true);
                        //显示"结束"按钮
                        AutomaticBleActivity.getStopButton(bleActivity).setBackground(bleActivity.getDrawable(R.drawable.btn_stop));
                        AutomaticBleActivity.getStopButton(bleActivity).setEnabled(true);
                    } else {// 小于 minSatellites
                        AutomaticBleActivity.getTipText(bleActivity).setText("操作提示：已连接设备，正在搜寻信号，请稍后。。。");
                        AutomaticBleActivity.getBleIcon(bleActivity).setImageResource(R.drawable.ble2);
                        AutomaticBleActivity.getBleStatusText(bleActivity).setText("硬件已连接");
                        AutomaticBleActivity.getBleStatusText(bleActivity).setTextColor(bleActivity.getColor(R.color.color_green));
                        // The buttons are disabled only before measuring; during a measurement a
                        // low count leaves them as they are.
                        if (AutomaticBleActivity.getMeasureState(bleActivity) == 0) {
                            AutomaticBleActivity.getStartButton(bleActivity).setBackground(bleActivity.getDrawable(R.drawable.img_layer));
                            AutomaticBleActivity.getStartButton(bleActivity).setEnabled(false);
                            //禁用"结束"按钮
                            AutomaticBleActivity.getStopButton(bleActivity).setBackground(bleActivity.getDrawable(R.drawable.img_layer));
                            AutomaticBleActivity.getStopButton(bleActivity).setEnabled(false);
                        }
                    }
                }
            }
        }

        // While waiting, broadcasts skip handleData; the one that ends the wait is handed over
        // later by MeasureStartTask.
        if (bleActivity.waitingForSatellites) {
            // Uses the satellites extra with a strict comparison, unlike the stored count check
            // above: with a minimum of 4, a count of 4 keeps waiting and 5 ends it.
            if (AutomaticBleActivity.getSatellites(bleActivity) > AutomaticBleActivity.getMinSatellites(bleActivity)) {//卫星数达到开始测量状态
                AutomaticBleActivity.getStartLabel(bleActivity).setText("开始");
                AutomaticBleActivity.getStartLabel(bleActivity).setTextSize(50);

                // Clearing the flag here sends later broadcasts straight to handleData instead of
                // scheduling another delayed start.
                bleActivity.waitingForSatellites = false;
                if (bleActivity.fastMode) {

                    bleActivity.fastMode = false;
                }
                AutomaticBleActivity.onSatellitesReady(bleActivity);
                // 延时1秒后开始测量
                final DelayedStartTask delayedStartTask = new DelayedStartTask(this, intent);
                final Timer startTimer = new Timer();
                // Runs the task on the Timer's thread and cancels the Timer in finally, so its
                // background thread ends even if the task throws.
                startTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            delayedStartTask.run();
                        } finally {
                            startTimer.cancel();
                        }
                    }
                }, 1000);
            }
        } else {
            bleActivity.handleData(intent);
        }
    }
}
