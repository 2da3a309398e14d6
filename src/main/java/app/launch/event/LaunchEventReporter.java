/*
 * Reports an app launch event through a shared singleton; the static launched flag is set before
 * the event is built, so later calls return immediately.
 */
package app.launch.event;

public final class LaunchEventReporter {
    public static final LaunchEventReporter INSTANCE = new LaunchEventReporter();

    public static boolean launched;

    // Sends the launch event at most once per process.
    public final synchronized void reportLaunch() {
        if (launched) {
            return;
        }
        launched = true;
        EventBuilder event = new EventBuilder("launch_app");
        event.eventVersion = "2";
        event.extra = null;
        event.report("Convert:EventReporterV2");
    }
}
