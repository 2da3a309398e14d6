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

public class NoAd3Activity$SubmitClickListener$OrderCallback$WeChatPayCallback implements Callback<ApiSetNoAdPay> {
    public final NoAd3Activity$SubmitClickListener$OrderCallback orderCallback;

    public NoAd3Activity$SubmitClickListener$OrderCallback$WeChatPayCallback(NoAd3Activity$SubmitClickListener$OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onResponse(Call<ApiSetNoAdPay> call, Response<ApiSetNoAdPay> response) {
        if (response.body().getCode() == 1) {
            PayReq request = new PayReq();           //调起微信APP的对象
            request.appId = response.body().getData().getAppid();           //appId
            request.partnerId = response.body().getData().getPartnerid();          //商户号
            request.prepayId = response.body().getData().getPrepayid();          //预支付交易会话ID
            request.packageValue = response.body().getData().getPackage();           //扩展字段
            request.nonceStr = response.body().getData().getNoncestr();          //随机字符串
            request.timeStamp = response.body().getData().getTimestamp();          //时间戳
            request.sign = response.body().getData().getSign();           //签名
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this.orderCallback.submitListener.context, null);    //注册微信
            if (msgApi.isWXAppInstalled()) {     //判断是否安装了微信，安装了微信的话就调起微信支付界面
                msgApi.registerApp(request.appId);        //将APPID注册到微信
                msgApi.sendReq(request);      //调起微信支付界面
                NoAd3Activity.getMmkv(this.orderCallback.submitListener.activity).encode("WX", "屏蔽广告");
                Calendar calendar = Calendar.getInstance();
                NoAd3Activity.getMmkv(this.orderCallback.submitListener.activity).encode("getNoAdPayDetail_date", calendar.getTimeInMillis());
                NoAd3Activity.getMmkv(this.orderCallback.submitListener.activity).encode("getNoAdPayDetail_date_bool", true);
            } else {           //没安装的话吐丝提示
                Toast.makeText(this.orderCallback.submitListener.activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        }
        NoAd3Activity.getLoadingView().setVisibility(View.GONE);
        this.orderCallback.submitListener.activity.payButton.setClickable(true);
    }

    @Override
    public void onFailure(Call<ApiSetNoAdPay> call, Throwable t) {
        this.orderCallback.submitListener.activity.showMessage(this.orderCallback.submitListener.activity.context,
                "网络出错，请退出当前页面并确保网络连接后重试！！！");
        NoAd3Activity.getLoadingView().setVisibility(View.GONE);
        this.orderCallback.submitListener.activity.payButton.setClickable(true);
    }
}
