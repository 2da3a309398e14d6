// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk), not served here.
// Package helper of the stand-in: ad callbacks arrive on the main thread, after the call returns,
// as the SDK delivers them.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

final class AdMainThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AdMainThread() {
    }

    static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
