// Stand-in for AMap's TileOverlay (com.amap.api.maps.model): the map SDK is a native renderer that
// no registry serves for this host. A live tile layer; it keeps its TileProvider, so its tiles can
// be read.
package com.amap.api.maps.model;

public final class TileOverlay extends MapOverlay {
    private final TileProvider tileProvider;

    public TileOverlay(OverlayHost host, String id, TileOverlayOptions options) {
        super(host, id, options.getZIndex(), options.isVisible());
        this.tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
