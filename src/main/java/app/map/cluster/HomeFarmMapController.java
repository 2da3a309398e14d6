/*
 * Groups GPS points that fall inside the visible AMap region into count markers, and at closer
 * zoom swaps them for farm plots drawn as polygons, two-point lines or single-point markers with
 * text labels. The constructor computes the cluster distance, starts the worker threads and runs a
 * first clustering pass. onCameraChangeFinish then picks, by zoom, either a fresh clustering pass
 * or a redraw through refreshOverlays. Clustering runs on clusterThread through ClusterHandler,
 * and its results go to MarkerHandler on the main looper, which adds, fades or re-icons markers. A
 * map tap hands snapshots of the drawn shapes to TapHitTask, which posts "home:" plus the hit
 * farm's JSON to EventBus. The clusters list, the clusteringCancelled flag and the markers list
 * are shared between these paths.
 */
package app.map.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMapStatisticsV2;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import cn.welbero.liangdibao.util.PolygonFarmData;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.helper.MeasureUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于管理地图聚合逻辑
 * <br/>
 * 处理地图 amap 的聚合GPS点逻辑
 */
public class HomeFarmMapController implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {

    public Context                 context;                //上下文
    public List<ClusterItem>       points;                 //需要聚合的GPS点
    public double                  clusterDistance;        //聚合距离（每像素距离 × 聚合范围像素数）
    public int                     gridSize;               //聚合范围的大小
    public float                   scalePerPixel;          //每像素代表的地图距离
    public AMap                    map;                    //高德地图
    /**
     * Cleared and rebuilt by each clusterPointsAsync pass on the clustering thread, and extended
     * by addPointIncremental; MarkerHandler receives a copy, not this list.
     */
    public List<Cluster>           clusters;               //当前屏幕内的聚合点数据
    /**
     * Holds cluster markers and also the single-point farm markers drawn by refreshOverlays;
     * addClusterMarkers, refreshOverlays and onCameraChangeFinish all empty it.
     */
    public List<Marker>            markers              = new ArrayList<>();  //地图上的标记数据

    public HandlerThread           addMarkerThread      = new HandlerThread("addMarker");
    /**
     * Its looper backs workHandler, so every clustering pass runs off the main thread, one message
     * at a time.
     */
    public HandlerThread           clusterThread        = new HandlerThread("calculateCluster");
    /**
     * MarkerHandler on the main looper: what 0 carries a full cluster list, what 1 a new cluster,
     * what 2 a cluster whose icon must change.
     */
    public Handler                 resultHandler;
    public Handler                 workHandler;

    /**
     * Keyed by cluster count, so every cluster with the same count shares one icon; at most 80
     * counts are kept.
     */
    public LruCache<Integer, BitmapDescriptor> iconCache;                  //图标缓存
    public ClusterClickListener    markerClickListener;    //标记的点击事件
    public ClusterIconProvider     iconProvider;           //图标的提供器
    /**
     * Set true by restartClustering so that a pass already running stops at its next check; the
     * next pass resets it to false when it starts.
     */
    public boolean                 clusteringCancelled  = false;           //是否停止聚合

    /**
     * Index i here must match index i in polygonPoints, because refreshOverlays reads both lists
     * with the same index.
     */
    public List<ApiGetMapFarms.DataBean> farmData = new ArrayList<>();
    /**
     * Farms drawn by the latest refreshOverlays in farm mode; emptied at the start of each
     * refresh.
     */
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    /**
     * Statistics entries drawn by the latest refreshOverlays in statistics mode.
     */
    public List<ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean> statisticsList = new ArrayList<>();
    public List<List<LatLng>> polygonPoints = new ArrayList<>();
    /**
     * Read by the same index as polygonPoints when mapType is "service_statistics_map", so the two
     * lists must line up.
     */
    public List<ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean> statisticsPoints = new ArrayList<>();
    /**
     * An empty value selects the farm drawing branch of refreshOverlays and
     * "service_statistics_map" selects the statistics branch; any other value draws no plots.
     */
    public String mapType = "";
    public ArrayList<Text> textLabels = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Statistics polygons paired with their data, used to skip a farm_id already drawn in the same
     * refresh.
     */
    public List<PolygonFarmData> farmPolygons = new ArrayList<>();
    public DecimalFormat areaFormat = new DecimalFormat("0.00");       // 格式化工具
    /**
     * When false, refreshOverlays adds no text labels at all.
     */
    public boolean showLabels = true;
    /**
     * Either this flag or countyView lowers the zoom threshold in onCameraChangeFinish from 12 to
     * 10.
     */
    public boolean provinceView = false;
    public boolean countyView = false;
    /**
     * Shape-to-farm lookups refilled by refreshOverlays and merged into TapHitTask.shapeFarms on
     * each tap.
     */
    public Map<Polygon, ApiGetMapFarms.DataBean> polygonFarmMap = new HashMap<>();
    public Map<Polyline, ApiGetMapFarms.DataBean> polylineFarmMap = new HashMap<>();
    public Map<Marker, ApiGetMapFarms.DataBean> markerFarmMap = new HashMap<>();
    /**
     * Flipped by the container click; when false, onCameraChangeFinish does not redraw plots at
     * high zoom.
     */
    public boolean showPlots = true;

