/*
 * Builds AMap tile overlays whose providers turn each tile's x, y and zoom into a URL. The
 * satellite provider picks one of four servers from (x + y) mod 4. The Xingtu provider reads the
 * base URL and token from MMKV store "measurement" on every request. Each overlay keeps its own
 * disk cache directory, and toUrl turns a missing or malformed address into null rather than an
 * exception.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 底图瓦片图层。地图类型 1 为卫星影像（高德卫星瓦片，叠在标准地图上），2 为高德标准地图（卫星图层隐藏），
 * 3 为星图（Geovis）影像，瓦片地址为配置项 config_tile_url_xingtu 加上星图 token。
 * 下载过的瓦片缓存在 getPhotoDir 下的 tiles/ 与 tiles_xingtu/（设置页的清除缓存删除这两个目录）。
 */
public class TileOverlayHelper {

    public static final int TILE_SIZE = 256;

    /**
     * 高德卫星影像瓦片，四个服务器按瓦片轮流使用
     */
    public static String satelliteTileUrl(int x, int y, int zoom) {
        // For example, x=5, y=2 gives 7 % 4 + 1 = 4, so webst04; moving one tile in x or y steps
        // to the next server.
        return "https://webst0" + (1 + (x + y) % 4) + ".is.autonavi.com/appmaptile?style=6&x=" + x + "&y=" + y + "&z=" + zoom;
    }

    /**
     * 星图瓦片地址；还没有 token 或地址配置时为 null（该瓦片不显示）
     */
    public static String xingtuTileUrl(int x, int y, int zoom) {
        MMKV kv = MMKV.mmkvWithID("measurement");
        String baseUrl = kv.decodeString("config_tile_url_xingtu", "");
        String token = kv.decodeString("xingtu_token", "");
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(token)) {
            return null;
        }
        // The token is appended to the base URL before the placeholders are filled, so {x}, {y}
        // and {z} may appear anywhere in the combined string. String.replace replaces every
        // occurrence.
        return (baseUrl + token).replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y)).replace("{z}", String.valueOf(zoom));
    }

    /**
     * 卫星影像图层。lat/lng 是打开图层时的位置；高德卫星瓦片在任何位置都可用，所以不影响瓦片来源
     */
    public static TileOverlay createTileOverlay(Context context, AMap aMap, double lat, double lng) {
        UrlTileProvider provider = new UrlTileProvider(TILE_SIZE, TILE_SIZE) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                return toUrl(satelliteTileUrl(x, y, zoom));
            }
        };
        return aMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider)
                .diskCacheEnabled(true).diskCacheDir(MeasureUtils.getPhotoDir(context) + "/tiles/"));
    }

    /**
     * 星图影像图层。每个瓦片请求时读取最新的 token，刷新 token 后不必重建图层
     */
    public static TileOverlay createXingtuTileOverlay(Context context, AMap aMap) {
        UrlTileProvider provider = new UrlTileProvider(TILE_SIZE, TILE_SIZE) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                return toUrl(xingtuTileUrl(x, y, zoom));
            }
        };
        return aMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider)
                .diskCacheEnabled(true).diskCacheDir(MeasureUtils.getPhotoDir(context) + "/tiles_xingtu/"));
    }

    /**
     * 移除旧的卫星图层（如有）并按位置重新添加
     */
    public static TileOverlay refreshTileOverlay(Context context, TileOverlay tileOverlay, AMap aMap, double lat, double lng) {
        // The old overlay is removed first; otherwise the map would carry both satellite layers at
        // once.
        if (tileOverlay != null) {
            tileOverlay.remove();
        }
        return createTileOverlay(context, aMap, lat, lng);
    }

    /**
     * 是否在星图可用的区域（中国范围）内
     */
    public static boolean isInLimitRegion(Context context, AMap aMap, LatLng latLng) {
        // Uses the same box as the GCJ-02 offset, so the Xingtu region and the offset region
        // always agree.
        return !CoordTransform.outOfChina(latLng.latitude, latLng.longitude);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static URL toUrl(String url) {
        // A null address, as when Xingtu has no token or base URL, yields null, and a malformed
        // one is caught below instead of throwing out of getTileUrl.
        if (url == null) {
            return null;
        }
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
