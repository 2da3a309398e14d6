// Stand-in for the video player's logger (com.cicada.player.utils.Logger), part of Aliyun's player SDK,
// not served here: it keeps whether the player may log to the console.
package com.cicada.player.utils;

import android.content.Context;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    private volatile boolean consoleLog = true;

    public static Logger getInstance(Context context) {
        return INSTANCE;
    }

    public void enableConsoleLog(boolean enable) {
        consoleLog = enable;
    }
}
