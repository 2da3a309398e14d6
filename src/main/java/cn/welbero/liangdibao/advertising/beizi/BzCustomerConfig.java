/*
 * Registers the BeiZis ad network as a custom network with the bytedance mediation SDK. It reports
 * the network's SDK version, initializes BeiZis on the main thread with the app id from the
 * mediation config, and then signals success back to mediation.
 */
package cn.welbero.liangdibao.advertising.beizi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beizi.fusion.BeiZis;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import app.helper.ThreadUtils;

import java.util.Map;

public class BzCustomerConfig extends MediationCustomInitLoader {
    private static final String TAG = "BZ,CONFIG";

    @Override
    public String getNetworkSdkVersion() {
        Log.d(TAG, "版本：" + BeiZis.getSdkVersion());
        return BeiZis.getSdkVersion();
    }
    @Override
    public void initializeADN(Context context, MediationCustomInitConfig customInitConfig, Map<String, Object> map) {
        Log.d(TAG, "--------init-------");
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // A null config or an empty app id returns without calling callInitSuccess, so
                // mediation gets no init result in those cases.
                if (customInitConfig == null) {
                    return;
                }
                String appId = customInitConfig.getAppId();
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                if (isInit()) {
                    //此广告平台已经初始化了
                    callInitSuccess();
                    return;
                }
                BeiZis.init(context,appId);
                callInitSuccess();
            }
        });
    }
}
