// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation), not served here.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {

    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY,
        AD_IS_EXPIRED
    }
}
