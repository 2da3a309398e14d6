// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.InterstitialAdInfo;

public interface InterstitialAdListener extends AdFailedListener {
    void onAdReceive(InterstitialAdInfo adInfo);

    void onAdExpose(InterstitialAdInfo adInfo);

    void onAdClick(InterstitialAdInfo adInfo);

    void onAdClose(InterstitialAdInfo adInfo);

    void onVideoStart(InterstitialAdInfo adInfo);

    void onVideoPause(InterstitialAdInfo adInfo);

    void onVideoFinish(InterstitialAdInfo adInfo);

    void onVideoError(InterstitialAdInfo adInfo);
}
