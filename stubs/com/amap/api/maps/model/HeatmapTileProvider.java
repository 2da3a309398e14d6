// Stand-in for AMap's HeatmapTileProvider (com.amap.api.maps.model): the map SDK is a native
// renderer that no registry serves for this host. A tile layer that draws the density of its points
// (web-mercator tiles of 256 px, a 12 px kernel, green to red).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider implements TileProvider {
    private static final int TILE_SIZE = 256;
    private static final int RADIUS = 12;
    private final List<LatLng> data;

    private HeatmapTileProvider(List<LatLng> data) {
        this.data = data;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        double worldSize = TILE_SIZE * Math.pow(2, zoom);
        double[] intensity = new double[TILE_SIZE * TILE_SIZE];
        double max = 0;
        for (LatLng point : data) {
            double px = (point.longitude + 180.0) / 360.0 * worldSize - x * TILE_SIZE;
            double sin = Math.sin(Math.toRadians(point.latitude));
            double py = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize - y * TILE_SIZE;
            if (px < -RADIUS || py < -RADIUS || px > TILE_SIZE + RADIUS || py > TILE_SIZE + RADIUS) {
                continue;
            }
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                int row = (int) Math.round(py) + dy;
                if (row < 0 || row >= TILE_SIZE) {
                    continue;
                }
                for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                    int col = (int) Math.round(px) + dx;
                    if (col < 0 || col >= TILE_SIZE) {
                        continue;
                    }
                    double d2 = dx * dx + dy * dy;
                    if (d2 > RADIUS * RADIUS) {
                        continue;
                    }
                    int index = row * TILE_SIZE + col;
                    intensity[index] += Math.exp(-d2 / (2.0 * (RADIUS / 3.0) * (RADIUS / 3.0)));
                    max = Math.max(max, intensity[index]);
                }
            }
        }
        int[] pixels = new int[TILE_SIZE * TILE_SIZE];
        if (max > 0) {
            for (int i = 0; i < pixels.length; i++) {
                double v = intensity[i] / max;
                if (v <= 0.01) {
                    continue;
                }
                int red = (int) Math.round(255 * Math.min(1.0, 2 * v));
                int green = (int) Math.round(255 * Math.min(1.0, 2 * (1 - v)));
                int alpha = (int) Math.round(255 * Math.min(1.0, 0.3 + v));
                pixels[i] = (alpha << 24) | (red << 16) | (green << 8);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Tile(TILE_SIZE, TILE_SIZE, out.toByteArray());
    }

    @Override
    public int getTileWidth() {
        return TILE_SIZE;
    }

    @Override
    public int getTileHeight() {
        return TILE_SIZE;
    }

    /**
     * Only the points can be set in this stub: the kernel radius, the green-to-red colours and
     * equal weights stay fixed. AMap's builder also takes a radius, a gradient, a transparency and
     * weighted points.
     */
    public static class Builder {
        private final List<LatLng> data = new ArrayList<>();

        public Builder data(Collection<LatLng> points) {
            data.clear();
            data.addAll(points);
            return this;
        }

        public HeatmapTileProvider build() {
            return new HeatmapTileProvider(new ArrayList<>(data));
        }
    }
}
