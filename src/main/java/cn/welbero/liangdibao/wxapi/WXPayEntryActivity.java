/*
 * Handles WeChat payment results and acts on what the app was paying for. onCreate reads the API
 * token from the "measurement" MMKV store and routes the launch intent to WeChat's handler. onResp
 * then reads the pending purpose stored under the "WX" key and either records the ad-removal order
 * on the server, opens a publishing screen, or posts an EventBus message for store payments. For
 * ad removal, submitNoAdOrder sends the order outcome, and on a confirmed success fetchNoAdStatus
 * caches the start, end and status in MMKV. Every payment result ends in showResultDialog, whose
 * button may open a follow-up screen before finishing the activity.
 */
package cn.welbero.liangdibao.wxapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.LightMyListActivity;
import cn.welbero.liangdibao.Light.LightPublishActivity;
import cn.welbero.liangdibao.util.ApiGetNoAd;
import cn.welbero.liangdibao.util.ApiSetNoAdOrder;
import cn.welbero.liangdibao.util.MessageWrap;

import com.bytedance.applog.AppLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    public String apiToken;
    public MMKV mmkv;
    /**
     * Set when the instance is built, so it refers to this activity and can serve as the Context
     * inside the anonymous listeners.
     */
    public Context context = WXPayEntryActivity.this;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        mmkv = MMKV.mmkvWithID("measurement");
        // Defaults to empty when no token is stored; both server calls send this value unchanged.
        apiToken = mmkv.decodeString("api_token","");

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(),this);
    }
    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        setIntent(intent);
        wxApi.handleIntent(intent, this);    //必须调用，否则无法接收微信请求和回调
    }
    @Override
    public void onReq(BaseReq req) {

    }
    @Override
    public void onResp(BaseResp resp){
        if (resp.errCode== BaseResp.ErrCode.ERR_OK){
            switch (resp.getType()){
                case ConstantsAPI.COMMAND_PAY_BY_WX://微信支付结果返回
                    new AlertDialog.Builder(this).setTitle("支付成功");
                    // With the empty default no branch matches, and only the result dialog is
                    // shown.
                    String type = mmkv.decodeString("WX","");
                    if (type.equals("屏蔽广告")){
                        AppLog.onEventV3("grown_attribution_event_purchase");
                        // Drops the locked_ids entry after the ad-removal purchase, then reports
                        // the order with "1".
                        mmkv.remove("locked_ids");
                        submitNoAdOrder("1");
                    }else if (type.equals("亮起来付费发布_地图") || type.equals("亮起来付费发布_列表")){
                        startActivity(new Intent(context, LightPublishActivity.class));
                        overridePendingTransition(0,0);
                        finish();
                    }else if (type.equals("亮起来我的发布_列表")){
                        startActivity(new Intent(context, LightMyListActivity.class));
                        finish();
                    }else if (type.equals("商城支付")){
                        EventBus.getDefault().post(MessageWrap.getInstance(10));
                    }
                    // Shown for every successful payment, including the types above that have
                    // already started another screen.
                    showResultDialog("支付成功,如遇高峰期可能会延迟到账，请耐心等待","成功");
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://发送消息返回
                    finish();
                    break;
            }

        }else {
            switch (resp.getType()){
                case ConstantsAPI.COMMAND_PAY_BY_WX://微信支付结果返回
                    new AlertDialog.Builder(this).setTitle("支付失败");
                    String type = mmkv.decodeString("WX","");
                    if (type.equals("屏蔽广告")){
                        // A failed ad-removal payment is reported with "2"; submitNoAdOrder
                        // refreshes the status only for "1".
                        submitNoAdOrder("2");
                    }else if(type.equals("商城支付")){
                        EventBus.getDefault().post(MessageWrap.getInstance(20));
                    }
                    showResultDialog("支付失败","失败");
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://发送消息返回
                    finish();
                    break;
            }
        }
    }
    /**
     * isCancel is the outcome code sent to the server: "1" after a successful payment and "2"
     * after a failed one. Network failures and codes other than 1 are ignored, and nothing is
     * retried.
     */
    public final void submitNoAdOrder(String isCancel){
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);
        api.setNoAdOrder(apiToken,isCancel)
                .enqueue(new Callback<ApiSetNoAdOrder>() {
                    @Override
                    public void onResponse(Call<ApiSetNoAdOrder> call, Response<ApiSetNoAdOrder> response) {
                        // Code 1 marks an accepted request; only then, and only for a paid order,
                        // is the ad status fetched.
                        if (response.body() != null && response.body().getCode() == 1){
                            if (isCancel.equals("1")){
                                fetchNoAdStatus();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSetNoAdOrder> call, Throwable t) {
                    }
                });
    }
    /**
     * Fetches the current ad-removal status and caches it under the getNoAd_ keys, overwriting
     * earlier values. On failure the old cache stays.
     */
    public final void fetchNoAdStatus(){
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class);
        api.getNoAd(apiToken)
            .enqueue(new Callback<ApiGetNoAd>() {
                @Override
                public void onResponse(Call<ApiGetNoAd> call, Response<ApiGetNoAd> response) {
                    if (response.body() != null && response.body().getCode() == 1){
                        String start = response.body().getData().getStart();
                        // A missing start or end is stored as empty and a missing status as "1";
                        // e.g. a body with a null status caches "1".
                        if (start == null || start.equals("")){
                            start = "";
                        }
                        String end = response.body().getData().getEnd();
                        if (end == null || end.equals("")){
                            end = "";
                        }
                        String status = response.body().getData().getStatus();
                        if (status == null || status.equals("")){
                            status = "1";
                        }
                        mmkv.encode("getNoAd_start",start);
                        mmkv.encode("getNoAd_end",end);
                        mmkv.encode("getNoAd_status",status);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetNoAd> call, Throwable t) {

                }
            });
    }
    /**
     * title is the text shown; result is compared against "成功" to decide whether the button opens
     * a follow-up screen.
     */
    public void showResultDialog(String title,String result){
        DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.light_dialog_message,
                R.style.DialogAppStyle, Gravity.CENTER, R.anim.fade_in_down, false);
        ((TextView) dialogView.findViewById(R.id.title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.messageTxt)).setVisibility(View.GONE);
        // Only the title and the confirm button stay visible; the message text and checkbox row
        // are hidden.
        dialogView.findViewById(R.id.checkBoxLayout).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.yesBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result.equals("成功")){
                    String type = mmkv.decodeString("WX","");
                    if (type.equals("亮起来付费发布_地图") || type.equals("亮起来付费发布_列表")){
                        Intent intent = new Intent(context, LightPublishActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so
                        // LightPublishActivity becomes its root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 清空当前任务栈
                        startActivity(intent);
                        overridePendingTransition(0,0);
                    }else if (type.equals("亮起来我的发布_列表")){
                        Intent intent = new Intent(context, LightMyListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                // Every click dismisses the dialog and finishes this activity, whatever the
                // result.
                dialog.dismissDialog();
                finish();
            }
        });
    }
}
