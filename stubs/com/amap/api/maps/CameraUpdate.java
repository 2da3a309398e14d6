// Stand-in for AMap's CameraUpdate (com.amap.api.maps): the map SDK is a native renderer that no
// registry serves for this host. A change of the camera, kept as data; AMap applies it.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int NEW_LATLNG = 1;
    static final int NEW_LATLNG_ZOOM = 2;
    static final int NEW_LATLNG_BOUNDS = 3;
    static final int NEW_LATLNG_BOUNDS_SIZE = 4;
    static final int ZOOM_TO = 5;
    static final int SCROLL_BY = 6;

    final int kind;
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;
    final float xPixel;
    final float yPixel;

    CameraUpdate(int kind, LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding,
                 float xPixel, float yPixel) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.xPixel = xPixel;
        this.yPixel = yPixel;
    }
}
