// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation), not served here.
// A fallback splash source (network, slot, app id, app key); the app subclasses it anonymously.
package com.bytedance.sdk.openadsdk.mediation.ad;

public abstract class MediationSplashRequestInfo {
    public final String adnName;
    public final String adnSlotId;
    public final String appId;
    public final String appkey;

    public MediationSplashRequestInfo(String adnName, String adnSlotId, String appId, String appkey) {
        this.adnName = adnName;
        this.adnSlotId = adnSlotId;
        this.appId = appId;
        this.appkey = appkey;
    }
}
