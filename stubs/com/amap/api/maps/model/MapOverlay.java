// Part of the AMap stand-in (com.amap.api.maps.model): the map SDK is a native renderer that no
// registry serves for this host. What the live overlays (Marker, Text, Polygon, Polyline, TileOverlay,
// GroundOverlay) share: their id, zIndex and visibility, and remove(), which takes them off the map.
package com.amap.api.maps.model;

public abstract class MapOverlay {
    private final transient OverlayHost host;
    private final String id;
    protected float zIndex;
    protected boolean visible;
    protected boolean removed;

    protected MapOverlay(OverlayHost host, String id, float zIndex, boolean visible) {
        this.host = host;
        this.id = id;
        this.zIndex = zIndex;
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            host.removeOverlay(this);
        }
    }

    /** Tells the map that holds it to redraw (not once removed). */
    protected void changed() {
        if (!removed) {
            host.overlayChanged(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((MapOverlay) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
