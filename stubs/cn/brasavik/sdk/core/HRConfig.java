// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
package cn.brasavik.sdk.core;

public class HRConfig {
    public String appId;
    public boolean debug;
    public int downloadConfirm;

    public static class Builder {
        private final HRConfig config = new HRConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder downloadConfirm(int mode) {
            config.downloadConfirm = mode;
            return this;
        }

        public HRConfig build() {
            return config;
        }
    }
}
