// Stand-in for the BeiZi ad SDK (com.beizi.fusion), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
