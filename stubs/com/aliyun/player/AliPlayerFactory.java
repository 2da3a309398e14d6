// Stand-in for Aliyun's video player SDK (com.aliyun.player), not served here (native library).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new LocalPlayer();
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new LocalPlayer();
    }
}
