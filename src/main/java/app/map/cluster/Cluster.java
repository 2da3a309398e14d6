/*
 * One group of items around a fixed centre. The centre never moves as items join, and marker is
 * set by whatever code draws the cluster.
 */
package app.map.cluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个聚合：中心点为第一个加入的点的位置，包含落在聚合半径内的所有点
 */
public class Cluster {

    public LatLng center;
    /**
     * getItems returns this live list, so adding to it from outside also changes getCount.
     */
    public List<ClusterItem> items = new ArrayList<>();
    public Marker marker;

    public Cluster(LatLng center) {
        this.center = center;
    }

    public void addItem(ClusterItem item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public LatLng getCenter() {
        return center;
    }

    public List<ClusterItem> getItems() {
        return items;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
