/*
 * Receives the reply to the WeChat payment request made by OrderSubmitCallback and hands the
 * returned fields to the WeChat SDK. When the code is 1, it builds a PayReq from the reply's data.
 * If WeChat is installed, it registers the app id, sends the request, and records the attempt and
 * its time in the key-value store. Every outcome hides the loading view that OrderSubmitCallback
 * showed and makes the pay button clickable again.
 */
package cn.welbero.liangdibao.noAd;

import android.view.View;
import android.widget.Toast;

import cn.welbero.liangdibao.util.ApiSetNoAdPay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WxPayCallback implements Callback<ApiSetNoAdPay> {
    public final OrderSubmitCallback orderCallback;

    public WxPayCallback(OrderSubmitCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
        orderCallback.submit.activity.showResultDialog(orderCallback.submit.activity.context, "网络出错，请退出当前页面并确保网络连接后重试！！！");
        NoAd30Activity.getLoadingView().setVisibility(View.GONE);
        orderCallback.submit.activity.payButton.setClickable(true);
    }

    @Override
    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
        if (response.body() != null && response.body().getCode() == 1) {
            // Each PayReq field is copied unchanged from the matching field of the reply's data.
            PayReq request = new PayReq();
            request.appId = response.body().getData().getAppid();
            request.partnerId = response.body().getData().getPartnerid();
            request.prepayId = response.body().getData().getPrepayid();
            request.packageValue = response.body().getData().getPackage();
            request.nonceStr = response.body().getData().getNoncestr();
            request.timeStamp = response.body().getData().getTimestamp();
            request.sign = response.body().getData().getSign();
            IWXAPI wxapi = WXAPIFactory.createWXAPI(orderCallback.submit.hostActivity, null);
            boolean isPaySupported = wxapi.isWXAppInstalled();
            // If WeChat is not installed, the request is not sent and nothing is written to the
            // store; only a toast is shown.
            if (!isPaySupported) {
                Toast.makeText(orderCallback.submit.activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            } else {
                // The app is registered with the appId from the reply before sendReq is called, as
                // the SDK expects.
                wxapi.registerApp(request.appId);
                wxapi.sendReq(request);
                NoAd30Activity.getKv(orderCallback.submit.activity).encode("WX", "屏蔽广告");
                long millis = Calendar.getInstance().getTimeInMillis();
                NoAd30Activity.getKv(orderCallback.submit.activity).encode("getNoAdPayDetail_date", millis);
                NoAd30Activity.getKv(orderCallback.submit.activity).encode("getNoAdPayDetail_date_bool", true);
            }
        }
        // This is reached for any HTTP reply, so the loading view and button are reset even when
        // the code is not 1.
        NoAd30Activity.getLoadingView().setVisibility(View.GONE);
        orderCallback.submit.activity.payButton.setClickable(true);
    }
}
