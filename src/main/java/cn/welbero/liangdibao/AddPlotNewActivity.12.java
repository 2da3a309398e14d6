package cn.welbero.liangdibao;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.map.MapToolkit;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import app.ui.ColorPalette;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddPlotNewActivity extends AppCompatActivity {
    public RelativeLayout containerLayout;
    public TextView areaMuText;
    public TextView areaHectareText;
    public TextView lengthTextView;
    public TextView areaSquareMeterText;
    public TextView acreTextView;
    public DecimalFormat areaFormat;
    public DecimalFormat squareMeterFormat;
    public Context context = this;
    /*  标记点 */
    public List<LatLng> pointList = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Polyline> polylineList = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<Marker>();
    public int mode = 0;
    /* 线宽*/
    public int polylineWidth = 6;
    /* 多边形边框宽度*/
    public int polygonStrokeWidth = 6;
    public int selectedIndex = 99999;
    public Gson gson;
    public double area = 0;
    public String _slc_plant = "";
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> edgeHitMin = new ArrayList<>();

    public List<Marker> midMarkers = new ArrayList<Marker>();
    public List<Float> segmentLengths = new ArrayList<>();
    public List<com.amap.api.maps.model.Text> labelTexts = new ArrayList<com.amap.api.maps.model.Text>();
    public TextView areaValue, areaTextView;
    public AMap aMap;
    public boolean firstLaunch = true;
    public boolean areaEmpty = true;
    public Activity activity = this;
    public FarmMapController clusterManager;
    public List<ClusterItem> clusterItems;
    public List<LatLng> currentFarmPoints;
    public List<List<LatLng>> farmPolygons;
    public String lengthValue;
    public MMKV kvStore;
    public MapToolkit mapToolkit;
    public int pointCount;
    public Polygon areaPolygon;
    public Polyline borderPolyline;
    public String pendingText = "";
    public Marker cursorMarker;
    public boolean drawing;
    public String defaultColor;
    public View contentView;
    public List<ApiGetMapFarms.DataBean> farmList, farmList2;
    public TileOverlay tileOverlay, mainTileOverlay;
    public LatLng centerPoint;

    public String licenseNo = "GS (2023) 1924号";

    public int colorIndex;
    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";
    public String defaultOpacity = "85";
    public String apiKey = "";
    public boolean ignoreJumpPosition;

    public int mapMode;
    public long lastClickTime;
    public boolean isLocked;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;

    public void loadFarmsFromCache() {
        String t = kvStore.decodeString("getMapFarms","");
        if (!t.equals("")){
            // An empty cached list is deleted, so the next call takes the reload branch. This path
            // returns before any overlay or cluster setup.
            if("[]".equals(t)){
                kvStore.remove("getMapFarms");
                double lat = kvStore.decodeDouble("jump_lat", -1);
                double lng = kvStore.decodeDouble("jump_lng", -1);
                float zoom = kvStore.decodeFloat("jump_zoom", -1);
                if(lat != -1) {
                    LatLng point = new LatLng(lat, lng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
                }
                return;
            }else{
                List<ApiGetMapFarms.DataBean> farms = gson.fromJson(t,
                        new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                        }.getType());
                // 解析，若存在锁定id，则仅显示锁定，格式：locked_ids，若有多个用逗号分割 id,id2,id3
                String ids = kvStore.decodeString("locked_ids", "");
                String[] idList = ids.split(",");
                String getNoAdStatus = kvStore.decodeString("getNoAd_status","");
                // The lock filter applies only when locked_ids is set, the cache has farms, and
                // getNoAd_status is empty or "1". The result follows the id order; a repeated id
                // adds its farm twice, and ids that match nothing leave farms empty.
                if(!TextUtils.isEmpty(ids) && farms.size() > 0 && ("".equals(getNoAdStatus) || "1".equals(getNoAdStatus))){
                    farmList.clear();
                    for(int i=0; i < idList.length;i++){
                        for(int j=0; j < farms.size(); j++){
                            if (idList[i].equals(farms.get(j).getId())){
                                farmList.add(farms.get(j));
                            }
                        }
                    }
                    farms.clear();
                    farms.addAll(farmList);
                }
                farmList2.clear();
                polygonList.clear();
                polylineList.clear();
                markers.clear();
                farmPolygons.clear();
                allPoints.clear();
                clusterItems = new ArrayList<>();
                for (int i = 0; i < farms.size(); i++) {
                    // Cleared for every farm, so after the loop this holds only the last farm that
                    // had points.
                    currentFarmPoints.clear();
                    farmList2.add(farms.get(i));
                    pointCount = farms.get(i).getPoints().size(); // 得到外围坐标点数量
                    // polygonPoints是每个轮廓的坐标集合
                    List<LatLng> polygonPoints = new ArrayList<LatLng>();
                    // A farm with no points still goes into farmList2 but gets no polygon or
                    // cluster item. Indexes in farmList2 and farmPolygons then no longer line up.
                    if (pointCount != 0) {
                        String search_lat = kvStore.decodeString("search_lat", "");
                        String search_lng = kvStore.decodeString("search_lng", "");
                        if (!TextUtils.isEmpty(search_lat) && !TextUtils.isEmpty(search_lng)) {
                            // The cached strings are parsed as float, so they lose precision
                            // against double. A non-numeric value throws here.
                            LatLng point = new LatLng(Float.parseFloat(search_lat), Float.parseFloat(search_lng));
                            if(mapMode == 3){
                                point = transformRounded(point);
                            }
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
                        } else if (i == 0) {
                            double lat = kvStore.decodeDouble("jump_lat", -1);
                            double lng = kvStore.decodeDouble("jump_lng", -1);
                            float zoom = kvStore.decodeFloat("jump_zoom", -1);
                            // A latitude of -1 means no saved jump position. Longitude and zoom
                            // are not checked on their own.
                            if(lat != -1 && !ignoreJumpPosition) {
                                LatLng point = new LatLng(lat, lng);
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
                            } else {
                                // 以第一个地块的边界点确定镜头范围
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                for (int j = 0; j < farms.get(i).getPoints().size(); j++) {
                                    LatLng point = new LatLng(farms.get(i).getPoints().get(j).getLatitude(),
                                            farms.get(i).getPoints().get(j).getLongitude());
                                    // Each point is converted the same way in mode 3, so bounds,
                                    // polygons and cluster items share one coordinate system.
                                    if(mapMode == 3){
                                        point = transformRounded(point);
                                    }
                                    builder.include(point);
                                }
                                LatLngBounds bounds = builder.build();
                                // 400 px padding around the first farm's bounds.
                                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));
                            }
                            Log.e("tile,add,55","start");
                        }
                        for (int j = 0; j < pointCount; j++) {
                            double latGio = farms.get(i).getPoints().get(j).getLatitude();
                            double lngGio = farms.get(i).getPoints().get(j).getLongitude();
                            LatLng point = new LatLng(latGio, lngGio);
                            if(mapMode == 3){
                                point = transformRounded(point);
                            }
                            polygonPoints.add(point);
                            currentFarmPoints.add(point);
                            allPoints.add(point);
                            ClusterItem poi = null;
                            // 每个地块的第一个点作为聚合点
                            if (j == 0) {
                                poi = new PoiMarkerData(point, "test" + String.valueOf(i));
                                clusterItems.add(poi);
                            }
                        }

                        String mu =farms.get(i).getArea_num();
                        String meter = farms.get(i).getPerimeter();
                        // A null or non-numeric area or perimeter string throws here and stops the
                        // rest of the load.
                        double muValue = Double.valueOf(mu);
                        double meterValue = Double.valueOf(meter);

                        farmPolygons.add(polygonPoints);
                    }
                }
                if (farms.size() == 0) {
                    //移动到默认位置
                    if(mapMode == 3){
                        // The field itself is overwritten, so later reads, including the tile
                        // overlay anchor below, see the transformed point.
                        centerPoint = transformRounded(centerPoint);
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 14));
                }

                if(mapMode == 3){
                    if(mainTileOverlay != null){
                        mainTileOverlay.setVisible(false);
                    }
                    // In mode 3 the mode-3 tile overlay is created once. A token is requested with
                    // apiKey when no app id is cached, and refreshed otherwise.
                    if(tileOverlay == null){
                        String xingtu_app_id = kvStore.decodeString("xingtu_app_id", "");
                        if(TextUtils.isEmpty(xingtu_app_id)){
                            requestXingtuToken(apiKey);
                        }else{
                            refreshXingtuToken();
                        }
                        tileOverlay = TileOverlayHelper.addTileOverlay(context, aMap);
                        tileOverlay.setVisible(true);
                    }else{
                        tileOverlay.setVisible(true);
                    }
                }else{
                    if(tileOverlay != null){
                        tileOverlay.setVisible(false);
                    }

                    if(mainTileOverlay == null){
                        mainTileOverlay = TileOverlayHelper.addTileOverlayAt(context, aMap, centerPoint.latitude, centerPoint.longitude);
                    }
                    // Modes other than 1 and 2 leave the main overlay's visibility as it was.
                    if(mapMode == 1){
                        mainTileOverlay.setVisible(true);
                    }else if(mapMode == 2){
                        mainTileOverlay.setVisible(false);
                    }
                }

                DecimalFormat areaDecimalFormat = new DecimalFormat("0.00");
                DecimalFormat df2 = new DecimalFormat("0");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getMapHelper(AddPlotNewActivity.this) == null) {
                            // The first call builds the cluster controller and icon provider.
                            // Later calls reuse it, refresh its overlays and nudge the zoom by
                            // 0.00001 so the camera really changes and camera listeners run again
                            // with no visible move.
                            setMapHelper(AddPlotNewActivity.this, new FarmMapController(getAMap(AddPlotNewActivity.this), getPlotList(AddPlotNewActivity.this), dpToPx(getApplicationContext(), getFarmCount(AddPlotNewActivity.this)), getApplicationContext(), getMapFarms(AddPlotNewActivity.this), getPolygonRings(AddPlotNewActivity.this), getZoomHintView(AddPlotNewActivity.this), getZoomToggleView(AddPlotNewActivity.this)));
                            getMapHelper(AddPlotNewActivity.this).setIconProvider(new ClusterIconProvider() {
                                @Override
                                public Drawable getClusterIcon(int clusterNum) {
                                    int clusterRadius = dpToPx(getApplicationContext(), 80);

                                    Drawable mDrawableBackgroud;
                                    // Counts 2–9 use key 1. Every other count below 100, including
                                    // 0, 1 and 10–99, uses key 2; below 1000 uses key 3; the rest
                                    // use key 4. Each drawable is built once and then served from
                                    // the cache.
                                    boolean addTextOnIcon = clusterNum > 1 && clusterNum < 10;
                                    if (addTextOnIcon) {
                                        mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(1);
                                        if (mDrawableBackgroud == null) {
                                            mDrawableBackgroud = new BitmapDrawable(null, captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(159, 210, 154, 6)));
                                            getDrawableCache(AddPlotNewActivity.this).put(1, mDrawableBackgroud);
                                        }
                                        return mDrawableBackgroud;
                                    }
                                    if(clusterNum < 100){
                                        mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(2);
                                        if (mDrawableBackgroud == null) {
                                            mDrawableBackgroud = new BitmapDrawable(null,  captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(159, 210, 154, 6)));
                                            getDrawableCache(AddPlotNewActivity.this).put(2, mDrawableBackgroud);
                                        }
                                        return mDrawableBackgroud;
                                    }
                                    if(clusterNum < 1000){
                                        mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(3);
                                        if (mDrawableBackgroud == null) {
                                            mDrawableBackgroud = new BitmapDrawable(null,  captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(199, 217, 114, 0)));
                                            getDrawableCache(AddPlotNewActivity.this).put(3, mDrawableBackgroud);
                                        }
                                        return mDrawableBackgroud;
                                    }
                                    mDrawableBackgroud = (Drawable) getDrawableCache(AddPlotNewActivity.this).get(4);
                                    if (mDrawableBackgroud == null) {
                                        mDrawableBackgroud = new BitmapDrawable(null, captureMap(AddPlotNewActivity.this, clusterRadius, Color.argb(235, 215, 66, 2)));
                                        getDrawableCache(AddPlotNewActivity.this).put(4, mDrawableBackgroud);
                                    }
                                    return mDrawableBackgroud;
                                }
                            });
                        } else {
                            getMapHelper(AddPlotNewActivity.this).refreshOverlays();
                            getMapHelper(AddPlotNewActivity.this).setOverlaysVisible(true);
                            LatLng mapCenter = getAMap(AddPlotNewActivity.this).getCameraPosition().target;
                            getAMap(AddPlotNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, getAMap(AddPlotNewActivity.this).getCameraPosition().zoom + 0.00001f));
                        }
                    }
                });
                // 点击聚合点时，把镜头移到这些点的中心并放大
                clusterManager.setClickListener(new ClusterClickListener() {
                    @Override
                    public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                        // Clicks only move the camera below zoom 12. The centre is the plain mean
                        // of the item positions, and zoom grows by 2 but is capped at 12, e.g. 9
                        // becomes 11 and 11 becomes 12.
                        if (getAMap(AddPlotNewActivity.this).getCameraPosition().zoom < 12) {
                            double latSum = 0, lngSum = 0;
                            for (ClusterItem item : clusterItems) {
                                LatLng temp = item.getPosition();
                                // Item positions are converted here only when getZoomLevel returns
                                // 3.
                                if(getZoomLevel(AddPlotNewActivity.this) == 3){
                                    temp = transformRounded(temp);
                                }
                                latSum += temp.latitude;
                                lngSum += temp.longitude;
                            }

                            LatLng newCenter = new LatLng(latSum / clusterItems.size(), lngSum / clusterItems.size());

                            float newZoom = Math.min(12, getAMap(AddPlotNewActivity.this).getCameraPosition().zoom + 2); // 不超过12级
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(newCenter, newZoom);
                            getAMap(AddPlotNewActivity.this).animateCamera(cameraUpdate, 300, new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                });

                // Bound to the calling thread's looper; applyDrawing runs 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyDrawing(AddPlotNewActivity.this, false);
                    }
                }, 500);
            }
        }else{
            // 重新加载
            loadMapFarms(true);
        }
    }
    /* 是否有位置权限 */
    public final boolean hasLocationPermission() {
        boolean hasPermission = true;
        // All four permissions are required; the chain stops checking at the first one that is
        // missing.
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        hasPermission = hasPermission && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
        return hasPermission;
    }

    /** 判断point是否在矩形内，rectMin:该矩形的左上角点，rectMax：该矩形的右下角点 */
    public final boolean isPointInRect(Point rectMin, Point rectMax, Point point) {
        // Bounds are inclusive. If rectMin is not above and left of rectMax, every point returns
        // false.
        return point.x >= rectMin.x && point.x <= rectMax.x
                && point.y >= rectMin.y && point.y <= rectMax.y;
    }

    public void undoLastPoint() {
        // 先去掉闪烁点
        if (cursorMarker != null) {
            cursorMarker.destroy();
            cursorMarker = null;
            // 99999 is the "nothing selected" value; -1 is also used below.
            selectedIndex = 99999;
        }
        // These three checks run in sequence on a shrinking list. After the one-point branch the
        // size is 0 and after the two-point branch it is 1, so each call undoes exactly one
        // vertex.
        if (pointList.size() == 1) {
            // 取消第一个点
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);
            removeHitArea(2, 0);
            pointList.remove(0);
            areaValue.setText("操作提示：请在地图上打点");
        }
        if (pointList.size() == 2) {
            // 取消第二个点
            pointMarkers.get(1).remove();
            pointMarkers.remove(1);
            removeHitArea(2, 1);
            pointList.remove(1);
            // 取消点到点之间的线
            borderPolyline.remove();
            segmentLengths.remove(0);
            midMarkers.get(0).remove();
            midMarkers.remove(0);
            removeHitArea(1, 0);
            labelTexts.get(0).remove();
            labelTexts.remove(0);
            areaValue.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            removeEntrance();
        }
        if (pointList.size() >= 2) {
            areaValue.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            pointMarkers.get(pointMarkers.size() - 1).remove();
            pointMarkers.remove(pointMarkers.size() - 1);
            // Indexed by boundaryPoints, so it must stay the same length as pointList.
            removeHitArea(2, boundaryPoints.size() - 1);
            pointList.remove(pointList.size() - 1);

            // 再删中间的线段长度
            segmentLengths.remove(segmentLengths.size() - 1);
            segmentLengths.remove(segmentLengths.size() - 1);
            // 2.1 删中边标记
            midMarkers.get(midMarkers.size() - 1).remove();
            midMarkers.remove(midMarkers.size() - 1);
            removeHitArea(1, edgeHitMin.size() - 1);
            // 2.2 删首尾边标记
            midMarkers.get(midMarkers.size() - 1).remove();
            midMarkers.remove(midMarkers.size() - 1);
            removeHitArea(1, edgeHitMin.size() - 1);
            // 线段长度标签剔除
            labelTexts.get(labelTexts.size() - 1).remove();
            labelTexts.remove(labelTexts.size() - 1);
            labelTexts.get(labelTexts.size() - 1).remove();
            labelTexts.remove(labelTexts.size() - 1);
            // 删除整个多边形
            areaPolygon.remove();
            // 再重绘
            if (pointList.size() == 2) {
                // 重绘两点间的线
                borderPolyline = aMap.addPolyline(new PolylineOptions()
                        .addAll(pointList)
                        .width(polylineWidth)
                        .color(Color.WHITE)
                        .zIndex(31));
            } else {
                // 要计算最后一个点到第一个点的距离，然后添加该标记
                float meter = AMapUtils.calculateLineDistance(pointList.get(pointList.size() - 1), pointList.get(0));
                double[] polylineCenter = midpointOf(pointList.get(pointList.size() - 1), pointList.get(0));
                segmentLengths.add(meter);
                // 创建长度标记
                View views = LayoutInflater.from(context).inflate(2131493309, null, false);
                MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(32).icon(BitmapDescriptorFactory
                        .fromView(views)).position(new LatLng(polylineCenter[0], polylineCenter[1])).setFlat(true);
                Marker markerLength = aMap.addMarker(options);
                // -99999 tags this marker as the closing edge's length marker.
                markerLength.setObject(-99999);
                midMarkers.add(markerLength);
                addHitArea(new LatLng(polylineCenter[0], polylineCenter[1]), 1, -1, 1);
                // 重绘多边形
                ColorPalette cPalette = new ColorPalette();
                List<String> fillAlpha = cPalette.getAlphaHexValues();
                // A six-digit "#RRGGBB" colour gets the palette alpha at colorIndex put in front,
                // e.g. "#" + alpha + "185A1A". A nine-character "#AARRGGBB" value is parsed
                // unchanged. colorIndex must be inside the palette list.
                if (fillColor.length() < 9) {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                            .addAll(pointList)
                            .fillColor(Color.parseColor("#" + fillAlpha.get(colorIndex) + fillColor.substring(1)))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(31));
                } else {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                            .addAll(pointList)
                            .fillColor(Color.parseColor(fillColor))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(31));
                }
                // 创建该边标签
                float finalMeter = meter;
                updateSegmentLabel(polylineCenter, finalMeter, 9, -1, pointList.get(pointList.size() - 1), pointList.get(0));
            }
        }
        // If the removed last vertex was the selected one, the selection resets to -1.
        if (pointList.size() == selectedIndex) {
            selectedIndex = -1;
        }
        float area_num = 0, area_muNum = 0, area_mu = 0;

        // Area is only measured with at least 3 points, from the polygon just drawn.
        if (pointList.size() > 2) {
            area_num = AMapUtils.calculateArea(areaPolygon.getPoints());
            // calculateArea gives square metres. 1000 m² shows as 1.50 in mu, 0.10 公顷 and 1.00 大亩.
            area_mu = (float) (area_num * 0.0015);
            // 计算公顷
            area_muNum = (float) (area_num * 0.0001);
        }

        float finalArea_num = area_num;
        if (finalArea_num != 0 && !(finalArea_num < 0)) {
            areaMuText.setText(areaFormat.format(area_mu));
            areaEmpty = false;
            updateManualDistance(segmentLengths);
            areaHectareText.setText(areaFormat.format(area_muNum) + "公顷");
            lengthTextView.setText("长度 " + lengthValue + "米");
            areaSquareMeterText.setText(squareMeterFormat.format(finalArea_num) + "平方米");
            acreTextView.setText(areaFormat.format(area_num / 1000) + "大亩");
            area = area_num;
        } else {
            // Only the mu text is reset; the hectare, length, square-metre and 大亩 texts keep their
            // old values.
            areaMuText.setText("0");
            areaEmpty = true;
            updateManualDistance(segmentLengths);
        }
        refreshYieldList();
    }

    public final void resetOverlays() {
        redrawPolyline();
        zoomToBounds();
    }

}
