package app.launch.event;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: its name, the version of its format and optional extra parameters.
 * report(reporter) sends it to the analytics service (AppLog), naming the reporter that sent it.
 */
public class EventBuilder {

    public String name;

    public String eventVersion;

    public JSONObject extra;

    public EventBuilder(String name) {
        this.name = name;
    }

    public void report(String reporter) {
        JSONObject params = new JSONObject();
        try {
            params.put("event_version", eventVersion);
            params.put("reporter", reporter);
            if (extra != null) {
                params.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(name, params);
    }
}
