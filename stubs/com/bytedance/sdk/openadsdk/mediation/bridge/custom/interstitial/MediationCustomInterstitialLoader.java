// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation.bridge.custom), not served here.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

/**
 * Unlike the SDK, each call only sets lastEvent; no listener hears it.
 */
public abstract class MediationCustomInterstitialLoader extends MediationCustomBaseLoader {

    public abstract void showAd(Activity activity);

    public final void callInterstitialShow() {
        record("interstitial show");
    }

    public final void callInterstitialAdClick() {
        record("interstitial click");
    }

    public final void callInterstitialClosed() {
        record("interstitial closed");
    }
}
