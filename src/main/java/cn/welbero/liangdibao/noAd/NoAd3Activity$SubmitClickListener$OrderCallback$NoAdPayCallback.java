package cn.welbero.liangdibao.noAd;

import cn.welbero.liangdibao.util.ApiSetNoAdPay;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoAd3Activity$SubmitClickListener$OrderCallback$NoAdPayCallback implements Callback<ApiSetNoAdPay> {
    public final NoAd3Activity$SubmitClickListener$OrderCallback orderCallback;

    public NoAd3Activity$SubmitClickListener$OrderCallback$NoAdPayCallback(NoAd3Activity$SubmitClickListener$OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
        if (response.body().getCode() == 1) {
            NoAd3Activity.payWithAlipay(this.orderCallback.submitListener.activity, response.body().data.order_info);
            Calendar calendar = Calendar.getInstance();
            NoAd3Activity.getMmkv(this.orderCallback.submitListener.activity).encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
            NoAd3Activity.getMmkv(this.orderCallback.submitListener.activity).encode("getNoAdPayDetail_date_bool", true);
        }
        this.orderCallback.submitListener.activity.payButton.setClickable(true);
    }

    @Override
    public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
        this.orderCallback.submitListener.activity.showMessage(this.orderCallback.submitListener.activity.context,
                "网络出错，请退出当前页面并确保网络连接后重试！！！");
        this.orderCallback.submitListener.activity.payButton.setClickable(true);
    }
}
