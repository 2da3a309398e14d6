package cn.welbero.liangdibao;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QuickRecognitionActivity extends AppCompatActivity {

    public Context context = this;
    public MMKV kvStore;
    public Polyline polyline;
    public boolean mIsDrawing = true;
    public TextView drawToggleText;
    public AMap aMap;
    public String apiToken = "";
    public CountDownTimer countDownTimer;
    public YieldAdapter yieldAdapter;

    public static String baseUrl = "https://measure.example";


    public void showGiveUpDialog() {

        DialogHelper dialog = new DialogHelper(context);

        View dialogView = dialog.showMessageDialog(2131493298, 2131886873, 17,
                2131820881, false);

        TextView lvContent = dialogView.findViewById(R.id.tv_title);
        lvContent.setText("是否放弃当前操作");
        TextView lvCancel = dialogView.findViewById(R.id.btn_cancel);
        lvCancel.setText("否");
        lvCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });

        TextView lvConfirm = dialogView.findViewById(R.id.btn_ok);
        lvConfirm.setText("是");

        // Confirming dismisses the dialog and stops the tracker before handleJumpIntent runs;
        // declining only dismisses it.
        lvConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        getTracker(QuickRecognitionActivity.this).stop();
                        handleJumpIntent();
                    }
                });
    }

    /**
     * Sets the default-token flag before the request; only a response with code 1 clears it, so a
     * failed call or any other code leaves it true.
     */
    public final void requestToken(String _user_token) {
        kvStore.encode("xingtu_token_isdefault", true);
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGeovisToken> call = apiService.getGeovisToken(_user_token);
        call.enqueue(
                new Callback<ApiGeovisToken>() {
                    @Override
                    public void onResponse(Call<ApiGeovisToken> call,
                                           Response<ApiGeovisToken> response) {
                        // A null body or a code other than 1 stores nothing and keeps the existing
                        // saved token.
                        if (response.body() != null && response.body().code == 1) {

                            String endUrl = getKvStore(QuickRecognitionActivity.this).decodeString("config_tile_url_xingtu","") + response.body().data.token;

                            // All four values are saved whatever checkValidInput returns; only
                            // applying the token depends on that check.
                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_token", response.body().data.token);
                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_start_time", response.body().data.start_time);
                            getKvStore(QuickRecognitionActivity.this).encode("xingtu_token_isdefault", false);

                            if (checkValidInput(QuickRecognitionActivity.this, response.body().data.start_time)) {
                                applyXingtuToken(QuickRecognitionActivity.this);
                            }

                          }
                    }

                    @Override
                    public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                    }
                });
    }




    /**
     * Renews the saved token from the stored app id instead of requesting a new one with the user
     * token.
     */
    public final void refreshSavedToken() {
        String _start_time = kvStore.decodeString("xingtu_start_time", "");
        String _app_id = kvStore.decodeString("xingtu_app_id", "");

        // Does nothing, and leaves the flag untouched, unless checkOverTime accepts the saved
        // start time.
        if (!checkOverTime(_start_time)) {
            return;
        }

        // With no saved app id there is nothing to refresh, so no request is sent.
        if (!TextUtils.isEmpty(_app_id)) {
            kvStore.encode("xingtu_token_isdefault", true);
            Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, true);
            FarmApi apiService = retrofit.create(FarmApi.class);
            Call<ApiGeovisToken> call = apiService.refreshGeovisToken(apiToken, _app_id);
            call.enqueue(
                    new Callback<ApiGeovisToken>() {
                        @Override
                        public void onResponse(Call<ApiGeovisToken> call,
                                               Response<ApiGeovisToken> response) {
                            // Unlike requestToken, a successful refresh only stores the new values
                            // and does not call applyXingtuToken.
                            if (response.body() != null && response.body().code == 1) {
                                getKvStore(QuickRecognitionActivity.this)
                                        .encode("xingtu_app_id", response.body().data.app_id);
                                getKvStore(QuickRecognitionActivity.this)
                                        .encode("xingtu_token", response.body().data.token);
                                getKvStore(QuickRecognitionActivity.this)
                                        .encode("xingtu_start_time", response.body().data.start_time);
                                getKvStore(QuickRecognitionActivity.this).encode("xingtu_token_isdefault", false);

                            }
                        }

                        @Override
                        public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                        }
                    });
        }
    }

    public void onReady() {}

    public final void onScaleChanged(float scale) {}

    public void onTokenReceived(String token) {}
}
