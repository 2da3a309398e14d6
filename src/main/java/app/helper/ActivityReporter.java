/*
 * Sends one screen-visit event to a shared SlsLogger each time a screen reports itself. The user
 * id, registration marker and channel name come from the "measurement" MMKV store. The logger is
 * created and initialised on the first report and then reused by every later call through the
 * static field. The four short methods below only forward to reportActivity.
 */
package app.helper;

import android.app.Activity;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

public class ActivityReporter {

    /**
     * Null until the first report with a non-null activity, then shared by every later call in the
     * process.
     */
    public static SlsLogger sharedLogger = null;

    public static void reportActivity(Activity activity) {
        // A null activity sends nothing and leaves the logger uncreated.
        if (activity != null) {
            MMKV mmkv = MMKV.mmkvWithID("measurement");
            String adInitialized = mmkv.decodeString("advertisement_initialization", "false");
            String currentActivityName = activity.getLocalClassName();
            String userId = mmkv.decodeString("user_id", "0");
            String marketRegistered = mmkv.decodeString("registrationId_not", "0");

            if (marketRegistered.equals("0")) {
                adInitialized.equals("true");
            }

            // The logger is stored before initProducer runs, so if it throws, the stack trace is
            // printed and later calls reuse that instance without trying initialisation again.
            if (sharedLogger == null) {
                sharedLogger = new SlsLogger();
                try {
                    sharedLogger.initProducer(activity);
                } catch (LogProducerException e) {
                    e.printStackTrace();
                }
            }

            String channelName = mmkv.decodeString("channel_name", "normal");
            // The event type is the fixed "activity" and the detail is the screen's local class
            // name.
            sharedLogger.sendMethodLog(marketRegistered, userId, "activity", currentActivityName, channelName);
        }
    }

    /*
     * The same report under the names some screens call at the end of onCreate.
     */

    public static void report(Activity activity) {
        reportActivity(activity);
    }

    public static void register(Activity activity) {
        reportActivity(activity);
    }

    public static void record(Activity activity) {
        reportActivity(activity);
    }

    public static void add(Activity activity) {
        reportActivity(activity);
    }

}
