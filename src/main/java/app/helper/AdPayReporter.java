/*
 * Sends one ad-payment record to the backend through FarmApi.logAdPay, tagged with the province
 * stored in MMKV.
 */
package app.helper;

import android.app.Activity;

import cn.welbero.liangdibao.util.ApiSetAdPayLog;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdPayReporter {

    public static void reportAdPayment(Activity activity, String adId, String adType, String payValue) {
        // Falls back to a fixed default when no province has been stored.
        String state = MMKV.mmkvWithID("measurement").decodeString("core_province", "中国");

        // A new Retrofit instance is built on every call, with isDevEnv false, so the non-dev
        // interceptor is used.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);

        // The call is queued asynchronously and both callbacks are empty, so neither the reply nor
        // a failure is acted on.
        retrofit.create(FarmApi.class).logAdPay(adId, adType, payValue, state).enqueue(new Callback<ApiSetAdPayLog>() {
            @Override
            public void onFailure(Call<ApiSetAdPayLog> call, Throwable e) {
            }

            @Override
            public void onResponse(Call<ApiSetAdPayLog> call, Response<ApiSetAdPayLog> response) {
            }
        });
    }
}
