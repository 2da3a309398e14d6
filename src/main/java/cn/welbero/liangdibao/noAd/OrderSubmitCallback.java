/*
 * Receives the reply to the address submission from SubmitClickListener and, on success, starts
 * the payment request. A code of 1 first saves the name, phone, picked region and detail address
 * in the key-value store. It then sends a payment request with the token, product and goods ids,
 * and the activity's address and area codes. The reply goes to NoAdPayCallback or WxPayCallback,
 * which reach the activity and views through this object's submit field.
 */
package cn.welbero.liangdibao.noAd;

import android.view.View;

import app.api.FarmApi;
import app.helper.RetrofitFactory;

import cn.welbero.liangdibao.util.ApiOrderType;
import cn.welbero.liangdibao.util.ApiSetNoAdPay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderSubmitCallback implements Callback<ApiOrderType> {
    public final SubmitClickListener submit;
    /**
     * name and phone are the values validated at click time, kept here so they are saved exactly
     * as submitted rather than re-read from the inputs.
     */
    public final String name;
    public final String phone;

    public OrderSubmitCallback(SubmitClickListener submit, String name, String phone) {
        this.submit = submit;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public void onFailure(Call<ApiOrderType> call, Throwable t) {
        submit.activity.showResultDialog(submit.activity.context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
        submit.activity.payButton.setClickable(true);
    }

    @Override
    public void onResponse(Call<ApiOrderType> call, Response<ApiOrderType> response) {
        if (response.body() != null && response.body().code == 1) {
            NoAd30Activity.getKv(submit.activity).encode("name_pay_199", name);
            NoAd30Activity.getKv(submit.activity).encode("phone_pay_199", phone);
            // Region and detail are saved as two separate entries, although the request in
            // SubmitClickListener sent them joined.
            NoAd30Activity.getKv(submit.activity).encode("address_pay_199", submit.regionView.getText().toString());
            NoAd30Activity.getKv(submit.activity).encode("address_pay_199_detail", submit.detailInput.getText().toString());
            FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.fieldservice.example", true).create(FarmApi.class);
            // payChannel 1 uses setNoAdAlipayType. Any other value uses the WeChat request, with the loading
            // view shown until WxPayCallback hides it.
            if (submit.activity.payChannel == 1) {
                Call<ApiSetNoAdPay> requestPay = farmApi.setNoAdAlipayType(NoAd30Activity.getToken(), submit.productId, submit.goodsId, NoAd30Activity.getAddressCode(submit.activity), NoAd30Activity.getAreaCode(submit.activity));
                requestPay.enqueue(new NoAdPayCallback(this));
            } else {
                NoAd30Activity.getLoadingView().setVisibility(View.VISIBLE);
                Call<ApiSetNoAdPay> requestWxPay = farmApi.setSubscribeNoAdPayType(NoAd30Activity.getToken(), submit.productId, submit.goodsId, NoAd30Activity.getAddressCode(submit.activity), NoAd30Activity.getAreaCode(submit.activity));
                requestWxPay.enqueue(new WxPayCallback(this));
            }
        }
    }
}
