/*
 * Handles the reply to a ping request for AutomaticDeviceActivity and keeps the bitmap to upload
 * once the ping succeeds. A reply with code 1 calls uploadFarm with that bitmap. A network failure
 * or an empty body opens a message dialog whose confirm button starts DeviceRetryClickListener,
 * which retries saveFarmFromScreenshot with the same activity and bitmap.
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

public class DevicePingCallback implements Callback<ApiPing> {
        public final AutomaticDeviceActivity activity;
        public final Bitmap bitmap;

        public DevicePingCallback(AutomaticDeviceActivity activity, Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        @Override
        public void onFailure(Call<ApiPing> call, Throwable t) {
            DialogHelper dialogHelper = new DialogHelper(AutomaticDeviceActivity.getContext(activity));
            View v = dialogHelper.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
            TextView txtMessage = v.findViewById(R.id.message);
            txtMessage.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
            txtMessage.setGravity(Gravity.LEFT);
            TextView btnCancel = v.findViewById(R.id.cancel);
            // Cancel and its divider are hidden, so confirm, which retries, is the only button
            // left.
            btnCancel.setVisibility(View.GONE);
            View divider = v.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            TextView btnConfirm = v.findViewById(R.id.confirm);
            btnConfirm.setOnClickListener(new DeviceRetryClickListener(this, dialogHelper));
        }

        @Override
        public void onResponse(Call<ApiPing> call, Response<ApiPing> response) {
            ApiPing body = response.body();
            // A response with no body, such as a server error, goes through onFailure with the
            // HTTP status in its message, so the user still gets the retry dialog.
            if (body == null) {
                onFailure(call, new Throwable("HTTP " + response.code()));
                return;
            }
            // Any other code is ignored, with no upload and no dialog.
            if (body.getCode() == 1) {
                activity.uploadFarm(bitmap);
            }
        }
    }
