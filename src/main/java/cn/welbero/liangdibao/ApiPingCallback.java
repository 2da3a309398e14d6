/*
 * Handles the reply to a Retrofit ping made for a bitmap upload. A reply whose body code is 1
 * passes the bitmap to the activity for submission. A failed call shows a notice dialog whose OK
 * button starts the retry through RetryClickListener.
 */
package cn.welbero.liangdibao;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.util.ApiPing;

import app.ui.DialogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiPingCallback implements Callback<ApiPing> {
    public final AutomaticBleActivity activity;
    public final Bitmap bitmap;

    public ApiPingCallback(AutomaticBleActivity automaticBleActivity, Bitmap bitmap) {
        activity = automaticBleActivity;
        this.bitmap = bitmap;
    }

    @Override
    public void onFailure(Call<ApiPing> call, Throwable throwable) {
        final DialogHelper dialog = new DialogHelper(AutomaticBleActivity.getActivityContext(activity));
        View Dialogview = dialog.showMessageDialog(R.layout.alert_default, R.string.a_alert_title, Gravity.CENTER, R.string.sure, false);
        TextView txtTitle = Dialogview.findViewById(R.id.alert_ok_msg);
        txtTitle.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        txtTitle.setGravity(Gravity.LEFT);
        Dialogview.findViewById(R.id.alert_cancel).setVisibility(View.GONE);
        Dialogview.findViewById(R.id.alert_ui).setVisibility(View.GONE);
        TextView btnOk = Dialogview.findViewById(R.id.alert_ok);
        // The listener keeps this callback so the retry can reach the same activity and bitmap.
        btnOk.setOnClickListener(new RetryClickListener(this, dialog));
    }

    @Override
    public void onResponse(Call<ApiPing> call, Response<ApiPing> response) {
        ApiPing body = response.body();
        // A null body or any other code ends here with no dialog and no retry.
        if (body != null && body.getCode() == 1) {
            activity.submitBitmap(bitmap);
        }
    }
}
