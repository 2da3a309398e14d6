package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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

/**
 * Screen for marking a plot by tapping points on an AMap map and showing its area in mu, hectares,
 * square metres and 大亩. It also shows the saved farms as outlines and clusters.
 */
public class AccuratePlotActivity extends AppCompatActivity {
    public Gson gson;
    public RelativeLayout blockSearchLayout;
    public String distanceText;
    public String cachedJson;
    public TextView firstTipView;
    public TextView plotVisibilityToggle;
    public LatLng centerLatLng;
    public FarmMapController clusterManager;
    public ConstraintLayout loadingLayout;
    /**
     * 3 selects the Xingtu tiles and passes every shown coordinate through convertToWgs84. 1 and 2
     * show or hide the satellite tiles.
     */
    public int mapShowType;
    public List<ClusterItem> clusterItems;
    public Marker cursorMarker;
    /**
     * In showMapFarms this holds the point count of the farm being read.
     */
    public int drawMode;
    public TileOverlay xingtuOverlay;
    public AMap aMap;//地图控制器
    public MMKV kvStore;
    public TextView addressText;
    public boolean isPermissionChecked;
    public Polyline boundaryLine2; //用户点击生成的边界点线条
    public Polygon areaPolygon;//生成的多边形类
    public TileOverlay satelliteOverlay;
    public TextView muView;
    public TextView hectareText;
    public TextView lengthText;
    public TextView squareMeterText;
    public TextView daMuText;
    public DecimalFormat decimalFormat;
    public DecimalFormat intFormat;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>(); //保存图层增加的多边形集合对象
    public List<Polyline> polylines = new ArrayList<>(); //保存图层增加的边界线集合对象
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>(); //保存图层增加的点的标点集合对象
    public int counter = 0;
    public int lineWidth = 6;
    public int polygonStrokeWidth = 6;
    /**
     * 99999 means no point is selected; undo can also set it to -1.
     */
    public int selectedIndex = 99999;
    public double totalArea = 0.0; //用来储存面积
    public boolean isEmpty = true;
    public Activity activity = this;
    public List<LatLng> areaPoints = new ArrayList<>();
    public List<LatLng> labelPoints = new ArrayList<>(); //保存标注边界的点位
    public List<Marker> labelMarkers = new ArrayList<>(); //保存图层增加的点之间标注边界的标点集合对象
    public List<Float> segmentLengths = new ArrayList<>(); // 保存每段边界的长度
    public List<Text> labelTexts = new ArrayList<>(); //标注文字的数组
    public String textValue = "";
    public String adPosition = "";
    public String fillColor = "#ffffff";
    /**
     * Either "#RRGGBB", which gets the palette alpha prepended, or a full "#AARRGGBB".
     */
    public String fillColorHex = "#185A1A";
    public int colorIndex;
    public List<Text> farmTexts;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public int markerSizeDp;
    public List<ApiGetMapFarms.DataBean> farmBeans2;  //实例化我的地块数据类
    public List<List<LatLng>> farmBoundaries;   //获取多边形数据列表
    public List<LatLng> boundaryPoints;

