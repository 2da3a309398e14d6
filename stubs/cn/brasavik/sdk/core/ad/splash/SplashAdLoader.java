// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
package cn.brasavik.sdk.core.ad.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SplashAdLoader {
    private final Context context;
    private final String slotId;
    private SplashAdListener listener;
    private final int timeout;

    public SplashAdLoader(Context context, String slotId, SplashAdListener listener, int timeout) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
        this.timeout = timeout;
    }

    public void loadAdOnly() {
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
