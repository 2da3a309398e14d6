// Stand-in for the AppLog analytics SDK under its obfuscated names (e.f.c.*), not served here (remote
// service). The names are the library's own; nothing is sent anywhere, so no device id ever arrives and
// the observers are kept but never called.
package e.f.c;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    public static volatile p config;
    public static volatile boolean flagI;
    public static volatile Activity resumedActivity;
    public static final List<d_2> observers = new ArrayList<>();
    public static final List<e.f.c.t.a_2> listeners = new ArrayList<>();
    public static final Map<String, Object> values = new HashMap<>();

    /** Starts the SDK with its config. */
    public static void d(Context context, p initConfig, Activity activity) {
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

    public static void a(d_2 observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    /** The device id: none, since the service that assigns it cannot be reached. */
    public static String b() {
        return "";
    }

    public static void j(String key, int value) {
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
