// Stand-in for the BeiZi ad SDK (com.beizi.fusion), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.beizi.fusion;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClick();

    void onAdClosed();
}
