/*
 * Connects the ad SDK to the mediation framework as a custom network. The framework calls
 * initializeADN with a config. That method reads the app id, stops on a null config or an empty
 * id, and otherwise reports success. If already initialized, it reports success at once. If not,
 * it reports success after AdSdk.init. getNetworkSdkVersion logs the SDK's version name and
 * returns it.
 */
package cn.welbero.liangdibao.advertising.meishu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.brasavik.sdk.core.AdSdk;
import cn.brasavik.sdk.core.HRConfig;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public class HrCustomerConfig extends MediationCustomInitLoader {
    private static final String TAG = "HR,CONFIG";

    @Override
    public String getNetworkSdkVersion() {
        Log.d(TAG, "版本："+ AdSdk.getVersionName());
        return AdSdk.getVersionName();
    }

    /**
     * 在 SDK 初始化时被调用，获取 appid 并初始化广告 SDK
     * */
    @Override
    public void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> map) {
        // Returning here reports neither success nor failure to the framework.
        if (config == null) {
            return;
        }

        String appId = config.getAppId();
        Log.d(TAG, "--------init-------"+appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Success is reported again without a second AdSdk.init.
        if (isInit()) {
            callInitSuccess();
            return;
        }
        AdSdk.init(context, new HRConfig.Builder()
                .appId(appId)
                .enableDebug(false)
                .downloadConfirm(1)
                .build());
        callInitSuccess();
    }
}
