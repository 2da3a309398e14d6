/*
 * Last step of the address flow. It turns the pay-type reply into a WeChat PayReq and sends it,
 * the same way NoAdPayNewActivity.startWeChatPay does on the direct path. It reaches the activity
 * and the payment context through PayOrderCallback and PayClickListener. On code 1 it writes the
 * same MMKV payment markers.
 */
package cn.welbero.liangdibao;

import android.view.View;

import cn.welbero.liangdibao.util.ApiSetNoAdPay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WxPayCallback implements Callback<ApiSetNoAdPay> {
    public final PayOrderCallback payOrderCallback;

    public WxPayCallback(PayOrderCallback payOrderCallback) {
        this.payOrderCallback = payOrderCallback;
    }

    @Override
    public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
        // On failure the overlay is hidden and the activity's pay button is re-enabled.
        NoAdPayNewActivity.getLoadingLayout().setVisibility(View.GONE);
        payOrderCallback.clickListener.owner.payButton.setClickable(true);
    }

    @Override
    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
        if (response.body() != null && response.body().getCode() == 1) {
            PayReq req = new PayReq();
            req.appId = response.body().getData().getAppid();
            req.partnerId = response.body().getData().getPartnerid();
            req.prepayId = response.body().getData().getPrepayid();
            req.packageValue = response.body().getData().getPackage();
            req.nonceStr = response.body().getData().getNoncestr();
            req.timeStamp = response.body().getData().getTimestamp();
            req.sign = response.body().getData().getSign();
            // The WeChat API is created against the dialog's activity and registered with the app
            // id from the server before the request is sent.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(payOrderCallback.clickListener.paymentActivity, null);
            wxapi.registerApp(req.appId);
            wxapi.sendReq(req);
            NoAdPayNewActivity.getMmkv(payOrderCallback.clickListener.owner).encode("WX", "屏蔽广告");
            Calendar calendar = Calendar.getInstance();
            NoAdPayNewActivity.getMmkv(payOrderCallback.clickListener.owner).encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
            NoAdPayNewActivity.getMmkv(payOrderCallback.clickListener.owner).encode("getNoAdPayDetail_date_bool", true);
        }
        // After any reply, with code 1 or not, the overlay is hidden and the pay button unlocked.
        NoAdPayNewActivity.getLoadingLayout().setVisibility(View.GONE);
        payOrderCallback.clickListener.owner.payButton.setClickable(true);
    }
}
