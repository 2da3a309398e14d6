// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
package cn.brasavik.sdk.core.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAdLoader {
    private final Activity activity;
    private final String slotId;
    private InterstitialAdListener listener;

    public InterstitialAdLoader(Activity activity, String slotId, InterstitialAdListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
