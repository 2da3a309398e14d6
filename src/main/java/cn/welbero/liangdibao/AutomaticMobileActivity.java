/*
 * Runs the hardware-free variant of the automatic walk-around measurement on top of
 * AutomaticDeviceActivity, reusing its layout, recording and finishing logic. onCreate hides both
 * hardware panels and re-registers satellite updates under the parent's broadcastAction. The begin
 * button toggles the session: while isIdle it asks for confirmation and the dialog's start button
 * begins recording; otherwise the press ends the measurement. Uploading a screenshot is preceded
 * by a ping, and the bitmap is passed to MobilePingCallback.
 */
package cn.welbero.liangdibao;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Retrofit;

/**
 * 自动绘：绕地块边缘走一圈，用手机自身的北斗/GPS 定位测面积。与 AutomaticDeviceActivity 是同一流程
 * （LocationAutoService 写 auto_gps_area，本页按广播重读、画轨迹、算距离和面积，结束时画多边形、截图、
 * 上传或存本地），只是不需要先选硬件：开始按钮直接开始，搜星时卫星数达到 pointLimit（含）即开始测量，
 * 上传前的网络检查走 MobilePingCallback。用的是同一个布局，硬件一栏隐藏。
 */
public class AutomaticMobileActivity extends AutomaticDeviceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.auto_layout_hardware).setVisibility(View.GONE);
        findViewById(R.id.auto_layout_hardware_select).setVisibility(View.GONE);
        // The sibling's satellite receiver is swapped for this screen's own.
        unregisterReceiver(receiver);
        receiver = new MobileSatelliteReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastAction);
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the new
        // receiver.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onClick(View v) {
        // Any other view falls through to the parent handler, so only the begin button's behaviour
        // differs.
        if (v.getId() != R.id.muliti_begin_button) {
            super.onClick(v);
            return;
        }
        // startTime is refreshed on every press. When measuring, finishRecording uses it as the
        // end time.
        startTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // workDate keeps just the day of the press, formatted as year-month-day.
        workDate = simpleDateFormat.format(new Date(startTime));
        // isIdle decides the branch: idle opens the confirmation dialog, while a running
        // measurement is stopped at once.
        if (isIdle) {
            DialogHelper dialogHelper = new DialogHelper(context);
            View dialog = dialogHelper.showMessageDialog(R.layout.message_normal_dialog, R.style.animationDialog, Gravity.CENTER, R.string.measure_tip, false);
            TextView warning = (TextView) dialog.findViewById(R.id.dialog_message);
            TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
            TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
            warning.setText("请到地块边缘，开始绕地测量");
            cancel.setText("取消");
            cancel.setOnClickListener(new DismissClickListener(dialogHelper));
            ok.setText("开始");
            ok.setOnClickListener(new StartClickListener(this, dialogHelper));
        } else {
            finishRecording();
        }
    }

    @Override
    public void uploadScreenshot(Bitmap bitmap) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        // The ping call runs asynchronously; the screenshot is not sent here but handed to
        // MobilePingCallback with this activity, which receives the ping's outcome.
        retrofit.create(FarmApi.class).ping().enqueue(new MobilePingCallback(this, bitmap));
    }

    public static class DismissClickListener implements View.OnClickListener {
        public final DialogHelper dialogHelper;

        public DismissClickListener(DialogHelper dialogHelper) {
            this.dialogHelper = dialogHelper;
        }

        @Override
        public void onClick(View v) {
            dialogHelper.dismissDialog();
        }
    }

    public static class StartClickListener implements View.OnClickListener {
        public final AutomaticMobileActivity activity;
        public final DialogHelper dialogHelper;

        public StartClickListener(AutomaticMobileActivity activity, DialogHelper dialogHelper) {
            this.activity = activity;
            this.dialogHelper = dialogHelper;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before recording begins.
            dialogHelper.dismissDialog();
            // lastSatelliteTime is in seconds, not milliseconds, so the satellite wait is counted
            // from this press rather than from screen creation.
            activity.lastSatelliteTime = System.currentTimeMillis() / 1000;
            activity.startRecording();
        }
    }
}
