/*
 * Retries the save when the network-failure dialog is confirmed. It runs DeviceRetryRunnable on a
 * new thread, so the work stays off the main thread, and then closes the dialog.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

public class DeviceRetryClickListener implements View.OnClickListener {
        public final DevicePingCallback pingCallback;
        public final DialogHelper dialogHelper;

        public DeviceRetryClickListener(DevicePingCallback pingCallback, DialogHelper dialogHelper) {
            this.pingCallback = pingCallback;
            this.dialogHelper = dialogHelper;
        }

        @Override
        public void onClick(View v) {
            Thread thread = new Thread(new DeviceRetryRunnable(this));
            thread.start();
            dialogHelper.dismissDialog();
        }
    }
