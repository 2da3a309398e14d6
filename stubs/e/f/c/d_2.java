// Stand-in for the AppLog analytics SDK under its obfuscated names (e.f.c.*), not served here (remote
// service). The names are the library's own; nothing is sent anywhere, so no device id ever arrives and
// the observers are kept but never called.
// d_2 is the SDK's data observer (ids, configs, A/B values).
package e.f.c;

import org.json.JSONObject;

public interface d_2 {
    void a(String error, String sid, String message);

    void b(String key, String value);

    void c(boolean changed, JSONObject config);

    void d(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);

    void e(boolean changed, JSONObject abConfig);
}
