// Stand-in for AMap's TileOverlayOptions (com.amap.api.maps.model): the map SDK is a native renderer
// that no registry serves for this host. A builder that holds the provider and place of a tile layer.
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private float zIndex;
    private boolean visible = true;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    // Disk cache of downloaded tiles (called by app.helper.TileOverlayHelper): the stand-in keeps no tiles on disk.

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        return this;
    }
}
