/*
 * Shows a settings screen whose only action closes the account. Tapping accountDeleteText opens a
 * confirmation dialog, and confirming sends setUserDelete with the stored api_token. A code "1"
 * reply wipes the whole measurement MMKV store and restarts the app in a fresh task. The text
 * stays unclickable while the request runs and becomes clickable again in both callbacks.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import cn.welbero.liangdibao.util.ApiSetUserDelete;

import com.tencent.mmkv.MMKV;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 其他设置: reached from SetUpActivity while logged in. Holds the account closing (注销账号):
 * after a confirmation the account is closed on the server (setUserDelete), the stored user data is
 * cleared as on log out and the app starts again from SplashActivity.
 */
public class SetUpOtherActivity extends AppCompatActivity {

    /**
     * Both fields refer to this activity itself; they are used wherever an Activity or a Context
     * is required.
     */
    public Activity hostActivity = this;
    public Context mContext = this;
    public MMKV kv;
    public String apiToken;
    public TextView accountDeleteText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_other);

        new StatusBarHelper(hostActivity).setWhiteStatusBar();
        kv = MMKV.mmkvWithID("measurement");
        // Read once in onCreate; an absent token is sent as an empty string.
        apiToken = kv.decodeString("api_token", "");

        findViewById(R.id.set_up_other_back).setOnClickListener(new BackClickListener());
        accountDeleteText = findViewById(R.id.account_delete_text);
        accountDeleteText.setOnClickListener(new AccountDeleteClickListener());

        // Called last, once the layout and listeners are in place.
        ActivityReporter.reportActivity(hostActivity);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class AccountDeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showAccountDeleteDialog();
        }
    }

    /**
     * 注销账号确认弹窗
     */
    public void showAccountDeleteDialog() {
        final DialogHelper dialog = new DialogHelper(mContext);
        View contentView = dialog.showMessageDialog(R.layout.liangdibao_more_dialog,
            R.style.dialogLoadStyle, Gravity.CENTER, R.string.dialog_prompt, false);

        TextView titleText = (TextView) contentView.findViewById(R.id.withdrawal_title);
        titleText.setText("注销后账号及其地块将被删除且无法恢复，是否注销？");

        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel_button_2);
        TextView okButton = (TextView) contentView.findViewById(R.id.ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so it is not left open while the
                // reply is pending.
                dialog.dismissDialog();
                deleteAccount();
            }
        });
    }

    public void deleteAccount() {
        // This stops the dialog from being opened again, which would send a second request while
        // the first is pending.
        accountDeleteText.setClickable(false);
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        Call<ApiSetUserDelete> call = api.setUserDelete(apiToken);
        call.enqueue(new Callback<ApiSetUserDelete>() {
            @Override
            public void onResponse(Call<ApiSetUserDelete> call, Response<ApiSetUserDelete> response) {
                accountDeleteText.setClickable(true);
                // This reply's code is compared as the string "1", and a null code counts as
                // failure.
                if (response.body() != null && "1".equals(response.body().code)) {
                    Toast.makeText(mContext, "注销成功", Toast.LENGTH_SHORT).show();
                    // 清空用户信息
                    kv.clear();
                    // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back
                    // from the splash screen cannot return to logged-in screens.
                    Intent intent = new Intent(mContext, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mContext, "注销失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSetUserDelete> call, Throwable t) {
                // After a network failure nothing stored is touched, and the user can try again.
                accountDeleteText.setClickable(true);
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
