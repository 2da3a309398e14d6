// Stand-in for AMap's AlphaAnimation (com.amap.api.maps.model.animation): the map SDK is a native
// renderer that no registry serves for this host. Fades a marker from one alpha to another.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class AlphaAnimation extends Animation {
    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    public void applyStart(Marker marker) {
        marker.setAlpha(fromAlpha);
    }

    @Override
    public void applyEnd(Marker marker) {
        marker.setAlpha(toAlpha);
    }
}
