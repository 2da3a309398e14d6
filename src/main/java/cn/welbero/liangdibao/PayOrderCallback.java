/*
 * Second step of the address flow. When the address call returns code 1, it shows the loading
 * overlay and requests the pay parameters with the stored amount and payMethod. It then passes the
 * reply to WxPayCallback. Other codes and network failures end the flow silently.
 */
package cn.welbero.liangdibao;

import android.view.View;

import cn.welbero.liangdibao.util.ApiOrderType;

import app.api.FarmApi;
import app.helper.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PayOrderCallback implements Callback<ApiOrderType> {
    public final PayClickListener clickListener;

    public PayOrderCallback(PayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(Call<ApiOrderType> call, Response<ApiOrderType> response) {
        // Only a body with code 1 moves on to payment.
        if (response.body() != null && response.body().code == 1) {
            NoAdPayNewActivity.getLoadingLayout().setVisibility(View.VISIBLE);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            farmApi.setNoAdPayType(NoAdPayNewActivity.getApiToken(), clickListener.amount, clickListener.payMethod).enqueue(new WxPayCallback(this));
        }
    }

    @Override
    public void onFailure(Call<ApiOrderType> call, Throwable t) {
    }
}
