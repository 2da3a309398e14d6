// Stand-in for the AppLog analytics SDK (com.bytedance.applog), not served here (remote service):
// nothing is sent anywhere; events go to the device log (tag "AppLog").
package com.bytedance.applog;

import android.util.Log;

public class AppLog {

    public static void onEventV3(String event) {
        Log.d("AppLog", "event " + event);
    }

    public static void onEventV3(String event, org.json.JSONObject params) {
        Log.d("AppLog", "event " + event + " " + params);
    }

    /** The device id the service assigns: none, since that service cannot be reached (as e.f.c.a_2.b()). */
    public static String getDeviceId() {
        return e.f.c.a_2.b();
    }
}
