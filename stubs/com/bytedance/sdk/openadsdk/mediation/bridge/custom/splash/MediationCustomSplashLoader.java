// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation.bridge.custom), not served here.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

/**
 * Unlike the SDK, each call only sets lastEvent; no listener hears it.
 */
public abstract class MediationCustomSplashLoader extends MediationCustomBaseLoader {

    public abstract void showAd(ViewGroup container);

    public final void callSplashAdShow() {
        record("splash show");
    }

    public final void callSplashAdClicked() {
        record("splash clicked");
    }

    public final void callSplashAdSkip() {
        record("splash skip");
    }

    public final void callSplashAdDismiss() {
        record("splash dismiss");
    }
}