    public void showMapFarms() {
        // An empty cache starts a load and returns at once, so nothing is cleared or drawn in that
        // case.
        String cached = this.kvStore.decodeString("getMapFarms", "");
        if (cached.equals("")) {
            loadMapFarms(true);
            return;
        }
        List<ApiGetMapFarms.DataBean> beans = (List) this.gson.fromJson(cached, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
        }.getType());
        this.farmBeans2.clear();
        this.polygons.clear();
        this.polylines.clear();
        this.markers.clear();
        this.farmBoundaries.clear();
        this.allPoints.clear();
        this.clusterItems = new ArrayList();
        for (int index = 0; index < beans.size(); index++) {
            // This field is cleared per farm, so after the loop it holds only the last farm's
            // unconverted points. allPoints collects every farm's unconverted points, and
            // farmBoundaries holds the drawn, possibly converted ones.
            this.boundaryPoints.clear();
            this.farmBeans2.add(beans.get(index));
            this.drawMode = beans.get(index).getPoints().size();
            List<LatLng> boundaryPoints = new ArrayList<>();
            if (this.drawMode != 0) {
                // With a saved search position the camera goes there at zoom 16, once for every
                // farm that has points. Otherwise the view fits the first farm with 400 px
                // padding, and only when that farm has points.
                String searchLat = this.kvStore.decodeString("search_lat", "");
                String searchLng = this.kvStore.decodeString("search_lng", "");
                if (!TextUtils.isEmpty(searchLat) && !TextUtils.isEmpty(searchLng)) {
                    LatLng searchPoint = new LatLng(Float.parseFloat(searchLat), Float.parseFloat(searchLng));
                    if (this.mapShowType == 3) {
                        searchPoint = convertToWgs84(searchPoint);
                    }
                    this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchPoint, 16.0f));
                } else if (index == 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int k = 0; k < beans.get(index).getPoints().size(); k++) {
                        LatLng boundsPoint = new LatLng(beans.get(index).getPoints().get(k).getLatitude(), beans.get(index).getPoints().get(k).getLongitude());
                        if (this.mapShowType == 3) {
                            boundsPoint = convertToWgs84(boundsPoint);
                        }
                        builder.include(boundsPoint);
                    }
                    LatLngBounds latLngBounds2 = builder.build();
                    this.aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds2, 400));
                }
                for (int i = 0; i < this.drawMode; i++) {
                    double latitude = beans.get(index).getPoints().get(i).getLatitude();
                    double longitude = beans.get(index).getPoints().get(i).getLongitude();
                    LatLng point = new LatLng(latitude, longitude);
                    if (this.mapShowType == 3) {
                        point = convertToWgs84(point);
                    }
                    boundaryPoints.add(point);
                    this.boundaryPoints.add(new LatLng(latitude, longitude));
                    this.allPoints.add(new LatLng(latitude, longitude));
                    // Cluster items keep the unconverted coordinate; the cluster click handler
                    // converts it in mode 3.
                    LatLng rawPoint = new LatLng(latitude, longitude, false);
                    // the first point of each farm becomes its cluster item
                    if (i == 0) {
                        PoiMarkerData center = new PoiMarkerData(rawPoint, "test" + index);
                        this.clusterItems.add(center);
                    }
                }
                String farm_num = beans.get(index).getArea_num();
                String len = beans.get(index).getPerimeter();
                Double.valueOf(farm_num).doubleValue();
                Double.valueOf(len).doubleValue();
                this.farmBoundaries.add(boundaryPoints);
            }
        }
        // With no farms the camera falls back to centerLatLng at zoom 14. In mode 3 the field
        // itself is overwritten with the converted value.
        if (beans.size() == 0) {
            if (this.mapShowType == 3) {
                this.centerLatLng = convertToWgs84(this.centerLatLng);
            }
            this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.centerLatLng, 14.0f));
        }
        // map type 3 shows the Xingtu tile layer, the others the regular tile layer
        if (this.mapShowType == 3) {
            if (this.satelliteOverlay != null) {
                this.satelliteOverlay.setVisible(false);
            }
            if (this.xingtuOverlay == null) {
                String token = this.kvStore.decodeString("xingtu_app_id", "");
                if (!TextUtils.isEmpty(token)) {
                    refreshXingtuToken();
                } else {
                    fetchXingtuToken(this.adPosition);
                }
                this.xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(this.context, this.aMap);
                this.xingtuOverlay.setVisible(true);
            } else {
                this.xingtuOverlay.setVisible(true);
            }
        } else {
            if (this.xingtuOverlay != null) {
                this.xingtuOverlay.setVisible(false);
            }
            if (this.satelliteOverlay == null) {
                this.satelliteOverlay = TileOverlayHelper.createTileOverlay(this.context, this.aMap, this.centerLatLng.latitude, this.centerLatLng.longitude);
            }
            // Mode 1 shows the satellite layer, mode 2 hides it, and any other value leaves it as
            // it was.
            if (this.mapShowType == 1) {
                this.satelliteOverlay.setVisible(true);
            } else if (this.mapShowType == 2) {
                this.satelliteOverlay.setVisible(false);
            }
        }
        new DecimalFormat("0.00");
        new DecimalFormat("0");
        // Clusters are set up unless plot_is_show is 1. The manager and its icon provider are
        // created once, but the click listener is replaced on every call.
        if (this.kvStore.decodeInt("plot_is_show", 0) != 1) {
            if (this.clusterManager == null) {
                this.clusterManager = new FarmMapController(this.aMap, this.clusterItems, dpToPx(getApplicationContext(), this.markerSizeDp), getApplicationContext(), this.farmBeans2, this.farmBoundaries, this.firstTipView, this.plotVisibilityToggle);
                this.clusterManager.setIconProvider(new ClusterIconProvider() {
                    @Override
                    public Drawable getClusterIcon(int itemCount) {
                        Drawable drawable;
                        Drawable drawable2;
                        Drawable drawable3;
                        Drawable drawable4;
                        int clusterIconSize = AccuratePlotActivity.this.dpToPx(AccuratePlotActivity.this.getApplicationContext(), 80.0f);
                        // Counts are bucketed: 2 to 9 use cache key 1, below 2 and 10 to 99 use
                        // key 2, 100 to 999 use key 3, and 1000 and up use key 4. Each bitmap is
                        // built once per key and then reused. Keys 1 and 2 share the same colour.
                        if ((itemCount > 1) & (itemCount < 10)) {
                            drawable = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(1);
                            if (drawable == null) {
                                drawable = new BitmapDrawable(null, AccuratePlotActivity.getScreenshot(AccuratePlotActivity.this, clusterIconSize, Color.argb(159, 210, 154, 6)));
                                AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(1, drawable);
                            }
                        } else {
                            if (itemCount < 100) {
                                drawable2 = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(2);
                                if (drawable2 == null) {
                                    drawable2 = new BitmapDrawable(null, AccuratePlotActivity.getScreenshot(AccuratePlotActivity.this, clusterIconSize, Color.argb(159, 210, 154, 6)));
                                    AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(2, drawable2);
                                }
                            } else if (itemCount < 1000) {
                                drawable3 = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(3);
                                if (drawable3 == null) {
                                    drawable3 = new BitmapDrawable(null, AccuratePlotActivity.getScreenshot(AccuratePlotActivity.this, clusterIconSize, Color.argb(199, 217, 114, 0)));
                                    AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(3, drawable3);
                                }
                                return drawable3;
                            } else {
                                drawable4 = (Drawable) AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).get(4);
                                if (drawable4 == null) {
                                    drawable4 = new BitmapDrawable(null, AccuratePlotActivity.getScreenshot(AccuratePlotActivity.this, clusterIconSize, Color.argb(235, 215, 66, 2)));
                                    AccuratePlotActivity.getDrawableCache(AccuratePlotActivity.this).put(4, drawable4);
                                }
                                return drawable4;
                            }
                            drawable = drawable2;
                        }
                        return drawable;
                    }
                });
            }
            this.clusterManager.setClickListener(new ClusterClickListener() {
                @Override
                public void onClusterClick(Marker cluster, List<ClusterItem> clusterItems) {
                    LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                    for (ClusterItem item : clusterItems) {
                        LatLng position = item.getPosition();
                        if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 3) {
                            position = AccuratePlotActivity.convertToWgs84(position);
                        }
                        builder2.include(position);
                    }
                    LatLngBounds builtBounds = builder2.build();
                    // Zooms to 17 on the north-east corner of the cluster's bounds, not on its
                    // centre.
                    AccuratePlotActivity.getAMap(AccuratePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(builtBounds.northeast, 17.0f));
                }
            });
        }
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AccuratePlotActivity.setDrawingMode(AccuratePlotActivity.this, false);
            }
        };
        // Drawing mode is switched off half a second after the farms are set up.
        handler.postDelayed(runnable, 500L);
    }

    /**
     * True only when all four permissions are granted.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") && PermissionChecker.checkSelfPermission(this.activity, "android.permission.ACCESS_COARSE_LOCATION") && PermissionChecker.checkSelfPermission(this.activity, "android.permission.ACCESS_WIFI_STATE") && PermissionChecker.checkSelfPermission(this.activity, "android.permission.CHANGE_WIFI_STATE");
    }

    public void undoLastPoint() {
        // Any cursor marker is destroyed and selectedIndex returns to the 99999 value meaning no
        // selection.
        if (this.cursorMarker != null) {
            this.cursorMarker.destroy();
            this.selectedIndex = 99999;
        }
        // These are separate ifs, not else-ifs, but each one drops a point before the next size
        // test, so only one of them runs. One point empties the plot, two points fall back to one,
        // three or more drop the last vertex, and with no points none runs.
        if (this.points.size() == 1) {
            this.pointMarkers.get(0).remove();
            this.pointMarkers.remove(0);
            removePoint(2, 0);
            this.points.remove(0);
            this.addressText.setText("操作提示：请在地图上打点");
        }
        if (this.points.size() == 2) {
            this.pointMarkers.get(1).remove();
            this.pointMarkers.remove(1);
            removePoint(2, 1);
            this.points.remove(1);
            this.boundaryLine2.remove();
            this.segmentLengths.remove(0);
            this.labelMarkers.get(0).remove();
            this.labelMarkers.remove(0);
            removePoint(1, 0);
            this.labelTexts.get(0).remove();
            this.labelTexts.remove(0);
            this.addressText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
        }
        if (this.points.size() >= 2) {
            this.addressText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            this.pointMarkers.get(this.pointMarkers.size() - 1).remove();
            this.pointMarkers.remove(this.pointMarkers.size() - 1);
            removePoint(2, this.areaPoints.size() - 1);
            this.points.remove(this.points.size() - 1);
            // A closed outline of n points has n edges. Removing a vertex drops both the edge into
            // it and the closing edge from it back to the first point. That is why two lengths,
            // two label markers and two label texts go here.
            this.segmentLengths.remove(this.segmentLengths.size() - 1);
            this.segmentLengths.remove(this.segmentLengths.size() - 1);
            this.labelMarkers.get(this.labelMarkers.size() - 1).remove();
            this.labelMarkers.remove(this.labelMarkers.size() - 1);
            removePoint(1, this.labelPoints.size() - 1);
            this.labelMarkers.get(this.labelMarkers.size() - 1).remove();
            this.labelMarkers.remove(this.labelMarkers.size() - 1);
            removePoint(1, this.labelPoints.size() - 1);
            this.labelTexts.get(this.labelTexts.size() - 1).remove();
            this.labelTexts.remove(this.labelTexts.size() - 1);
            this.labelTexts.get(this.labelTexts.size() - 1).remove();
            this.labelTexts.remove(this.labelTexts.size() - 1);
            this.areaPolygon.remove();
            // With two points left there is no area, so only a line is drawn and no closing edge
            // is added. The single remaining segment length matches that line.
            if (this.points.size() == 2) {
                this.boundaryLine2 = this.aMap.addPolyline(new PolylineOptions().addAll(this.points).width(this.lineWidth).color(-1).zIndex(29.0f));
            } else {
                // close the outline again from the new last point back to the first one
                float distance = AMapUtils.calculateLineDistance(this.points.get(this.points.size() - 1), this.points.get(0));
                double[] midpoints = computeMidpoint(this.points.get(this.points.size() - 1), this.points.get(0));
                this.segmentLengths.add(Float.valueOf(distance));
                View zoneTextView = LayoutInflater.from(this.context).inflate(R.layout.map_zone_header, null, false);
                Marker marker = this.aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f).icon(BitmapDescriptorFactory.fromView(zoneTextView)).position(new LatLng(midpoints[0], midpoints[1])).setFlat(true));
                // The closing edge's label marker carries -99999 as its object.
                marker.setObject(-99999);
                this.labelMarkers.add(marker);
                addPointMarker(new LatLng(midpoints[0], midpoints[1]), 1, -1, 1);
                ColorPalette colorPalette = new ColorPalette();
                List<String> alphaHexValues = colorPalette.getAlphaHexValues();
                // A 7-character "#RRGGBB" gets the palette alpha for colorIndex prepended. For
                // example, "#185A1A" with alpha "80" becomes "#80185A1A". A 9-character
                // "#AARRGGBB" is used as it is.
                if (this.fillColorHex.length() < 9) {
                    this.areaPolygon = this.aMap.addPolygon(new PolygonOptions().addAll(this.points).fillColor(Color.parseColor("#" + alphaHexValues.get(this.colorIndex) + this.fillColorHex.substring(1))).strokeColor(Color.parseColor(this.fillColor)).strokeWidth(this.polygonStrokeWidth).zIndex(30.0f));
                } else {
                    this.areaPolygon = this.aMap.addPolygon(new PolygonOptions().addAll(this.points).fillColor(Color.parseColor(this.fillColorHex)).strokeColor(Color.parseColor(this.fillColor)).strokeWidth(this.polygonStrokeWidth).zIndex(30.0f));
                }
                drawEdgeLabel(midpoints, distance, 9, -1, this.points.get(this.points.size() - 1), this.points.get(0));
            }
        }
        // If the selected index now equals the point count, it lies past the end, so the selection
        // is cleared to -1.
        if (this.points.size() == this.selectedIndex) {
            this.selectedIndex = -1;
        }
        float areaM2 = AMapUtils.calculateArea(this.points);
        // 1 mu is about 666.7 m², hence the factor 0.0015. For example, 2000 m² gives 3.00 mu,
        // 0.20 hectares and 2.00 大亩 (m² / 1000).
        float mu = (float) (areaM2 * 0.0015d);
        float hectares = (float) (areaM2 * 1.0E-4d);
        // Fewer than three points give zero area. Only the mu view is reset here; the hectare,
        // length, square-metre and 大亩 texts keep their last values.
        if (areaM2 == 0.0f || areaM2 < 0.0f) {
            this.muView.setText("0");
            this.isEmpty = true;
            updateLengthDisplay(this.segmentLengths);
        } else {
            this.muView.setText(this.decimalFormat.format(mu));
            this.isEmpty = false;
            updateLengthDisplay(this.segmentLengths);
            this.hectareText.setText(this.decimalFormat.format(hectares) + "公顷");
            this.lengthText.setText("长度 " + this.distanceText + "米");
            this.squareMeterText.setText(this.intFormat.format(areaM2) + "平方米");
            this.daMuText.setText(this.decimalFormat.format(areaM2 / 1000.0f) + "大亩");
            // totalArea holds square metres, not mu.
            this.totalArea = Double.valueOf(areaM2).doubleValue();
        }
        updateSummaryPanel();
    }

    public final void resetPlot() {
        clearFarmBeans();
        moveCameraToBounds();
    }

}
