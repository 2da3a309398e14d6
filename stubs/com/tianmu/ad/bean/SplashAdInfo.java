// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad.bean;

import android.view.View;

import com.tianmu.b.b.b.b_2;

public abstract class SplashAdInfo extends b_2 {

    protected SplashAdInfo(int bidPrice, long expireAtMillis) {
        super(bidPrice, expireAtMillis);
    }

    public abstract View getSplashAdView();

    public abstract void render();
}
