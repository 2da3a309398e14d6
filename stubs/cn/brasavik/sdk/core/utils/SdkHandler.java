// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
// The SDK's main-thread handler.
package cn.brasavik.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

public class SdkHandler {
    private static final SdkHandler INSTANCE = new SdkHandler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SdkHandler getInstance() {
        return INSTANCE;
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
