package app.map.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * ClusterManager 的标记点击回调
 */
public interface MarkerClickListener {

    /**
     * @param marker 被点击的聚合标记
     * @param items  该聚合包含的点
     */
    void onMarkerClick(Marker marker, List<PoiMarkerData> items);
}
