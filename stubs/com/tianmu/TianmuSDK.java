// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.config.TianmuInitConfig;
import com.tianmu.listener.TianmuInitListener;

public class TianmuSDK {
    private static final TianmuSDK INSTANCE = new TianmuSDK();
    private static boolean personalizedAds = true;

    private TianmuInitConfig config;

    public static TianmuSDK getInstance() {
        return INSTANCE;
    }

    public static void setPersonalizedAds(boolean enabled) {
        personalizedAds = enabled;
    }

    public String getSdkVersion() {
        return "stand-in";
    }

    public void init(Context context, TianmuInitConfig initConfig, final TianmuInitListener listener) {
        config = initConfig;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitFinished();
                }
            }
        });
    }
}
