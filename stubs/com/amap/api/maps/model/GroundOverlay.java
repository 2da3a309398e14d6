// Stand-in for AMap's GroundOverlay (com.amap.api.maps.model): the map SDK is a native renderer that
// no registry serves for this host. A live image laid on a box of the map.
package com.amap.api.maps.model;

public final class GroundOverlay extends MapOverlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float transparency;

    public GroundOverlay(OverlayHost host, String id, GroundOverlayOptions options) {
        super(host, id, 0, options.isVisible());
        this.image = options.getImage();
        this.bounds = options.getBounds();
        this.transparency = options.getTransparency();
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }
}
