/*
 * Implementers must supply a position. getPoints and getTitle default to null, so callers must
 * handle null.
 */
package app.map.cluster;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 可被聚合的点
 */
public interface ClusterItem {

    /**
     * 点在地图上的位置
     */
    LatLng getPosition();

    /**
     * 点所代表地块的顶点；只是一个点时没有
     */
    default List<LatLng> getPoints() {
        return null;
    }

    /**
     * 点的标题；没有标题时为 null
     */
    default String getTitle() {
        return null;
    }
}
