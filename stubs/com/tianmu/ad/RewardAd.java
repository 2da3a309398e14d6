// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad;

import android.content.Context;

import com.tianmu.ad.listener.RewardAdListener;

public class RewardAd extends TianmuAd<RewardAdListener> {

    public RewardAd(Context context) {
    }
}
