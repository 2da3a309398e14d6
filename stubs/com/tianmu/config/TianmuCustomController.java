// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
// The app overrides these to hand device ids to the SDK; by default none is given.
package com.tianmu.config;

public abstract class TianmuCustomController {

    public String getAndroidId() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevVaid() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public TianmuLocationProvider getTianmuLocation() {
        return null;
    }
}
