// Stand-in for Aliyun's video player SDK (com.aliyun.player), not served here (native library).
package com.aliyun.player;

import com.aliyun.player.source.VidSts;

public interface AliPlayer extends IPlayer {
    void setDataSource(VidSts source);

    void setFastStart(boolean fastStart);
}
