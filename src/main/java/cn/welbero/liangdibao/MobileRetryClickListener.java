/*
 * Retries the save when the network-failure dialog is confirmed. It runs MobileRetryRunnable on a
 * new thread, so the work stays off the main thread, and then closes the dialog.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

public class MobileRetryClickListener implements View.OnClickListener {
        public final MobilePingCallback pingCallback;
        public final DialogHelper dialogHelper;

        public MobileRetryClickListener(MobilePingCallback pingCallback, DialogHelper dialogHelper) {
            this.pingCallback = pingCallback;
            this.dialogHelper = dialogHelper;
        }

        @Override
        public void onClick(View v) {
            Thread thread = new Thread(new MobileRetryRunnable(this));
            thread.start();
            dialogHelper.dismissDialog();
        }
    }
