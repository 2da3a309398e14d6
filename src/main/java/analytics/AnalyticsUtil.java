package analytics;

import com.bytedance.applog.AppLog;

/**
 * The app's analytics helper: reports a named event to the analytics service (AppLog). NoAd3Activity
 * and NoAd30Activity (which imported it under stats.event.log) call it here; the screens that imported
 * it under tracking.event.util and ext.analytics.device call AppLog itself.
 */
public class AnalyticsUtil {

    public static void onEventV3(String event) {
        AppLog.onEventV3(event);
    }
}
