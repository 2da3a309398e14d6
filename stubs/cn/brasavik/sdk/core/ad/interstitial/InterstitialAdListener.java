// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
package cn.brasavik.sdk.core.ad.interstitial;

import cn.brasavik.sdk.core.loader.AdPlatformError;

public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdReady(InterstitialAd ad);

    void onAdExposure();

    void onAdClosed();

    void onAdError();

    void onAdRenderFail(String msg, int code);

    void onAdPlatformError(AdPlatformError error);
}
