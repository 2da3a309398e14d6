// Stand-in for AMap's Polyline (com.amap.api.maps.model): the map SDK is a native renderer that no
// registry serves for this host. A live line on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends MapOverlay {
    private List<LatLng> points;
    private float width;
    private int color;

    public Polyline(OverlayHost host, String id, PolylineOptions options) {
        super(host, id, options.getZIndex(), options.isVisible());
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
