// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation), not served here.
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
