package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import app.helper.CoordPoint;
import app.helper.ConvertedCoordinate;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AddPlotNewActivity extends AppCompatActivity {
    public static String baseUrl = "https://measure.example";

    public ImageView backButton;
    public TextView entranceText;
    public View contentView;

    public Marker marker;

    public DialogHelper markerDialog;
    /**
     * Read through getMinPoints.
     */
    public int defaultMode = 3;
    public DialogHelper dialog;
    public double area = 0;

    public Polyline boundaryLine;
    public List<Float> segmentLengths = new ArrayList<>();
    public ConstraintLayout bottomOverlay;
    public DialogHelper confirmDialog;
    public int count = 0;

    public int index = 0;
    public DialogHelper dialogHelper;
    public DecimalFormat areaFormat;
    public TextView areaTextView;
    public DialogHelper lineDialog;

    public TextView areaMuText;

    public TileOverlay tileOverlay;
    public AMap aMap;
    public LinearLayout bottomBar;

    public TextView areaValue;
    public TextView areaLabel;

    public TextView areaHectareText;


    public Marker centerMarker;
    public int mapMode;
    public List<Text> labelTexts = new ArrayList<>();
    public int editMode;
    public boolean isLocating;
    public LinearLayout footerLayout;
    public boolean isOpenMap = true;

    public TextView lengthTextView;
    public boolean isMapReady = false;
    public FarmMapController clusterManager;
    public String farmColor = "";
    public String ownerMobile;
    public String farmId;
    public String areaText;
    public String unitText;
    public LatLng centerPoint;

    public ImageView firstIconView;
    public ImageView secondIconView;
    public ImageView thirdIconView;

    public TextView hintText;
    public ConstraintLayout loadingLayout;

    public LinearLayout permissionLayout;
    public boolean fullscreen;
    public MMKV kvStore;
    public List<ApiGetYield.DataBean> yieldData;
    public YieldAdapter yieldAdapter;
    public int farmCount;
    public List<ApiGetMapFarms.DataBean> farmList2;
    public List<ApiGetMapFarms.DataBean> farmList;
    public boolean isLocked;
    public TileOverlay mainTileOverlay;
    public Map<Integer, Drawable> drawableCache;
    public int lastIndex;
    public Bitmap snapshot;
    public List<ClusterItem> clusterItems;
    public Gson gson;
    public String licenseNo = "GS (2023) 1924号";
    public int dragOffsetX;
    public int dragOffsetY;
    public int pointCount;
    public String defaultColor = "";
    public boolean drawing;
    public boolean editing;
    public String defaultOpacity = "85";

    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";


    /**
     * Both fields refer to this same activity instance.
     */
    public Context context = this;
    public Activity activity = this;

    /**
     * These static methods let other classes read and write this activity's fields. Each setter
     * returns the value it was given, so a call can be used inside an expression.
     */
    public static Bitmap getSnapshot(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.snapshot;
    }

    public static TextView getAreaLabel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaLabel;
    }

    public static boolean setLocating(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.isLocating = z;
        return z;
    }

    public static Bitmap setSnapshot(AddPlotNewActivity addPlotNewActivity, Bitmap bitmap) {
        addPlotNewActivity.snapshot = bitmap;
        return bitmap;
    }

    private void addPoint2(LatLng latLng) {
        selectMarkerAt(latLng);
    }

    /**
     * Converts a WGS-84 point to GCJ-02 through CoordPoint.toGcj02. The BigDecimal wrappers on the
     * input do not change the values, because a BigDecimal built from a double converts back to
     * the same double.
     */
    public static LatLng toMapLatLng(LatLng latLng) {
        BigDecimal BG84_LAT = new BigDecimal(latLng.latitude);
        BigDecimal BG84_LON = new BigDecimal(latLng.longitude);

        CoordPoint wgs84Point = new CoordPoint(BG84_LAT.doubleValue(), BG84_LON.doubleValue());
        ConvertedCoordinate gcjCoord = wgs84Point.toGcj02();

        // Rounds each converted coordinate half-up to 10 decimal places. For example,
        // 39.12345678904 becomes 39.123456789.
        return new LatLng(
                new BigDecimal(gcjCoord.getLat()).setScale(10, java.math.RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(gcjCoord.getLng()).setScale(10, java.math.RoundingMode.HALF_UP).doubleValue()
        );
    }

    public List<LatLng> gpsAreaPoints;
    public List<List<LatLng>> farmPolygons;

    public String lastCode = "";

    public String code;
    public MotionEvent lastTouchEvent;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;

    public int colorIndex;


    public static void refreshAll(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.showUnlockNoAdDialog();
    }

    public static Context getHostContext(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.context;
    }

    public static void applySnapshot(AddPlotNewActivity addPlotNewActivity, Bitmap bitmap) {
        addPlotNewActivity.cropSnapshot(bitmap);
    }

    public static boolean setFullscreen(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.fullscreen = z;
        return z;
    }

    public static LinearLayout getBottomBar(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.bottomBar;
    }

    public static Gson getGson(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.gson;
    }

    /**
     * Returns bottomOverlay.
     */
    public static ConstraintLayout getToolbarLayout(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.bottomOverlay;
    }

    public static List getYieldItems(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.yieldData;
    }

    public static void saveFile(AddPlotNewActivity addPlotNewActivity, File file) {
        addPlotNewActivity.showNetworkError(file);
    }

    public static List getFarmList(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmList;
    }

    public static YieldAdapter getYieldAdapter(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.yieldAdapter;
    }


    public static double getPlotArea(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.area;
    }

    public static List getPlotList(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.clusterItems;
    }



    public static YieldAdapter setYieldAdapter(
            AddPlotNewActivity addPlotNewActivity,
            YieldAdapter yieldAdapter
    ) {
        addPlotNewActivity.yieldAdapter = yieldAdapter;
        return yieldAdapter;
    }

    public static double setPlotArea(AddPlotNewActivity addPlotNewActivity, double d) {
        addPlotNewActivity.area = d;
        return d;
    }

    public static int getFarmCount(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmCount;
    }

    /**
     * Returns areaMuText.
     */
    public static TextView getSubmitButton(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaMuText;
    }

    /**
     * Returns farmId.
     */
    public static String getPlotCode(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmId;
    }

    public static List getMapFarms(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmList2;
    }

    public static TextView getTitleView(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.hintText;
    }

    /**
     * Returns loadingLayout.
     */
    public static ConstraintLayout getPanelLayout(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.loadingLayout;
    }

    public static List getPolygonRings(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.farmPolygons;
    }

    public static void loadMapData(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.startLocationService();
    }

    /**
     * Returns ownerMobile, not farmId.
     */
    public static String getFarmId(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.ownerMobile;
    }

    public static Map getDrawableCache(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.drawableCache;
    }

    public static void refreshMarkers(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.stopLocationService();
    }

    public static String getAreaText(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaText;
    }

    public static LatLng getCenterPoint(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.centerPoint;
    }

    public static int getEditMode(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.editMode;
    }

    public static String getUnitText(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.unitText;
    }

    /**
     * Angle of the segment from the first point to the second, using raw degree differences:
     * longitude as x, latitude as y. For example, (0,0) to (1,1) gives atan2(1, 1) = 45°, which
     * stays 45 when z is true and becomes 135 when z is false.
     */
    public static float calculateBearing(LatLng latLng, LatLng latLng2, boolean z) {
        double d = latLng2.longitude - latLng.longitude;
        double d2 = latLng2.latitude - latLng.latitude;
        // A longitude difference under 1e-10 is treated as vertical instead of relying on atan2.
        // Identical points fall into this branch with d2 = 0, so they count as pointing straight
        // down (-90°, later about 270°).
        double atan2 = Math.abs(d) < 1.0E-10d ? d2 > 0.0d ? 1.5707963267948966d : -1.5707963267948966d : Math.atan2(d2, d);
        // Wraps negative angles so the radian value lies in [0, 2π) before the degree conversion.
        if (atan2 < 0.0d) {
            atan2 += 6.283185307179586d;
        }
        double d3 = (atan2 * 180.0d) / 3.141592653589793d;
        // With z, angles in (90, 180] move to (270, 360] and angles in (180, 270] move to (0, 90].
        // The result therefore always lies in [0, 90] or (270, 360), never in the left half. For
        // example, 135 becomes 315 and 200 becomes 20.
        if (z) {
            if (d3 > 90.0d && d3 <= 180.0d) {
                d3 += 180.0d;
            } else if (d3 > 180.0d && d3 <= 270.0d) {
                d3 -= 180.0d;
            }
        } else {
            // Without z the angle is only shifted by 90 and not wrapped again, so results range
            // over [90, 450).
            d3 += 90.0d;
        }
        return (float) d3;
    }

    public static Bitmap captureMap(AddPlotNewActivity addPlotNewActivity, int i, int i2) {
        return addPlotNewActivity.createCircleBitmap(i, i2);
    }


    public static void refreshOverlays(AddPlotNewActivity addPlotNewActivity) {
        addPlotNewActivity.loadSavedGpsArea();
    }

    public static LinearLayout getPermissionBar(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.permissionLayout;
    }

    public static LatLng setCenterPoint(AddPlotNewActivity addPlotNewActivity, LatLng latLng) {
        addPlotNewActivity.centerPoint = latLng;
        return latLng;
    }

    /**
     * Returns isLocked, and setPermissionGranted below writes the same field.
     */
    public static boolean isPermissionGranted(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.isLocked;
    }

    /**
     * Returns defaultMode, which starts at 3.
     */
    public static int getMinPoints(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.defaultMode;
    }

    public static void applyDrawing(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.loadMapFarms(z);
    }

    public static boolean setPermissionGranted(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.isLocked = z;
        return z;
    }

    public static void exportFile(AddPlotNewActivity addPlotNewActivity, File file) {
        addPlotNewActivity.saveFarmLocally(file);
    }

    /**
     * Reads mapMode, and setZoomLevel writes the same field.
     */
    public static int getZoomLevel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.mapMode;
    }

    public static View getMapView(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.contentView;
    }

    public static DialogHelper getLineLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.lineDialog;
    }

    public static int setZoomLevel(AddPlotNewActivity addPlotNewActivity, int i) {
        addPlotNewActivity.mapMode = i;
        return i;
    }

    public static TextView getAreaValue(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaValue;
    }

    public static DialogHelper getPolygonLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.dialog;
    }

    public static AMap getAMap(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.aMap;
    }

    public static Activity getHostActivity(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.activity;
    }

    public static DialogHelper getLabelLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.confirmDialog;
    }

    public static boolean setMapReady(AddPlotNewActivity addPlotNewActivity, boolean z) {
        addPlotNewActivity.isMapReady = z;
        return z;
    }

    public static FarmMapController getMapHelper(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.clusterManager;
    }

    public static List getSegmentLengths(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.segmentLengths;
    }

    public static TileOverlay getSatelliteOverlay(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.mainTileOverlay;
    }

    public static FarmMapController setMapHelper(AddPlotNewActivity addPlotNewActivity, FarmMapController farmMapController) {
        addPlotNewActivity.clusterManager = farmMapController;
        return farmMapController;
    }

    public static void updateSegmentLengths(AddPlotNewActivity addPlotNewActivity, List list) {
        addPlotNewActivity.updateManualDistance(list);
    }

    public static TileOverlay setSatelliteOverlay(
            AddPlotNewActivity addPlotNewActivity,
            TileOverlay tileOverlay
    ) {
        addPlotNewActivity.mainTileOverlay = tileOverlay;
        return tileOverlay;
    }

    public static boolean checkName(AddPlotNewActivity addPlotNewActivity, String str) {
        return addPlotNewActivity.restoreCountdown(str);
    }

    public static DecimalFormat getAreaFormat(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaFormat;
    }

    public static TileOverlay getRoadOverlay(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.tileOverlay;
    }

    public static DialogHelper getMarkerLayer(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.markerDialog;
    }

    public static TextView getYieldLabel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.areaHectareText;
    }

    public static TileOverlay setRoadOverlay(AddPlotNewActivity addPlotNewActivity, TileOverlay tileOverlay) {
        addPlotNewActivity.tileOverlay = tileOverlay;
        return tileOverlay;
    }

    public static String getFillColorHex(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.fillColor;
    }

    public static TextView getTotalLabel(AddPlotNewActivity addPlotNewActivity) {
        return addPlotNewActivity.lengthTextView;
    }

    /**
     * The zoom is fixed at 17, whatever the size of the bounds. The bounds built from every
     * recorded point are used only for their northeast corner.
     */
    public final void zoomToBounds() {
        // 使用 LatLngBounds 构建器
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Every point in gpsAreaPoints is added to the bounds, in list order.
        for (int index3 = 0; index3 < this.gpsAreaPoints.size(); index3++) {
            builder.include(this.gpsAreaPoints.get(index3));
        }
        LatLngBounds bounds = builder.build();
        // 以边界东北角为中心移动相机
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));

    }
    /**
     * deniedDate holds a "yyyy-MM-dd" string. An empty or missing value means the permission is
     * checked right away. A stored date later than today skips the check entirely. Both check
     * paths clear deniedDate, so the next call always goes straight to the check.
     */
    public void checkPermissionDenied() {
       String denied_date = kvStore.decodeString("deniedDate");

        // 获取今天的日期（去掉时分秒）
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(denied_date)) {
            if (hasLocationPermission()) {
                kvStore.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermissions();
            }
        }else{
            try {
                Date deniedDate = sdf.parse(denied_date);
                // Formatting and then parsing today's date reduces it to midnight in the default
                // time zone. The difference is then a whole number of days in milliseconds.
                Date todayDate = sdf.parse(sdf.format(todayCal.getTime()));

                long diffInMillis = deniedDate.getTime() - todayDate.getTime();

               // Zero or negative means the stored date is today or already past, so the
               // permission is checked again. A stored date of tomorrow gives a positive
               // difference, and nothing happens.
               if(diffInMillis <=0 ){
                   if (hasLocationPermission()) {
                       kvStore.encode("deniedDate", "");
                       permissionLayout.setVisibility(View.GONE);
                       kvStore.encode("isHavePermissions", true);
                   } else {
                       kvStore.encode("isHavePermissions", false);
                       kvStore.encode("deniedDate", "");
                       requestLocationPermissions();
                   }
               }

            } catch (Exception e) {
                // An unparsable stored date is only logged. Permission, visibility and stored
                // values stay as they were, and the same failure repeats on every call until
                // deniedDate changes.
                e.printStackTrace();
            }


        }
    }
    /**
     * Requires gpsAreaPoints to be non-empty, because the last point is read first. An empty list
     * makes get(-1) throw before anything is drawn.
     */
    public final void redrawPolyline() {
        // Tile visibility is updated from the newest point before the line is rebuilt.
        updateTileVisibility(gpsAreaPoints.get(this.gpsAreaPoints.size()-1).latitude,gpsAreaPoints.get(this.gpsAreaPoints.size()-1).longitude);

        // 如果之前有路线，先移除
        if (boundaryLine != null) {
            boundaryLine.remove(); // 删除原有的路线
        }

        // 设置新的路线选项
        PolylineOptions options = new PolylineOptions()
                .addAll(gpsAreaPoints)
                .width(30)  // 路线宽度
                .setDottedLine(false)
                .color(Color.argb(255, 36, 193, 49))
                .zIndex(31);

        // 添加新的路线
        boundaryLine = aMap.addPolyline(options);


    }

}
