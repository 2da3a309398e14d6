// Stand-in for Aliyun's video player SDK (com.aliyun.player), not served here (native library).
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    public static volatile boolean localCacheEnabled;
    public static volatile long localCacheMaxBufferMemoryKB;
    public static volatile String localCacheDir;

    public static void enableLocalCache(boolean enable, int maxBufferMemoryKB, String localCacheDir) {
        localCacheEnabled = enable;
        localCacheMaxBufferMemoryKB = maxBufferMemoryKB;
        AliPlayerGlobalSettings.localCacheDir = localCacheDir;
    }
}
