package app.helper;

import android.app.Activity;
import android.content.Context;

public class FeatureFlag {

    public boolean enabled = true; // Default to enabled

    /**
     * Both arguments are ignored. The flag stays true unless the public field is set.
     */
    public FeatureFlag(Context context, Activity activity) {
    }

    public boolean isEnabled() {
        return enabled; // Return the enabled status
    }
}
