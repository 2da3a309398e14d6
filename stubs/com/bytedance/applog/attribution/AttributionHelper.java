// Stand-in for the AppLog analytics SDK (com.bytedance.applog), not served here (remote service):
// nothing is sent anywhere; events go to the device log (tag "AppLog").
// Attribution needs the remote service; init only marks it started.
package com.bytedance.applog.attribution;

public final class AttributionHelper {
    public static final AttributionHelper INSTANCE = new AttributionHelper();

    public volatile boolean started;

    private AttributionHelper() {
    }

    public void init() {
        started = true;
    }
}
