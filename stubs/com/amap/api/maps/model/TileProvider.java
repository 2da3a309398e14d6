// Stand-in for AMap's TileProvider (com.amap.api.maps.model): the map SDK is a native renderer that
// no registry serves for this host. Gives the tile image at x, y and zoom of a tile layer.
package com.amap.api.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
