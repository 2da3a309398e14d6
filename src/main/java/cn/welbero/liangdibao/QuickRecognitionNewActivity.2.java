package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ConvertedCoordinate;
import app.helper.LatLngConverter;
import app.helper.MapTypeLatLngConverter;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickRecognitionNewActivity extends AppCompatActivity {
    public static String baseUrl = "https://measure.example";
    public String searchAddress;
    public TextView areaText;
    public TextView areaText2;
    public String plotName;
    public String address;
    public ConstraintLayout bottomPanel2;
    public LatLng currentLocation;
    public SpeechHelper adHelper;
    public RelativeLayout bottomPanel3;
    public String farmCode;
    public TextView coordText;
    public RelativeLayout bottomPanel;
    public AMapLocationClient locationClient;
    public Marker centerMarker;
    public String labelText;
    public TextView distanceText;
    /**
     * 高德地图控制器
     */
    public AMap aMap;
    public MMKV kvStore;
    public TextView progressText;
    public ImageView helpIcon;
    public Polyline polyline;
    public int mapType;
    public Marker entranceMarker;
    public boolean isDataLoading;
    public TileOverlay baseLayer;
    public MotionEvent lastTouchEvent;
    public TileOverlay roadLayer;
    public Polyline drawLine;
    public View overlayView;
    public LinearLayout listLayout;
    public List<ApiGetYield.DataBean> yieldList;
    public YieldAdapter yieldAdapter;
    public CountDownTimer countDownTimer;
    public LinearLayout bottomLayout;
    public Gson gson;
    public LinearLayout buttonLayout;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public double area = 0.0;
    public Activity activity = this;
    /**
     * The top-left and bottom-right lists pair up by index and must stay the same length.
     * hitTestLabel reads index i from both and throws if the bottom-right list is shorter.
     */
    public List<LatLng> boxTopLeftPoints = new ArrayList<>();
    public List<LatLng> altBoxTopLeftPoints = new ArrayList<>();
    public List<LatLng> boxBottomRightPoints = new ArrayList<>();
    public List<LatLng> altBoxBottomRightPoints = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public String certificateNo = "GS (2023) 1924号";
    public boolean isAutoLocate = true;
    public String token = "";
    public String keyword = "";
    public String defaultOpacity = "85";
    public String fillColor = "#ffffff";
    public String strokeColor = "#185A1A";
    public boolean centerMarkerShown;
    public boolean skipLocationRetry;
    public String colorHex;
    public int blinkState;
    public AMap.OnMapTouchListener mapTouchListener;
    public int editState;
    public List<LatLng> tempPoints;
    public AMap.OnCameraChangeListener cameraListener;
    public List<Marker> markers;
    public List<LatLng> boundaryCopy;
    public int drawMode;
    public long lastClickTime;
    public Handler handler;
    public int countdown;
    public Runnable hideRunnable;
    public int progress;

    /**
     * These static accessors take the activity explicitly, and each setter returns the value it
     * stores.
     */
    public static ImageView getHelpIcon(QuickRecognitionNewActivity activity) {
        return activity.helpIcon;
    }

    public static ConstraintLayout getBottomPanel2(QuickRecognitionNewActivity activity) {
        return activity.bottomPanel2;
    }

    public static SpeechHelper getAdHelper(QuickRecognitionNewActivity activity) {
        return activity.adHelper;
    }

    public static void accessFetchMapFarms(QuickRecognitionNewActivity activity) {
        activity.fetchMapFarms();
    }

    public static Runnable getHideRunnable(QuickRecognitionNewActivity activity) {
        return activity.hideRunnable;
    }

    public static boolean isCenterMarkerShown(QuickRecognitionNewActivity activity) {
        return activity.centerMarkerShown;
    }

    public static Handler getHandler(QuickRecognitionNewActivity activity) {
        return activity.handler;
    }

    public static boolean setCenterMarkerShown(QuickRecognitionNewActivity activity, boolean shown) {
        activity.centerMarkerShown = shown;
        return shown;
    }

    public static int getCountdown(QuickRecognitionNewActivity activity) {
        return activity.countdown;
    }

    public static TextView getProgressText(QuickRecognitionNewActivity activity) {
        return activity.progressText;
    }

    public static int setCountdown(QuickRecognitionNewActivity activity, int countdown) {
        activity.countdown = countdown;
        return countdown;
    }

    public static List getPoints(QuickRecognitionNewActivity activity) {
        return activity.points;
    }

    /**
     * The two points lie lengthMeters from the midpoint of a and b, 90 degrees either side of the
     * bearing. Adding 360 before the modulo keeps the second value non-negative: bearing 30 gives
     * 120 and 300, and bearing 350 gives 80 and 260.
     */
    public static LatLng[] perpendicularEndpoints(LatLng a, LatLng b, double lengthMeters) {
        LatLng mid = ModifyPlotActivity.getMidpoint(a, b);
        double bearing = ModifyPlotActivity.getBearing(a, b);
        return new LatLng[]{ModifyPlotActivity.getDestinationPoint(mid, (bearing + 90.0) % 360.0, lengthMeters),
                ModifyPlotActivity.getDestinationPoint(mid, (bearing - 90.0 + 360.0) % 360.0, lengthMeters)};
    }

    /**
     * Angle of the segment in degrees, kept within [-90, 90] so that text along it stays upright.
     */
    public static double calculateTextAngle(double lat1, double lng1, double lat2, double lng2) {
        // The longitude difference is scaled by the cosine of the mean latitude so that both axes
        // measure comparable distances. At latitude 60 the factor is 0.5, so a step of 0.002 east
        // and 0.001 north gives atan2(0.001, 0.001) = 45 degrees rather than about 26.6.
        double toDegrees = Math.toDegrees(Math.atan2(lat2 - lat1, (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0))));
        // atan2 returns -180 to 180, and turning by 180 keeps the text upright. A segment pointing
        // due west gives 180 and becomes 0, and one at 135 becomes -45. Exactly 90 and -90 are
        // kept as they are.
        if (toDegrees > 90.0) {
            toDegrees -= 180.0;
        } else if (toDegrees < -90.0) {
            toDegrees += 180.0;
        }
        return toDegrees;
    }

    public static RelativeLayout getBottomPanel(QuickRecognitionNewActivity activity) {
        return activity.bottomPanel;
    }

    public static int getEditState(QuickRecognitionNewActivity activity) {
        return activity.editState;
    }

    public static String getLabelText(QuickRecognitionNewActivity activity) {
        return activity.labelText;
    }

    public static int setEditState(QuickRecognitionNewActivity activity, int editState) {
        activity.editState = editState;
        return editState;
    }

    public static String setLabelText(QuickRecognitionNewActivity activity, String labelText) {
        activity.labelText = labelText;
        return labelText;
    }

    public static Marker getCenterMarker(QuickRecognitionNewActivity activity) {
        return activity.centerMarker;
    }

    public static void accessShowMessage(QuickRecognitionNewActivity activity, String message) {
        activity.showMessage(message);
    }

    public static TextView getDistanceText(QuickRecognitionNewActivity activity) {
        return activity.distanceText;
    }

    public static LatLng convertLatLng(LatLng lng) {
        BigDecimal latitude = new BigDecimal(lng.latitude);
        BigDecimal longitude = new BigDecimal(lng.longitude);
        ConvertedCoordinate converted = new LatLngConverter(latitude.doubleValue(), longitude.doubleValue()).convert();
        // Only the converted output is rounded, to 10 decimal places with HALF_UP. For example,
        // 39.91805812345678 becomes 39.9180581235.
        return new LatLng(new BigDecimal(converted.latitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.longitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    public static LatLng getCurrentLocation(QuickRecognitionNewActivity activity) {
        return activity.currentLocation;
    }

    public static Polyline getDrawLine(QuickRecognitionNewActivity activity) {
        return activity.drawLine;
    }

    public static LatLng setCurrentLocation(QuickRecognitionNewActivity activity, LatLng lng) {
        activity.currentLocation = lng;
        return lng;
    }

    public static Polyline setDrawLine(QuickRecognitionNewActivity activity, Polyline drawLine) {
        activity.drawLine = drawLine;
        return drawLine;
    }

    public static int getMapType(QuickRecognitionNewActivity activity) {
        return activity.mapType;
    }

    public static List getTempPoints(QuickRecognitionNewActivity activity) {
        return activity.tempPoints;
    }

    public static int setMapType(QuickRecognitionNewActivity activity, int mapType) {
        activity.mapType = mapType;
        return mapType;
    }

    public static boolean accessCheckTokenTime(QuickRecognitionNewActivity activity, String startTime) {
        return activity.checkTokenTime(startTime);
    }

    public static String getPlotName(QuickRecognitionNewActivity activity) {
        return activity.plotName;
    }

    public static String getStrokeColor(QuickRecognitionNewActivity activity) {
        return activity.strokeColor;
    }

    public static String getAddress(QuickRecognitionNewActivity activity) {
        return activity.address;
    }

    public static String setStrokeColor(QuickRecognitionNewActivity activity, String strokeColor) {
        activity.strokeColor = strokeColor;
        return strokeColor;
    }

    public static LatLng convertForMapType(LatLng lng) {
        BigDecimal latitude = new BigDecimal(lng.latitude);
        BigDecimal longitude = new BigDecimal(lng.longitude);
        ConvertedCoordinate converted = new MapTypeLatLngConverter(latitude.doubleValue(), longitude.doubleValue()).convert();
        // The rounding matches convertLatLng, but the conversion goes through
        // MapTypeLatLngConverter. The location code applies it only when mapType is 3.
        return new LatLng(new BigDecimal(converted.latitude()).setScale(10, RoundingMode.HALF_UP).doubleValue(),
                new BigDecimal(converted.longitude()).setScale(10, RoundingMode.HALF_UP).doubleValue());
    }

    /**
     * Returns {kind, index} of the label box under the screen point: kind 2 for the first box set,
     * 1 for the alternate set (checked last, so it wins), 0 when nothing is hit.
     */
    public final int[] hitTestLabel(Point point) {
        int[] result = {0, 0};
        LatLng touched = aMap.getProjection().fromScreenLocation(point);
        int size = boxTopLeftPoints.size();
        for (int i = 0; i < size; i++) {
            // A point is inside when its latitude lies between the two corners and its longitude
            // lies between them. Each top-left corner must therefore have the larger latitude and
            // the smaller longitude, or the box never matches. Later indices overwrite earlier
            // ones, so among overlapping boxes the highest index wins.
            if (touched.latitude <= boxTopLeftPoints.get(i).latitude && touched.latitude >= boxBottomRightPoints.get(i).latitude
                    && touched.longitude >= boxTopLeftPoints.get(i).longitude && touched.longitude <= boxBottomRightPoints.get(i).longitude) {
                result[0] = 2;
                result[1] = i;
            }
        }
        // This loop runs after the first one, so a hit here replaces a hit in the first set even
        // when both sets contain the point.
        int altSize = altBoxTopLeftPoints.size();
        for (int i = 0; i < altSize; i++) {
            if (touched.latitude <= altBoxTopLeftPoints.get(i).latitude && touched.latitude >= altBoxBottomRightPoints.get(i).latitude
                    && touched.longitude >= altBoxTopLeftPoints.get(i).longitude && touched.longitude <= altBoxBottomRightPoints.get(i).longitude) {
                result[0] = 1;
                result[1] = i;
            }
        }
        return result;
    }

    public final void startLocation(boolean fallbackOnError) {
        // The privacy flags are set before the client is constructed. Construction and every later
        // call sit inside the try, so any exception they raise ends in the catch below.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            locationClient = new AMapLocationClient(context);
            // The last known fix seeds currentLocation before the first callback arrives. When
            // there is no such fix, currentLocation keeps whatever it held.
            if (locationClient.getLastKnownLocation() != null) {
                LatLng lastKnown = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                currentLocation = lastKnown;
                if (mapType == 3) {
                    currentLocation = convertForMapType(lastKnown);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // An error code of 0 is treated as a usable fix, and only then is
                    // "add_plot_pointlist" cleared. Any other code replaces the location with a
                    // fixed fallback coordinate.
                    if (location.getErrorCode() == 0) {
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("add_plot_pointlist", "");
                        QuickRecognitionNewActivity.setCurrentLocation(QuickRecognitionNewActivity.this,
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        if (QuickRecognitionNewActivity.getMapType(QuickRecognitionNewActivity.this) == 3) {
                            QuickRecognitionNewActivity activity = QuickRecognitionNewActivity.this;
                            QuickRecognitionNewActivity.setCurrentLocation(activity,
                                    QuickRecognitionNewActivity.convertForMapType(QuickRecognitionNewActivity.getCurrentLocation(activity)));
                        }
                    } else {
                        QuickRecognitionNewActivity.setCurrentLocation(QuickRecognitionNewActivity.this,
                                new LatLng(39.918058, 116.397026));
                    }
                    // onLocationUpdate runs on every callback, including the fallback case, so it
                    // receives the fallback coordinate too.
                    QuickRecognitionNewActivity activity = QuickRecognitionNewActivity.this;
                    QuickRecognitionNewActivity.onLocationUpdate(activity, QuickRecognitionNewActivity.getCurrentLocation(activity));
                    // The values are stored as strings because they are read back with
                    // decodeString and Double.parseDouble.
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("current_lat",
                            "" + QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this).latitude);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("current_lng",
                            "" + QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this).longitude);
                    if (QuickRecognitionNewActivity.shouldMoveCamera(QuickRecognitionNewActivity.this)) {
                        if (QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this) == null) {
                            double lat = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            QuickRecognitionNewActivity.setCurrentLocation(QuickRecognitionNewActivity.this,
                                    new LatLng(lat, lng));
                        }
                        // A builder holding a single point gives bounds whose northeast corner is
                        // that point, so the camera centres on the current location at zoom 17.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(QuickRecognitionNewActivity.getCurrentLocation(QuickRecognitionNewActivity.this));
                        LatLngBounds bounds = builder.build();
                        QuickRecognitionNewActivity.getMap(QuickRecognitionNewActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                        // Clearing the flag limits the camera move to the first callback after the
                        // flag was set. Later updates, every 3 s, leave the camera where the user
                        // put it.
                        QuickRecognitionNewActivity.setShouldMoveCamera(QuickRecognitionNewActivity.this, false);
                    }
                }
            });
            // Updates are continuous and high-accuracy, every 3000 ms, until the client is
            // stopped.
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(3000L);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            // The failure path runs only when retries are not suppressed, the caller asked for a
            // fallback and a token is present. Otherwise the exception is only printed.
            if (!skipLocationRetry && fallbackOnError && !token.equals("")) {
                onLocationFailed();
            }
            e.printStackTrace();
        }
    }

    public void showAbandonDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.view_nofify, R.style.Dialog, Gravity.CENTER, R.anim.popup_bottom2center, false);
        TextView notifyMsg = view.findViewById(R.id.tv_notify_msg);
        notifyMsg.setText("是否放弃当前操作");

        // "否" only closes the dialog. "是" closes it, stops adHelper and leaves through
        // navigateBack.
        TextView cancelBtn = view.findViewById(R.id.tv_unflag);
        cancelBtn.setText("否");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        TextView confirmBtn = view.findViewById(R.id.tv_flag);
        confirmBtn.setText("是");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                QuickRecognitionNewActivity.getAdHelper(QuickRecognitionNewActivity.this).stop();
                QuickRecognitionNewActivity.this.navigateBack();
            }
        });
    }

    public final void requestGeovisToken(String authToken) {
        // The flag is set to true before the request and goes back to false only when the response
        // code is 1. A failed call or any other code leaves it true.
        kvStore.encode("xingtu_token_isdefault", true);
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).getGeovisToken(authToken).enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body().code.intValue() == 1) {
                    String tileUrl = QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_app_id", response.body().data.app_id);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_token", response.body().data.token);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_start_time", response.body().data.start_time);
                    QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                            .encode("xingtu_token_isdefault", false);
                    // onXingtuTokenRefreshed runs only when checkTokenTime accepts the new start
                    // time. The stored values are written either way.
                    if (QuickRecognitionNewActivity.accessCheckTokenTime(QuickRecognitionNewActivity.this,
                            response.body().data.start_time)) {
                        QuickRecognitionNewActivity.onXingtuTokenRefreshed(QuickRecognitionNewActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {}
        });
    }

    public final void refreshGeovisToken() {
        String startTime = kvStore.decodeString("xingtu_start_time", "");
        String appId = kvStore.decodeString("xingtu_app_id", "");
        // Nothing is requested unless checkTokenTime accepts the stored start time, and an empty
        // app id also skips the request.
        if (!checkTokenTime(startTime)) {
            return;
        }
        if (!TextUtils.isEmpty(appId)) {
            kvStore.encode("xingtu_token_isdefault", true);
            // The call sends the activity's own token with the stored app id. The isdefault flag
            // follows the same rule as in requestGeovisToken.
            RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).refreshGeovisToken(token, appId).enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body().code.intValue() == 1) {
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_app_id", response.body().data.app_id);
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_token", response.body().data.token);
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_start_time", response.body().data.start_time);
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this)
                                .encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {}
            });
        }
    }

    public void loadSearchAddress() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        searchAddress = kvStore.decodeString("search_addressName", "");
        if (!(searchAddress.equals("") | searchAddress.equals(" "))) {
            points.size();
        }
    }

    public void navigateBack() {
        // The "jump" extra picks the screen to open before finishing: "jump", "tool" or "farm". A
        // missing or unknown value finishes without opening anything.
        String jump = getIntent().getStringExtra("jump");
        if (jump != null) {
            if (jump.equals("jump")) {
                startActivity(new Intent(context, HomeMenuActivity.class));
            } else if (jump.equals("tool")) {
                startActivity(new Intent(context, ToolNewActivity.class));
            } else if (jump.equals("farm")) {
                startActivity(new Intent(context, MyFarmActivity.class));
            }
        }
        // adHelper is stopped on every exit through here. The dialog's confirm button also stops
        // it before calling this method.
        adHelper.stop();
        finish();
    }

    public final void onLocationFailed() {
        refreshUi();
    }

    public final void fetchMapFarms() {
        // The host is written out here, so changing baseUrl does not affect this request.
        FarmApi apiService = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);

        // The panel is hidden before the request, and this method never shows it again.
        bottomPanel2.setVisibility(View.GONE);

        // With a farm code the service-area endpoint is used, otherwise the group endpoint
        if (!TextUtils.isEmpty(farmCode)) {

            // farmCode only selects the endpoint. Both calls pass an empty second argument.
            apiService.getServiceMapFarms(token, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {

                    // Codes 1 and 2 both count as success. The list is cleared and refilled, so an
                    // empty data list empties both the list and the cached "getMapFarms" JSON. Any
                    // other code, or a failed call, leaves both unchanged.
                    if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                        QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this)
                                        .add(response.body().getData().get(i));
                            }
                        }

                        String getMapFarms = QuickRecognitionNewActivity.getGson(QuickRecognitionNewActivity.this)
                                .toJson(QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this));
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this).encode("getMapFarms", getMapFarms);
                        QuickRecognitionNewActivity.this.loadMapFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {}
            });
        } else {
            apiService.getMapFarmsByGroup(token, "").enqueue(new Callback<ApiGetMapFarms>() {
                @Override
                public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {

                    if (response.body().getCode() == 1 || response.body().getCode() == 2) {
                        QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this).clear();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this)
                                        .add(response.body().getData().get(i));
                            }
                        }

                        String getMapFarms = QuickRecognitionNewActivity.getGson(QuickRecognitionNewActivity.this)
                                .toJson(QuickRecognitionNewActivity.getFarmList(QuickRecognitionNewActivity.this));
                        QuickRecognitionNewActivity.getKvStore(QuickRecognitionNewActivity.this).encode("getMapFarms", getMapFarms);
                        QuickRecognitionNewActivity.this.loadMapFarms(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {}
            });
        }
    }
}
