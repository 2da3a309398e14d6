package analytics;

import com.bytedance.applog.AppLog;

/**
 * The app's analytics helper: reports a named event to the analytics service (AppLog). The same
 * helper is imported under stats.event.log, tracking.event.util and ext.analytics.device too;
 * callers point here.
 */
public class AnalyticsUtil {

    public static void onEventV3(String event) {
        AppLog.onEventV3(event);
    }
}
