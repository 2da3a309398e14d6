// Stand-in for the Kuaishou ad SDK's thread helper (com.kwad.sdk.utils.bw, an obfuscated name):
// runOnUiThread runs the task on the main looper (at once when already on it).
package com.kwad.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class bw {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
