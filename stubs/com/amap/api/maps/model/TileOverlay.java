// Stand-in for AMap's TileOverlay (com.amap.api.maps.model): the map SDK is a native renderer that
// no registry serves for this host. A live tile layer.
package com.amap.api.maps.model;

public final class TileOverlay extends MapOverlay {
    public TileOverlay(OverlayHost host, String id, TileOverlayOptions options) {
        super(host, id, options.getZIndex(), options.isVisible());
    }
}
