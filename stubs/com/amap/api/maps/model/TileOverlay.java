// Stand-in for AMap's TileOverlay (com.amap.api.maps.model): the map SDK is a native renderer that
// no registry serves for this host. A live tile layer; it keeps its TileProvider, so its tiles can
// be read.
package com.amap.api.maps.model;

public final class TileOverlay {
    private final transient OverlayHost host;
    private final String id;
    private final TileProvider tileProvider;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    public TileOverlay(OverlayHost host, String id, TileOverlayOptions options) {
        this.host = host;
        this.id = id;
        this.tileProvider = options.getTileProvider();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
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

    private void changed() {
        if (!removed) {
            host.overlayChanged(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TileOverlay && ((TileOverlay) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
