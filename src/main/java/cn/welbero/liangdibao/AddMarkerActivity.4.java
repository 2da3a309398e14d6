package cn.welbero.liangdibao;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import app.ui.DialogHelper;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddMarkerActivity extends AppCompatActivity {

    public Gson gson;
    public RelativeLayout rootLayout;
    public String lengthValue;
    public TextView areaTextView;
    public TextView footerText;
    public LatLng centerLatLng;
    public FarmMapController clusterManager;
    public TextView searchButton;
    // 选中的marker
    public Marker centerMarker;
    public List<ClusterItem> clusterItems;
    public int pointsLength;
    public Marker centerMarker2;
    public MMKV kvStore;
    public AMap aMap;
    public TextView tipText;
    public DialogHelper dialog;
    // 只有两个点时画的线
    public Polyline polyline2;
    public Polygon areaPolygon;
    // 地图类型：1 卫星，2 普通，3 星图
    public int mapMode;
    public TileOverlay satelliteOverlay;
    public TileOverlay starMapOverlay;
    public TextView muValue;
    public TextView hectareText;
    public TextView lengthText;
    public TextView squareMeterView;
    public Marker highlightMarker;
    public TextView muView;
    public DecimalFormat decimalFormat;
    public DecimalFormat squareMeterFormat;
    public Context context = this;
    // 地图上添加的点
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    // 地图上每个点的marker
    public List<Marker> pointMarkers = new ArrayList<>();
    public int bgColor = 0;
    public int lineWidth = 6;
    public int strokeWidth = 6;
    public int selectedIndex = 99999;
    public double area = 0.0;
    public boolean measuring = true;
    public Activity activity = this;
    public String crop = "";
    public List<LatLng> pointLatLngs = new ArrayList<>();
    public List<LatLng> distanceLatLngs = new ArrayList<>();
    public List<LatLng> savedPoints = new ArrayList<>();
    // 每条边距离的marker
    public List<Marker> distanceMarkers = new ArrayList<>();
    public List<Float> distances = new ArrayList<>();
    public List<Text> labelTexts2 = new ArrayList<>();
    public String searchKeyword = "";
    public String apiToken = "";
    public String lineColor = "#5DFA60";
    /**
     * Parsed as #AARRGGBB, so alpha 0x85 makes the fill about 52% opaque.
     */
    public String fillColor = "#855DF560";
    public int overTimeMinutes;
    public int offsetX;
    public int offsetY;
    public long overTimeMillis;
    public int clusterRadius;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> polygonGroups;
    public List<LatLng> tempPoints;

    /**
     * Draws farms from the cached JSON under MMKV key "getMapFarms". An empty cache only calls
     * loadMapFarms(true), so overlays, clustering and the delayed marker hiding happen only on the
     * cached path.
     */
    public void refreshMapFarms() {
        String getMapFamrsJson = kvStore.decodeString("getMapFarms", "");
        if (getMapFamrsJson.equals("")) {
            loadMapFarms(true);
        } else {
            List<ApiGetMapFarms.DataBean> getMapFamrs = gson.fromJson(getMapFamrsJson, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            // These lists are cleared in place rather than replaced, so any holder of these list
            // objects sees them emptied. Only clusterItems gets a new list on each call.
            farmBeans.clear();
            polygons.clear();
            polylines.clear();
            markers.clear();
            polygonGroups.clear();
            allPoints.clear();
            clusterItems = new ArrayList<>();

            for (int i = 0; i < getMapFamrs.size(); i++) {
                // tempPoints is reused for every farm, so after the loop it holds only the points
                // of the last farm that has any.
                tempPoints.clear();
                farmBeans.add(getMapFamrs.get(i));
                pointsLength = getMapFamrs.get(i).getPoints().size();
                List<LatLng> localPolygonGroup = new ArrayList<>();
                // A farm with no points is still kept in farmBeans but gets no polygon group and
                // no cluster item, so farmBeans and polygonGroups can differ in length.
                if (pointsLength == 0) {
                    continue;
                }
                // 从本地缓存读取默认地理位置，然后缩放到那里
                String sp_lat = kvStore.decodeString("search_lat", "");
                String sp_lng = kvStore.decodeString("search_lng", "");
                if (!TextUtils.isEmpty(sp_lat) && !TextUtils.isEmpty(sp_lng)) {
                    // The cached coordinates are parsed as float before widening to double, so
                    // only about 7 significant digits survive.
                    LatLng latLng = new LatLng(Float.parseFloat(sp_lat), Float.parseFloat(sp_lng));
                    if (mapMode == 3) {
                        latLng = convertLatLngFromJ(latLng);
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                } else {
                    if (i == 0) {
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        for (int j = 0; j < getMapFamrs.get(i).getPoints().size(); j++) {
                            LatLng latLng = new LatLng(getMapFamrs.get(i).getPoints().get(j).getLatitude(), getMapFamrs.get(i).getPoints().get(j).getLongitude());
                            if (mapMode == 3) {
                                latLng = convertLatLngFromJ(latLng);
                            }
                            boundsBuilder.include(latLng); // 包含所有点
                        }

                        LatLngBounds bounds = boundsBuilder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));
                        Log.e("tile,add,55", "start");
                    }
                }
                for (int j = 0; j < pointsLength; j++) {
                    Double lat = getMapFamrs.get(i).getPoints().get(j).getLatitude();
                    Double lng = getMapFamrs.get(i).getPoints().get(j).getLongitude();
                    LatLng point = new LatLng(lat, lng);
                    if (mapMode == 3) {
                        point = convertLatLngFromJ(point);
                    }
                    localPolygonGroup.add(point);
                    tempPoints.add(point);
                    allPoints.add(point);
                    // Only the first vertex of each farm feeds clustering, so one farm counts as
                    // one item whatever its vertex count.
                    if (j == 0) {
                        // 每个地块的第一个点加入聚合集合
                        PoiMarkerData item = new PoiMarkerData(point, "test" + i);
                        clusterItems.add(item);
                    }
                }
                String areaStr = getMapFamrs.get(i).getArea_num();
                String perimeterStr = getMapFamrs.get(i).getPerimeter();
                Double.valueOf(areaStr).doubleValue();
                Double.valueOf(perimeterStr).doubleValue();
                polygonGroups.add(localPolygonGroup);
            }
            // With no farms at all, the camera falls back to centerLatLng at zoom 14. In mode 3
            // the field itself is overwritten with the converted value.
            if (getMapFamrs.size() == 0) {
                if (mapMode == 3) {
                    centerLatLng = convertLatLngFromJ(centerLatLng);
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 14));
            }
            // Mode 3 hides the satellite layer and creates the star layer once, fetching its app
            // id first if none is cached. Modes 1 and 2 create the satellite layer once at
            // centerLatLng and afterwards only toggle its visibility.
            if (mapMode == 3) {
                // 星图模式：隐藏卫星图层，显示星图图层
                if (satelliteOverlay != null) {
                    satelliteOverlay.setVisible(false);
                }
                if (starMapOverlay == null) {
                    if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                        fetchStarMapAppId(apiToken);
                    } else {
                        applyStarMapAppId();
                    }
                    starMapOverlay = TileOverlayHelper.createStarMapOverlay(context, aMap);
                    starMapOverlay.setVisible(true);
                } else {
                    starMapOverlay.setVisible(true);
                }
            } else {
                if (starMapOverlay != null) {
                    starMapOverlay.setVisible(false);
                }
                if (satelliteOverlay == null) {
                    satelliteOverlay = TileOverlayHelper.createSatelliteOverlay(context, aMap,
                            centerLatLng.latitude, centerLatLng.longitude);
                }
                if (mapMode == 1) {
                    satelliteOverlay.setVisible(true);
                } else if (mapMode == 2) {
                    satelliteOverlay.setVisible(false);
                }
            }
            DecimalFormat df1 = new DecimalFormat("0.00");
            DecimalFormat df0 = new DecimalFormat("0");
            int plotShow = kvStore.decodeInt("plot_is_show", 0);
            // When plot_is_show is 1, no clustering is set up or updated.
            if (plotShow != 1) {  // plot_is_show 不是 1 时显示地块
                // The controller and its icon provider are built only once. Later refreshes only
                // replace the click listener.
                if (clusterManager == null) {
                    clusterManager = new FarmMapController(
                            aMap,
                            clusterItems,
                            dpToPx(getApplicationContext(), clusterRadius),
                            getApplicationContext(),
                            farmBeans,
                            polygonGroups,
                            areaTextView,
                            footerText
                    );

                    clusterManager.setIconProvider(new ClusterIconProvider() {
                        @Override
                        public Drawable getClusterIcon(int clusterSize) {
                            // 设置点聚合的大小
                            int dpSize = dpToPx(getApplicationContext(), 80);

                            // 根据聚合数量缓存不同样式的 Drawable
                            final int key;
                            // Buckets: 2 to 9 map to key 1; 1 or fewer and 10 to 99 map to key 2;
                            // 100 to 999 map to key 3; 1000 and up map to key 4. Keys 1 and 2 use
                            // the same colour but are cached separately.
                            if (clusterSize > 1 && clusterSize < 10) {
                                key = 1;      // 少量聚合
                            } else if (clusterSize < 100) {
                                key = 2;      // 单个点及中量聚合
                            } else if (clusterSize < 1000) {
                                key = 3;      // 大量聚合
                            } else {
                                key = 4;      // 超大聚合
                            }

                            // One Drawable is cached per bucket, so each 80 dp bitmap is created
                            // once.
                            Drawable cached = (Drawable) getIconCache(AddMarkerActivity.this).get(key);
                            if (cached != null) return cached;

                            // 首次使用某聚合量级时再创建位图并包装为 Drawable
                            Bitmap bmp;
                            if (key == 1) {
                                bmp = createBitmap(AddMarkerActivity.this, dpSize, Color.argb(159, 210, 154, 6));
                            } else if (key == 2) {
                                bmp = createBitmap(AddMarkerActivity.this, dpSize, Color.argb(159, 210, 154, 6));
                            } else if (key == 3) {
                                bmp = createBitmap(AddMarkerActivity.this, dpSize, Color.argb(199, 217, 114, 0));
                            } else {
                                bmp = createBitmap(AddMarkerActivity.this, dpSize, Color.argb(235, 215, 66, 2));
                            }
                            Drawable drawable = new BitmapDrawable(null, bmp);
                            getIconCache(AddMarkerActivity.this).put(key, drawable);
                            return drawable;
                        }
                    });
                }
                //带数量点聚合
                clusterManager.setClickListener(new ClusterClickListener() {

                    @Override
                    public void onClusterClick(Marker marker, List<ClusterItem> items) {
                        float currentZoom = getAMap(AddMarkerActivity.this).getCameraPosition().zoom;
                        // A cluster click zooms only while the map is below zoom 13. It moves to
                        // the north-east corner of the items' bounds at zoom 17 instead of fitting
                        // the whole bounds.
                        if (currentZoom < 13) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (ClusterItem item : items) {
                                LatLng pos = item.getPosition();
                                if (getShapeType(AddMarkerActivity.this) == 3) {
                                    pos = convertLatLngFromJ(pos);
                                }
                                builder.include(pos);
                            }
                            LatLngBounds bounds = builder.build();
                            getAMap(AddMarkerActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        }
                    }
                });
            }
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    applyMarkerVisible(AddMarkerActivity.this, false);
                }
            };
            // Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
            // Markers are hidden 500 ms after the refresh.
            handler.postDelayed(runnable, 500);
        }

    }

    /**
     * Returns true only when all four permissions are granted.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * 撤销上一个点
     */
    public void deleteLastMarker() {
        //如果存在选中的marker
        if (centerMarker != null) {
            centerMarker.destroy();
            centerMarker = null;
            selectedIndex = 99999;
        }
        // The three size checks run one after another on a shrinking list, so each call removes
        // exactly one point. A list of 2 drops to 1 here and then skips the later block, and a
        // list of 1 drops to 0 and matches nothing after it.
        if (this.points.size() == 1) {
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);
            removeVertexAt(2, 0);
            this.points.remove(0);
            tipText.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u8bf7\u5728\u5730\u56fe\u4e0a\u6253\u70b9");
        }
        // Two points have exactly one edge, one distance marker, one label and no polygon, and all
        // of them go with the second point.
        if (this.points.size() == 2) {
            pointMarkers.get(1).remove();
            pointMarkers.remove(1);
            removeVertexAt(2, 1);
            this.points.remove(1);
            //移除两点之间的线
            polyline2.remove();
            //移除距离
            this.distances.remove(0);
            //移除距离marker
            this.distanceMarkers.get(0).remove();
            this.distanceMarkers.remove(0);
            removeVertexAt(1, 0);

            //文字移除
            this.labelTexts2.get(0).remove();
            labelTexts2.remove(0);
            tipText.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u8fb9\u754c,\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58");
            removeEntranceMarker();
        }
        //至少有两个点
        if (this.points.size() >= 2) {
            tipText.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u8fb9\u754c,\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58");
            //移除最后一个点的marker
            this.pointMarkers.get(this.pointMarkers.size() - 1).remove();
            this.pointMarkers.remove(this.pointMarkers.size() - 1);
            removeVertexAt(2, pointLatLngs.size() - 1);
            //移除最后一个点
            this.points.remove(this.points.size() - 1);

            //移除最后两条边的距离
            this.distances.remove(this.distances.size() - 1);
            this.distances.remove(this.distances.size() - 1);
            //移除最后两个距离marker
            this.distanceMarkers.get(this.distanceMarkers.size() - 1).remove();
            this.distanceMarkers.remove(this.distanceMarkers.size() - 1);
            removeVertexAt(1, distanceLatLngs.size() - 1);
            this.distanceMarkers.get(this.distanceMarkers.size() - 1).remove();
            this.distanceMarkers.remove(this.distanceMarkers.size() - 1);
            removeVertexAt(1, distanceLatLngs.size() - 1);
            //两个文字移除
            this.labelTexts2.get(this.labelTexts2.size() - 1).remove();
            this.labelTexts2.remove(this.labelTexts2.size() - 1);

            this.labelTexts2.get(this.labelTexts2.size() - 1).remove();
            this.labelTexts2.remove(this.labelTexts2.size() - 1);
            //移除多边形
            areaPolygon.remove();
            //如果点等于2,添加一条线,否则连接首尾两点并重新添加多边形
            if (this.points.size() == 2) {
                polyline2 = aMap.addPolyline(new PolylineOptions()
                        .addAll(this.points)
                        .width(lineWidth)
                        .color(Color.parseColor(lineColor))
                        .zIndex(30)
                );
            } else {
                //连接首尾两点 距离
                float distance44 = AMapUtils.calculateLineDistance(this.points.get(this.points.size()-1), this.points.get(0));
                //连接首尾两点 中点
                double[] midpoint = computeMidpoint(this.points.get(this.points.size() - 1), this.points.get(0));
                this.distances.add(distance44);
                // 距离 数值
                View distanceView = LayoutInflater.from(context).inflate(2131493309,
                        null, false);
                MarkerOptions distanceOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(distanceView))
                        .position(new LatLng(
                                midpoint[0], midpoint[1]
                        )).setFlat(true);
                Marker distanceMarker = aMap.addMarker(
                        distanceOptions
                );

                distanceMarker.setObject(-99999);
                distanceMarkers.add(distanceMarker);
                updateCornerMarker(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);
                placeDistanceLabel(midpoint, distance44, 9, -1);
                //添加边界多边形
                areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(this.points)
                        .fillColor(Color.parseColor(fillColor))
                        .strokeColor(Color.parseColor(lineColor))
                        .strokeWidth(strokeWidth)
                        .zIndex(30));
            }
        }
        // selectedIndex is set to 99999 when the selected marker is destroyed, and to -1 when it
        // equals the new point count.
        if (this.points.size() == selectedIndex) {
            selectedIndex = -1;
        }
        //初始化控制条数据
        float area = 0;
        float mu = 0;
        float hectare = 0;
        // 如果点大于2,显示面积 等控制条数据
        if (this.points.size() > 2) {
            area = AMapUtils.calculateArea(areaPolygon.getPoints());
            // These are 0.0015 mu and 0.0001 hectare per square metre. For example, 2000 m² gives
            // 3.00 mu and 0.20 ha, and the last field shows 2000 / 1000 = 2.00.
            mu = (float) (0.0015 * area);
            hectare = (float) (area * 0.0001);
        }

        // An area of zero or less keeps measuring on. lengthValue is shown as it stands, so it
        // must already be set when this runs.
        if (area == 0 || area < 0) {
            muValue.setText("0");
            measuring = true;
            updateDistance(distances);
        } else {
            muValue.setText(decimalFormat.format(mu));
            measuring = false;
            updateDistance(distances);
            hectareText.setText(decimalFormat.format(hectare) + "\u516c\u9877");
            lengthText.setText("\u957f\u5ea6 " + lengthValue + "\u7c73");
            squareMeterView.setText(squareMeterFormat.format(area) + "\u5e73\u65b9\u7c73");
            muView.setText(decimalFormat.format(area / 1000) + "\u5927\u4ea9");
            this.area = area;
        }

        refreshListVisibility();
    }

    public final void clearDrawing() {
        clearPoints();
        clearMarkers();
    }

    /**
     * point is the top-left corner and point1 the bottom-right corner in screen pixels, and point2
     * is tested with edges included. For example, corners (0,0) and (100,50) contain (100,50) but
     * not (101,10).
     */
    public final boolean isPointInRect(Point point, Point point1, Point point2) {
        return point2.x >= point.x && point2.x <= point1.x && point2.y >= point.y && point2.y <= point1.y;

    }

    /**
     * @param strTime 判断是否已达到封地时间
     */
    public final boolean isTimeExpired(String strTime) {
        // Elapsed time is counted in whole minutes, truncated. The string is read in the device's
        // default time zone.
        long overTime;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date oldDate = sdf.parse(strTime);
            long now = System.currentTimeMillis();
            long time = (now - oldDate.getTime()) / 1000 / 60;
            // A nonzero stored over_time_long, in minutes, takes priority. The countdown starts
            // from it, the key is reset to 0, and the result is not expired.
            long overTimeLong = kvStore.decodeLong("over_time_long", 0);
            if (overTimeLong != 0) {
                overTimeMillis = overTimeLong * 60 * 1000;
                startCountdown(overTimeMillis);
                kvStore.encode("over_time_long", 0);
                return false;
            } else {
                // Example: with overTimeMinutes at 30 and 12 minutes elapsed, 18 minutes remain, a
                // countdown of 1,080,000 ms.
                if (time < overTimeMinutes) {
                    overTimeMillis = (overTimeMinutes - time) * 60 * 1000;
                    startCountdown(overTimeMillis);
                    kvStore.encode("over_time_long", 0);
                    return false;
                }
            }
            overTime = 60 * overTimeMinutes * 1000;
        } catch (Exception e) {
            return false;
        }
        // Once expired, the countdown restarts at the full duration. Errors from starting it are
        // ignored, and true is still returned.
        try {
            overTimeMillis = overTime;
            startCountdown(overTime);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * The tolerance is 1e-4 degrees on each axis, about 11 m of latitude. A null on either side
     * gives false.
     */
    public final boolean isSameLatLng(LatLng a, LatLng b) {
        return a != null && b != null
                && Math.abs(a.latitude - b.latitude) < 1e-4
                && Math.abs(a.longitude - b.longitude) < 1e-4;
    }

    /**
     * WeChat is launched only after the user confirms the dialog, and the path is passed through
     * unchanged. If WeChat is missing or below the required API level, a toast is shown instead.
     */
    public final void openMiniProgram(String path) {
        DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(2131493298, 2131886873, Gravity.CENTER, 2131820881, false);
        TextView msgTv = dialogView.findViewById(2131297760);
        msgTv.setText(2131820798);
        TextView btnCancel = dialogView.findViewById(2131297757);
        btnCancel.setText("\u53d6\u6d88");
        btnCancel.setOnClickListener((v) -> dialog.dismissDialog());

        TextView btnConfirm = dialogView.findViewById(2131297762);
        btnConfirm.setText("\u5141\u8bb8");

        btnConfirm.setOnClickListener((v) -> {

            dialog.dismissDialog();
            IWXAPI api = WXAPIFactory.createWXAPI(getActivityContext(AddMarkerActivity.this), "YOUR_WECHAT_APP_ID");
            if (api.isWXAppInstalled()) {
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.path = path;
                    req.miniprogramType = 0;
                    api.sendReq(req);
                } else {
                    Toast.makeText(getActivityContext(AddMarkerActivity.this), "\u5f53\u524d\u5fae\u4fe1\u7248\u672c\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivityContext(AddMarkerActivity.this), "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
