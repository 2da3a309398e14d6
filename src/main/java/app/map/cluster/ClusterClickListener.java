package app.map.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 聚合点的点击回调
 */
public interface ClusterClickListener {

    /**
     * @param marker 被点击的聚合标记
     * @param items  该聚合包含的全部点
     */
    void onClusterClick(Marker marker, List<ClusterItem> items);
}
