/*
 * Click handler for the network failure dialog's OK button: it starts the retry upload on a new
 * thread, then closes the dialog without waiting.
 */
package cn.welbero.liangdibao;

import android.view.View;

import app.ui.DialogHelper;

public class RetryClickListener implements View.OnClickListener {
    public final ApiPingCallback callback;
    public final DialogHelper dialog;

    public RetryClickListener(ApiPingCallback apiPingCallback, DialogHelper dialogHelper) {
        callback = apiPingCallback;
        dialog = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        new Thread(new RetryTask(this)).start();
        dialog.dismissDialog();
    }
}
