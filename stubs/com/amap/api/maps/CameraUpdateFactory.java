// Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps): the map SDK is a native renderer
// that no registry serves for this host. Makes the camera changes that AMap.moveCamera and
// animateCamera apply.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(CameraUpdate.NEW_LATLNG, target, 0, null, 0, 0, 0, 0, 0);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(CameraUpdate.NEW_LATLNG_ZOOM, target, zoom, null, 0, 0, 0, 0, 0);
    }

    /** Fits the bounds into the map view, leaving padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(CameraUpdate.NEW_LATLNG_BOUNDS, null, 0, bounds, 0, 0, padding, 0, 0);
    }

    /** Fits the bounds into a box of width x height pixels, leaving padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(CameraUpdate.NEW_LATLNG_BOUNDS_SIZE, null, 0, bounds, width, height, padding, 0, 0);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(CameraUpdate.ZOOM_TO, null, zoom, null, 0, 0, 0, 0, 0);
    }

    /** Moves the camera by a number of screen pixels (positive x to the right, positive y down). */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(CameraUpdate.SCROLL_BY, null, 0, null, 0, 0, 0, xPixel, yPixel);
    }
}