    /**
     * 0 means plots are shown and 1 means hidden; each click flips it and stores the new value
     * under "plot_is_show".
     */
    public int plotState = 0;
    public List<Polyline> polylines =  new ArrayList<>();

    /**
     * When labelView is set and its text contains "显示", addMarker and updateMarkerIcon draw
     * nothing.
     */
    public TextView labelView,tipView;
    public LinearLayout containerLayout;
    public Gson gson = new Gson();
    /**
     * One animation instance is shared by every new cluster marker.
     */
    public AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
    /**
     * MMKV store "measurement": supplies label visibility and color settings, and receives the
     * plot toggle state.
     */
    public MMKV store;

    public HomeFarmMapController(AMap map, List<ClusterItem> points, int gridSize, Context context, List<ApiGetMapFarms.DataBean> farmData, List<List<LatLng>> polygonPoints) {
        this.farmData = farmData;
        this.polygonPoints = polygonPoints;
        // Opened first because refreshOverlays and the container click both read or write it.
        store= MMKV.mmkvWithID("measurement");

        //创建最近最少使用的缓存
        iconCache = new LruCache<Integer, BitmapDescriptor>(80) {
            // Runs when an entry is evicted or replaced; recycleBitmap only frees the bitmap on
            // API 10 and below.
            @Override
            public void entryRemoved(boolean evicted, Integer key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                //缓存项被移除时回收其关联的Bitmap
                HomeFarmMapController.this.recycleBitmap(oldValue.getBitmap());
            }
        };

        // A null list becomes an empty one so that later clear, addAll and iteration need no null
        // checks.
        if(points != null) {
            this.points = points;
        } else {
            this.points = new ArrayList<>();
        }
        this.context = context;
        clusters = new ArrayList<>();
        this.map = map;
        this.gridSize = gridSize;                                           //设置聚合范围的大小
        // Depends on the camera the map has when the controller is built; onCameraChangeFinish
        // reads it again at low zoom.
        this.scalePerPixel = map.getScalePerPixel();
        // Turns the pixel grid into a map distance. For example, 2 m per pixel and a gridSize of
        // 50 give 100 m. It is computed here and again before each reclustering after a camera change.
        this.clusterDistance = (double) (this.scalePerPixel * this.gridSize);
        // Only camera changes are registered here; marker and map clicks reach this object only if
        // it is registered for them elsewhere.
        map.setOnCameraChangeListener(this);
        // Must run before restartClustering, which sends to workHandler, and workHandler is
        // created in startThreads.
        startThreads();
        restartClustering();
    }

