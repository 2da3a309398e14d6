// Stand-in for AMap's MyLocationStyle (com.amap.api.maps.model): the map SDK is a native renderer
// that no registry serves for this host. How the map's own location layer locates and shows itself.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    /** Shows the location dot without moving the camera. */
    public static final int LOCATION_TYPE_SHOW = 0;

    private int myLocationType = -1;
    private long interval = 1000;
    private boolean showMyLocation = true;
    private int strokeColor = 0x1E1E90FF;
    private int radiusFillColor = 0x1E1E90FF;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    /** The type set with myLocationType, or -1 when none was set (locate continuously and follow). */
    public int getMyLocationType() {
        return myLocationType;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }
}
