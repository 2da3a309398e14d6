// Stand-in for AMap's Tile (com.amap.api.maps.model): the map SDK is a native renderer that no
// registry serves for this host. One square image (encoded bytes) of a tile layer.
package com.amap.api.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
