// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.RewardAdInfo;

public interface RewardAdListener extends AdFailedListener {
    void onAdReceive(RewardAdInfo adInfo);

    void onAdExpose(RewardAdInfo adInfo);

    void onAdClick(RewardAdInfo adInfo);

    void onAdClose(RewardAdInfo adInfo);

    void onAdReward(RewardAdInfo adInfo);

    void onVideoCompleted(RewardAdInfo adInfo);

    void onVideoSkip(RewardAdInfo adInfo);

    void onVideoError(RewardAdInfo adInfo, String msg);
}
