// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation), not served here.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    public MediationSplashRequestInfo splashRequestInfo;
    public boolean muted;
    public float volume = 1f;
    public boolean splashPreLoad;
    public boolean splashShakeButton = true;
    public boolean bidNotify;
    public boolean useSurfaceView;
    public String scenarioId;
    public String rewardName;
    public int rewardAmount;
    public final Map<String, Object> extraObjects = new HashMap<>();

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) {
            slot.splashRequestInfo = info;
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setSplashPreLoad(boolean preload) {
            slot.splashPreLoad = preload;
            return this;
        }

        public Builder setSplashShakeButton(boolean shakeButton) {
            slot.splashShakeButton = shakeButton;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            slot.bidNotify = bidNotify;
            return this;
        }

        public Builder setUseSurfaceView(boolean useSurfaceView) {
            slot.useSurfaceView = useSurfaceView;
            return this;
        }

        public Builder setScenarioId(String scenarioId) {
            slot.scenarioId = scenarioId;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            slot.extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
