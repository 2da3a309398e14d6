// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation.bridge.custom), not served here.
// Base of the app's network adapters' init classes. The mediation layer that would call
// initializeADN is not here; callInitSuccess marks the adapter initialised.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    private volatile boolean init;

    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public final boolean isInit() {
        return init;
    }

    public final void callInitSuccess() {
        init = true;
        Log.d("MediationCustom", getClass().getSimpleName() + " init success");
    }
}
