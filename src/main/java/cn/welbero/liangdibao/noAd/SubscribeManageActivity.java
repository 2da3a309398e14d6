/*
 * Shows the signed-in user's auto-renewal subscription and lets them cancel it. onCreate reads the
 * token, nickname and avatar URL from the "measurement" MMKV store and fills the header. It then
 * calls loadSubscription, whose asynchronous callback fills the subscription fields and sets the
 * cancel area's clickable flag and background. Tapping the cancel area opens a confirm dialog, and
 * that dialog's info button calls unsubscribe. The unsubscribe callback always ends in a result
 * dialog whose button closes the activity. Both requests send the apiToken read in onCreate, so it
 * must be loaded before loadSubscription runs.
 */
package cn.welbero.liangdibao.noAd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiSubscribeManagerInfo;
import cn.welbero.liangdibao.util.ApiUnSubscribe;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SubscribeManageActivity extends AppCompatActivity implements View.OnClickListener{
    public ConstraintLayout backLayout;
    public RelativeLayout cancelLayout;
    public TextView typeText;
    public TextView priceText;
    public TextView executeTimeText;
    public TextView payTypeText;
    public TextView statusText;
    public ImageView avatarView;
    public TextView nameView;
    /**
     * Read once in onCreate, with an empty string as the default when nothing is stored, and sent
     * as-is with both requests.
     */
    public String apiToken;
    public String userName;
    public String avatarUrl;
    public MMKV kvStore;
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_manage);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        kvStore = MMKV.mmkvWithID("measurement");
        this.apiToken = kvStore.decodeString("api_token", "");
        this.userName = kvStore.decodeString("name", "");
        this.avatarUrl = kvStore.decodeString("avatar","");
        backLayout = findViewById(R.id.ly_title);
        cancelLayout = findViewById(R.id.ly_cancel);
        this.cancelLayout.setClickable(false);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.txt_nickname);
        typeText = findViewById(R.id.txt_sub_type);
        priceText = findViewById(R.id.txt_sub_price);
        executeTimeText = findViewById(R.id.txt_sub_time);
        payTypeText = findViewById(R.id.txt_sub_pay);
        statusText = findViewById(R.id.txt_sub_status);
        // Falls back to the bundled default avatar when there is no URL or no token, so a stored
        // URL is ignored for a signed-out user.
        if (this.avatarUrl == null || this.avatarUrl.equals("") || this.apiToken.equals("")) {
            this.avatarView.setImageResource(R.drawable.default_avatar);
        }
        else {
            ImageLoaderUtil.loadRoundedImage(this,
                    this.avatarView,
                    this.avatarUrl,
                    true,
                    "/take_photo/",
                    null,
                    90);
        }
        nameView.setText(this.userName);
        backLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        // Called last because its callback writes into the views looked up above.
        loadSubscription();
    }
    /**
     * Builds a new Retrofit client for every call and only enqueues the request, so this returns
     * at once. The result arrives later through Retrofit's callback, which runs on the main thread
     * on Android by default and can therefore touch views.
     */
    public final void loadSubscription() {
      Retrofit farmRetrofit;
      farmRetrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn",true);
      FarmApi farmApi = farmRetrofit.create(FarmApi.class);
      Call<ApiSubscribeManagerInfo> call = farmApi.getSubscribeAlipayInfo(this.apiToken);
      call.enqueue(new Callback<ApiSubscribeManagerInfo>() {
          @SuppressLint("SetTextI18n")
          @Override
          public void onResponse(Call<ApiSubscribeManagerInfo> call, Response<ApiSubscribeManagerInfo> response) {
              // Only a non-null body with code 1 counts as an active subscription. An HTTP error
              // (null body) or any other code, for example 0, falls into the inactive branch.
              if (response.body() != null && response.body().code == 1) {
                  typeText.setText(response.body().data.type);
                  priceText.setText(response.body().data.price);
                  executeTimeText.setText(response.body().data.execute_time);
                  payTypeText.setText(response.body().data.pay_type);
                  // Active state: shows the auto-renewal-enabled text, makes the cancel area
                  // clickable and gives it the btn_c background.
                  statusText.setText("已开通自动续费");
                  cancelLayout.setClickable(true);
                  cancelLayout.setBackground(getDrawable(R.drawable.btn_c));
              }
              else {
                  // Inactive state, identical to the network-failure branch below: disabled cancel
                  // area with the btn_bb background.
                  statusText.setText("未开通自动续费");
                  cancelLayout.setClickable(false);
                  cancelLayout.setBackground(getDrawable(R.drawable.btn_bb));
              }

          }

          @Override
          public void onFailure(Call<ApiSubscribeManagerInfo> call, Throwable t) {
              // A request that never got a response is shown exactly like an account without
              // auto-renewal.
              statusText.setText("未开通自动续费");
              cancelLayout.setClickable(false);
              cancelLayout.setBackground(getDrawable(R.drawable.btn_bb));
          }
      });
    }
    /**
     * Sends the cancellation with the stored token. Every outcome, whether code 1, another code, a
     * null body or a network failure, ends in showResultDialog.
     */
    public final void unsubscribe() {
        Retrofit farmRetrofit;
        farmRetrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn",true);
        FarmApi farmApi = farmRetrofit.create(FarmApi.class);
        Call<ApiUnSubscribe> call = farmApi.unsignSubscribeAlipay(this.apiToken);
        call.enqueue(new Callback<ApiUnSubscribe>() {
            @Override
            public void onResponse(Call<ApiUnSubscribe> call, Response<ApiUnSubscribe> response) {
                // A missing body maps to 0, so it takes the same failure message as a rejected
                // request.
                int code = response.body() != null ? response.body().code : 0;
                if (code == 1) {
                    showResultDialog("取消成功,如遇高峰期可能会延迟，请耐心等待");
                }
                else {
                    showResultDialog("取消失败,请稍后重试或联系客服");
                }
            }

            @Override
            public void onFailure(Call<ApiUnSubscribe> call, Throwable t) {
                showResultDialog("取消失败,请稍后重试或联系客服");
            }
        });
    }
    /**
     * Hides the cancel and confirm buttons, so the info button is the only control left. Tapping
     * it dismisses the dialog and finishes the activity, so every unsubscribe attempt closes this
     * screen.
     */
    public void showResultDialog(String message) {
        DialogHelper dialogHelper = new DialogHelper(this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                R.style.AlertDialog18,
                Gravity.CENTER,
                R.style.fadeAnim,
                false);
        TextView messageView = dialogView.findViewById(R.id.txt_message);
        messageView.setText(message);
        TextView cancelView = dialogView.findViewById(R.id.btn_cancel);
        TextView confirmView = dialogView.findViewById(R.id.btn_confirm);
        cancelView.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        TextView infoView = dialogView.findViewById(R.id.btn_info);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                finish();
            }
        });
    }
    /**
     * Leaves all three buttons visible. Info dismisses the dialog and then starts unsubscribe,
     * cancel only dismisses, and confirm gets no listener here.
     */
    public final void showConfirmDialog(String message) {
        DialogHelper dialogHelper = new DialogHelper(this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                R.style.AlertDialog18,
                Gravity.CENTER,
                R.style.fadeAnim,
                false);
        TextView messageView = dialogView.findViewById(R.id.txt_message);
        messageView.setText(message);
        TextView cancelView = dialogView.findViewById(R.id.btn_cancel);
        TextView confirmView = dialogView.findViewById(R.id.btn_confirm);
        TextView infoView = dialogView.findViewById(R.id.btn_info);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                unsubscribe();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }
    /**
     * Dispatches by view id: the title bar closes the screen, and the cancel area asks for
     * confirmation before anything is sent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ly_title) {
            finish();
        }
        else if (id == R.id.ly_cancel) {
            showConfirmDialog("是否确定要取消订阅");
        }
    }
}
