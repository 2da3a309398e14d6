/*
 * Pairs a map Marker with a type string and an id so a tapped marker can be traced back to its
 * data. All three are set in the constructor.
 */
package app.map.cluster;

import com.amap.api.maps.model.Marker;

/**
 * 地图上的一个认证或发布标记，记住它的类型和数据 id
 */
public class ClusterMarker {

    public Marker marker;
    public String type;
    public String id;

    public ClusterMarker(Marker marker, String type, String id) {
        this.marker = marker;
        this.type = type;
        this.id = id;
    }

    public Marker getMarker() {
        return marker;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
