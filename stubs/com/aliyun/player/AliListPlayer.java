// Stand-in for Aliyun's video player SDK (com.aliyun.player), not served here (native library).
package com.aliyun.player;

import com.aliyun.player.source.StsInfo;

public interface AliListPlayer extends IPlayer {
    void setPreloadCount(int count);

    void addUrl(String url, String uid);

    void moveTo(String uid, StsInfo stsInfo);
}
