// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
// Tells the ad that opened a deep link whether the link opened. No ad is ever shown here, so the
// result is only kept.
package cn.brasavik.sdk.core.utils;

public class OpenDeepLinkUtil {
    public static volatile Boolean lastResult;

    public static void notifyJumpDeepLinkRes(boolean opened) {
        lastResult = opened;
    }
}
