/*
 * Receives WeChat OpenSDK callbacks for this app. onCreate builds an IWXAPI and hands the launch
 * intent to handleIntent, which calls back onReq or onResp. onResp first splits on errCode, with
 * ERR_OK as success and every other code as failure, and then on the response type. Mini program
 * launches are logged, and each of the three handled types finishes the activity; responses of any
 * other type leave it open.
 */
package cn.welbero.liangdibao.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(),this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent pointing at the newest intent when this activity instance is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);    //必须调用，否则无法接收微信请求和回调
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM://微信小程序返回
                    // extMsg carries the data the launched mini program sends back; the cast holds
                    // because this branch only runs for the mini program launch type.
                    String extraData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                    Log.d("小程序Log", "拉起成功---extraData:"+extraData);
                    finish();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX://微信支付结果返回
                    new AlertDialog.Builder(this).setTitle("支付成功");
                    finish();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://发送消息返回
                    finish();
                    break;
            }


        } else {//其余错误码均按失败处理
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM://微信小程序返回
                    Log.d("小程序Log", "拉起失败");
                    finish();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX://微信支付结果返回
                    new AlertDialog.Builder(this).setTitle("支付失败");
                    finish();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://发送消息返回
                    finish();
                    break;
            }

        }
    }
}
