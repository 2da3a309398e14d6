// Stand-in for the ad SDK's plugin host (com.bytedance.pangle.wrapper.PluginActivityWrapper): an
// Activity that wraps the app's own activity, kept in mOriginActivity.
package com.bytedance.pangle.wrapper;

import android.app.Activity;

public class PluginActivityWrapper extends Activity {
    public Activity mOriginActivity;
}
