// Stand-in for AMap's PolylineOptions (com.amap.api.maps.model): the map SDK is a native renderer
// that no registry serves for this host. A builder that holds the values of a line to add.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a line's points and style for Polyline. The dotted, gradient and texture settings are
 * stored but nothing reads them, so unlike AMap no line is drawn dotted, graded or textured.
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int color = 0xFF000000;
    private float zIndex;
    private boolean visible = true;
    private boolean dottedLine;
    private boolean useGradient;
    private BitmapDescriptor customTexture;

    public PolylineOptions add(LatLng... newPoints) {
        for (LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        this.useGradient = useGradient;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.customTexture = texture;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
