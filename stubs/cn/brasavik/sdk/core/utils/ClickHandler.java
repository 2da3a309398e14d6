// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
// Adds the SDK's configured flags to a deep-link intent; only called when PackConfigUtil has a
// configuration, which the stand-in never has.
package cn.brasavik.sdk.core.utils;

import android.content.Intent;

public class ClickHandler {
    public static void handleDeepLinkIntent(String deepLink, Intent intent) {
    }
}