    /**
     * 在API 10及以下手动回收bitmap
     */
    public final void recycleBitmap(Bitmap bitmap) {
        // Null bitmaps are ignored; on API levels above 10 the method returns without touching the
        // bitmap.
        if (bitmap == null) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setIconProvider(ClusterIconProvider provider) {
        this.iconProvider = provider;
    }

    public void setMarkerClickListener(ClusterClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Affects statistics polygons, labels and markers; the polygons and polylines lists of farm
     * mode are left as they are.
     */
    public void setFarmVisible(boolean isVisible){
        if(farmPolygons.size()>0){
            for(int i=0;i<farmPolygons.size();i++){
                farmPolygons.get(i).polygon.setVisible(isVisible);
            }
        }
        for(int i=0;i<textLabels.size();i++){
            textLabels.get(i).setVisible(isVisible);
        }
        for(int i=0;i<markers.size();i++){
            markers.get(i).setVisible(isVisible);
        }
    }

    /**
     * Covers the farm-mode shapes, labels and markers; farmPolygons from statistics mode are not
     * touched.
     */
    public void setOverlaysVisible(boolean isVisible) {
        for(int i=0;i<polygons.size();i++){
            polygons.get(i).setVisible(isVisible);
        }
        for(int i=0;i<textLabels.size();i++){
            textLabels.get(i).setVisible(isVisible);
        }
        for(int i=0;i<polylines.size();i++){
            polylines.get(i).setVisible(isVisible);
        }
        for(int i=0;i<markers.size();i++){
            markers.get(i).setVisible(isVisible);
        }
    }

    /**
     * Left empty so that work happens only once, when the camera settles.
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    /**
     * Used after a farm-mode refresh, whose labels are created hidden.
     */
    public void setTextVisible(boolean isVisible){
        for (Text text : textLabels) {
            text.setVisible(isVisible);
        }
    }

    /**
     * Example: in a normal view at zoom 13 the threshold is 12, so plots are drawn; at zoom 11 the
     * points are clustered again and every plot shape is removed.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // 根据使用场景调整聚类阈值（省级或县级视图10，其他12）
        final int CLUSTER_THRESHOLD = provinceView || countyView ? 10 : 12;
        // 获取当前地图缩放级别
        float currentZoom = map.getCameraPosition().zoom;
        // Stays true only if no farm has exactly one point; in that case the cluster markers left
        // from low zoom are removed even when showPlots is false.
        boolean flag = true;
        if (currentZoom >= CLUSTER_THRESHOLD) {
            for (int i = 0; i < farmData.size(); i++) {
                if (farmData.get(i).getPoints().size() == 1) {
                    flag = false;
                    break;
                }
            }
            // 没有单点地块时清除所有标记
            if (flag) {
                for (Marker marker : markers) marker.remove();
                markers.clear();
            }

            // 启用图层显示并刷新叠加层
            if (showPlots) {
                // Posted before the redraw; refreshOverlays itself clears markers, so the
                // single-point check above only matters when showPlots is false.
                EventBus.getDefault().post("home_location:");
                refreshOverlays();
            }

            // 处理地块详情面板显示
            if (tipView != null && farmData != null && farmData.size() > 0) {
                containerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 当缩放级别＜阈值时，启动聚类并清除图形
            this.scalePerPixel = map.getScalePerPixel();
            this.clusterDistance = (double) (this.scalePerPixel * this.gridSize);
            restartClustering();

            // 清除所有叠加形状
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();

            // 清除所有文本标签
            for (Text text : textLabels) {
                text.remove();
            }
            textLabels.clear();

            // 重置UI面板
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);
            }

            // 清除所有线条
            if (polylines != null && polylines.size() > 0) {
                for (int i = 0; i < polylines.size(); i++) {
                    polylines.get(i).setVisible(false);
                    polylines.get(i).remove();
                }
                polylines.clear();
            }
            // Statistics polygons are only removed in statistics mode, and "moveCamera" is posted
            // to listeners after they are gone.
            if(!TextUtils.isEmpty(mapType) && "service_statistics_map".equals(mapType)){
                for(int i=0;i<farmPolygons.size();i++){
                    farmPolygons.get(i).polygon.remove();
                }
                farmPolygons.clear();
                EventBus.getDefault().post("moveCamera");
            }
        }
    }

    /**
     * Returns true on every path, so the map's default marker handling never runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (markerClickListener == null) {
            return true;
        }
        // Only addMarker attaches a Cluster; markers whose object is null fall through to
        // hideInfoWindow.
        Cluster cluster = (Cluster) marker.getObject();
        if (cluster != null) {
            markerClickListener.onClusterClick(marker, cluster.getItems());
            return true;
        }
        marker.hideInfoWindow();
        return true;
    }


    /**
     * 添加集群
     * @param clusters List<Cluster>
     */
    public final void addClusterMarkers(List<Cluster> clusters) {
        //添加原有标记的消失动画
        List<Marker> tmpList = new ArrayList<>();
        // The old markers move to a private list, so the new markers go into an empty markers list
        // while the old ones fade out.
        tmpList.addAll(markers);
        markers.clear();
        Animation disMiss = new AlphaAnimation(1, 0);
        // One listener holds the whole old list, so the first fade to finish removes every old
        // marker.
        RemoveAfterAnimation endFrameListener = new RemoveAfterAnimation(tmpList);
        for (Marker marker : tmpList) {
            // Z-index 32 keeps cluster markers above plot shapes at 30 and labels at 31.
            marker.setZIndex(32.0F);
            marker.setAnimation(disMiss);
            marker.setAnimationListener(endFrameListener);
            marker.startAnimation();
        }
        for (Cluster cluster : clusters) {
            addMarker(cluster);
        }
    }

    /**
     * 在地图上添加一个标记
     * @param cluster Cluster
     */
    public final void addMarker(Cluster cluster) {
        // Both branches build the same marker; when labelView is null no toggle exists and the
        // marker is always drawn.
        if(labelView != null){
            if(!labelView.getText().toString().contains("显示")){
                LatLng latlng = cluster.getCenter();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.anchor(0.5f, 0.5f).icon(getClusterIcon(cluster.getCount())).position(latlng);
                Marker marker = map.addMarker(markerOptions);
                marker.setZIndex(32.0F);
                marker.setAnimation(fadeInAnimation);
                // Lets onMarkerClick recover the cluster from the marker.
                marker.setObject(cluster);
                marker.startAnimation();
                // Lets updateMarkerIcon find this marker when the cluster's count changes.
                cluster.setMarker(marker);
                markers.add(marker);
            }
        }else {
            LatLng latlng = cluster.getCenter();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f).icon(getClusterIcon(cluster.getCount())).position(latlng);
            Marker marker = map.addMarker(markerOptions);
            marker.setZIndex(32.0F);
            marker.setAnimation(fadeInAnimation);
            marker.setObject(cluster);
            marker.startAnimation();
            cluster.setMarker(marker);
            markers.add(marker);
        }
    }

    /**
     * 添加单个点到地图上(不执行聚合运算)
     * @param item ClusterItem
     */
    public final void addPointIncremental(ClusterItem item) {
        // Runs on the clustering thread; a point outside the screen is kept in points but is not
        // shown until the next full pass.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng gpsLng = item.getPosition();
        //判定该点是否在屏幕区域内
        if (!bounds.contains(gpsLng)) {
            return;
        }
        //计算该点应该属于哪个聚合点
        Cluster markCluster = findNearbyCluster(gpsLng, clusters);
        // Joining a cluster only changes its count, so just the icon is refreshed.
        if (markCluster != null) {
            markCluster.addItem(item);
            Message message = Message.obtain();
            message.what = 2;
            message.obj = markCluster;
            // Any icon update still waiting is dropped and replaced by this one, delayed 5 ms, so
            // a quick burst of points ends in one redraw.
            resultHandler.removeMessages(2);
            resultHandler.sendMessageDelayed(message, 5);
        } else {
            // The new cluster is centred on this point, and later points join it if they fall
            // within clusterDistance of that centre.
            Cluster cluster = new Cluster(gpsLng);
            clusters.add(cluster);
            cluster.addItem(item);
            Message message = Message.obtain();
            message.what = 1;
            message.obj = cluster;
            resultHandler.sendMessage(message);
        }
    }

    /**
     * Clears every shape, label, lookup map and drawn list, then redraws only the farms that have
     * at least one vertex inside the visible bounds.
     */
    public void refreshOverlays(){
        for (Polygon polygon : polygons) {
            polygon.remove();
        }
        polygons.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Text text : textLabels) {
            text.remove();
        }
        textLabels.clear();
        polygonFarmMap.clear();
        polylineFarmMap.clear();
        markerFarmMap.clear();
        farmList.clear();
        statisticsList.clear();
        if(!TextUtils.isEmpty(mapType) && "service_statistics_map".equals(mapType)){
            for(int i=0;i<farmPolygons.size();i++){
                farmPolygons.get(i).polygon.remove();
            }
            farmPolygons.clear();
        }
        farmPolygons.clear();
        // Label visibility defaults to shown when the key has never been stored.
        boolean isOpen=store.decodeBool("MapPageWenzi",true);
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        if(TextUtils.isEmpty(mapType)) {
            // Farm mode: entry i of polygonPoints is drawn with farmData entry i.
            for (int i = 0; i < polygonPoints.size(); i++) {
                if (polygonPoints.get(i).size() > 0) {
                    for (int j = 0; j < polygonPoints.get(i).size(); j++) {
                        LatLng latlng = polygonPoints.get(i).get(j);
                        // The first vertex found on screen draws the whole shape; the break at the
                        // end of this block makes each farm draw at most once.
                        if (bounds.contains(latlng)) {
                            LatLng centerPos = MeasureUtils.boundsCenter(polygonPoints.get(i));
                            String farmName = farmData.get(i).getName().replace(" ", "");
                            String area = farmData.get(i).getArea_num();
                            // Example: an area_num of 2000 gives 2000 × 0.0015 = 3.0, which is
                            // formatted as "3.00" and shown as "3.00亩".
                            double mu = Double.valueOf(area) * 0.0015;
                            String show_area = "" + areaFormat.format(mu);
                            // The comma swap covers locales whose DecimalFormat writes a comma as
                            // the decimal sign; an area_num of 3 gives 0.0045, formatted "0.00",
                            // so only the name is shown.
                            if (Double.parseDouble(show_area.replace(',', '.')) == 0) {
                                if(showLabels)
                                    textLabels.add(map.addText(new TextOptions().backgroundColor(Color.TRANSPARENT).fontSize(35).text(farmName).position(centerPos).zIndex(31.0F).fontColor(Color.WHITE).visible(false)));
                            } else {
                                if(showLabels)
                                    textLabels.add(map.addText(new TextOptions().backgroundColor(Color.TRANSPARENT).fontSize(35).text(farmName + "  " + show_area + "亩").position(centerPos).zIndex(31.0F).fontColor(Color.WHITE).visible(false)));
                            }
                            // A null color turns into the string "null" by concatenation, so both
                            // that and the empty string fall back to the default green.
                            String fill_color = farmData.get(i).getFarm_color() + "";
                            if (fill_color.equals("null") || fill_color.equals("")) {
                                fill_color = "#5DFA60";
                            }
                            // A 7-character "#RRGGBB" such as "#5DFA60" becomes "#4c5DFA60", an
                            // ARGB color with alpha 0x4c, so the fill is translucent.
                            if(fill_color.length()<9) {
                                fill_color = "#4c" + fill_color.substring(1);
                            }
                            String[] split = fill_color.split("#");
                            String three_color = "";
                            if (split[1].length() == 8) {
                                three_color = "#4c" + split[1].substring(2, split[1].length());
                            } else if (split[1].length() == 6) {
                                three_color = "#4c" + split[1];
                            }
                            int changeStrokeColor = store.decodeInt("changeStrokeColor", -1);
                            int changeFillColor = store.decodeInt("changeFillColor", -1);
                            int changeStrokeColor1 = store.decodeInt("changeStrokeColor1", -1);
                            int changeFillColor1 = store.decodeInt("changeFillColor1", -1);
                            String changeColorList1 = store.decodeString("changeColorList1", "");
                            String choosePolygon = store.decodeString("choosePolygon", "");
                            // Vertex count picks the shape: 2 points draw a white line, 1 point a
                            // flat marker from the farm photo layout, and 3 or more a filled
                            // polygon.
                            if (polygonPoints.get(i).size() == 2) {
                                if (changeStrokeColor == -1)
                                    Color.parseColor("#5DFA60");
                                Polyline polyline = map.addPolyline(new PolylineOptions().add(polygonPoints.get(i).get(0), polygonPoints.get(i).get(1)).width(6).color(Color.WHITE).zIndex(30.0F));
                                polylineFarmMap.put(polyline, farmData.get(i));
                                polylines.add(polyline);
                            } else if (polygonPoints.get(i).size() == 1) {
                                View view = LayoutInflater.from(context).inflate(R.layout.dialog_farm_photo, null, false);
                                // This marker joins the same markers list as cluster markers, so
                                // the next clustering pass fades it out with them.
                                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(view)).position(polygonPoints.get(i).get(0)).setFlat(true);
                                Marker marker = map.addMarker(markerOptions);
                                markerFarmMap.put(marker, farmData.get(i));
                                markers.add(marker);
                            } else {
                                    Polygon polygon = map.addPolygon(new PolygonOptions().addAll(polygonPoints.get(i)).fillColor(Color.parseColor(fill_color)).strokeColor(Color.WHITE).strokeWidth(6).zIndex(30.0F));
                                    polygonFarmMap.put(polygon, farmData.get(i));
                                    polygons.add(polygon);
                            }
                            // farmList ends up holding exactly the farms drawn in this pass.
                            farmList.add(farmData.get(i));
                            break;
                        }
                    }
                }
            }
            //地图文字控制是否位于地图上
            if(isOpen){
                setTextVisible(isOpen);
            }
        }else if("service_statistics_map".equals(mapType)){
            // Statistics mode: labels are visible at once and area_num is shown as given, without
            // conversion.
            for (int i = 0; i < polygonPoints.size(); i++) {
                if (polygonPoints.get(i).size() > 0) {
                    for (int j = 0; j < polygonPoints.get(i).size(); j++) {
                        LatLng latlng = polygonPoints.get(i).get(j);
                        if (bounds.contains(latlng)) {
                            LatLng centerPos = MeasureUtils.boundsCenter(polygonPoints.get(i));
                            String farmName = statisticsPoints.get(i).farm_name;
                            String area = statisticsPoints.get(i).area_num;
                            if (Double.parseDouble(area) == 0) {
                                if(showLabels)
                                    textLabels.add(map.addText(new TextOptions().backgroundColor(Color.TRANSPARENT).fontSize(35).text(farmName).position(centerPos).zIndex(31.0F).fontColor(Color.WHITE).visible(true)));
                            } else {
                                if(showLabels)
                                    textLabels.add(map.addText(new TextOptions().backgroundColor(Color.TRANSPARENT).fontSize(35).text(farmName +" "+ area +"亩").position(centerPos).zIndex(31.0F).fontColor(Color.WHITE).visible(true)));
                            }

                            int changeStrokeColor = store.decodeInt("changeStrokeColor", -1);
                            int changeFillColor = store.decodeInt("changeFillColor", -1);
                            String changeColorList = store.decodeString("changeColorList", "");
                            String choosePolygon = store.decodeString("choosePolygon", "");
                            // "进行中" fills with #4cEFAD4D and "完成" with #4c5DFA60; any other status
                            // draws a label but no polygon, and is still added to statisticsList.
                            if ("进行中".equals(statisticsPoints.get(i).task_status)){
                                if(farmPolygons.size()>0){
                                    // farmPolygons was emptied at the start of this refresh, so
                                    // this check only skips a farm_id repeated within the same
                                    // pass.
                                    boolean flag = false;
                                    for(int p = 0;p < farmPolygons.size();p++) {
                                        if(statisticsPoints.get(i).farm_id.equals(farmPolygons.get(p).farmPointsDataBean.farm_id)){
                                            flag=true;
                                        }
                                    }
                                    if(!flag){
                                        Polygon polygon = map.addPolygon(new PolygonOptions().addAll(polygonPoints.get(i)).fillColor(Color.parseColor("#4cEFAD4D")).strokeColor(Color.WHITE).strokeWidth(6).zIndex(30.0F));
                                        farmPolygons.add(new PolygonFarmData(polygon,statisticsPoints.get(i)));
                                    }
                                }else {
                                    Polygon polygon = map.addPolygon(new PolygonOptions().addAll(polygonPoints.get(i)).fillColor(Color.parseColor("#4cEFAD4D")).strokeColor(Color.WHITE).strokeWidth(6).zIndex(30.0F));
                                    farmPolygons.add(new PolygonFarmData(polygon,statisticsPoints.get(i)));
                                }
                            }else if("完成".equals(statisticsPoints.get(i).task_status)){
                                if(farmPolygons.size()>0){
                                    boolean flag = false;
                                    for(int p = 0;p < farmPolygons.size();p++) {
                                        if(statisticsPoints.get(i).farm_id.equals(farmPolygons.get(p).farmPointsDataBean.farm_id)){
                                            flag=true;
                                        }
                                    }
                                    if(!flag){
                                        Polygon polygon = map.addPolygon(new PolygonOptions().addAll(polygonPoints.get(i)).fillColor(Color.parseColor("#4c5DFA60")).strokeColor(Color.WHITE).strokeWidth(6).zIndex(30.0F));
                                        farmPolygons.add(new PolygonFarmData(polygon,statisticsPoints.get(i)));
                                    }
                                }else {
                                    Polygon polygon = map.addPolygon(new PolygonOptions().addAll(polygonPoints.get(i)).fillColor(Color.parseColor("#4c5DFA60")).strokeColor(Color.WHITE).strokeWidth(6).zIndex(30.0F));
                                    farmPolygons.add(new PolygonFarmData(polygon,statisticsPoints.get(i)));
                                }
                            }
                            statisticsList.add(statisticsPoints.get(i));
                            break;
                        }
                    }
                }
            }
        }
    }

    //地块点击空白处显示地块
    @Override
    public void onMapClick(LatLng latLng) {
        // The task gets copies of the controller's lists, taken when the tap arrives.
        TapHitTask task = new TapHitTask(latLng, new ArrayList<>(farmData), new ArrayList<>(polygonPoints), new ArrayList<>(polygons), new ArrayList<>(polylines), new ArrayList<>(markers), gson);
        // The three maps merge into one Object-keyed map, which works because their keys are
        // different shape objects.
        task.shapeFarms.putAll(polygonFarmMap);
        task.shapeFarms.putAll(polylineFarmMap);
        task.shapeFarms.putAll(markerFarmMap);
        task.execute();
    }

    /**
     * 异步地块命中任务
     */
    public static class TapHitTask extends AsyncTask<Void, Void, String> {
        public final LatLng point;
        public final List<ApiGetMapFarms.DataBean> farmData;
        public final List<List<LatLng>> polygonPoints;
        public final List<Polygon> polygons;
        public final List<Polyline> polylines;
        public final List<Marker> markers;
        public final Gson gson;
        public final Map<Object, ApiGetMapFarms.DataBean> shapeFarms = new HashMap<>();

        public TapHitTask(LatLng point,
                   List<ApiGetMapFarms.DataBean> farmData,
                   List<List<LatLng>> polygonPoints,
                   List<Polygon> polygons,
                   List<Polyline> polylines,
                   List<Marker> markers,
                   Gson gson) {
            this.point = point;
            this.farmData = farmData;
            this.polygonPoints = polygonPoints;
            this.polygons = polygons;
            this.polylines = polylines;
            this.markers = markers;
            this.gson = gson;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Lines and markers count as hit within 50 m of the tap; polygons only when the tap
            // lies inside them.
            final int CLICK_TOLERANCE = 50; // 50米命中阈值
            MMKV prefs=MMKV.mmkvWithID("measurement");
            int mapType = prefs.decodeInt("map_show_type",1);

            ApiGetMapFarms.DataBean farm = null;

            // 1. 面型命中检测
            for (int i = 0; i < polygons.size(); i++) {
                // Each polygon's farm is looked up in shapeFarms. Indices past farmData are
                // skipped rather than read.
                if (i >= farmData.size()) continue;
                Polygon polygon = polygons.get(i);
                ApiGetMapFarms.DataBean data = shapeFarms.get(polygon);

                // A polygon with no farm entry in shapeFarms can never be a hit.
                if (polygon != null && data != null &&
                        polygon.contains(point)) {
                    farm = data;
                    break;
                }
            }

            // 2. 折线命中检测
            if (farm == null) {
                for (int i = 0; i < polylines.size(); i++) {
                    if (i >= farmData.size() || i >= polygonPoints.size()) continue;
                    Polyline polyline = polylines.get(i);
                    ApiGetMapFarms.DataBean data = shapeFarms.get(polyline);
                    // The segment is read from the polyline itself; only lines with exactly two
                    // points are tested.
                    List<LatLng> points = polyline == null ? null : polyline.getPoints();

                    if (polyline != null && data != null &&
                            points != null && points.size() == 2) {
                        // Example: a tap 30 m from the line is within the 50 m tolerance, so that
                        // line's farm is chosen.
                        if (distanceToSegment(point, points.get(0), points.get(1)) <= CLICK_TOLERANCE) {
                            farm = data;
                            break;
                        }
                    }
                }
            }

            // 3. 点型命中检测
            if (farm == null) {
                for (int i = 0; i < markers.size(); i++) {
                    if (i >= farmData.size() || i >= polygonPoints.size()) continue;
                    Marker marker = markers.get(i);
                    ApiGetMapFarms.DataBean data = shapeFarms.get(marker);
                    // The marker's position is wrapped in a one-item list, and that position is
                    // the point tested against the tap.
                    List<LatLng> points = marker == null ? null : Collections.singletonList(marker.getPosition());

                    if (marker != null && data != null &&
                            points != null && points.size() >= 1) {
                        LatLng center = points.get(0); // 使用第一个点作为中心位置
                        if (AMapUtils.calculateLineDistance(point, center) <= CLICK_TOLERANCE) {
                            farm = data;
                            break;
                        }
                    }
                }
            }

            // 4. 生成结果
            return farm != null ?  "home:"+gson.toJson(farm) : "home:"+"null";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread after doInBackground returns.
            EventBus.getDefault().post(result);
        }
    }

    /**
     * 计算点到线段的最短距离（米）
     */
    public static float distanceToSegment(LatLng p, LatLng start, LatLng end) {
        // A zero-length segment reduces to a plain point-to-point distance; it also avoids
        // dividing by zero length below.
        if (start.equals(end)) {
            return AMapUtils.calculateLineDistance(p, start);
        }

        // 向量投影算法
        double lng1 = start.longitude;
        double lat1 = start.latitude;
        double lng2 = end.longitude;
        double lat2 = end.latitude;
        double lng3 = p.longitude;
        double lat3 = p.latitude;

        double a = lng2 - lng1;
        double b = lat2 - lat1;
        double c = lng3 - lng1;
        double d = lat3 - lat1;

        double dot = a * c + b * d;
        double len2 = a * a + b * b;
        // Example: start (lng 0, lat 0), end (lng 2, lat 0), tap (lng 1, lat 1) give a=2, b=0,
        // c=1, d=1, dot=2, len2=4, param=0.5, so the closest point is (lng 1, lat 0).
        double param = dot / len2;

        double xx, yy;
        // A param below 0 clamps to the start and above 1 to the end, so the closest point never
        // leaves the segment.
        if (param < 0) {
            xx = lng1;
            yy = lat1;
        } else if (param > 1) {
            xx = lng2;
            yy = lat2;
        } else {
            xx = lng1 + param * a;
            yy = lat1 + param * b;
        }

        // LatLng takes latitude first, hence yy before xx.
        LatLng closestPoint = new LatLng(yy, xx);
        return AMapUtils.calculateLineDistance(p, closestPoint);
    }

    /**
     * 异步添加并开始进行聚合
     * @param points List<ClusterItem>
     */
    public void setPoints(List<ClusterItem> points) {
        // The list is refilled in place, keeping the same object, and then what 0 asks the
        // clustering thread for a full pass.
        if (points == null) {
            points = new ArrayList<>();
        }
        this.points.clear();
        this.points.addAll(points);
        Message message = Message.obtain();
        message.what = 0;
        workHandler.sendMessage(message);
    }

    /**
     * 开启工作线程
     */
    public final void startThreads() {
        // A HandlerThread can only be started once, so calling this again after the constructor
        // throws IllegalThreadStateException.
        addMarkerThread.start();
        clusterThread.start();
        // Results are handled on the main looper, where the overlay lists are also changed, and
        // clustering runs on clusterThread.
        resultHandler = new MarkerHandler(Looper.getMainLooper());
        workHandler = new ClusterHandler(clusterThread.getLooper());
    }

    /**
     * 结束工作线程，在地图页面销毁时调用
     */
    public final void quitThreads() {
        // After this, messages sent to workHandler are no longer handled.
        addMarkerThread.quit();
        clusterThread.quit();
    }

    /**
     * Stops any running pass and drops queued pass requests, so three quick camera moves lead to a
     * single new pass.
     */
    public final void restartClustering() {
        clusteringCancelled = true;
        workHandler.removeMessages(0);
        workHandler.sendEmptyMessage(0);
    }

    /**
     * 点聚合分析和绘制
     */
    public final void clusterPointsAsync() {
        // Greedy grouping: each visible point joins the first cluster whose centre is within
        // clusterDistance, or else starts a new cluster centred on itself.
        clusteringCancelled = false;
        clusters.clear();
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        for (ClusterItem clusterItem : points) {
            if (clusteringCancelled) return;
            LatLng latlng = clusterItem.getPosition();
            if (!bounds.contains(latlng)) {
                continue;
            }
            Cluster cluster = findNearbyCluster(latlng, clusters);//寻找可以聚合的地图标记
            if (cluster != null) {
                cluster.addItem(clusterItem);
            } else {
                cluster = new Cluster(latlng);
                clusters.add(cluster);
                cluster.addItem(clusterItem);
            }
        }
        // A copy goes to the main thread so that the next pass can clear clusters without changing
        // what is being drawn.
        List<Cluster> clusterList = new ArrayList<>();
        clusterList.addAll(clusters);
        Message message = Message.obtain();
        message.what = 0;
        message.obj = clusterList;
        // Checked again so that a pass cancelled near its end posts nothing.
        if (clusteringCancelled) {
            return;
        }
        resultHandler.sendMessage(message);
    }

    public final BitmapDescriptor getClusterIcon(int clusterNum) {
        // Icons are cached per count, so each count is built only once until it is evicted.
        BitmapDescriptor bitmapDescriptor = iconCache.get(clusterNum);
        if (bitmapDescriptor == null) {
            TextView textView = new TextView(context);
            // A count below 1 leaves the view without text.
            if (clusterNum < 1) {
                //数量小于1时不显示数字
            } else {
                String tile = String.valueOf(clusterNum);
                textView.setText(tile);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            // A provider drawable takes precedence; without one, the default cluster background is
            // used.
            if (iconProvider != null
                    && iconProvider.getClusterIcon(clusterNum) != null) {
                textView.setBackgroundDrawable(iconProvider
                        .getClusterIcon(clusterNum));
            } else {
                textView.setBackgroundResource(R.drawable.point_cluster_icon_default);
            }
            // The TextView is rendered into a bitmap here, so later changes to the view do not
            // affect the icon.
            bitmapDescriptor = BitmapDescriptorFactory.fromView(textView);
            iconCache.put(clusterNum, bitmapDescriptor);
        }
        return bitmapDescriptor;

    }

    public final Cluster findNearbyCluster(LatLng latlng, List<Cluster> clusterList) {
        for (Cluster cluster : clusterList) {
            LatLng clusterCenterPoint = cluster.getCenter();
            double distance = AMapUtils.calculateLineDistance(latlng,
                    clusterCenterPoint);
            // The distance test is strict, and from zoom 19 up nothing matches, so every point
            // becomes its own cluster; with clusterDistance 100, a point 80 m away joins.
            if (distance < clusterDistance && map.getCameraPosition().zoom < 19) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * These getters return the live maps and list, which the next refreshOverlays clears.
     */
    public Map<Marker, ApiGetMapFarms.DataBean> getMarkerMap() {
        return markerFarmMap;
    }
    public Map<Polygon, ApiGetMapFarms.DataBean> getPolygonMap() { return polygonFarmMap; }
    public Map<Polyline, ApiGetMapFarms.DataBean> getPolylineMap() {
        return polylineFarmMap;
    }
    public List<Polygon> getPolygons() {
        return polygons;
    }

    /**
     * Runs on the main looper, so marker changes happen on the UI thread.
     */
    public class MarkerHandler extends Handler {
        public MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // what 0 always carries the List<Cluster> copy built in clusterPointsAsync.
                    List<Cluster> clusters = (List<Cluster>) message.obj;
                    addClusterMarkers(clusters);
                    break;
                case 1:
                    Cluster cluster = (Cluster) message.obj;
                    addMarker(cluster);
                    break;
                case 2:
                    Cluster updateCluster = (Cluster) message.obj;
                    updateMarkerIcon(updateCluster);
                    break;
            }
        }
    }

    /**
     * 更新单个点
     * 只需要更新图表即可，这些需要在addPoint的时候就保证图标是正确的
     */
    public final void updateMarkerIcon(Cluster cluster) {
        // Uses the same labelView test as addMarker; the cluster's marker was attached by
        // addMarker.
        if (labelView!= null){
            if(!labelView.getText().toString().contains("显示")) {
                final Marker marker = cluster.getMarker();
                marker.setZIndex(32.0F);
                marker.setIcon(getClusterIcon(cluster.getCount()));
            }
        } else {
            final Marker marker = cluster.getMarker();
            marker.setZIndex(32.0F);
            marker.setIcon(getClusterIcon(cluster.getCount()));
        }
    }

    //计算聚合点的工作线程
    public class ClusterHandler extends Handler {
        public ClusterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    clusterPointsAsync();
                    break;
                case 1:
                    ClusterItem clusterItem = (ClusterItem) message.obj;
                    points.add(clusterItem);
                    addPointIncremental(clusterItem);
                    break;
            }
        }
    }

    /**
     * The list is the old-marker snapshot from addClusterMarkers, owned only by this listener.
     */
    public class RemoveAfterAnimation implements Animation.AnimationListener {
        public List<Marker> markers;

        public RemoveAfterAnimation(List<Marker> markers) {
            this.markers = markers;
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            // Every listed marker is removed and the list emptied, so fades that end later find
            // nothing left; any exception during removal is caught and ignored.
            try {
                for (Marker o : markers) {
                    o.remove();
                }
                markers.clear();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Delegates first so the map, threads and store exist before the click handler can use store.
     */
    public HomeFarmMapController(final AMap map, List<ClusterItem> points, int gridSize, Context context, List<ApiGetMapFarms.DataBean> farmData, List<List<LatLng>> polygonPoints, LinearLayout containerLayout, TextView labelView) {
        this(map, points, gridSize, context, farmData, polygonPoints);

        this.containerLayout = containerLayout;
        // The handler uses the labelView parameter it captures; this constructor does not assign
        // the labelView field.
        this.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between shown (state 0) and hidden (state 1), storing the state, posting
                // it as MapShowMessageWrap and applying it to the drawn overlays.
                if (plotState == 1) {
                    plotState = 0;
                    showPlots = true;
                    labelView.setText(context.getString(R.string.show_label));
                    store.encode("plot_is_show",0);
                    EventBus.getDefault().post(new MapShowMessageWrap(0));
                    setOverlaysVisible(showPlots);
                } else {
                    plotState = 1;
                    showPlots = false;
                    labelView.setText(context.getString(R.string.hide_label));
                    store.encode("plot_is_show",1);
                    EventBus.getDefault().post(new MapShowMessageWrap(1));
                    setOverlaysVisible(showPlots);
                }
            }
        });

    }
}
