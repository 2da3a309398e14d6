// Stand-in for AMap's CameraPosition (com.amap.api.maps.model): the map SDK is a native renderer
// that no registry serves for this host. Where the camera looks (centre) and how close (zoom).
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target=" + target + " zoom=" + zoom;
    }
}
