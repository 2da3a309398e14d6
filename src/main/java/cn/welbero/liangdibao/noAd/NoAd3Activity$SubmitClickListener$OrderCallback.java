package cn.welbero.liangdibao.noAd;

import android.view.View;

import cn.welbero.liangdibao.util.ApiOrderType;

import app.api.FarmApi;
import app.helper.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoAd3Activity$SubmitClickListener$OrderCallback implements Callback<ApiOrderType> {
    public final String name;
    public final String phone;
    public final NoAd3Activity$SubmitClickListener submitListener;

    public NoAd3Activity$SubmitClickListener$OrderCallback(NoAd3Activity$SubmitClickListener submitListener, String name, String phone) {
        this.submitListener = submitListener;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<ApiOrderType> call, Response<ApiOrderType> response) {
        if (response.body().code == 1) {
            NoAd3Activity.getMmkv(this.submitListener.activity).encode("name_pay_199", name);
            NoAd3Activity.getMmkv(this.submitListener.activity).encode("phone_pay_199", phone);
            NoAd3Activity.getMmkv(this.submitListener.activity).encode("address_pay_199", this.submitListener.addressView.getText().toString());
            NoAd3Activity.getMmkv(this.submitListener.activity).encode("address_pay_199_detail", this.submitListener.detailEdit.getText().toString());
            FarmApi idCardPhotoApi2 = RetrofitFactory.createRetrofit("https://measure.service.example", true).create(FarmApi.class);
            if (this.submitListener.activity.payChannel == 1) {
                idCardPhotoApi2.setNoAdAlipayType(NoAd3Activity.getToken(), submitListener.productId, submitListener.skuId,
                        NoAd3Activity.getNoAdDesc(submitListener.activity), NoAd3Activity.getNoAdType(submitListener.activity))
                        .enqueue(new NoAd3Activity$SubmitClickListener$OrderCallback$NoAdPayCallback(this));
            } else {
                NoAd3Activity.getLoadingView().setVisibility(View.VISIBLE);
                idCardPhotoApi2.setSubscribeNoAdPayType(NoAd3Activity.getToken(), submitListener.productId, submitListener.skuId,
                        NoAd3Activity.getNoAdDesc(submitListener.activity), NoAd3Activity.getNoAdType(submitListener.activity))
                        .enqueue(new NoAd3Activity$SubmitClickListener$OrderCallback$WeChatPayCallback(this));
            }
        }
    }

    @Override
    public void onFailure(Call<ApiOrderType> call, Throwable t) {
        this.submitListener.activity.showMessage(this.submitListener.activity.context,
                "网络出错，请退出当前页面并确保网络连接后重试！！！");
        this.submitListener.activity.payButton.setClickable(true);
    }
}
