// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.SplashAdInfo;

public interface SplashAdListener extends AdFailedListener {
    void onAdReceive(SplashAdInfo adInfo);

    void onAdExpose(SplashAdInfo adInfo);

    void onAdClick(SplashAdInfo adInfo);

    void onAdClose(SplashAdInfo adInfo);

    void onAdSkip(SplashAdInfo adInfo);

    void onAdTick(long millisUntilFinished);
}
