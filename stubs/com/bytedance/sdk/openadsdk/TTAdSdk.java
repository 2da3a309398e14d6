// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk), not served here.
// init keeps the config; start reports success, so the app goes on to request ads, and every ad
// request then reports "no ad" (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static boolean initialized;
    private static boolean started;
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final IMediationManager MEDIATION_MANAGER = new IMediationManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        initialized = true;
    }

    public static void start(final Callback callback) {
        if (!initialized) {
            AdMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.fail(4000, "TTAdSdk.init must be called before start");
                    }
                }
            });
            return;
        }
        started = true;
        AdMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static boolean isSdkReady() {
        return initialized && started;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return isSdkReady() ? MEDIATION_MANAGER : null;
    }

    /**
     * Back to the state of a new process (nothing initialised or started). The SDK's state lives as long as the
     * app's process; tests, which run many app starts in one JVM, call this where a start must begin afresh.
     */
    public static void reset() {
        config = null;
        initialized = false;
        started = false;
    }
}
