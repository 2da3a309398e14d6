/*
 * Groups PoiMarkerData items into Clusters and draws one marker per cluster, showing its item
 * count. recluster does the whole job on the calling thread. It turns the pixel radius into metres
 * at the current zoom, puts each visible item into the first cluster whose centre is closer than
 * that, then replaces the old markers. The constructor registers itself as the map's camera and
 * marker-click listener and clusters at once. Every finished camera move repeats the pass. Cluster
 * taps go to markerClickListener with that cluster's items.
 */
package app.map.cluster;

import android.content.Context;
import android.graphics.Color;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import cn.welbero.liangdibao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点聚合管理：把可视范围内相距不到聚合半径的点合成一个带数量的标记，每次镜头移动结束后重新聚合
 */
public class ClusterManager implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    public AMap map;
    public Context context;
    // 全部点
    public List<PoiMarkerData> items;
    // 聚合半径（像素）
    public int clusterRadius;
    // 聚合半径换算到地面的距离（米）
    public double clusterDistance;
    // 当前的聚合
    public List<Cluster> clusters = new ArrayList<>();
    // 当前图上的聚合标记
    public List<Marker> markers = new ArrayList<>();
    public ClusterIconProvider iconProvider;
    public MarkerClickListener markerClickListener;
    // 按数量缓存的聚合图标
    public LruCache<Integer, BitmapDescriptor> iconCache = new LruCache<>(80);

    public ClusterManager(AMap map, List<PoiMarkerData> items, int clusterRadius, Context context) {
        this.map = map;
        // A null list becomes an empty one, so recluster and clearItems can iterate over it
        // without checks.
        this.items = items != null ? items : new ArrayList<PoiMarkerData>();
        this.clusterRadius = clusterRadius;
        this.context = context;
        map.setOnCameraChangeListener(this);
        map.setOnMarkerClickListener(this);
        recluster();
    }

    public void setIconProvider(ClusterIconProvider provider) {
        iconProvider = provider;
        // 已缓存的图标换成新样式
        iconCache.evictAll();
        recluster();
    }

    public void setMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * 移除图上的聚合标记
     */
    public void clearMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * 清空全部点和标记
     */
    public void clearItems() {
        // items is cleared in place, so a list the caller passed in is emptied too.
        items.clear();
        clusters.clear();
        clearMarkers();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        recluster();
    }

    /**
     * 按当前缩放级别重新聚合可视范围内的点并重画标记
     */
    public void recluster() {
        // For example, 2 m per pixel and a radius of 40 give 80 m.
        clusterDistance = map.getScalePerPixel() * clusterRadius;
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        clusters.clear();
        for (PoiMarkerData item : items) {
            LatLng point = item.getPosition();
            // Off-screen items get no cluster and no marker until the view moves over them.
            if (!bounds.contains(point)) {
                continue;
            }
            Cluster cluster = findNearbyCluster(point);
            if (cluster == null) {
                // The centre is the first item's position, and later items do not move it. Which
                // cluster an item joins therefore depends on the order of items.
                cluster = new Cluster(point);
                clusters.add(cluster);
            }
            cluster.addItem(item);
        }
        // Old markers are removed only after the new clusters are built, and then every cluster
        // gets a fresh marker.
        clearMarkers();
        for (Cluster cluster : clusters) {
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(createClusterIcon(cluster.getCount())).position(cluster.getCenter());
            Marker marker = map.addMarker(options);
            // The cluster is stored on the marker so that onMarkerClick can recognise it and read
            // its items.
            marker.setObject(cluster);
            cluster.setMarker(marker);
            markers.add(marker);
        }
    }

    /**
     * 距离小于聚合半径的第一个聚合；19 级及以上不再聚合
     */
    public Cluster findNearbyCluster(LatLng point) {
        // At zoom 19 and above nothing merges, so each visible item gets its own marker.
        if (map.getCameraPosition().zoom >= 19) {
            return null;
        }
        for (Cluster cluster : clusters) {
            // The first cluster within range wins, not the nearest one.
            if (AMapUtils.calculateLineDistance(point, cluster.getCenter()) < clusterDistance) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * 数量文字叠在图标提供者给出的背景上；没有提供者或返回 null 时用默认背景
     */
    public BitmapDescriptor createClusterIcon(int count) {
        BitmapDescriptor descriptor = iconCache.get(count);
        if (descriptor == null) {
            TextView textView = new TextView(context);
            textView.setText(String.valueOf(count));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The provider is called twice here, so it should return the same answer for the same
            // count.
            if (iconProvider != null && iconProvider.getClusterIcon(count) != null) {
                textView.setBackground(iconProvider.getClusterIcon(count));
            } else {
                textView.setBackgroundResource(R.mipmap.zi);
            }
            descriptor = BitmapDescriptorFactory.fromView(textView);
            iconCache.put(count, descriptor);
        }
        return descriptor;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers that carry no Cluster return false, which leaves the click to the map's default
        // handling.
        if (!(marker.getObject() instanceof Cluster)) {
            return false;
        }
        if (markerClickListener != null) {
            List<PoiMarkerData> clusterItems = new ArrayList<>();
            for (ClusterItem item : ((Cluster) marker.getObject()).getItems()) {
                // recluster only ever adds PoiMarkerData, so this cast holds for clusters built
                // here.
                clusterItems.add((PoiMarkerData) item);
            }
            markerClickListener.onMarkerClick(marker, clusterItems);
        }
        // The click is consumed even when no listener is set.
        return true;
    }
}
