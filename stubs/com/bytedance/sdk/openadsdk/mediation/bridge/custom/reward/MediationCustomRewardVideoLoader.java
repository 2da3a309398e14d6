// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation.bridge.custom), not served here.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

/**
 * Unlike the SDK, each call only sets lastEvent and logs; no listener hears it, nor gets a reward.
 */
public abstract class MediationCustomRewardVideoLoader extends MediationCustomBaseLoader {

    public abstract void showAd(Activity activity);

    public final void callRewardVideoAdShow() {
        record("reward show");
    }

    public final void callRewardVideoAdClick() {
        record("reward click");
    }

    public final void callRewardVideoAdClosed() {
        record("reward closed");
    }

    public final void callRewardVideoComplete() {
        record("reward video complete");
    }

    public final void callRewardVideoError() {
        record("reward video error");
    }

    public final void callRewardVideoSkippedVideo() {
        record("reward video skipped");
    }

    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        record("reward verify " + (item != null && item.rewardVerify()));
    }
}
