package cn.welbero.liangdibao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.CoordPoint;
import app.helper.CoordinateConverter2;
import app.helper.ConvertedCoordinate;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RidgePlotActivity extends AppCompatActivity {

    public String titleText;
    public Bitmap mapBitmap;
    public String fieldName;
    public String selectedKey;
    public MMKV kvStore;
    public DialogHelper dialogHelper;
    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;
    public double perimeterValue;
    public MapView mapView;
    public AMap aMap;
    public Gson gson;
    public String dateText;
    public MotionEvent lastTouchEvent;
    public ArrayList<String> imageList;
    public String resultText;
    public LatLng centerPoint;
    public CountDownTimer overTimeTimer;
    public String provinceName;
    public String cityName;
    public RelativeLayout loadingLayout;
    public String countyName;
    public TextView loadingText;
    public TextView hintView;
    public List<ClusterItem> labelList;
    public ConstraintLayout topLayout;
    public ConstraintLayout bottomBar;
    public TextView permissionTipView;
    public int selectedIndex;
    public SpeechHelper geoHelper;
    public FarmMapController farmMapController;
    public Context context = this;
    public double areaValue = 0.0;
    public boolean autoMove = true;
    public boolean autoLocate2 = true;
    public String apiToken = "";
    public boolean isMeasuring = true;
    public String cropType = "0";
    public String cityCode = "";
    public String addressText = "";
    public String countyText = "";
    public boolean hasLocation = true;
    /**
     * Starts with a value of 52.
     */
    public int mapPadding = 52;

    public AMap.OnMapTouchListener mapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // The event is stored before it is handled, so the handler and later code see the
            // latest touch.
            lastTouchEvent = event;
            handleMapTouch(event);
        }
    };

    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true marks the click as handled, so the map skips its default marker
            // behaviour.
            return true;
        }
    };

    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener(){
        @Override
        public void onMapClick(LatLng latlng) {
            addPoint(latlng);
        }
    };

    /**
     * 35 × 60000 = 2,100,000 ms, or 35 minutes.
     */
    public long overTimeMillis = 35 * 60000;

    public List<ApiGetMapFarms.DataBean> farmBeans = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>();
    public List<List<LatLng>> farmPoints = new ArrayList<>();
    public List<LatLng> currentFarmPoints = new ArrayList<>();

    public static LatLng toGcj02(LatLng latLng) {
        CoordinateConverter2 coordinateConverter = new CoordinateConverter2(new BigDecimal(latLng.latitude).doubleValue(), new BigDecimal(latLng.longitude).doubleValue());
        ConvertedCoordinate c = coordinateConverter.convert();
        // The converter's output is rounded to 10 decimal places, half up.
        BigDecimal aa = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal b = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);

        return new LatLng(aa.doubleValue(), b.doubleValue());
    }

    public static String getSelectedKey(RidgePlotActivity activity) {
        return activity.selectedKey;
    }

    /**
     * These static setters return the value they store, so a call can be used as an expression.
     */
    public static double setPerimeterValue(RidgePlotActivity activity, double value) {
        activity.perimeterValue = value;
        return value;
    }

    public static String setSelectedKey(RidgePlotActivity activity, String key) {
        activity.selectedKey = key;
        return key;
    }

    public static String setResultText(RidgePlotActivity activity, String text) {
        activity.resultText = text;
        return text;
    }

    public static long getOverTimeMillis(RidgePlotActivity activity) {
        return activity.overTimeMillis;
    }

    public static void invokeShowLoading(RidgePlotActivity activity, String text) {
        activity.showLoading(text);
    }

    public static void invokeStartOverTimeTimer(RidgePlotActivity activity, long millis) {
        activity.startOverTimeTimer(millis);
    }

    public static void invokeRemovePoint(RidgePlotActivity activity) {
        activity.removePoint();
    }

    public static LatLng toWgs84(LatLng latLng) {
        CoordPoint coordPoint = new CoordPoint(new BigDecimal(latLng.latitude).doubleValue(),new BigDecimal(latLng.longitude).doubleValue());
        ConvertedCoordinate c = coordPoint.convert();
        // Same 10-place, half-up rounding as toGcj02.
        BigDecimal aa = new BigDecimal(c.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal b = new BigDecimal(c.getLongitude()).setScale(10, RoundingMode.HALF_UP);

        return new LatLng(aa.doubleValue(), b.doubleValue());
    }

    public static TextView getPermissionTipView(RidgePlotActivity activity) {
        return activity.permissionTipView;
    }

    public static Gson getGson(RidgePlotActivity activity) {
        return activity.gson;
    }

    public static DialogHelper getDialogHelper(RidgePlotActivity activity) {
        return activity.dialogHelper;
    }

    public static Bitmap getMapBitmap(RidgePlotActivity activity) {
        return activity.mapBitmap;
    }

    public static DialogHelper setDialogHelper(RidgePlotActivity activity, DialogHelper helper) {
        activity.dialogHelper = helper;
        return helper;
    }

    public static Bitmap setMapBitmap(RidgePlotActivity activity, Bitmap bitmap) {
        activity.mapBitmap = bitmap;
        return bitmap;
    }

    public static ImageView getFirstImage(RidgePlotActivity activity) {
        return activity.firstImage;
    }

    public static void invokeCropBitmap(RidgePlotActivity activity, Bitmap bitmap) {
        activity.cropBitmap(bitmap);
    }

    public static ImageView setFirstImage(RidgePlotActivity activity, ImageView view) {
        activity.firstImage = view;
        return view;
    }

    public static void invokeShowNetworkTipDialog(RidgePlotActivity activity, File file) {
        activity.showNetworkTipDialog(file);
    }

    public static MMKV getKvStore(RidgePlotActivity activity) {
        return activity.kvStore;
    }

    public static double getAreaValue(RidgePlotActivity activity) {
        return activity.areaValue;
    }

    public static ImageView getSecondImage(RidgePlotActivity activity) {
        return activity.secondImage;
    }

    public static double setAreaValue(RidgePlotActivity activity, double value) {
        activity.areaValue = value;
        return value;
    }

    public static ImageView setSecondImage(RidgePlotActivity activity, ImageView view) {
        activity.secondImage = view;
        return view;
    }

    public static String getTitleText(RidgePlotActivity activity) {
        return activity.titleText;
    }

    public static ImageView getThirdImage(RidgePlotActivity activity) {
        return activity.thirdImage;
    }

    public static ConstraintLayout getTopLayout(RidgePlotActivity activity) {
        return activity.topLayout;
    }

    public Double bearingBetween(LatLng pointA, LatLng pointB) {

        int x1, y1, x2, y2, xDifference;
        double hypotenuse, radians, degrees;

        // Works in screen pixels from the current projection, so the same two points can give
        // different angles after the camera moves.
        Point a = aMap.getProjection().toScreenLocation(pointA);
        Point b = aMap.getProjection().toScreenLocation(pointB);

        x1 = a.x;
        y1 = a.y;

        x2 = b.x;
        y2 = b.y;

        if (x1 > x2) {
            xDifference = x1 - x2;
        } else {
            xDifference = x2 - x1;
        }

        hypotenuse = Math.sqrt(
                (xDifference * xDifference) + ((y2 - y1)) * (y2 - y1));

        // The numerator simplifies to -2·dy² and the denominator to -2·dy·h, so this is acos(dy /
        // h): the angle between the segment and the screen's vertical axis. Example: A at (0,0)
        // and B at (3,4) give dx=3, dy=4, h=5, so acos(0.8) is about 36.87°, and the result is 90
        // - 36.87 = 53.13.
        radians = Math.acos(((xDifference * xDifference) - (y2 - y1) * (y2 - y1) - (hypotenuse * hypotenuse)) / ((y2 - y1) * -2 * hypotenuse));
        degrees = Math.toDegrees(radians);

        // xDifference is always non-negative, so the left-or-right direction is restored here: B
        // left of A adds 90°, otherwise the angle is subtracted from 90°.
        if (x1 > x2) {
            return degrees + 90;
        } else {
            return 90 - degrees;
        }
    }

    public LatLng offsetLatLng(double distanceLimit, LatLng latLng, double angle) {
        //distanceLimit单位为千米，每度约111千米
        //当角度为0时，是指正北方向那个点
        double radians = angle * Math.PI / 180;
        // One degree of latitude is taken as 111 km, so 1.11 km at angle 0 raises latitude by
        // 0.01.
        double lat = latLng.latitude + Math.cos(radians) * distanceLimit / 111.0;
        // East-west degrees shrink with cos(latitude). At latitude 60°, 1.11 km at angle 90 adds
        // 1.11 / (0.5 × 111) = 0.02 to longitude.
        double lon = latLng.longitude + distanceLimit * Math.sin(radians) / (Math.cos(latLng.latitude * Math.PI / 180) * 111.0);
        LatLng point1 = new LatLng(lat, lon);

        return point1;

    }

    public final void setupControls() {
        //定位到当前位置
        startLocating(true);

        final ConstraintLayout addressLayout = findViewById(R.id.layout_map_goto_current);
        final ImageView showMapText = findViewById(R.id.iv_map_show_map_text);
        ConstraintLayout zoomInLayout = findViewById(R.id.layout_map_zoom_in);
        ConstraintLayout zoomOutLayout = findViewById(R.id.layout_map_zoom_out);

        // Matches the icon to the autoMove state that initMap passes to showMapText.
        if (!autoMove) {
            showMapText.setImageResource(R.drawable.map_showmaptext);
        } else if (autoMove) {
            showMapText.setImageResource(R.drawable.map_showmaptext1);
        }

        addressLayout.setOnClickListener(view -> {
            // While the info panel is showing, this button recalculates instead of relocating.
            if (getInfoPanel(this).getVisibility() == View.VISIBLE) {
                triggerRecalculate(this);
                return;
            }
            if (getAMap(this) != null) {
                startLocating(false);
                // Waits 200 ms after requesting a location before reading centerPoint.
                new Handler().postDelayed(() -> {

                    // Without a located point, falls back to the last saved
                    // "current_lat"/"current_lng", then to a built-in default. A stored value that
                    // is not numeric makes parseDouble throw.
                    if (getCenterPoint(this) == null) {
                        final double DEFAULT_LATITUDE = 39.918058, DEFAULT_LONGITUDE = 116.397026;
                        final double latitude = Double.parseDouble(kvStore.decodeString("current_lat", String.valueOf(DEFAULT_LATITUDE))),
                                longitude = Double.parseDouble(kvStore.decodeString("current_lng", String.valueOf(DEFAULT_LONGITUDE)));
                        setCenterPoint(this, new LatLng(latitude, longitude));
                    }

                    //重新聚焦
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(getCenterPoint(this));
                    // Bounds built from a single point have northeast equal to that point, so the
                    // camera centres on it at zoom 17.
                    LatLngBounds latLngBounds = builder.build();
                    getAMap(this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast, 17));
                }, 200);
            }
        });

        showMapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMapInteractive(RidgePlotActivity.this)) {
                    setMapInteractive(RidgePlotActivity.this, false);
                    showMapText.setImageResource(R.drawable.map_showmaptext);
                } else if (!isMapInteractive(RidgePlotActivity.this)) {
                    setMapInteractive(RidgePlotActivity.this, true);
                    showMapText.setImageResource(R.drawable.map_showmaptext1);
                }

                // The new text-visibility state is saved before being applied to the map.
                kvStore.encode("bool_addplot_showMapText", isMapInteractive(RidgePlotActivity.this));

                getAMap(RidgePlotActivity.this).showMapText(isMapInteractive(RidgePlotActivity.this));
            }
        });
        zoomInLayout.setOnClickListener(view -> {
            if (getAMap(this) != null) {
                CameraPosition cameraPosition = getAMap(this).getCameraPosition();
                float mapZoomLevel = cameraPosition.zoom;
                LatLng centerPoint = cameraPosition.target;
                // Zooms one level around the current camera target.
                getAMap(this).animateCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, mapZoomLevel + 1));
            }
        });

        zoomOutLayout.setOnClickListener(view -> {
            if (getAMap(this) != null) {
                CameraPosition cameraPosition = getAMap(this).getCameraPosition();
                float mapZoomLevel = cameraPosition.zoom;
                LatLng centerPoint = cameraPosition.target;
                getAMap(this).animateCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, mapZoomLevel - 1));
            }
        });
    }

    public final void setLabelVisible(boolean isLongTouch) {
        if (isLongTouch) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        FarmApi farmapi = RetrofitFactory.createRetrofit("https://measure.farmland.example", true).create(FarmApi.class);
        // A non-empty fieldName selects the service farm list. Otherwise the farms are fetched by
        // group.
        if (!TextUtils.isEmpty(fieldName)) {
            farmapi.getServiceMapFarms(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    // bottomBar is hidden again whether the request fails or returns.
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                    if (response.body() == null) {
                        return;
                    }
                    // Only codes 1 and 2 are treated as success. Any other code leaves farmBeans
                    // and the cached "getMapFarms" entry unchanged.
                    if (response.body().getCode() == 0x1 || response.body().getCode() == 0x2) {

                        // The list is cleared before copying, so an empty data list still leaves
                        // farmBeans empty.
                        getFarmBeans(RidgePlotActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getFarmBeans(RidgePlotActivity.this).add(response.body().getData().get(i));
                            }
                        }

                        String temp = kvStore.decodeString("getMapFarms", "");
                        if (!TextUtils.isEmpty(temp)) {
                            List<ApiGetMapFarms.DataBean> cacheBeans = gson.fromJson(temp, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());

                            // Farms are redrawn only when the fetched list differs from the cached
                            // one. An identical list only reloads the saved key, and only in map
                            // mode 3 with the overlay visible.
                            if (!AccuratePlotActivity.isSameFarmList(getFarmBeans(RidgePlotActivity.this), cacheBeans)) {
                                String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                                kvStore.encode("getMapFarms", farmJsonStr);

                                loadMapFarms();

                            } else if (getMapMode(RidgePlotActivity.this) == 0x3 && getXingtuOverlay(RidgePlotActivity.this) != null && getXingtuOverlay(RidgePlotActivity.this).isVisible()) {
                            	loadSavedKey(RidgePlotActivity.this);
                            }
                        } else {
                            String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                            kvStore.encode("getMapFarms", farmJsonStr);

                            loadMapFarms();
                        }

                    }
                }
            });
        } else {
            farmapi.getMapFarmsByGroup(apiToken, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                    getBottomBar(RidgePlotActivity.this).setVisibility(View.GONE);
                    if (response.body() == null) {
                        return;
                    }
                    // Same success codes and cache rules as the branch for a non-empty fieldName.
                    if (response.body().getCode() == 0x1 || response.body().getCode() == 0x2) {
                        getFarmBeans(RidgePlotActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                getFarmBeans(RidgePlotActivity.this).add(response.body().getData().get(i));
                            }
                        }


                        String temp = kvStore.decodeString("getMapFarms", "");
                        if (!TextUtils.isEmpty(temp)) {
                            List<ApiGetMapFarms.DataBean> cacheBeans = gson.fromJson(temp, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
                            }.getType());

                            if (!AccuratePlotActivity.isSameFarmList(getFarmBeans(RidgePlotActivity.this), cacheBeans)) {
                                String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                                kvStore.encode("getMapFarms", farmJsonStr);

                                loadMapFarms();
                            } else if (getMapMode(RidgePlotActivity.this) == 0x3 && getXingtuOverlay(RidgePlotActivity.this) != null && getXingtuOverlay(RidgePlotActivity.this).isVisible()) {
                            	loadSavedKey(RidgePlotActivity.this);
                            }
                        } else {
                            String farmJsonStr = gson.toJson(getFarmBeans(RidgePlotActivity.this));

                            kvStore.encode("getMapFarms", farmJsonStr);

                            loadMapFarms();
                        }

                    }
                }
            });
        }
    }

    public void initMap(Bundle savedInstanceState) {
        loadSearchAddress();

        mapView = findViewById(R.id.map);
        // MapView needs its onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        enableMyLocation();

        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);//设置是否可手势缩放
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);
        aMap.showMapText(autoMove);
        aMap.getUiSettings().setScaleControlsEnabled(true);//比例尺控件
        // This later call overrides the earlier setZoomControlsEnabled(true).
        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放按钮控件
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//定位按钮
        UiSettings settings = aMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);

        // The control handlers call into aMap, so they are wired only after the map is configured.
        setupControls();
    }

    /**
     * 计算两点连线的旋转角度（度）。alongLine为true时，把90°到270°之间的角度转180°；否则在连线方向上加90°
     */
    public final float calculateRotation(LatLng start, LatLng end, boolean alongLine) {
        double deltaLng = end.longitude - start.longitude;
        double deltaLat = end.latitude - start.latitude;
        double radians;
        // Longitude differences under 1e-10 degrees count as due north or south. A point equal to
        // the start falls here and gives -90°, which becomes 270° after wrapping.
        if (Math.abs(deltaLng) < 1e-10) {
            if (deltaLat > 0.0) {
                radians = Math.PI / 2;
            } else {
                radians = -Math.PI / 2;
            }
        } else {
            radians = Math.atan2(deltaLat, deltaLng);
        }
        // Wraps atan2's range of -π to π into 0° up to, but not including, 360°. Example: deltaLat
        // = 1 and deltaLng = -1 give 135°.
        double degrees = (radians < 0.0 ? radians + 2 * Math.PI : radians) * 180.0 / Math.PI;
        // Flipping the second and third quadrants keeps the result within 0° to 90° or above 270°
        // to 360°, so the line direction never points leftward. In the example, 135° becomes 315°,
        // or 225° when alongLine is false.
        if (alongLine) {
            if (degrees > 90.0 && degrees <= 180.0) {
                degrees += 180.0;
            } else if (degrees > 180.0 && degrees <= 270.0) {
                degrees -= 180.0;
            }
        } else {
            degrees += 90.0;
        }
        return (float) degrees;
    }
}
