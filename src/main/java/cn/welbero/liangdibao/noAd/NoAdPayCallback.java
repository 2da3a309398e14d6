/*
 * Receives the reply to the payChannel 1 payment request made by OrderSubmitCallback. When the
 * code is 1, it keeps the returned order_info on the activity and records the request time and a
 * true flag in the key-value store. Every outcome makes the pay button clickable again.
 */
package cn.welbero.liangdibao.noAd;

import cn.welbero.liangdibao.util.ApiSetNoAdPay;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoAdPayCallback implements Callback<ApiSetNoAdPay> {
    public final OrderSubmitCallback orderCallback;

    public NoAdPayCallback(OrderSubmitCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
        orderCallback.submit.activity.showResultDialog(orderCallback.submit.activity.context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
        orderCallback.submit.activity.payButton.setClickable(true);
    }

    @Override
    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
        if (response.body() != null && response.body().getCode() == 1) {
            NoAd30Activity.setOrderInfo(orderCallback.submit.activity, response.body().data.order_info);
            // The time is stored as epoch milliseconds taken from Calendar.
            long millis = Calendar.getInstance().getTimeInMillis();
            NoAd30Activity.getKv(orderCallback.submit.activity).encode("getNoAdPayDetail_date", millis);
            NoAd30Activity.getKv(orderCallback.submit.activity).encode("getNoAdPayDetail_date_bool", true);
        }
        // This runs for any HTTP reply, including a null body or another code, so the button is
        // not left disabled.
        orderCallback.submit.activity.payButton.setClickable(true);
    }
}
