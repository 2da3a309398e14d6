// Stand-in for AMap's Projection (com.amap.api.maps): the map SDK is a native renderer that no
// registry serves for this host. Maps between screen points of the map view and LatLng by
// web-mercator at the camera's zoom, the camera's target being the centre of the view.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    static final double MAX_LATITUDE = 85.05112878;
    /** Pixels of the whole world at zoom 0, per unit of screen density. */
    static final double TILE_SIZE = 256.0;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        PointF p = toScreenPointF(latLng);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreen(0, map.viewHeight());
        LatLng northeast = fromScreen(map.viewWidth(), 0);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    PointF toScreenPointF(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom, map.density());
        double dx = worldX(latLng.longitude, world) - worldX(camera.target.longitude, world);
        // take the shorter way round the globe
        if (dx > world / 2) {
            dx -= world;
        } else if (dx < -world / 2) {
            dx += world;
        }
        double dy = worldY(latLng.latitude, world) - worldY(camera.target.latitude, world);
        return new PointF((float) (map.viewWidth() / 2.0 + dx), (float) (map.viewHeight() / 2.0 + dy));
    }

    LatLng fromScreen(double x, double y) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom, map.density());
        double wx = worldX(camera.target.longitude, world) + (x - map.viewWidth() / 2.0);
        double wy = worldY(camera.target.latitude, world) + (y - map.viewHeight() / 2.0);
        return new LatLng(latitudeOf(wy, world), longitudeOf(wx, world));
    }

    static double worldSize(double zoom, double density) {
        return TILE_SIZE * density * Math.pow(2.0, zoom);
    }

    static double worldX(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    static double worldY(double latitude, double world) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static double longitudeOf(double worldX, double world) {
        return worldX / world * 360.0 - 180.0;
    }

    static double latitudeOf(double worldY, double world) {
        double n = Math.PI * (1 - 2 * worldY / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
