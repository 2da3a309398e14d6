// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
package cn.brasavik.sdk.core;

import android.content.Context;

public class AdSdk {
    private static HRConfig config;

    public static void init(Context context, HRConfig hrConfig) {
        config = hrConfig;
    }

    public static String getVersionName() {
        return "stand-in";
    }
}
