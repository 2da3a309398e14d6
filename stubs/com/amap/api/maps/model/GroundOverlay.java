// Stand-in for AMap's GroundOverlay (com.amap.api.maps.model): the map SDK is a native renderer that
// no registry serves for this host. A live image laid on a box of the map.
package com.amap.api.maps.model;

public final class GroundOverlay {
    private final transient OverlayHost host;
    private final String id;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float transparency;
    private boolean visible;
    private boolean removed;

    public GroundOverlay(OverlayHost host, String id, GroundOverlayOptions options) {
        this.host = host;
        this.id = id;
        this.image = options.getImage();
        this.bounds = options.getBounds();
        this.transparency = options.getTransparency();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!removed) {
            host.overlayChanged(this);
        }
    }

    public void remove() {
        if (!removed) {
            removed = true;
            host.removeOverlay(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroundOverlay && ((GroundOverlay) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
