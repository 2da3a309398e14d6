// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation.bridge.custom), not served here.
// Common base of the custom splash, interstitial and reward loaders that the app's adapters extend.
// The call* methods report to the mediation layer; with none here, they record the last event.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.Map;

public abstract class MediationCustomBaseLoader {
    /** 0 none, 1 client bidding, 2 server bidding. */
    public int biddingType;
    public volatile String lastEvent;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public int getBiddingType() {
        return biddingType;
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public final void callLoadSuccess() {
        record("load success");
    }

    public final void callLoadSuccess(double ecpm) {
        record("load success, ecpm " + ecpm);
    }

    public final void callLoadFail(int code, String message) {
        record("load fail " + code + " " + message);
    }

    protected final void record(String event) {
        lastEvent = event;
        Log.d("MediationCustom", getClass().getSimpleName() + ": " + event);
    }
}
