// Stand-in for the BeiZi ad SDK (com.beizi.fusion), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** The error code every load reports. */
    public static final int NO_AD_CODE = 9999;

    private final Context context;
    private final String spaceId;
    private InterstitialAdListener listener;
    private final long timeout;
    private int adVersion;

    public InterstitialAd(Context context, String spaceId, InterstitialAdListener listener, long timeout) {
        this.context = context;
        this.spaceId = spaceId;
        this.listener = listener;
        this.timeout = timeout;
    }

    public void setAdVersion(int version) {
        adVersion = version;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NO_AD_CODE);
                }
            }
        });
    }

    /** No ad is ever loaded, so there is no price. */
    public int getECPM() {
        return -1;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAd(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
