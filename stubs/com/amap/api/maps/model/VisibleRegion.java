// Stand-in for AMap's VisibleRegion (com.amap.api.maps.model): the map SDK is a native renderer
// that no registry serves for this host. The part of the map that the view shows.
package com.amap.api.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
