// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.config;

public class TianmuInitConfig {
    public String appId;
    public boolean debug;
    public boolean agreePrivacyStrategy;
    public boolean canUseLocation;
    public boolean canUsePhoneState;
    public boolean canUseWifiState;
    public TianmuCustomController customController;

    public static class Builder {
        private final TianmuInitConfig config = new TianmuInitConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agree) {
            config.agreePrivacyStrategy = agree;
            return this;
        }

        public Builder isCanUseLocation(boolean can) {
            config.canUseLocation = can;
            return this;
        }

        public Builder isCanUsePhoneState(boolean can) {
            config.canUsePhoneState = can;
            return this;
        }

        public Builder isCanUseWifiState(boolean can) {
            config.canUseWifiState = can;
            return this;
        }

        public Builder setTianmuCustomController(TianmuCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TianmuInitConfig build() {
            return config;
        }
    }
}
