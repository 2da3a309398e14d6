// Stand-in for the GroMore/CSJ ad SDK (com.bytedance.sdk.openadsdk), not served here.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}
