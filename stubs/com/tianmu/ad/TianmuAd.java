// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad;

import android.os.Handler;
import android.os.Looper;

import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.AdFailedListener;

/** What InterstitialAd, RewardAd and SplashAd share: a load reports "no ad" unless released. */
public class TianmuAd<L extends AdFailedListener> {
    /** The error every load reports. */
    public static final int NO_AD_CODE = -2001;

    private L listener;
    private boolean released;

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd(final String slotId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    listener.onAdFailed(new TianmuError(NO_AD_CODE, "no ad for slot " + slotId));
                }
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
    }
}
