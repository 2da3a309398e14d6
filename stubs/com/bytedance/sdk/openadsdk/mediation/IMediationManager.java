// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation), not served here.
// What TTAdSdk.getMediationManager() returns. With no ad to fetch, preloading keeps nothing.
package com.bytedance.sdk.openadsdk.mediation;

import android.content.Context;

import java.util.List;

public class IMediationManager {

    public void preload(Context context, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
    }
}
