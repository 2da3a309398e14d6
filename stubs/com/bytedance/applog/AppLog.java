// Stand-in for the AppLog analytics SDK (com.bytedance.applog), not served here (remote service):
// nothing is sent anywhere; events go to the device log (tag "AppLog"). No device id ever arrives and
// the observers are kept but never called. i, h, g and f keep their obfuscated names (their real names
// are not known here).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLog {
    public static volatile InitConfig config;
    public static volatile boolean flagI;
    public static volatile Activity resumedActivity;
    public static final List<IDataObserver> observers = new ArrayList<>();
    public static final List<e.f.c.t.a_2> listeners = new ArrayList<>();
    public static final Map<String, Object> values = new HashMap<>();

    public static void onEventV3(String event) {
        Log.d("AppLog", "event " + event);
    }

    public static void onEventV3(String event, org.json.JSONObject params) {
        Log.d("AppLog", "event " + event + " " + params);
    }

    /** The device id the service assigns: none, since that service cannot be reached (as getDid()). */
    public static String getDeviceId() {
        return getDid();
    }

    /** Starts the SDK with its config. */
    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        Log.d("AppLog", "init " + (initConfig == null ? "" : initConfig.appId));
    }

    public static void i(boolean flag) {
        flagI = flag;
    }

    public static void h(e.f.c.t.a_2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void addDataObserver(IDataObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    /** The device id: none, since the service that assigns it cannot be reached. */
    public static String getDid() {
        return "";
    }

    public static void setHeaderInfo(String key, int value) {
        values.put(key, value);
    }

    /** An activity came to the front. */
    public static void g(Activity activity) {
        resumedActivity = activity;
    }

    /** An activity left the front. */
    public static void f(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
