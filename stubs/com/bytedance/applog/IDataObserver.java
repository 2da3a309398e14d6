// Stand-in for the AppLog analytics SDK (com.bytedance.applog), not served here (remote service).
// IDataObserver is the SDK's data observer (ids, configs, A/B values). c and e keep their obfuscated
// names: one is onRemoteConfigGet, the other onRemoteAbConfigGet, and which is which is not known here.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onAbVidsChange(String vids, String extVids);

    void c(boolean changed, JSONObject json);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);

    void e(boolean changed, JSONObject json);
}
