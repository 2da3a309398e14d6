// Stand-in for Aliyun's video player SDK (com.aliyun.player), not served here (native library).
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public int index;
}
