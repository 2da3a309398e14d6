// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation), not served here.
// The mediation manager of a loaded ad. The stand-in never fills, so none is ever handed out.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {

    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
