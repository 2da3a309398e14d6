// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.config;

public class TianmuLocationProvider {
    public double latitude;
    public double longitude;
}
