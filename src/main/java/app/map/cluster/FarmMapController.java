/*
 * Groups ClusterItem positions into count-labelled cluster markers on an AMap map, and draws
 * outlines, lines, point markers and name/area labels for the farms inside the visible region.
 * Clustering runs on a background looper: scheduleClustering posts to ClusterHandler,
 * runClustering builds the clusters, and MarkerHandler on the main looper swaps the markers.
 * Camera-change callbacks use the zoom level to choose between reclustering while clearing farm
 * overlays, and redrawing farms through refreshOverlays. The "measurement" MMKV store and EventBus
 * posts carry state to and from other screens: display mode, last camera target and selected farm.
 * Every constructor starts the threads and queues the first clustering pass, so a constructor must
 * have finished before any other method is used.
 */
package app.map.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMapStatisticsV2;
import cn.welbero.liangdibao.util.JumpData;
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
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.helper.MeasureUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聚合管理器
 */
public class FarmMapController implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    // 地图
    public AMap map;
    // 上下文
    public Context context;
    // 聚合半径
    public int clusterRadius;
    /**
     * Supplies per-count backgrounds to createClusterIcon; while null, or when it returns null for
     * a count, the zi mipmap resource is used instead.
     */
    public ClusterIconProvider iconProvider;
    /**
     * Receives cluster taps from onMarkerClick; while it is null, every marker tap is consumed
     * without any action.
     */
    public ClusterClickListener clickListener;
    // 是否取消
    public boolean cancelled = false;
    // 线程
    public HandlerThread markerThread = new HandlerThread("addMarker");
    /**
     * Clusters are computed on this looper, and marker work is posted to the main looper.
     */
    public HandlerThread clusterThread = new HandlerThread("calculateCluster");
    /**
     * Bound to the main looper in startThreads, so marker work runs on the UI thread. Its message
     * codes are 0 to replace all markers, 1 to add one cluster and 2 to refresh one cluster's
     * count.
     */
    public Handler markerHandler;
    /**
     * Bound to clusterThread's looper: code 0 runs runClustering and code 1 adds a single item. It
     * is null until startThreads runs, so scheduleClustering cannot be called before that.
     */
    public Handler clusterHandler;
    // 当前图上的标记对象
    public List<Marker> markers = new ArrayList<>();
    /**
     * onCameraChangeFinish shows or hides this group and the three below as a whole, by showType
     * and zoom; onMapClick closes info windows on some of them.
     */
    public List<Marker> ownerMarkers = new ArrayList<>();
    public List<Marker> machineMarkers = new ArrayList<>();

    /**
     * Detail groups are shown above the zoom threshold only when showType is "地主" (owner details)
     * or "全部" (both detail groups).
     */
    public List<Marker> ownerDetailMarkers = new ArrayList<>();
    public List<Marker> machineDetailMarkers = new ArrayList<>();
    // 全部点集合
    public List<ClusterItem> items;
    // 聚合集合
    public List<Cluster> clusters;
    //地块数据
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    /**
     * Farms with at least one vertex inside the view at the last refreshOverlays; getFarmList
     * returns this list, not farmList.
     */
    public List<ApiGetMapFarms.DataBean> visibleFarms = new ArrayList<>();

    /**
     * The statistics-map counterpart of visibleFarms, rebuilt by each refreshOverlays from
     * farmPoints.
     */
    public List<ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean> visiblePoints = new ArrayList<>();
    //地块数据点
    public List<List<LatLng>> farmPolygonPoints = new ArrayList<>();
    /**
     * Parallel to farmPolygonPoints by index in service_statistics_map mode: entry i supplies the
     * name, area, task status and farm_id for outline i.
     */
    public List<ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean> farmPoints = new ArrayList<>();
    /**
     * Empty selects the farmList drawing path in refreshOverlays, and "service_statistics_map"
     * selects the farmPoints path; any other value draws no farms at all.
     */
    public String mapType = "";
    //地块名称
    public ArrayList<Text> labels = new ArrayList<>();
    /**
     * Polygons drawn by the default path of refreshOverlays; statistics-map polygons go into
     * farmPolygons instead.
     */
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Statistics-map polygons paired with their farm data; onMapClick hit-tests these, and the
     * index of the hit becomes selectIndex.
     */
    public List<PolygonFarmData> farmPolygons = new ArrayList<>();
    //地块面积
    public DecimalFormat decimal = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Opened with the id "measurement" by each constructor; it holds the display mode, stored
     * colors, chosen polygons, the label toggle and the last camera target.
     */
    public MMKV mmkv;
    /**
     * Set from the last argument of the isCircle constructor; when false, refreshOverlays creates
     * no labels at all.
     */
    public boolean labelsVisible = true;
    /**
     * Last zoom reported by onCameraChangeFinish; the initial 13 holds until the first camera
     * change finishes.
     */
    public float loderZoom = 13;
    /**
     * When true, each finished camera change also stores the zoom under "jump_zoom".
     */
    public boolean isCircle = false;
    /**
     * With isCompact, isReadOnly lowers the zoom threshold outside the statistics map from 12 to
     * 10. It also makes publish and auth marker taps return false, so the map's default handling
     * runs.
     */
    public boolean isReadOnly = false;
    public boolean isCompact = false;
    /**
     * Selects which marker groups onCameraChangeFinish shows; an empty or unrecognised value shows
     * only ownerMarkers.
     */
    public String showType = "";
    /**
     * Written by setPolygonsVisible; in service_statistics_map mode, camera changes do nothing
     * while it is false.
     */
    public boolean isShowPlot = true;
    /**
     * 1 means farms are hidden (button label contains "显示") and 0 means farms are shown; checkBtn
     * toggles it.
     */
    public int isShowPoints = 0;
    /**
     * Gates the refreshOverlays call after each camera change; a displayBtn tap forces it back to
     * true.
     */
    public boolean isShowFarms = true;
    /**
     * Optional: while it is null, onCameraChangeFinish skips every button visibility step,
     * checkBtn included.
     */
    public TextView displayBtn;
    /**
     * Its label doubles as state: addClusterMarker and updateClusterIcon draw cluster icons only
     * while the label does not contain "显示".
     */
    public TextView checkBtn;

    /**
     * Runs the six-argument constructor first, so mmkv, the threads and the first clustering pass
     * exist before the saved "plot_is_show" mode is restored. A stored 1 starts with farms hidden
     * and any other value with farms shown. The normalised value is written back, and a
     * MapShowMessageWrap with the same code is posted.
     */
    public FarmMapController(AMap amap, List<ClusterItem> p, int r, Context c, List<ApiGetMapFarms.DataBean> farmList, List<List<LatLng>> farmPolygonPoints, TextView displayBtn, TextView checkBtn) {
        this(amap, p, r, c, farmList, farmPolygonPoints);
        this.displayBtn = displayBtn;
        this.checkBtn = checkBtn;
        int isShowPlot = mmkv.decodeInt("plot_is_show", 0);
        if (isShowPlot == 1) {
            isShowPoints = 1;
            isShowFarms = false;
            checkBtn.setText("显示\n地块");
            mmkv.encode("plot_is_show", 1);
            EventBus.getDefault().post(new MapShowMessageWrap(1));
            // Both setters are needed: setOverlaysVisible covers polygons, labels, lines and
            // markers, while setPolygonsVisible covers farmPolygons and records isShowPlot for
            // statistics-map camera handling.
            setOverlaysVisible(isShowFarms);
            setPolygonsVisible(isShowFarms);
        } else {
            isShowPoints = 0;
            isShowFarms = true;
            checkBtn.setText("隐藏\n地块");
            mmkv.encode("plot_is_show", 0);
            EventBus.getDefault().post(new MapShowMessageWrap(0));
            setOverlaysVisible(isShowFarms);
            setPolygonsVisible(isShowFarms);
        }
        // Only brings the overlays back; it changes neither isShowPoints, the checkBtn label nor
        // the stored mode.
        displayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowFarms = true;
                setOverlaysVisible(true);
            }
        });

        // Toggles between showing and hiding farms and persists the mode under "plot_is_show". It
        // saves the current camera target and zoom under the jump_* keys and posts
        // MapShowMessageWrap with the new code (0 shown, 1 hidden). Existing markers follow
        // setOverlaysVisible; new cluster markers then depend on the new label.
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPoints == 1) {
                    isShowPoints = 0;
                    isShowFarms = true;
                    mmkv.encode("plot_is_show", 0);
                    checkBtn.setText("隐藏\n地块");
                    mmkv.encode("jump_lat", amap.getCameraPosition().target.latitude);
                    mmkv.encode("jump_lng", amap.getCameraPosition().target.longitude);
                    mmkv.encode("jump_zoom", amap.getCameraPosition().zoom);
                    EventBus.getDefault().post(new MapShowMessageWrap(0));
                    setOverlaysVisible(isShowFarms);
                } else {
                    isShowPoints = 1;
                    isShowFarms = false;
                    mmkv.encode("plot_is_show", 1);
                    checkBtn.setText("显示\n地块");
                    mmkv.encode("jump_lat", amap.getCameraPosition().target.latitude);
                    mmkv.encode("jump_lng", amap.getCameraPosition().target.longitude);
                    mmkv.encode("jump_zoom", amap.getCameraPosition().zoom);
                    EventBus.getDefault().post(new MapShowMessageWrap(1));
                    setOverlaysVisible(isShowFarms);
                }
            }
        });
    }

    /**
     * 回收位图
     */
    public final void recycleBitmap(Bitmap bm) {
        // A null bitmap is ignored.
        if (bm == null) {
            return;
        }
        // Recycles only on API level 10 and below; on later levels the bitmap is left to the
        // garbage collector.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    // 图标缓存
    public LruCache<Integer, BitmapDescriptor> iconCache;
    // 聚合距离
    public double mClusterDistance;
    // 像素点
    public float scale;
    // 淡入效果
    public AlphaAnimation fadeIn = new AlphaAnimation(0, 1);


    /**
     * 设置图标
     */
    public void setIconProvider(ClusterIconProvider cip) {
        // Affects only counts not yet in iconCache; icons already cached keep their old background
        // until evicted.
        iconProvider = cip;
    }

    /**
     * 设置点击监听器
     */
    public void setClickListener(ClusterClickListener cl) {

        // Read on each marker tap; until it is set, onMarkerClick consumes every tap.
        clickListener = cl;
    }

    /**
     * Base constructor for the farm-list screens. It assigns every shared field, then starts the
     * threads and queues clustering. Among the constructors, only the mapType one registers
     * onMapClick.
     */
    public FarmMapController(AMap map, List<ClusterItem> p, int r, Context c, List<ApiGetMapFarms.DataBean> farmList, List<List<LatLng>> farmPolygonPoints) {
        this.farmList = farmList;
        this.farmPolygonPoints = farmPolygonPoints;
        mmkv = MMKV.mmkvWithID("measurement");
        // Holds at most 80 icons keyed by cluster count; each removal, including evictAll in
        // destroy, passes the old bitmap to recycleBitmap.
        this.iconCache = new LruCache<Integer, BitmapDescriptor>(80) {
            @Override
            public void entryRemoved(boolean evicted, Integer key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                recycleBitmap(oldValue.getBitmap());
            }
        };
        // A null item list becomes an empty one, so runClustering and the code-1 path can iterate
        // without checks.
        if (p != null) {
            items = p;
        } else {
            items = new ArrayList<>();
        }
        context = c;
        clusters = new ArrayList<>();
        this.map = map;
        clusterRadius = r;

        // Converts the pixel radius into map distance at the current zoom, for example 40 px at
        // 2.5 m per pixel gives 100 m; onCameraChangeFinish recomputes it after each camera
        // change.
        scale = this.map.getScalePerPixel();
        mClusterDistance = scale * clusterRadius;
        this.map.setOnCameraChangeListener(this);
        this.map.setOnMarkerClickListener(this);
        // 启动线程
        startThreads();
        // 直接聚合
        scheduleClustering();
    }

    /**
     * 开启线程
     */
    public final void startThreads() {
        // A HandlerThread must be started before getLooper returns a looper, so the threads start
        // before the handlers are built.
        markerThread.start();
        clusterThread.start();
        markerHandler = new MarkerHandler(Looper.getMainLooper());
        clusterHandler = new ClusterHandler(clusterThread.getLooper());
    }

    /**
     * 清除并重新聚合
     */
    public final void scheduleClustering() {
        // Setting cancelled makes a runClustering that is already looping return early.
        // removeMessages keeps at most one pass pending, so a burst of calls collapses into a
        // single recompute.
        cancelled = true;
        clusterHandler.removeMessages(0);
        clusterHandler.sendEmptyMessage(0);
    }

    // 相机移动过程中不做处理
    @Override
    public void onCameraChange(CameraPosition cp) {

    }

    // 相机移动结束后按缩放级别刷新聚合与地块
    @Override
    public void onCameraChangeFinish(CameraPosition cp) {
        // Runs once the camera settles; intermediate positions are ignored by onCameraChange.
        loderZoom = cp.zoom;
        if (isCircle) {
            mmkv.encode("jump_zoom", loderZoom);
        }
        // The distance is rescaled before any reclustering below, because findNearbyCluster
        // compares against it.
        scale = map.getScalePerPixel();
        mClusterDistance = scale * clusterRadius;
        Log.e("cluster,zoom", map.getCameraPosition().zoom + ";");
        // The zoom is posted as a plain String event, for example "14.5".
        EventBus.getDefault().post(String.valueOf(map.getCameraPosition().zoom));
        // Statistics map, handled only while isShowPlot is true. Below zoom 12 farms are cleared
        // and clusters rebuilt; at 12 or more, cluster markers give way to redrawn farms.
        if (!TextUtils.isEmpty(mapType) && "service_statistics_map".equals(mapType)) {
            if (isShowPlot) {
                if (map.getCameraPosition().zoom < 12) {
                    scheduleClustering();
                    for (Polygon polygon : polygons) {
                        polygon.remove();
                    }
                    polygons.clear();
                    for (Text text : labels) {
                        text.remove();
                    }
                    labels.clear();
                    if (displayBtn != null) {
                        displayBtn.setVisibility(View.GONE);
                        checkBtn.setVisibility(View.GONE);
                    }
                    // Dashed selection outlines from onMapClick are removed as well, so a
                    // selection does not survive zooming out.
                    if (polylines != null && polylines.size() > 0) {
                        for (int i = 0; i < polylines.size(); i++) {
                            polylines.get(i).setVisible(false);
                            polylines.get(i).remove();
                        }
                        polylines.clear();
                    }
                    if (!TextUtils.isEmpty(mapType) && "service_statistics_map".equals(mapType)) {
                        for (int i = 0; i < farmPolygons.size(); i++) {
                            farmPolygons.get(i).polygon.remove();
                        }
                        farmPolygons.clear();
                    }
                    // "moveCamera" is posted as a String event once the farm overlays are gone.
                    EventBus.getDefault().post("moveCamera");
                } else if (polylines == null || polylines.size() == 0) {
                    for (Marker marker : markers) {
                        marker.remove();
                    }
                    markers.clear();
                    if (isShowFarms) {
                        refreshOverlays();
                    }
                    // checkBtn is shown only when displayBtn was passed and farmList is non-empty.
                    if (displayBtn != null && farmList != null && farmList.size() > 0) {
                        checkBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // For example, at zoom 11 a read-only or compact screen keeps its farms, while other
            // screens clear them and recluster.
            int minZoom = isReadOnly || isCompact ? 10 : 12;
            if (map.getCameraPosition().zoom < minZoom) {
                scheduleClustering();
                // Below the threshold, all four marker groups are hidden rather than removed, so
                // zooming back in can show them again.
                if (ownerMarkers != null && ownerMarkers.size() > 0) {
                    for (int i = 0; i < ownerMarkers.size(); i++) {
                        ownerMarkers.get(i).setVisible(false);
                    }
                }
                if (machineMarkers != null && machineMarkers.size() > 0) {
                    for (int i = 0; i < machineMarkers.size(); i++) {
                        machineMarkers.get(i).setVisible(false);
                    }
                }
                if (ownerDetailMarkers != null && ownerDetailMarkers.size() > 0) {
                    for (int i = 0; i < ownerDetailMarkers.size(); i++) {
                        ownerDetailMarkers.get(i).setVisible(false);
                    }
                }
                if (machineDetailMarkers != null && machineDetailMarkers.size() > 0) {
                    for (int i = 0; i < machineDetailMarkers.size(); i++) {
                        machineDetailMarkers.get(i).setVisible(false);
                    }
                }
                for (Polygon polygon : polygons) {
                    polygon.remove();
                }
                polygons.clear();
                for (Text text : labels) {
                    text.remove();
                }
                labels.clear();
                if (displayBtn != null) {
                    displayBtn.setVisibility(View.GONE);
                    checkBtn.setVisibility(View.GONE);
                }
                if (polylines != null && polylines.size() > 0) {
                    for (int i = 0; i < polylines.size(); i++) {
                        polylines.get(i).setVisible(false);
                        polylines.get(i).remove();
                    }
                    polylines.clear();
                }
                if (!TextUtils.isEmpty(mapType) && "service_statistics_map".equals(mapType)) {
                    for (int i = 0; i < farmPolygons.size(); i++) {
                        farmPolygons.get(i).polygon.remove();
                    }
                    farmPolygons.clear();
                    EventBus.getDefault().post("moveCamera");
                }
            } else {
                boolean showOwners;
                boolean showMachines;
                boolean showOwnerDetails;
                boolean showMachineDetails;
                // Mapping: "地主" shows only owner details, "机手" only machineMarkers and "全部" all
                // four groups; any other value shows only ownerMarkers.
                if ("地主".equals(showType)) {
                    showOwners = false;
                    showMachines = false;
                    showOwnerDetails = true;
                    showMachineDetails = false;
                } else if ("机手".equals(showType)) {
                    showOwners = false;
                    showMachines = true;
                    showOwnerDetails = false;
                    showMachineDetails = false;
                } else if ("全部".equals(showType)) {
                    showOwners = true;
                    showMachines = true;
                    showOwnerDetails = true;
                    showMachineDetails = true;
                } else {
                    showOwners = true;
                    showMachines = false;
                    showOwnerDetails = false;
                    showMachineDetails = false;
                }
                if (ownerMarkers != null && ownerMarkers.size() > 0) {
                    for (int i = 0; i < ownerMarkers.size(); i++) {
                        ownerMarkers.get(i).setVisible(showOwners);
                    }
                }
                if (machineMarkers != null && machineMarkers.size() > 0) {
                    for (int i = 0; i < machineMarkers.size(); i++) {
                        machineMarkers.get(i).setVisible(showMachines);
                    }
                }
                if (ownerDetailMarkers != null && ownerDetailMarkers.size() > 0) {
                    for (int i = 0; i < ownerDetailMarkers.size(); i++) {
                        ownerDetailMarkers.get(i).setVisible(showOwnerDetails);
                    }
                }
                if (machineDetailMarkers != null && machineDetailMarkers.size() > 0) {
                    for (int i = 0; i < machineDetailMarkers.size(); i++) {
                        machineDetailMarkers.get(i).setVisible(showMachineDetails);
                    }
                }
                // 存在单点地块时保留当前标记
                boolean noSinglePoint = true;
                // Looks for a farm with exactly one vertex, whose marker refreshOverlays keeps in
                // markers.
                for (int i = 0; i < farmList.size(); i++) {
                    if (farmList.get(i).getPoints().size() == 1) {
                        noSinglePoint = false;
                        break;
                    }
                }
                // Any polyline on the map ends the refresh here, whether it is a selection outline
                // or a two-point farm line. The current overlays then stay in place.
                if (polylines != null && polylines.size() != 0) {
                    return;
                }
                // When a single-point farm exists, markers are kept at this step; refreshOverlays
                // still clears and rebuilds them whenever isShowFarms is true.
                if (noSinglePoint) {
                    for (Marker marker : markers) {
                        marker.remove();
                    }
                    markers.clear();
                }
                if (isShowFarms) {
                    refreshOverlays();
                }
                if (displayBtn != null && farmList != null && farmList.size() > 0) {
                    checkBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 在聚合线程中计算聚合
    public final void runClustering() {
        // 重置状态
        cancelled = false;
        // 清除所有聚合
        clusters.clear();
        // 当前地图可视范围
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        /**
         *   获取一个表示由当前区域包围的矩形的纬度和经度坐标的LatLngBounds。
         *   返回：
         *   一个表示由当前区域的四个边围成的矩形的纬度和经度的 LatLngBounds。
         */
        for (ClusterItem item : items) {
            // 退出
            if (cancelled) {
                // Abandons this pass; the scheduleClustering call that set the flag has already
                // queued a fresh one.
                return;
            }
            LatLng point = item.getPosition();
            /*
             *   获取此 LatLngBounds 是否包含给定位置。
             *   参数：
             *   LatLng – • 要测试的纬度和经度。
             *   返回：
             *   true - 如果该界限包含给定位置。
             */
            if (bounds.contains(point)) {
                // 查找附近的聚合
                Cluster cluster = findNearbyCluster(point, clusters);
                // First fit: the item joins the first cluster within range in list order, not the
                // nearest, so the grouping depends on the order of items.
                if (cluster != null) {
                    cluster.addItem(item);
                    continue;
                }
                // With no cluster in range, the item founds a new cluster at its own position.
                cluster = new Cluster(point);
                clusters.add(cluster);
                cluster.addItem(item);
            }
        }
        // The main thread gets its own copy, because clusters is cleared and refilled by the
        // next pass on the cluster thread.
        List<Cluster> preci = new ArrayList<>();
        preci.addAll(clusters);
        // 把聚合结果交给标记线程
        Message msg = Message.obtain();
        // what 0 makes MarkerHandler replace every marker with this list.
        msg.what = 0;
        msg.obj = preci;
        // 退出
        if (!cancelled) {
            // A pass cancelled after its loop finished drops its result, so only the newest pass
            // reaches the map.
            markerHandler.sendMessage(msg);
        }
    }

    // 操作聚合点
    public class MarkerHandler extends Handler {
        public MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Cluster cluser;
            // msg.obj must be a List<Cluster> for code 0 and a Cluster for codes 1 and 2; other
            // codes are ignored.
            switch (msg.what) {
                case 0:
                    // 替换全部 marker
                    replaceMarkers((List<Cluster>) msg.obj);
                    break;
                case 1:
                    // 添加聚合
                    cluser = (Cluster) msg.obj;
                    addClusterMarker(cluser);
                    break;
                case 2:
                    // 更新聚合个数
                    cluser = (Cluster) msg.obj;
                    updateClusterIcon(cluser);
                    break;
            }
        }
    }

    // 聚合计算
    public class ClusterHandler extends Handler {
        public ClusterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    runClustering();
                    break;
                case 1:
                    // Runs on the cluster thread, so items and clusters are changed on the same
                    // thread as runClustering.
                    ClusterItem item = (ClusterItem) msg.obj;
                    items.add(item);
                    addItemMarker(item);
                    break;
            }
        }
    }

    /**
     * Old markers are copied out before markers is cleared, so markers holds only the new set
     * while the old ones fade out. MarkerRemoveListener removes the old ones once they have faded.
     */
    public final void replaceMarkers(List<Cluster> clusters) {
        // 消失动画
        List<Marker> removeMarkers = new ArrayList<>();
        removeMarkers.addAll(markers);
        markers.clear();
        AlphaAnimation out = new AlphaAnimation(1, 0);
        // One listener serves the whole batch: the first onAnimationEnd removes every old marker
        // and empties its list, so later callbacks find nothing.
        MarkerRemoveListener listener = new MarkerRemoveListener(removeMarkers);
        for (Marker m : removeMarkers) {
            // Z index 32 keeps fading markers above the farm polygons, lines and labels drawn at
            // 30 and 31.
            m.setZIndex(32.0f);
            m.setAnimation(out);
            m.setAnimationListener(listener);
            m.startAnimation();
        }
        // 显示新的需要展示的聚合
        for (Cluster cluster : clusters) {
            addClusterMarker(cluster);
        }
    }

    /**
     * 添加聚类
     *
     * @param cluster cluster
     */
    public final void addClusterMarker(Cluster cluster) {
        // The toggle sets a label containing "显示" while farms are hidden, so in that mode clusters
        // get no marker; with the other label every cluster is drawn.
        if (checkBtn != null) {
            if (!checkBtn.getText().toString().contains("显示")) {
                LatLng latlng = cluster.getCenter();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.anchor(0.5f, 0.5f).icon(createClusterIcon(cluster.getCount())).position(latlng);
                Marker marker = map.addMarker(markerOptions);
                marker.setZIndex(32.0f);
                marker.setAnimation(fadeIn);
                // Attaching the Cluster lets onMarkerClick tell cluster markers from tagged ones
                // and hand over the cluster's items.
                marker.setObject(cluster);
                marker.startAnimation();
                cluster.setMarker(marker);
                markers.add(marker);
            }
        } else {
            // Without a checkBtn every cluster is drawn, at the default z index.
            LatLng latlng = cluster.getCenter();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f).icon(createClusterIcon(cluster.getCount())).position(latlng);
            Marker marker = map.addMarker(markerOptions);
            marker.setAnimation(fadeIn);
            marker.setObject(cluster);
            marker.startAnimation();
            cluster.setMarker(marker);
            markers.add(marker);
        }
    }

    /**
     * Removes the markers it was given when a fade-out ends; any exception during removal is
     * swallowed.
     */
    public class MarkerRemoveListener implements Animation.AnimationListener {
        public List<Marker> markers;

        public MarkerRemoveListener(List<Marker> markers) {
            this.markers = markers;
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            try {
                for (Marker marker : markers) {
                    marker.remove();
                }
                // Emptying the list makes the callbacks from the rest of the batch do nothing.
                markers.clear();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 更新聚类图
     */
    public final void updateClusterIcon(Cluster cluster) {
        // Uses the same label gate as addClusterMarker; the cluster must already have a marker
        // from an earlier add.
        if (checkBtn != null) {
            if (!checkBtn.getText().toString().contains("显示")) {
                Marker marker = cluster.getMarker();
                marker.setIcon(createClusterIcon(cluster.getCount()));
                marker.setZIndex(32.0f);
            }
        } else {
            Marker marker = cluster.getMarker();
            marker.setIcon(createClusterIcon(cluster.getCount()));
            marker.setZIndex(32.0f);
        }
    }

    /**
     * 将新点加入可视范围内的聚合
     */
    public final void addItemMarker(ClusterItem item) {
        // Runs on the cluster thread after the item was added to items. An item outside the view
        // gets no marker until a later full pass includes it.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng point = item.getPosition();
        if (!bounds.contains(point)) {
            return;
        }
        Cluster cluster = findNearbyCluster(point, clusters);
        // 更新文字
        if (cluster != null) {
            // Count refreshes go to the main looper after 5 ms. removeMessages(2) drops every
            // pending refresh, whichever cluster it names, so a burst of additions yields one icon
            // update.
            cluster.addItem(item);
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = cluster;
            markerHandler.removeMessages(2);
            markerHandler.sendMessageDelayed(msg, 5);
        } else { // 新增marker
            cluster = new Cluster(point);
            clusters.add(cluster);
            cluster.addItem(item);
            // 交给标记线程添加
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = cluster;
            // A new cluster is sent at once, with no delay or coalescing.
            markerHandler.sendMessage(msg);
        }
    }

    // 生成聚合图
    public final BitmapDescriptor createClusterIcon(int size) {

        // Icons are cached by count, so two clusters of 7 share one descriptor; up to 80 counts
        // are kept before the least recently used is evicted.
        BitmapDescriptor descriptor = iconCache.get(size);
        if (descriptor == null) {
            TextView tv = new TextView(context);   //布局
            // A count below 1 gives the background with no text.
            if (size >= 1) {
                String text = String.valueOf(size);
                tv.setText(text);
            }
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            // Falls back to the zi mipmap when there is no provider or it returns null for this
            // count.
            if (iconProvider != null && iconProvider.getClusterIcon(size) != null) {
                tv.setBackgroundDrawable(iconProvider.getClusterIcon(size));//背景
            } else {
                tv.setBackgroundResource(R.mipmap.zi);
            }
            // fromView renders the TextView into a bitmap, so the view is not needed after this.
            descriptor = BitmapDescriptorFactory.fromView(tv);
            iconCache.put(size, descriptor);
        }
        return descriptor;
    }

    // 当前中心 判断聚合半径距离
    public final Cluster findNearbyCluster(LatLng point, List<Cluster> clusters) {
        // 地图缩放级别 当前点与聚合中心距离
        for (Cluster cluster : clusters) {
            LatLng center = cluster.getCenter();
            // AMap中提供了计算两个经纬度之间距离 的方法 calculateLineDistance
            double distance = AMapUtils.calculateLineDistance(point, center);
            // 小于半径 返回该聚合
            if (distance < mClusterDistance && map.getCameraPosition().zoom < 19) {
                return cluster;
            }
        }
        return null;
    }

    // 地块点的线集合
    public List<Polyline> polylines = new ArrayList<>();

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning true marks the tap as handled; returning false lets the map's default marker
        // behavior run.
        if (clickListener == null) {
            return true;
        }
        // String-tagged markers are routed by substring, in order. "machineID" is posted as is,
        // "publish_id" becomes a JumpData of type -1 and "auth:" opens the info window. A string
        // matching more than one takes the first branch.
        if (marker.getObject() instanceof String) {
            if (marker.getObject().toString().contains("machineID")) {
                EventBus.getDefault().post(marker.getObject().toString());
                return true;
            }
            if (marker.getObject().toString().contains("publish_id")) {
                // On read-only screens, publish and auth taps return false and fall through to the
                // map.
                if (!isReadOnly) {
                    marker.hideInfoWindow();
                    postJump(-1, (String) marker.getObject(), marker.getPosition());
                    return true;
                }
                return false;
            }
            if (marker.getObject().toString().contains("auth:")) {
                if (!isReadOnly) {
                    marker.showInfoWindow();
                    return true;
                }
                return false;
            }
            return false;
        } else {
            // A marker with no cluster (a screen's own point, which carries its index) falls
            // into the null branch, which consumes the tap.
            Cluster cluster = marker.getObject() instanceof Cluster ? (Cluster) marker.getObject() : null;
            // A cluster marker hands the cluster's items to clickListener.
            if (cluster != null) {
                clickListener.onClusterClick(marker, cluster.getItems());
                return true;
            } else {
                marker.hideInfoWindow();
                return true;
            }
        }
    }

    /**
     * 设置地块可见
     */
    public void setPolygonsVisible(boolean isCanCluster) {
        // Also records the flag in isShowPlot, which statistics-map camera handling checks. It
        // applies to farmPolygons, labels and markers, but not to polygons or polylines.
        this.isShowPlot = isCanCluster;
        if (farmPolygons.size() > 0) {
            for (int i = 0; i < farmPolygons.size(); i++) {
                farmPolygons.get(i).polygon.setVisible(isCanCluster);
            }
        }
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setVisible(isCanCluster);
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(isCanCluster);
        }
    }

    /**
     * 设置地块注记可见
     */
    public void setLabelsVisibleIndexed(boolean isCanCluster) {
        // Same effect as setLabelsVisible, written as an index loop.
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setVisible(isCanCluster);
        }
    }


    /**
     * Covers default-mode polygons, labels, markers and every polyline, selection outlines
     * included, but not farmPolygons.
     */
    public void setOverlaysVisible(boolean isCanCluster) {
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).setVisible(isCanCluster);
        }
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setVisible(isCanCluster);
        }
        for (int i = 0; i < polylines.size(); i++) {
            polylines.get(i).setVisible(isCanCluster);
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(isCanCluster);
        }
    }


    /**
     * 设置注记可见
     */
    public void setLabelsVisible(boolean isCanCluster) {
        for (Text t : labels) {
            t.setVisible(isCanCluster);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Closes open info windows on the machine group and both detail groups; ownerMarkers are
        // not checked.
        if (machineMarkers != null && machineMarkers.size() > 0) {
            for (int i = 0; i < machineMarkers.size(); i++) {
                if (machineMarkers.get(i).isInfoWindowShown()) {
                    machineMarkers.get(i).hideInfoWindow();
                }
            }
        }
        if (ownerDetailMarkers != null && ownerDetailMarkers.size() > 0) {
            for (int i = 0; i < ownerDetailMarkers.size(); i++) {
                if (ownerDetailMarkers.get(i).isInfoWindowShown()) {
                    ownerDetailMarkers.get(i).hideInfoWindow();
                }
            }
        }
        if (machineDetailMarkers != null && machineDetailMarkers.size() > 0) {
            for (int i = 0; i < machineDetailMarkers.size(); i++) {
                if (machineDetailMarkers.get(i).isInfoWindowShown()) {
                    machineDetailMarkers.get(i).hideInfoWindow();
                }
            }
        }
        // Clears the previous selection outline before the new tap is tested.
        if (polylines != null && polylines.size() > 0) {
            for (int y = 0; y < polylines.size(); y++) {
                polylines.get(y).setVisible(false);
                polylines.get(y).remove();
            }
            polylines.clear();
        }

        // Scans farmPolygons in order and stops at the first that contains the tap. Each polygon
        // passed before it gets a "clickIDFalse" plus index event and a 6 px stroke. For example,
        // a tap inside polygon 2 posts clickIDFalse0 and clickIDFalse1 and then the clickIDTrue:
        // event.
        for (int i = 0; i < farmPolygons.size(); i++) {
            boolean isStain = farmPolygons.get(i).polygon.contains(latLng);
            if (!isStain) {
                EventBus.getDefault().post("clickIDFalse" + i);
                farmPolygons.get(i).polygon.setStrokeWidth(6.0f);
            } else {

                // The hit farm's data goes out as JSON after "clickIDTrue:". Its own stroke is set
                // to 0 so the dashed outline below replaces it.
                EventBus.getDefault().post("clickIDTrue:" + gson.toJson(farmPolygons.get(i).farmPointsDataBean));
                farmPolygons.get(i).polygon.setStrokeWidth(0);
                selectIndex = i;
                // Draws one dashed segment per edge, and the modulo closes the ring: with 4
                // vertices, the last segment joins vertex 3 back to vertex 0.
                for (int j = 0; j < farmPolygons.get(i).polygon.getPoints().size(); j++) {
                    LatLng A = farmPolygons.get(i).polygon.getPoints().get(j);
                    LatLng B = farmPolygons.get(i).polygon.getPoints().get((j + 1) % farmPolygons.get(i).polygon.getPoints().size());
                    Polyline p = map.addPolyline((new PolylineOptions())
                            .add(A, B)
                            .width(15)
                            .color(farmPolygons.get(i).polygon.getStrokeColor())
                            .setDottedLine(true)
                            .zIndex(30));
                    polylines.add(p);
                }
                break;
            }
        }
        // Restores the 6 px stroke on every polygon except selectIndex. When the tap misses them
        // all, selectIndex keeps its old value, but the first loop has already reset that polygon.
        for (int i = 0; i < farmPolygons.size(); i++) {
            if (i != selectIndex) {
                farmPolygons.get(i).polygon.setStrokeWidth(6.0f);
            }
        }
    }


    /**
     * 更新地图上的图形标注物，隐藏不需要用到的
     */
    public void refreshOverlays() {
        /*
         *  移除标记等
         */
        for (Polygon polygon : polygons) {
            // Everything from the previous refresh is removed first, including selection outlines
            // and cluster markers, because they share these lists.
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

        for (Text text : labels) {
            text.remove();
        }
        labels.clear();

        // Both lists are rebuilt from scratch, so they describe only the current view.
        visibleFarms.clear();
        visiblePoints.clear();

        /*
         * 服务统计类型的地图，移除面
         */
        if (!TextUtils.isEmpty(mapType) && "service_statistics_map".equals(mapType)) {
            // Statistics polygons are taken off the map only in that mode; farmPolygons is then
            // emptied in every mode.
            for (int i1 = farmPolygons.size() - 1; i1 >= 0; i1--) {
                farmPolygons.get(i1).polygon.remove();
            }
            farmPolygons.clear();
        }

        /*
         * 清空地块面集合
         */
        farmPolygons.clear();

        /*
         * 获取对应的MMKV的Key值
         */
        Boolean bFarmName = mmkv.decodeBool("MapPageWenzi", true);
        /* 获取可视地图 */
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        // Default mode: a farm is drawn once if any of its vertices lies in the visible region.
        // farmList must line up with farmPolygonPoints by index and be at least as long.
        if (TextUtils.isEmpty(mapType)) {
            for (int i1 = 0; i1 < farmPolygonPoints.size(); i1++) {
                if (farmPolygonPoints.get(i1).size() > 0) {
                    for (int j = 0; j < farmPolygonPoints.get(i1).size(); j++) {
                        if (bounds.contains(farmPolygonPoints.get(i1).get(j))) {
                            LatLng cent = MeasureUtils.boundsCenter(farmPolygonPoints.get(i1));
                            // Spaces are stripped from the farm name before it is used in the
                            // label.
                            String text = farmList.get(i1).getName().replace(" ", "");
                            //地块大小
                            String geodesicArea = farmList.get(i1).getArea_num();
                            // The label area is area_num times 0.0015, with two decimals in US
                            // format. For example "1000" gives 1.50 and the label "Name  1.50亩",
                            // while an area that rounds to 0.00 shows the name alone. area_num
                            // must be numeric text.
                            double vv = 0.0015;
                            double dd = Double.valueOf(geodesicArea) * vv;
                            String tText = decimal.format(dd) + "";
                            if (Double.parseDouble(tText) == 0) {
                                if (labelsVisible) {
                                    // Labels are created hidden; after the loop, the MapPageWenzi
                                    // preference (true by default) reveals them all.
                                    Text t = map.addText(new com.amap.api.maps.model.TextOptions()
                                            .backgroundColor(Color.TRANSPARENT)
                                            .fontSize(35)
                                            .fontColor(Color.WHITE)
                                            .text(text)
                                            .position(cent)
                                            .zIndex(31)
                                            .visible(false));
                                    labels.add(t);
                                }
                            } else {
                                text = text + "  " + tText + "亩";
                                if (labelsVisible) {
                                    Text t = map.addText(new com.amap.api.maps.model.TextOptions()
                                            .backgroundColor(Color.TRANSPARENT)
                                            .fontSize(35)
                                            .fontColor(Color.WHITE)
                                            .text(text)
                                            .position(cent)
                                            .zIndex(31)
                                            .visible(false));
                                    labels.add(t);
                                }
                            }
                            // A null color becomes the text "null" through concatenation, so a
                            // null or empty color both fall back to #5DFA60.
                            String changeStrokeColors = farmList.get(i1).getFarm_color() + "";
                            if (changeStrokeColors.equals("null") || changeStrokeColors.equals("")) {
                                changeStrokeColors = "#5DFA60";
                            }
                            // 原始地块颜色，选中地块时使用
                            String farmColor = changeStrokeColors;
                            // Turns the farm color into a translucent fill with alpha 0x4c (76 of
                            // 255). "#FF112233" drops its own alpha to give "#4c112233", "#112233"
                            // also gives "#4c112233", and any other length uses "#4c5DFA60". The
                            // value must contain a "#".
                            String[] split = changeStrokeColors.split("#");
                            if (split[1].length() == 8) {
                                String zzhou = split[1].substring(2, split[1].length());
                                changeStrokeColors = "#4c" + zzhou;
                            } else if (split[1].length() == 6) {
                                changeStrokeColors = "#4c" + split[1];
                            } else {
                                changeStrokeColors = "#4c5DFA60";
                            }

                            // Stored colors read -1 when absent; if either the stroke or the fill
                            // color is absent, the choosePolygon branch below applies.
                            int changeStrokeColor = mmkv.decodeInt("changeStrokeColor", -1);
                            int changeFillColor = mmkv.decodeInt("changeFillColor", -1);

                            int changeStrokeColor1 = mmkv.decodeInt("changeStrokeColor1", -1);
                            int changeFillColor1 = mmkv.decodeInt("changeFillColor1", -1);

                            String changeColorList = mmkv.decodeString("changeColorList1", "");
                            String choosePolygon = mmkv.decodeString("choosePolygon", "");

                            // The shape follows the vertex count. Two points draw a white 6 px
                            // line, one point draws a flat marker from item_map_poly_marker, and
                            // three or more draw a polygon with a white 6 px stroke.
                            if (farmPolygonPoints.get(i1).size() == 2) {
                                int color = changeStrokeColor == -1 ? Color.parseColor("#5DFA60") : changeStrokeColor;
                                final Polyline line = map.addPolyline((new PolylineOptions())
                                        .add(farmPolygonPoints.get(i1).get(0), farmPolygonPoints.get(i1).get(1))
                                        .width(6)
                                        .color(Color.WHITE)
                                        .zIndex(30));
                                polylines.add(line);
                            } else if (farmPolygonPoints.get(i1).size() == 1) {
                                View markerView = LayoutInflater.from(context).inflate(R.layout.item_map_poly_marker, null, false);
                                MarkerOptions opt4 = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(30)
                                        .icon(BitmapDescriptorFactory.fromView(markerView))
                                        .position(farmPolygonPoints.get(i1).get(0))
                                        .setFlat(true);
                                Marker m = map.addMarker(opt4);
                                // Single-point markers share the markers list with cluster
                                // markers, so every removal or visibility change of cluster
                                // markers reaches them too.
                                markers.add(m);
                            } else {
                                if (changeStrokeColor == -1 || changeFillColor == -1) {
                                    if (!TextUtils.isEmpty(choosePolygon)) {
                                        // choosePolygon holds a JSON list of polygons; a farm
                                        // whose vertex list equals one of them is filled with its
                                        // own farmColor instead of the translucent one.
                                        List<Polygon> fromJson = new Gson().fromJson(choosePolygon, new TypeToken<List<Polygon>>() {
                                        }.getType());
                                        boolean chosen = false;
                                        for (int x = 0; x < fromJson.size(); x++) {
                                            Polygon isFarmPolygonPoints = fromJson.get(x);
                                            if (isFarmPolygonPoints.getPoints().equals(farmPolygonPoints.get(i1))) {
                                                chosen = true;
                                            }
                                        }
                                        Polygon p = map.addPolygon((new PolygonOptions())
                                                .addAll(farmPolygonPoints.get(i1))
                                                .fillColor(Color.parseColor(chosen ? farmColor : changeStrokeColors))
                                                .strokeColor(Color.parseColor("#ffffff"))
                                                .strokeWidth(6)
                                                .zIndex(30));
                                        polygons.add(p);
                                    } else if (farmList.get(i1).isChoose()) {
                                        Polygon p = map.addPolygon((new PolygonOptions())
                                                .addAll(farmPolygonPoints.get(i1))
                                                .fillColor(farmList.get(i1).getFillColor())
                                                .strokeColor(Color.parseColor("#ffffff"))
                                                .strokeWidth(6)
                                                .zIndex(30));
                                        polygons.add(p);
                                    } else {
                                        Polygon p = map.addPolygon((new PolygonOptions())
                                                .addAll(farmPolygonPoints.get(i1))
                                                .fillColor(Color.parseColor(changeStrokeColors))
                                                .strokeColor(Color.parseColor("#ffffff"))
                                                .strokeWidth(6)
                                                .zIndex(30));
                                        polygons.add(p);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(changeColorList)) {
                                        // changeColorList1 holds a JSON list of points. If any of
                                        // them lies within 0.0001 degrees of any vertex of this
                                        // farm, i becomes i1 and the farm is filled with
                                        // changeFillColor1.
                                        List<LatLng> fromJson = new Gson().fromJson(changeColorList, new TypeToken<List<LatLng>>() {
                                        }.getType());
                                        boolean b = fromJson.equals(farmPolygonPoints.get(i1));
                                        int i = -1;
                                        for (int x = 0; x < fromJson.size(); x++) {
                                            for (int y = 0; y < farmPolygonPoints.get(i1).size(); y++) {
                                                boolean sameLatLng = isSameLatLng(fromJson.get(x), farmPolygonPoints.get(i1).get(y));
                                                i = sameLatLng ? i1 : i;
                                            }
                                        }
                                        if (i == i1) {
                                            Polygon p = map.addPolygon((new PolygonOptions())
                                                    .addAll(farmPolygonPoints.get(i1))
                                                    .fillColor(changeFillColor1)
                                                    .strokeColor(Color.parseColor("#ffffff"))
                                                    .strokeWidth(6)
                                                    .zIndex(30));
                                            polygons.add(p);
                                        } else {
                                            Polygon p = map.addPolygon((new PolygonOptions())
                                                    .addAll(farmPolygonPoints.get(i1))
                                                    .fillColor(Color.parseColor(changeStrokeColors))
                                                    .strokeColor(Color.parseColor("#ffffff"))
                                                    .strokeWidth(6)
                                                    .zIndex(30));
                                            polygons.add(p);
                                        }
                                    } else {
                                        Polygon p = map.addPolygon((new PolygonOptions())
                                                .addAll(farmPolygonPoints.get(i1))
                                                .fillColor(Color.parseColor(changeStrokeColors))
                                                .strokeColor(Color.parseColor("#ffffff"))
                                                .strokeWidth(6)
                                                .zIndex(30));
                                        polygons.add(p);
                                    }
                                }
                            }
                            // Each farm is recorded once, and the vertex scan for it stops here.
                            visibleFarms.add(farmList.get(i1));
                            break;
                        }
                    }
                }
            }
            // When the preference is false the labels stay hidden as created, but they still exist
            // and can be shown through setLabelsVisible.
            boolean mapPageWenzi = bFarmName;
            if (mapPageWenzi) {
                setLabelsVisible(mapPageWenzi);
            }
        } else {
            if ("service_statistics_map".equals(mapType)) {
                // Statistics mode uses the same vertex test, with farmPoints supplying name, area
                // and status by index. Labels appear at once and area_num is shown as given:
                // "12.5" gives "Name 12.5亩", while an area parsing to 0 shows the name alone.
                for (int i1 = 0; i1 < farmPolygonPoints.size(); i1++) {
                    if (farmPolygonPoints.get(i1).size() > 0) {
                        for (int i = 0; i < farmPolygonPoints.get(i1).size(); i++) {
                            if (bounds.contains(farmPolygonPoints.get(i1).get(i))) {
                                LatLng cent = MeasureUtils.boundsCenter(farmPolygonPoints.get(i1));
                                String text = farmPoints.get(i1).farm_name;
                                String area_num = farmPoints.get(i1).area_num;
                                String text1 = text + " " + area_num + "亩";
                                if (Double.parseDouble(area_num) == 0) {
                                    if (labelsVisible) {
                                        Text t = map.addText(new com.amap.api.maps.model.TextOptions()
                                                .backgroundColor(Color.TRANSPARENT)
                                                .fontSize(35)
                                                .fontColor(Color.WHITE)
                                                .text(text)
                                                .position(cent)
                                                .zIndex(31)
                                                .visible(true));
                                        labels.add(t);
                                    }
                                } else {
                                    if (labelsVisible) {
                                        Text t = map.addText(new com.amap.api.maps.model.TextOptions()
                                                .backgroundColor(Color.TRANSPARENT)
                                                .fontSize(35)
                                                .fontColor(Color.WHITE)
                                                .text(text1)
                                                .position(cent)
                                                .zIndex(31)
                                                .visible(true));
                                        labels.add(t);
                                    }
                                }
                                int cc1 = mmkv.decodeInt("changeStrokeColor", -1);
                                int cf1 = mmkv.decodeInt("changeFillColor", -1);

                                String changeColorList1 = mmkv.decodeString("changeColorList", "");
                                String choosePolygon1 = mmkv.decodeString("choosePolygon", "");

                                // Only the two listed task statuses get a polygon, each with its
                                // own translucent fill; farms with other statuses still get a
                                // label. A farm_id already present in farmPolygons is not drawn a
                                // second time.
                                if ("进行中".equals(farmPoints.get(i1).task_status)) {
                                    if (farmPolygons.size() > 0) {
                                        boolean same = false;
                                        for (int x = 0; x < farmPolygons.size(); x++) {
                                            String farmIdS = farmPoints.get(i1).farm_id;
                                            String farmIdF = farmPolygons.get(x).farmPointsDataBean.farm_id;
                                            if (farmIdS.equals(farmIdF)) {
                                                same = true;
                                                continue;
                                            }
                                        }

                                        if (!same) {
                                            Polygon p = map.addPolygon((new PolygonOptions())
                                                    .addAll(farmPolygonPoints.get(i1))
                                                    .fillColor(Color.parseColor("#4cEFAD4D"))
                                                    .strokeColor(Color.parseColor("#ffffff"))
                                                    .strokeWidth(6)
                                                    .zIndex(30));
                                            farmPolygons.add(new PolygonFarmData(p, farmPoints.get(i1)));
                                        }
                                    } else {
                                        Polygon p = map.addPolygon((new PolygonOptions())
                                                .addAll(farmPolygonPoints.get(i1))
                                                .fillColor(Color.parseColor("#4cEFAD4D"))
                                                .strokeColor(Color.parseColor("#ffffff"))
                                                .strokeWidth(6)
                                                .zIndex(30));
                                        farmPolygons.add(new PolygonFarmData(p, farmPoints.get(i1)));
                                    }
                                } else if ("完成".equals(farmPoints.get(i1).task_status)) {
                                    if (farmPolygons.size() > 0) {
                                        boolean same = false;
                                        for (int x = 0; x < farmPolygons.size(); x++) {
                                            String farmIdS = farmPoints.get(i1).farm_id;
                                            String farmIdF = farmPolygons.get(x).farmPointsDataBean.farm_id;
                                            if (farmIdS.equals(farmIdF)) {
                                                same = true;
                                                continue;
                                            }
                                        }

                                        if (!same) {
                                            Polygon p = map.addPolygon((new PolygonOptions())
                                                    .addAll(farmPolygonPoints.get(i1))
                                                    .fillColor(Color.parseColor("#4c5DFA60"))
                                                    .strokeColor(Color.parseColor("#ffffff"))
                                                    .strokeWidth(6)
                                                    .zIndex(30));
                                            farmPolygons.add(new PolygonFarmData(p, farmPoints.get(i1)));
                                        }
                                    } else {
                                        Polygon p = map.addPolygon((new PolygonOptions())
                                                .addAll(farmPolygonPoints.get(i1))
                                                .fillColor(Color.parseColor("#4c5DFA60"))
                                                .strokeColor(Color.parseColor("#ffffff"))
                                                .strokeWidth(6)
                                                .zIndex(30));
                                        farmPolygons.add(new PolygonFarmData(p, farmPoints.get(i1)));
                                    }
                                }
                                // visiblePoints records every farm with a visible vertex, whatever
                                // its status.
                                visiblePoints.add(farmPoints.get(i1));
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 判断两点是否相同
     */
    public final boolean isSameLatLng(LatLng a, LatLng b) {
        // A null in either argument counts as different. Points match when both latitude and
        // longitude differ by less than 0.0001 degrees: 30.12345 and 30.12350 match, while 30.1234
        // and 30.1236 do not.
        if (a != null && b != null) {
            if (Math.abs(a.latitude - b.latitude) < 0.0001
                    && Math.abs(a.longitude - b.longitude) < 0.0001) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回地图上图形标注物集合
     */

    public List<Polyline> getPolylines() {
        // The getters return the field lists themselves, so the next refreshOverlays or destroy
        // empties what callers hold.
        return polylines;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    /**
     * Returns visibleFarms, the farms drawn by the last refresh, not the full farmList.
     */
    public List<ApiGetMapFarms.DataBean> getFarmList() {
        return visibleFarms;
    }

    public List<Text> getLabels() {
        return labels;
    }

    /**
     * Index into farmPolygons of the last farm hit by onMapClick; -1 until the first hit.
     */
    public int selectIndex = -1;
    public Gson gson = new Gson();

    /**
     * 地图点击地块跳转地块信息
     */
    public final void postJump(int type, String content, LatLng farmLatLng) {
        // Bundles type, content and position into one JumpData event; onMarkerClick passes -1 for
        // publish markers.
        EventBus.getDefault().post(new JumpData(type, content, farmLatLng));
    }

    public void destroy() {
        // Cancels any running pass, drops queued work on both handlers and stops both threads
        // before removing overlays. farmPolygons and the owner and machine marker groups are not
        // removed here.
        cancelled = true;
        clusterHandler.removeCallbacksAndMessages(null);
        markerHandler.removeCallbacksAndMessages(null);
        clusterThread.quit();
        markerThread.quit();
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polygon polygon : polygons) {
            polygon.remove();
        }
        polygons.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
        for (Text label : labels) {
            label.remove();
        }
        // The icon cache is emptied next, which passes each cached bitmap to recycleBitmap.
        labels.clear();
        // 清空图片缓存
        iconCache.evictAll();
    }

    /**
     * Like the base constructor, but the last argument sets labelsVisible while the isCircle field
     * keeps its default, so passing false suppresses all farm labels.
     */
    public FarmMapController(AMap map, List<ClusterItem> p, int r, Context c, List<ApiGetMapFarms.DataBean> farmList, List<List<LatLng>> farmPolygonPoints, boolean isCircle) {
        this.farmList = farmList;
        this.farmPolygonPoints = farmPolygonPoints;
        this.labelsVisible = isCircle;
        this.mmkv = MMKV.mmkvWithID("measurement");
        this.iconCache = new LruCache<Integer, BitmapDescriptor>(80) {
            @Override
            public void entryRemoved(boolean evicted, Integer key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                recycleBitmap(oldValue.getBitmap());
            }
        };
        if (p != null) {
            items = p;
        } else {
            items = new ArrayList<>();
        }
        context = c;
        clusters = new ArrayList<>();
        this.map = map;
        clusterRadius = r;
        scale = this.map.getScalePerPixel();
        mClusterDistance = scale * clusterRadius;
        this.map.setOnCameraChangeListener(this);
        this.map.setOnMarkerClickListener(this);
        // 启动线程
        startThreads();
        // 直接聚合
        scheduleClustering();
    }

    /**
     * Statistics-map constructor: farmPoints takes the place of farmList, which keeps its empty
     * default. It is the one constructor that registers onMapClick, so polygon selection works
     * only here.
     */
    public FarmMapController(AMap map, List<ClusterItem> p, int r, Context c, List<ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean> farmPoints, List<List<LatLng>> farmPolygonPoints, String mapType) {
        this.farmPolygonPoints = farmPolygonPoints;
        this.farmPoints = farmPoints;
        this.mapType = mapType;
        this.mmkv = MMKV.mmkvWithID("measurement");
        this.iconCache = new LruCache<Integer, BitmapDescriptor>(80) {
            @Override
            public void entryRemoved(boolean evicted, Integer key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                recycleBitmap(oldValue.getBitmap());
            }
        };
        if (p != null) {
            items = p;
        } else {
            items = new ArrayList<>();
        }
        context = c;
        clusters = new ArrayList<>();
        this.map = map;
        clusterRadius = r;
        scale = this.map.getScalePerPixel();
        mClusterDistance = scale * clusterRadius;
        this.map.setOnCameraChangeListener(this);
        this.map.setOnMarkerClickListener(this);
        this.map.setOnMapClickListener(this);
        // 启动线程
        startThreads();
        // 直接聚合
        scheduleClustering();
    }

    /**
     * Takes only checkBtn, so displayBtn stays null and camera changes skip every button
     * visibility step. The toggle starts from isShowPoints 0, so the first tap hides farms, and
     * unlike the other toggle it does not write "plot_is_show". The listener reads mmkv only when
     * tapped, after mmkv has been assigned below.
     */
    public FarmMapController(AMap map, List<ClusterItem> p, int r, Context c, List<ApiGetMapFarms.DataBean> farmList, List<List<LatLng>> farmPolygonPoints, TextView checkBtn) {
        this.farmList = farmList;
        this.farmPolygonPoints = farmPolygonPoints;
        this.checkBtn = checkBtn;
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPoints == 1) {
                    isShowPoints = 0;
                    isShowFarms = true;
                    checkBtn.setText("隐藏\n地块");
                    mmkv.encode("jump_lat", map.getCameraPosition().target.latitude);
                    mmkv.encode("jump_lng", map.getCameraPosition().target.longitude);
                    mmkv.encode("jump_zoom", map.getCameraPosition().zoom);
                    EventBus.getDefault().post(new MapShowMessageWrap(0));
                    setOverlaysVisible(isShowFarms);
                } else {
                    isShowPoints = 1;
                    isShowFarms = false;
                    checkBtn.setText("显示\n地块");
                    mmkv.encode("jump_lat", map.getCameraPosition().target.latitude);
                    mmkv.encode("jump_lng", map.getCameraPosition().target.longitude);
                    mmkv.encode("jump_zoom", map.getCameraPosition().zoom);
                    EventBus.getDefault().post(new MapShowMessageWrap(1));
                    setOverlaysVisible(isShowFarms);
                }
            }
        });
        this.mmkv = MMKV.mmkvWithID("measurement");
        this.iconCache = new LruCache<Integer, BitmapDescriptor>(80) {
            @Override
            public void entryRemoved(boolean evicted, Integer key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                recycleBitmap(oldValue.getBitmap());
            }
        };
        if (p != null) {
            items = p;
        } else {
            items = new ArrayList<>();
        }
        context = c;
        clusters = new ArrayList<>();
        this.map = map;
        clusterRadius = r;
        scale = this.map.getScalePerPixel();
        mClusterDistance = scale * clusterRadius;
        this.map.setOnCameraChangeListener(this);
        this.map.setOnMarkerClickListener(this);
        // 启动线程
        startThreads();
        // 直接聚合
        scheduleClustering();
    }

}
