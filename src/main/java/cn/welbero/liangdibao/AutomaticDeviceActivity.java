/*
 * Runs a boundary-measurement screen. A foreground LocationAutoService records fixes into the
 * auto_gps_area SQLite table. The activity reloads those rows into points, draws start and end
 * markers and a track on an AMap, and shows the path length (MMKV key workDistance) and the area.
 * A run starts through the start button's confirmation and startRecording. It ends through
 * finishRecording, reached from the button, the near-start dialog or that dialog's 10-second
 * countdown; finishRecording computes the result, logs an operation row, clears the table and, two
 * seconds later, takes a map screenshot that is cropped and handed to uploadScreenshot. MMKV holds
 * the state that outlives the screen (start_time, per-day counters, map mode, voice flag), and
 * restoreRecording resumes a run whose rows and start_time survive.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.AutomaticDeviceHardwareAdapter;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.service.LocationAutoService;
import cn.welbero.liangdibao.service.uploadIntentService;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetUserHardwareList;
import cn.welbero.liangdibao.util.ApiGetYield;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.AutoGpsAreaDbHelper;
import app.db.FarmDbHelper;
import app.db.OperationAreaDbHelper;
import app.helper.ActivityReporter;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AutomaticDeviceActivity extends AppCompatActivity implements AMapLocationListener, View.OnClickListener {
    /**
     * Requested together by the permission dialog's OK button; hasLocationPermission checks the
     * same four permissions one by one, so the two lists must change together.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
    /**
     * Both alias the activity itself; listeners, dialogs and the static accessors at the end use
     * them instead of AutomaticDeviceActivity.this.
     */
    public Context context = this;
    public Activity activity = this;
    public MapView mapView = null;
    public AMap aMap;
    public String apiToken;
    public Intent serviceIntent;//服务
    /**
     * Loaded from MMKV keys auto_jiage and auto_bianju in onCreate and rewritten by the settings
     * dialog; both are kept as strings and parsed with Double wherever arithmetic needs them.
     */
    public String price = "0";//价格
    public String edgeDistance = "0.0";//边距
    /**
     * True while no run is recording. startRecording and restoreRecording clear it and only the
     * save dialog's OK sets it back; onBackPressed and showExitDialog branch on it.
     */
    public boolean isIdle = true;//空闲状态
    public MMKV kv;
    /**
     * Rebuilt from the database on each loadPointsFromDbAndStart call; calculateResult may swap it
     * for a simplified list before saving.
     */
    public List<LatLng> points = new ArrayList<>();//坐标点集合
    public TextView hardwareNameText, timeText, areaText, satelliteText, distanceText, startButton, pauseButton, addressText;//硬件名称、时间、面积、卫星、距离、开始按钮、暂停按钮、地址
    public ConstraintLayout switchLayout;//切换地图
    public RelativeLayout stopLayout, hintLayout;//停止、提示
    public String satelliteImageNumber, mapContentNumber;//审图号
    public Marker startMarker, endMarker;//开始、结束标记
    public Polyline trackLine;//轨迹线
    public long startTime;
    public String mode, intentName, intentMobile, sourceActivity;//模式
    public SpeechHelper voicePlayer;//语音
    public ConstraintLayout resultLayout;//结果
    public View contentView;
    public BroadcastReceiver receiver;//广播接收
    public String broadcastAction = "cn.welbero.measure.auto.BUNDLE_ACTION";//广播接收器名称
    public boolean satelliteMode;//地图状态
    public boolean isFirstRun = true;
    /**
     * Holds 1 until the first map location fix and is then incremented, so the zoom to the user's
     * position runs once.
     */
    public int state = 1;
    public String areaId;//地块id
    public String yieldValue = "0";//亩数
    /**
     * Result code passed to setResult when area data is returned to the caller in mode 2.
     */
    public int resultCode = 2;//结果码
    public int workNum;
    public String remarks = "", farmName = "", address = "", baseUrl = "https://api.example", farmGroupId = "0";
    public String ownerName="",ownerMobile="";
    public Long workHours;
    public String workDate;//每天测量的日期
    public int areaNum;
    /**
     * Exposed to other classes through getPointLimit.
     */
    public int pointLimit = 10;
    private Timer timer = new Timer();
    public String crop="",year="";
    public String farmColor="";
    /**
     * Gate for the near-start prompt in checkWeakSignal. It is cleared the first time the prompt
     * fires and nothing here sets it again, so the prompt appears at most once per activity
     * instance.
     */
    public boolean alertShown = true;
    public ImageView switchImage;
    public TextView switchText, statusText;
    public Gson gson;
    private Map<String, Boolean> alertStates = new HashMap<>();
    public ImageView statusImage;
    /**
     * Cleared by onSatelliteUpdate once satellites are reported more than three seconds after
     * lastSatelliteTime.
     */
    public boolean firstLocation = true;
    /**
     * Lets the weak-signal warning in startRecording's delayed thread speak at most once per
     * activity instance, since it is set false when spoken and never reset.
     */
    public boolean signalGood = true;//信号状态
    public boolean voiceEnabled = true;//语音是否开启
    /**
     * Only read in this class, by the ad dialog's bookkeeping button, so its value there is 0
     * unless another class sets this public field.
     */
    public double totalArea = 0;//总面积
    /**
     * Sent as the mode part by uploadFarm and stored in the local farm row by saveFarm.
     */
    public String uploadMode = "3";//上传模式
    public LinearLayout yieldLayout;//产量布局
    public LinearLayout yieldButton, yieldContent;//产量按钮、产量内容
    public List<ApiGetYield.DataBean> yieldList;//产量列表
    public YieldAdapter yieldAdapter;//产量适配器
    public TileOverlay tileOverlay;
    public DecimalFormat decimalFormat;//小数格式
    public DialogHelper permissionDialog;//权限对话框
    /**
     * Epoch seconds recorded when the user confirms start; onSatelliteUpdate measures the
     * first-fix delay from it.
     */
    public long lastSatelliteTime;//开始测量时间（秒）
    /**
     * Epoch seconds of the last progress announcement. While it is 0, onSatelliteUpdate stays
     * silent; only setLastAlertTime or an announcement itself changes it.
     */
    public long lastAlertTime;//上次播报时间（秒）
    public Bitmap screenshot;//地图截图
    public SlsLogger eventLogger;

    /**
     * 检查GPS是否开启
     */
    public final void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // With GPS off, the user is told and sent to the system location settings with request
            // code 200; with GPS on, nothing visible happens.
            Toast.makeText(context, "系统检测到未开启北斗定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        }
    }
    /**
     * 初始化视图
     */
    public final void initViews() {
        ((ConstraintLayout) findViewById(R.id.auto_zoom_in)).setOnClickListener(this);
        ((ConstraintLayout) findViewById(R.id.auto_zoom_out)).setOnClickListener(this);
        switchText = (TextView) findViewById(R.id.auto_switch_text);
        switchLayout = (ConstraintLayout) findViewById(R.id.auto_layout_switch);
        switchImage = (ImageView) findViewById(R.id.auto_switch_image);
        switchLayout.setOnClickListener(this);
        // Restores the saved map mode, defaulting to satellite, and shows the matching approval
        // number. initMap must have read those numbers and onCreate must have set kv before this
        // runs.
        satelliteMode = kv.decodeBool("automatic_mobile_boolean_transformation", true);
        if (satelliteMode) {
            switchImage.setImageResource(R.drawable.auto_vector);
            switchText.setText(satelliteImageNumber);
        } else if (!satelliteMode) {
            switchImage.setImageResource(R.drawable.auto_satellite);
            switchText.setText(mapContentNumber);
        }
        ((ConstraintLayout) findViewById(R.id.auto_layout_location)).setOnClickListener(this);
    }
    /**
     * 设置地图
     */
    public final void setupMap() {
        // SDK location and zoom buttons are hidden; the layout's own zoom and location views are
        // wired to onClick instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Location display is enabled so that onMyLocationChange fires, while the dot is hidden
        // and the accuracy circle's stroke and fill are fully transparent.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.showMyLocation(false);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(locationListener);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        // Rotation and tilt are locked, so the map stays north-up and flat while the track is
        // drawn.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }
    /**
     * 定位监听器
     */
    public AMap.OnMyLocationChangeListener locationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // Each fix starts an asynchronous reverse geocode. On success it stores the formatted
            // address under MMKV key address, shows it, and passes province and city to
            // onCityResolved.
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // Sets the search SDK's privacy-consent flags before GeocodeSearch is built, as
                // reverseGeocode also does.
                ServiceSettings.updatePrivacyShow(context, true, true);
                ServiceSettings.updatePrivacyAgree(context, true);
                try {
                    GeocodeSearch geocoderSearch = new GeocodeSearch(getApplicationContext());
                    LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
                    // Searches within 200 meters of the fix, using AMap coordinates.
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                String formattedAddress = result.getRegeocodeAddress().getFormatAddress();
                                kv.encode("address", formattedAddress);
                                addressText.setText(formattedAddress);
                                onCityResolved(result.getRegeocodeAddress().getProvince(), result.getRegeocodeAddress().getCity());
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int rCode) {

                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }

                // Saved as strings before updateTileOverlay, which reads them back and parses them
                // with Double.valueOf.
                kv.encode("user_lat", String.valueOf(lat));
                kv.encode("user_lng", String.valueOf(lng));
                updateTileOverlay();
                // Only the first fix recenters the camera, at zoom 17. Incrementing state stops
                // later fixes from pulling the map back while the user pans.
                if (state == 1) {
                    LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    boundsBuilder.include(latLng);
                    boundsBuilder.build();
                    //执行动画
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    state++;
                }
            }
        }
    };

    /**
     * 响应城市解析。
     * @param province 省名称。
     * @param city 城市名称。
     */
    public void onCityResolved(String province, String city) {}

    /**
     * 恢复运行状态
     */
    public void restoreRecording() {
        // Resumes only when auto_gps_area still has rows and MMKV holds a nonzero start_time. Rows
        // without a start time are deleted, so the next run starts empty.
        AutoGpsAreaDbHelper helper = new AutoGpsAreaDbHelper(context, "DataAutoGpsArea.db3", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT id,lat,lng FROM auto_gps_area";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            String time = kv.decodeString("start_time", "0");
            if (!time.equals("0")) {
                // Restores the run's start from MMKV, then restarts the service and switches the
                // UI as startRecording does. stopLayout and startButton must already be found when
                // onCreate calls this.
                startTime = Long.valueOf(time);
                startLocationService();
                stopLayout.setVisibility(View.VISIBLE);
                startButton.setText("按下\n结束");
                startButton.setTextSize(20);
                isIdle = false;
            } else {
                try {
                    db.execSQL("DELETE FROM auto_gps_area");
                } catch (Exception exception) {
                }
            }
        }
    }
    /**
     * 初始化地图
     */
    public void initMap(Bundle savedInstanceState) {
        // Privacy consent must precede MapView creation. The approval numbers read below are shown
        // later by initViews and the map-switch dialog.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = (MapView) findViewById(R.id.auto_map);
        // The MapView needs the activity lifecycle forwarded; onPause, onResume, onDestroy and
        // onSaveInstanceState below forward the rest.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        //审图号
        satelliteImageNumber = aMap.getSatelliteImageApprovalNumber();
        mapContentNumber = aMap.getMapContentApprovalNumber();
        setupMap();
    }
    /**
     * 检查必要权限
     */
    public final boolean hasLocationPermission() {
        // True only when all four permissions are granted; any single missing one makes
        // showPermissionDialog appear.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * 接收卫星信息。
     * @param intent 卫星信息。
     */
    public void onSatelliteUpdate(Intent intent) {
        // Handles an intent carrying the satellite count and accuracy. Each call reloads the track
        // from the database and refreshes distance, area, the yield panel and the near-start
        // check.
        int satelliteCount = intent.getIntExtra("satellites", 0);//卫星
        String accuracy = intent.getStringExtra("currentAccuracy");//精度
        satelliteText.setText(satelliteCount + "");
        long currentTimeSeconds = System.currentTimeMillis() / 1000;//当前时间
        // For example, start confirmed at second 1000 and an update at 1004 with 6 satellites
        // gives timeDiff 4, so firstLocation turns false; an update at 1003 leaves it true.
        if (firstLocation) {
            long timeDiff = currentTimeSeconds - lastSatelliteTime;
            if (timeDiff > 3 && satelliteCount > 0) {
                if (firstLocation) {
                    firstLocation = false;//修改状态
                }
            }
        }
        double accuracyValue=Double.valueOf(accuracy);
        // Reloads points so the area computed below covers every row the service has written so
        // far.
        loadPointsFromDbAndStart();
        // The running path length is kept in MMKV; nothing on screen changes until it exceeds 0.
        float distance = kv.decodeFloat("workDistance",0);
        if(distance>0){
            distanceText.setText(""+decimalFormat.format(distance));
            // calculateArea gives square meters, and the 0.0015 factor turns them into mu, the
            // unit the voice prompt names; 2000 square meters shows 3.00.
            float area = AMapUtils.calculateArea(points);
            areaText.setText(decimalFormat.format(area*0.0015));
            long currentTime = System.currentTimeMillis() / 1000;
            // Speaks only with a nonzero lastAlertTime and at least 30 seconds since it. Last
            // alert at 1000: an update at 1029 stays silent, one at 1030 speaks and moves
            // lastAlertTime to 1030.
            if (lastAlertTime != 0) {
                long elapsedSeconds = currentTime - lastAlertTime;
                if (elapsedSeconds >= 30) {
                    lastAlertTime = System.currentTimeMillis() / 1000;
                    speakText("您已经走了" + distanceText.getText().toString().trim() + "米，当前面积" + areaText.getText().toString().trim() + "亩，加油");
                }
            }
            // updateAreaView runs only for a positive area, so with area 0 the yield panel keeps
            // its previous visibility.
            if(area>0){
                updateAreaView();
            }
        }
        //检查是否接近起点
        checkWeakSignal();
    }
    public final void redrawTrack() {
        // Only the old end marker is removed here. drawTrack replaces the polyline itself, and
        // drawEndMarker adds a new marker at the latest point and refits the camera.
        if (endMarker != null) {
            endMarker.remove();
        }
        drawTrack();
        drawEndMarker();

    }

    /**
     * 显示权限对话框
     */
    public void showPermissionDialog() {
        // Shown only when a permission is missing. OK dismisses the dialog and starts the runtime
        // request for PERMISSIONS; the grant and deny callbacks only dismiss again.
        if (!hasLocationPermission()) {
            permissionDialog = new DialogHelper(context);
            View dialogView = permissionDialog.showDialog(R.layout.dialog_permission, Gravity.CENTER, true, true);
            TextView titleText = (TextView) dialogView.findViewById(R.id.dialog_title);
            Button cancelButton = (Button) dialogView.findViewById(R.id.d_cancel);
            Button okButton = (Button) dialogView.findViewById(R.id.d_ok);
            titleText.setText(getString(R.string.permission_title));
            TextView contentText = (TextView) dialogView.findViewById(R.id.permission_content_text);
            contentText.setText(getString(R.string.permission_continue));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                    PermissionRequest request = PermissionHelper.with(context)
                            .runtime()
                            .permission(PERMISSIONS);
                    request.onGranted(list -> onPermissionGranted(list));
                    request.onDenied(list -> onPermissionDenied(list));
                    request.start();
                }

                private void onPermissionGranted(List permissions) {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                }

                private void onPermissionDenied(List deniedList) {
                    if (permissionDialog != null) {
                        permissionDialog.dismissDialog();
                    }
                }
            });
        }
    }

    /**
     * 上传截图
     * @param bitmap
     */
    public void uploadScreenshot(Bitmap bitmap){

        // Pings the farm API first. The DevicePingCallback receives this activity and the cropped
        // bitmap and carries on from the response.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example",false);
        retrofit.create(FarmApi.class).ping().enqueue(new DevicePingCallback(this, bitmap));
    }

    /**
     * 更新视图
     */
    public void updateAreaView(){
        // The yield panel appears once the track has three or more points. An open panel gets the
        // current mu text, so its rows follow the live area.
        if (points.size() > 2) {
            yieldLayout.setVisibility(View.VISIBLE);
            if(yieldAdapter != null && yieldContent.getVisibility() == View.VISIBLE){
                yieldAdapter.setMuArea(areaText.getText().toString().trim());
                yieldAdapter.notifyDataSetChanged();
            }
        } else {
            yieldLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否接近起点
     */
    public void checkWeakSignal() {
        // Closing-loop check: it needs more than 10 meters of path and more than 5 points, then
        // measures the straight line from the first point to the last.
        float distanceMeters = kv.decodeFloat("workDistance", 0);//总距离
        int pointCount = points.size();//点坐标
        if (distanceMeters > 10 && pointCount > 5) {
            double totalDistance = AMapUtils.calculateLineDistance(points.get(0), points.get(pointCount - 1));
            // For example, 6 points, 120 meters walked and ends 3.2 meters apart trigger the
            // prompt, while ends exactly 5.0 meters apart do not.
            if (totalDistance < 5 && alertShown) {
                alertShown = false;
                // The 10-second countdown starts with the dialog. Cancel stops it and only
                // dismisses; End stops it and finishes the run; if nothing is tapped, onFinish
                // finishes the run.
                countDownTimer.start();
                speakText("已接近起点，是否结束测量");
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(5000);
                //定义对话框
                endDialog = new DialogHelper(context);
                View dialogView = endDialog.showMessageDialog(R.layout.message_normal_dialog, R.style.animationDialog, Gravity.CENTER, R.string.dialog_title, false);
                TextView messageText = (TextView) dialogView.findViewById(R.id.dialog_message);
                messageText.setText("已接近起点，是否结束测量\n如果10秒后未操作将自动结束");
                TextView cancelButton = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                cancelButton.setText("取消");
                TextView confirmButton = (TextView) dialogView.findViewById(R.id.dialog_ok);
                confirmButton.setText("结束");
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        endDialog.dismissDialog();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        endDialog.dismissDialog();
                        // Stamps now as the end time and today's date before finishRecording,
                        // which uses startTime as the run's end and workDate in its per-day MMKV
                        // keys.
                        startTime = System.currentTimeMillis();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(startTime);
                        workDate = dateFormat.format(date);
                        finishRecording();
                    }
                });
            }
        }
    }
    //定义对话框
    public DialogHelper endDialog;
    //毫秒数
    public long countdownMillis = 10000;
    //倒计时频率
    public long tickMillis = 1000;
    /**
     * Instance fields initialize in source order, so countdownMillis and tickMillis above already
     * hold 10000 and 1000 here. Declared below, they would still be 0 and the timer would end at
     * once.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(countdownMillis, tickMillis) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //自动结束测量
            startTime = System.currentTimeMillis();
            // Same end-of-run stamping as the dialog's End button, so a timeout saves the plot
            // just as a tap would, and the dialog is closed first.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(startTime);
            workDate = dateFormat.format(date);
            if(endDialog != null){
                endDialog.dismissDialog();
            }
            finishRecording();
        }
    };

    /**
     * 生命周期管理
     * @param savedInstanceState
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(128);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The permission and GPS checks run before the remaining views are bound, so their dialogs
        // or the settings screen open at startup.
        setContentView(R.layout.activity_automatic_device);
        //检查权限
        showPermissionDialog();
        //检查GPS状态
        checkGpsEnabled();
        StatusBarHelper statusBarHelper = new StatusBarHelper(this.activity);
        statusBarHelper.setWhiteStatusBar();
        gson = new Gson();
        voicePlayer = new SpeechHelper();
        Intent intent = getIntent();
        String inPrice = intent.getStringExtra("price");//传过来的价格
        intentName = intent.getStringExtra("name");
        intentMobile = intent.getStringExtra("mobile");//手机号
        sourceActivity = intent.getStringExtra("intent");//来自哪个页面
        mode = intent.getStringExtra("mode");
        // Mode defaults to 1. Mode 2 makes the save and exit flows return area data through
        // setResult instead of opening other screens.
        if (mode == null) {
            mode = "1";
        }
        addressText = (TextView) findViewById(R.id.auto_address);
        decimalFormat = new DecimalFormat("0.00");
        ConstraintLayout statusLayout = (ConstraintLayout) findViewById(R.id.auto_row_status);
        // Persisted settings and counters live in the measurement MMKV instance; kv must be
        // assigned before restoreRecording and initViews, which read it.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        price = kv.decodeString("auto_jiage", "0");
        edgeDistance = kv.decodeString("auto_bianju", "0.0");
        voiceEnabled = kv.decodeBool("bool_voice", true);
        // initMap must run before initViews, which shows the approval numbers that initMap reads.
        initMap(savedInstanceState);
        timeText = (TextView) findViewById(R.id.detailtime);
        stopLayout = (RelativeLayout) findViewById(R.id.muliti_end_layout);
        ImageView voiceImage = (ImageView) findViewById(R.id.auto_bt_vooice);
        if (voiceEnabled) {
            voiceImage.setImageResource(R.drawable.vip_voice_open);
        } else {
            voiceImage.setImageResource(R.drawable.vip_voice_close);
        }
        // Toggling voice off stops any speech in progress; either way the choice is saved under
        // bool_voice for the next launch.
        voiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceEnabled) {
                    voiceEnabled = false;
                    voicePlayer.stop();
                    voiceImage.setImageResource(R.drawable.vip_voice_close);
                } else {
                    voiceEnabled = true;
                    voiceImage.setImageResource(R.drawable.vip_voice_open);
                }
                kv.encode("bool_voice", voiceEnabled);
            }
        });
        ImageView locationImage = (ImageView) findViewById(R.id.auto_bt_location);
        ImageLoaderUtil.loadResourceImage(this.context,R.drawable.auto_cricle_red,locationImage);
        resultLayout = (ConstraintLayout) findViewById(R.id.auto_layout_result);
        resultLayout.setVisibility(View.GONE);
        statusImage = (ImageView) findViewById(R.id.auto_status_image);
        statusText = (TextView) findViewById(R.id.auto_status_text);
        hintLayout = (RelativeLayout) findViewById(R.id.auto_layout_hint);
        hintLayout.setVisibility(View.GONE);
        distanceText = (TextView) findViewById(R.id.muliti_distance);
        satelliteText = (TextView) findViewById(R.id.muliti_stars);
        TextView hintText = (TextView) findViewById(R.id.muliti_hint);
        areaText = (TextView) findViewById(R.id.muliti_dui);
        ConstraintLayout cancelLayout = (ConstraintLayout) findViewById(R.id.muliti_cancel);
        cancelLayout.setOnClickListener(this);
        ConstraintLayout backLayout = (ConstraintLayout) findViewById(R.id.auto_layout_back);
        backLayout.setOnClickListener(this);
        startButton = (TextView) findViewById(R.id.muliti_begin_button);
        startButton.setOnClickListener(this);
        ConstraintLayout settingLayout = (ConstraintLayout) findViewById(R.id.auto_layout_setting);
        settingLayout.setOnClickListener(this);
        RelativeLayout hardwareLayout = (RelativeLayout) findViewById(R.id.auto_layout_hardware);
        hardwareLayout.setOnClickListener(this);
        contentView = findViewById(R.id.auto_layout_content);
        // Registered as not exported, so only broadcasts sent from within this app reach the
        // DeviceSatelliteReceiver for broadcastAction.
        receiver = new DeviceSatelliteReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastAction);
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        pauseButton = (TextView) findViewById(R.id.muliti_stop_button);
        pauseButton.setOnClickListener(this);
        statusImage.setImageResource(R.mipmap.yuandi_clear_1);
        statusText.setText(getResources().getText(R.string.touchdownstartstest));
        // restoreRecording needs stopLayout and startButton, assigned above, and may switch the UI
        // into recording state before the rest is built.
        restoreRecording();
        initViews();
        yieldLayout = (LinearLayout) findViewById(R.id.auto_layout_yield);
        yieldLayout.setVisibility(View.GONE);
        yieldButton = (LinearLayout) findViewById(R.id.auto_bt_yield);
        ImageView yieldImage = (ImageView) findViewById(R.id.auto_image_yield);
        yieldContent = (LinearLayout) findViewById(R.id.auto_layout_content_1);
        RecyclerView yieldRecycler = (RecyclerView) findViewById(R.id.auto_recycler_yield);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        yieldRecycler.setLayoutManager(layoutManager);
        // Opening the panel logs a CLICK event and attaches the adapter only when yieldList has
        // entries; the adapter is created once and reused on later openings.
        yieldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yieldContent.getVisibility() == View.GONE) {
                    logYieldEvent("CLICK");
                    yieldContent.setVisibility(View.VISIBLE);
                    yieldImage.setImageResource(R.drawable.yuandi_arrow_open);
                    if (yieldList != null && yieldList.size() > 0){
                        if (yieldAdapter == null){
                            yieldAdapter = new YieldAdapter(context,yieldList);
                        }else{
                            yieldAdapter.notifyDataSetChanged();
                        }
                        yieldAdapter.setMuArea(areaText.getText().toString().trim());
                        yieldRecycler.setAdapter(yieldAdapter);
                    }
                } else {
                    yieldContent.setVisibility(View.GONE);
                    yieldImage.setImageResource(R.drawable.yuandi_arrow_close);
                }
            }
        });
        ActivityReporter.reportActivity(this.activity);
        hardwareNameText = (TextView) findViewById(R.id.auto_text_hardware);
        LinearLayout hardwareSelectButton = (LinearLayout) findViewById(R.id.auto_layout_hardware_select);
        hardwareSelectButton.setOnClickListener(this);
    }

    /**
     * 记录产量事件
     * @param event 事件名称
     */
    public void logYieldEvent(String event) {
        // The logger is created on first use. If init throws, the exception is printed and
        // logEvent is still called on that instance.
        String userId = kv.decodeString("user_id", "0");
        if (eventLogger == null) {
            eventLogger = new SlsLogger();
            try {
                eventLogger.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        eventLogger.logEvent(registrationId, userId, "YIELD_EVENT", event, channel);
    }
    /**
     * 语音播报
     *
     * @param text
     */
    public final void speakText(String text) {
        // With voice off nothing is spoken; otherwise the current utterance is stopped before
        // SpeechHelper.init starts the new text, so prompts never overlap.
        if (voiceEnabled) {
            voicePlayer.stop();
            voicePlayer.init(context, text);
        }
    }
    /**
     * 上传农田数据
     *
     * @param bitmap
     */
    public void uploadFarm(Bitmap bitmap) {
        // Clears the form fields first, so this upload always sends an empty name, group 0, empty
        // owner, crop and year, and the colour #ff5dfa60.
        remarks = "";
        farmName = "";
        farmGroupId = "0";
        ownerName = "";
        ownerMobile="";
        crop = "";
        year = "";
        farmColor = "#ff5dfa60";
        // Perimeter is the shown path length plus the closing edge from the last point back to the
        // first; 180.00 shown and a 12 meter gap sends 192.0.
        float distance = Float.valueOf(distanceText.getText().toString());//多边形周长
        distance += AMapUtils.calculateLineDistance(points.get(0), points.get(points.size() - 1));
        File file = new MeasureUtils().saveBitmap(context, bitmap);
        RequestBody imgFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), imgFile);
        MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", this.apiToken);
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", uploadMode);
        MultipartBody.Part areaNum = MultipartBody.Part.createFormData("area_num", this.areaNum + "");
        // points here is the local multipart part that shadows the field; the JSON is built from
        // this.points.
        MultipartBody.Part points = MultipartBody.Part.createFormData("points", new Gson().toJson(this.points));
        MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", distance + "");
        if (address == null) {
            address = "";
        }
        MultipartBody.Part farmAddress = MultipartBody.Part.createFormData("address", address);
        MultipartBody.Part farmName = MultipartBody.Part.createFormData("name", this.farmName);
        MultipartBody.Part farmGroupId = MultipartBody.Part.createFormData("farm_group_id", this.farmGroupId);
        MultipartBody.Part remarks = MultipartBody.Part.createFormData("remarks", this.remarks);
        MultipartBody.Part ownerName = MultipartBody.Part.createFormData("owner_name", this.ownerName);
        MultipartBody.Part ownerMobile = MultipartBody.Part.createFormData("owner_mobile", this.ownerMobile);
        MultipartBody.Part crop = MultipartBody.Part.createFormData("crop", this.crop);
        MultipartBody.Part year = MultipartBody.Part.createFormData("year", this.year);
        MultipartBody.Part farmColor = MultipartBody.Part.createFormData("farm_color", this.farmColor);
        MultipartBody.Part farmTransparency = MultipartBody.Part.createFormData("farm_trans", "85");
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,false);
        // Whether the request fails or returns, the start button is re-enabled.
        retrofit.create(FarmApi.class).saveFarm( apiToken, mode, areaNum, points, perimeter, image, farmAddress, farmName, farmGroupId, remarks, ownerName,ownerMobile, crop, year,farmColor,farmTransparency).enqueue(new Callback<ApiSaveFarm>() {

            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                startButton.setEnabled(true);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                startButton.setEnabled(true);
                // Only code 1 counts as success. Mode 2 returns yieldValue, the new area id and
                // owner data to the caller and finishes; other modes open the ad dialog with the
                // id.
                if (response.body().getCode() == 1) {
                    resultLayout.setVisibility(View.GONE);
                    areaId = response.body().getData().getId();
                    if (AutomaticDeviceActivity.this.mode.equals("2")) {
                        Intent answerData = new Intent();
                        //把返回数据存入Intent
                        answerData.putExtra("area", yieldValue);
                        answerData.putExtra("area_id", areaId);//地块id
                        answerData.putExtra("mode", AutomaticDeviceActivity.this.mode);
                        answerData.putExtra("owner_name", AutomaticDeviceActivity.this.ownerName);
                        answerData.putExtra("owner_mobile", AutomaticDeviceActivity.this.ownerMobile);
                        //设置返回数据
                        setResult(resultCode, answerData);
                        finish();
                    } else {
                        showAdDialog(response.body().getData().getId());
                    }
                }
            }
        });
    }
    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        // While recording, back shows a notice whose only visible button dismisses it, so the
        // screen stays. When idle, back stops the location service and leaves normally.
        if (!isIdle) {
            DialogHelper dialogHelper = new DialogHelper(this.context);
            View dialog = dialogHelper.showMessageDialog(R.layout.message_normal_dialog, R.style.animationDialog, Gravity.CENTER, R.string.measure_tip, false);
            TextView warning = (TextView) dialog.findViewById(R.id.dialog_message);
            warning.setText("是否放弃此次绕地测量，如果放弃不保存面积");
            View confirm = dialog.findViewById(R.id.dialog_confirm);
            confirm.setVisibility(View.GONE);
            TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
            cancel.setVisibility(View.GONE);
            TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.dismissDialog();
                }
            });
        } else if (isIdle) {
            stopLocationService();
            super.onBackPressed();
        }
    }

    /**
     * 返回确认框。
     */
    public void showExitDialog() {
        // While recording, a yes or no dialog guards discarding the run; when idle, the same
        // navigation and cleanup run at once with no dialog.
        if (!isIdle) {
            DialogHelper dialogHelper = new DialogHelper(context);
            View dialog = dialogHelper.showMessageDialog(R.layout.message_normal_dialog, R.style.animationDialog, Gravity.CENTER, R.string.measure_tip, false);
            TextView warning = (TextView) dialog.findViewById(R.id.dialog_message);
            TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
            dialog.findViewById(R.id.dialog_confirm);
            TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
            warning.setText("是否放弃此次绕地测量，如果放弃不保存面积");
            cancel.setText("否");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.dismissDialog();
                }
            });
            ok.setText("是");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.dismissDialog();
                    Intent skipIntent = getIntent();
                    // The jump extra decides the target. jump opens HomeMenuActivity when the
                    // caller was HomeMenuActivity; 3 returns code 12 with the launch intent;
                    // otherwise mode 2 sets an empty result and other modes open MyFarmActivity.
                    if (skipIntent.getStringExtra("jump") != null && skipIntent.getStringExtra("jump").equals("jump")) {
                        Intent jumpIntent = null;
                        if (sourceActivity.equals("HomeMenuActivity")) {
                            jumpIntent = new Intent(AutomaticDeviceActivity.this.context, HomeMenuActivity.class);
                        }
                        startActivity(jumpIntent);
                    } else if(skipIntent.getStringExtra("jump") != null&& skipIntent.getStringExtra("jump").equals("3")){
                        Intent answerData = getIntent();
                        activity.setResult(12, answerData);
                        activity.finish();
                    }else {
                        if (mode.equals("2")) {
                            Intent answerData = new Intent(AutomaticDeviceActivity.this.context, DealListMenuActivity.class);
                            //把返回数据存入Intent
                            answerData.putExtra("area", "");
                            answerData.putExtra("area_id", "");
                            answerData.putExtra("mode", "1");
                            //设置返回数据
                            setResult(resultCode, answerData);
                        } else {

                            Intent intent = new Intent(AutomaticDeviceActivity.this.context, MyFarmActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Discards the run: the service stops, start_time and get_start_time become 0
                    // so restoreRecording will not resume it, the point table is emptied and
                    // speech stops.
                    stopLocationService();
                    kv.encode("start_time", "0");
                    kv.encode("get_start_time", "0");
                    AutoGpsAreaDbHelper helper = new AutoGpsAreaDbHelper(context, "DataAutoGpsArea.db3", null, 1);
                    SQLiteDatabase db = helper.getReadableDatabase();
                    try {
                        db.execSQL("DELETE FROM auto_gps_area");
                    } catch (Exception exception) {
                    }
                    voicePlayer.stop();
                    finish();
                }
            });
        } else if (isIdle) {
            // Same navigation as the confirmed branch above, applied without asking because no run
            // is in progress.
            Intent skipIntent = getIntent();
            if (skipIntent.getStringExtra("jump") != null && skipIntent.getStringExtra("jump").equals("jump")) {
                Intent jumpIntent = null;
                if (sourceActivity.equals("HomeMenuActivity")) {
                    jumpIntent = new Intent(this.context, HomeMenuActivity.class);
                }
                startActivity(jumpIntent);
            } else if (skipIntent.getStringExtra("jump") != null && skipIntent.getStringExtra("jump").equals("3")) {
                setResult(12, getIntent());
                finish();
            } else if (mode.equals("2")) {
                Intent answerData = new Intent(this.context, DealListMenuActivity.class);
                //把返回数据存入Intent
                answerData.putExtra("area", "");
                answerData.putExtra("area_id", "");
                answerData.putExtra("mode", "1");
                //设置返回数据
                setResult(resultCode, answerData);
            } else {
                startActivity(new Intent(this.context, MyFarmActivity.class));
            }
            // Same cleanup as a confirmed discard, so any leftover rows or start time cannot be
            // resumed later.
            stopLocationService();
            kv.encode("start_time", "0");
            kv.encode("get_start_time", "0");
            finish();
            AutoGpsAreaDbHelper helper = new AutoGpsAreaDbHelper(this.context, "DataAutoGpsArea.db3", null, 1);
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                db.execSQL("DELETE FROM auto_gps_area");
            } catch (Exception exception) {
            }
        }
    }
    /**
     * 编辑框
     */
    public void showEditDialog() {

        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.layout_area_assignment, R.style.animationDialog, Gravity.TOP, R.string.area_setting, true);
        EditText editPrice = (EditText) dialog.findViewById(R.id.auto_et_price);
        // Price accepts decimals only. The edge field also accepts a sign, because a negative edge
        // distance shrinks the area in calculateResult.
        editPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (price.equals("")) {
            editPrice.setText("0");
        } else {
            editPrice.setText(price);
        }
        EditText editEdgeDistance = (EditText) dialog.findViewById(R.id.auto_et_bianju);
        editEdgeDistance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (edgeDistance.equals("")) {
            editEdgeDistance.setText("0.0");
        } else {
            editEdgeDistance.setText(edgeDistance);
        }
        ConstraintLayout cancel = (ConstraintLayout) dialog.findViewById(R.id.layout_1);
        ConstraintLayout ok = (ConstraintLayout) dialog.findViewById(R.id.layout_2);
        TextView clear = (TextView) dialog.findViewById(R.id.tv_clear);
        TextView confirm = (TextView) dialog.findViewById(R.id.area_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties the price field and resets the edge field to 0.0 without saving
                // anything.
                editPrice.setText(null);//赋值文本内容为空
                editEdgeDistance.setText("0.0");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty inputs fall back to 0 for price and 0.0 for edge distance.
                if (!editPrice.getText().toString().trim().equals("")) {
                    price = editPrice.getText().toString().trim();
                } else {
                    price = "0";
                }
                double bianjuDouble = 0.0;
                if (!editEdgeDistance.getText().toString().trim().equals("")) {
                    edgeDistance = editEdgeDistance.getText().toString().trim();
                    bianjuDouble = Double.valueOf(edgeDistance);
                } else {
                    edgeDistance = "0.0";
                }
                // Only edge distances from -8 to 8 meters inclusive are saved and close the
                // dialog; 8 saves, 8.5 shows the toast and leaves the dialog open. The fields
                // above are assigned in both cases.
                if (bianjuDouble <= 8 && bianjuDouble >= -8) {
                    kv.encode("auto_jiage", AutomaticDeviceActivity.this.price);
                    kv.encode("auto_bianju", AutomaticDeviceActivity.this.edgeDistance);
                    dialogHelper.dismissDialog();
                } else {
                    Toast.makeText(context, "车载边距不能超过8米", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 显示保存对话框
     */
    public void showSaveDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialog = dialogHelper.showMessageDialog(R.layout.dialog_auto_save, R.style.animationDialog, Gravity.CENTER, R.string.save_result, false);
        TextView areaText = (TextView) dialog.findViewById(R.id.auto_text_save);
        TextView distanceText = (TextView) dialog.findViewById(R.id.auto_distance_save);
        // Shows the on-screen path length and the yieldValue computed by calculateResult.
        distanceText.setText(this.distanceText.getText().toString());
        areaText.setText(yieldValue);
        TextView priceText = (TextView) dialog.findViewById(R.id.auto_save_price);
        if (price.equals("")) {
            priceText.setText("0");
        } else {
            // Cost is the price per mu times yieldValue; price 50 with 3.30 mu shows 165.00.
            double jiageDouble = Double.parseDouble(price);
            double daxiao = Double.parseDouble(yieldValue);
            double jiage = jiageDouble * daxiao;
            priceText.setText("" + decimalFormat.format(jiage));
        }
        TextView ok = (TextView) dialog.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK returns the screen to idle and routes: mode 2 returns area, area id and owner
                // data, jump 3 returns code 12, otherwise MyFarmActivity opens without a
                // transition.
                isIdle = true;
                Intent skipIntent = getIntent();
                if (mode.equals("2")) {
                    Intent answerData = new Intent();
                    //把返回数据存入Intent
                    answerData.putExtra("area", areaText.getText().toString().trim());
                    answerData.putExtra("area_id", areaId);//地块id
                    answerData.putExtra("mode", mode);
                    answerData.putExtra("owner_name", ownerName);
                    answerData.putExtra("owner_mobile", ownerMobile);
                    setResult(resultCode, answerData);
                    finish();
                } else if (skipIntent.getStringExtra("jump") != null && skipIntent.getStringExtra("jump").equals("3")) {
                    Intent answerData = getIntent();
                    activity.setResult(12, answerData);
                    activity.finish();
                } else {
                    Intent jumpIntent = null;
                    jumpIntent = new Intent(AutomaticDeviceActivity.this.context, MyFarmActivity.class);
                    overridePendingTransition(0, 0);
                    startActivity(jumpIntent);
                    finish();
                }
                dialogHelper.dismissDialog();

            }
        });
    }
    /**
     * 定位地址回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stores the address that uploadFarm and saveFarm send, and shows it on screen.
        address = aMapLocation.getAddress();
        addressText.setText(address);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle to the MapView, as onResume, onDestroy and onSaveInstanceState
        // do.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voicePlayer.stop();
        mapView.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys return false, so this method does not consume them. Releasing back starts
        // the exit flow and is consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * 从数据库读取坐标点并绘制
     */
    public final void loadPointsFromDbAndStart() {
        // Rebuilds points from every stored row in id order. The first row is always kept and
        // later rows only when their distance column is positive; distances 0, 3.2, 0, 4.1 give
        // three points.
        AutoGpsAreaDbHelper helper = new AutoGpsAreaDbHelper(context, "DataAutoGpsArea.db3", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT id,lat,lng,distance FROM auto_gps_area ORDER BY id ASC ";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            points.clear();
            double addDis=0;
            while (cursor.moveToNext()) {
                LatLng point = new LatLng(cursor.getDouble(cursor.getColumnIndex("lat")), cursor.getDouble(cursor.getColumnIndex("lng")));
                if (points.size() == 0) {
                    // 当点列表为空时，直接添加
                    points.add(point);
                    addDis = cursor.getDouble(cursor.getColumnIndex("distance"));
                } else {
                    // 距离大于0时才添加
                    addDis = cursor.getDouble(cursor.getColumnIndex("distance"));
                    if(addDis>0) {
                        points.add(point);
                    }
                }
            }
            // The start marker and the start-address lookup happen once, while startMarker is
            // still null.
            if (points.size() > 0) {
                if (startMarker == null) {
                    drawStartMarker();
                    String apiToken = kv.decodeString("api_token", "");
                    reverseGeocode(points.get(0).latitude, points.get(0).longitude);
                }
                // addDis holds the last row's distance, so the track is redrawn only when the
                // newest row added a point and at least two points exist.
                if (addDis > 0 && points.size() > 1) {
                    redrawTrack();
                }
            }
        }
    }

    /**
     * 逆文地址解析
     * @param latitude
     * @param longitude
     */
    public void reverseGeocode(double latitude, double longitude) {
        // Unlike the map location listener, success here only sets address and its text view; it
        // writes nothing to MMKV and skips onCityResolved.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch geocoderSearch = new GeocodeSearch(getApplicationContext());
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        AutomaticDeviceActivity.this.address=address;
                        addressText.setText(address);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在高德地图上显示终点标记。
     */
    public final void drawEndMarker() {
        // Centred anchor at the latest point. The camera then fits all points with 100 pixels of
        // padding, so the view follows the growing track.
        MarkerOptions endMarkerOptions = new MarkerOptions().anchor(0.5f, 0.5f).rotateAngle(0).position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.auto_end_point)).zIndex(29);
        endMarker = aMap.addMarker(endMarkerOptions);
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (int i = 0; i < points.size(); i++) {
            boundsBuilder.include(points.get(i));
        }
        LatLngBounds bounds = boundsBuilder.build();
        //执行动画
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * 在高德地图上绘制轨迹
     */
    public final void drawTrack() {
        // Makes sure the satellite tile overlay covers the latest point, then replaces the
        // polyline with a new one holding all points, textured from the auto_dynamic_track layout.
        showTileOverlay(this.points.get(this.points.size() - 1).latitude, this.points.get(this.points.size() - 1).longitude);
        if (this.trackLine != null) {
            this.trackLine.remove();
        }
        View trackView = LayoutInflater.from(this.context).inflate(R.layout.auto_dynamic_track, (ViewGroup) null, false);
        BitmapDescriptor texture = BitmapDescriptorFactory.fromView(trackView);
        this.trackLine = this.aMap.addPolyline(new PolylineOptions().setCustomTexture(texture).addAll(this.points).useGradient(true).width(10).zIndex(29));
    }

    /**
     * 在高德地图上显示标记。
     */
    public final void drawStartMarker() {
        View markerView = LayoutInflater.from(this.context).inflate(R.layout.auto_start_marker, (ViewGroup) null, false);
        // Anchor 0.5, 1.0 puts the icon's bottom centre on the first point; the camera then pans
        // there without changing zoom.
        MarkerOptions startMarkerOptions = new MarkerOptions().anchor(0.5f, 1.0f).rotateAngle(0).position(this.points.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.autzaidianicon)).zIndex(29);
        this.startMarker = aMap.addMarker(startMarkerOptions);
        this.aMap.animateCamera     (CameraUpdateFactory.newLatLng(this.points.get(0)));
    }

    public final void showTileOverlay(double lat, double lng) {
        LatLng location = new LatLng(lat, lng);
        // In satellite mode it creates the overlay on the first call and only shows it afterwards;
        // in vector mode it leaves the overlay as it is.
        if (satelliteMode) {
            if (tileOverlay == null) {
                tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, lat, lng);
            } else {
                tileOverlay.setVisible(true);
            }
        }
    }

    public final void updateTileOverlay() {
        // Reads the last fix stored by the location listener. The overlay is created once and
        // afterwards only shown or hidden by map mode.
        String latStr = kv.decodeString("user_lat", "");
        String lngStr = kv.decodeString("user_lng", "");
        double lat = Double.valueOf(latStr);
        double lng = Double.valueOf(lngStr);
        if (satelliteMode) {
            if (tileOverlay == null) {
                tileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, lat, lng);
            } else {
                tileOverlay.setVisible(true);
            }
        } else {
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
        }
    }
    public final void startLocationService() {
        Intent i;
        i = new Intent(context, LocationAutoService.class);
        serviceIntent = i;
        // Android 8.0 and later require startForegroundService for a service that must keep
        // running in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    /**
     * 停止定位服务
     */
    public final void stopLocationService() {
        // A fresh intent works here because stopService matches on the target service component.
        serviceIntent = new Intent(context, LocationAutoService.class);
        context.stopService(serviceIntent);
    }

    /**
     * 开始测量
     * 对应的确认初始化
     */
    public void startRecording() {
        // Resets the per-run MMKV values (area, path length, last coordinates) and marks today's
        // workState as 2; workDate must already be set by the start button handler.
        kv.encode("workState" + workDate, 2);
        kv.encode("CleanArea", 0);//纯面积
        kv.encode("workDistance", 0);
        kv.encode("lat", "0");
        kv.encode("lng", "0");
        // 清理数据库
        AutoGpsAreaDbHelper helper = new AutoGpsAreaDbHelper(context, "DataAutoGpsArea.db3", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            db.execSQL("DELETE FROM auto_gps_area");
        } catch (Exception exception) {
        }
        // 语音提示
        speakText("正在搜索北斗信号，请稍等。");
        // 初始化UI状态
        stopLayout.setVisibility(View.VISIBLE);
        startButton.setText("按下\n结束");
        startButton.setTextSize(20);
        isIdle = false;
        // 启动定位服务
        startLocationService();

        // 延迟检查信号
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(10000);
                    if (stopLayout.getVisibility() == View.VISIBLE && signalGood) {
                        signalGood = false;
                        speakText("当前北斗信号弱，请到户外空旷的场地进行测量");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    public void finishRecording() {
        // The service stops first so no rows arrive while results are computed. With fewer than
        // three points it is restarted and the user is asked to walk a full plot.
        stopLocationService();
        String startTimeStr = kv.decodeString("start_time", "0");
        // Adds this run's length to today's stored hours, using startTime (set just before this
        // call) as the end; stored 60000, start_time 1000000 and end 1300000 give 360000 ms.
        workHours = kv.decodeLong("workHour" + workDate, 0L) + (startTime - Long.valueOf(startTimeStr));
        AutoGpsAreaDbHelper autoGpsAreaDbHelper;
        if (points.size() >= 3){
            // The start button stays disabled until the upload callback or result code 39
            // re-enables it.
            startButton.setEnabled(false);
            SQLiteDatabase db;
            // Mode 2 fills the owner fields from the launch intent and writes the counters before
            // saveOperationArea; the other branch calls saveOperationArea first. It reads
            // workDistance and workHour from MMKV, so its place among these writes decides what it
            // records.
            if (this.mode.equals("2")) {
                drawPolygon();
                this.remarks = "";
                this.farmName = "";
                this.farmGroupId = "0";
                this.ownerName = intentName;
                this.ownerMobile = intentMobile;
                this.calculateResult();
                kv.encode("workState" + workDate, 1);//结束
                kv.encode("end_time", startTime + "");
                kv.encode("CleanArea", 0);//面积
                kv.encode("workDistance", 0);//距离
                kv.encode("workHour" + workDate, workHours);
                kv.encode("workNum" + workDate, workNum);
                //操作地块
                saveOperationArea();
                autoGpsAreaDbHelper = new AutoGpsAreaDbHelper(context, "DataAutoGpsArea.db3", null, 1);
                db = autoGpsAreaDbHelper.getReadableDatabase();
                try {
                    db.execSQL("DELETE FROM auto_gps_area");
                } catch (Exception exception) {
                }
            } else {
                resultLayout.setVisibility(View.VISIBLE);
                drawPolygon();
                this.calculateResult();
                if (this.farmGroupId.trim().equals("")) {
                    this.farmGroupId = "0";
                }
                //操作地块
                saveOperationArea();
                kv.encode("workState" + workDate, 1);//结束
                kv.encode("end_time", startTime + "");
                kv.encode("CleanArea", 0);//面积
                kv.encode("workDistance", 0);//距离
                kv.encode("workHour" + workDate, workHours);
                kv.encode("workNum" + workDate, workNum);
                autoGpsAreaDbHelper = new AutoGpsAreaDbHelper(context, "DataAutoGpsArea.db3", null, 1);
                db = autoGpsAreaDbHelper.getReadableDatabase();
                try {
                    db.execSQL("DELETE FROM auto_gps_area");
                } catch (Exception exception) {
                }
            }
            // Waits two seconds after drawPolygon started its camera animation, then requests the
            // screenshot; screenshotListener continues the save.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        aMap.getMapScreenShot(screenshotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            startLocationService();
            Toast.makeText(context, "请走出一个地块", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 地图截图
     */
    public AMap.OnMapScreenShotListener screenshotListener = new AMap.OnMapScreenShotListener() {
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            // A null bitmap ends the save chain here with no message; otherwise success is spoken
            // and the bitmap goes to cropScreenshot.
            if (bitmap == null) {
                return;
            }
            speakText("保存成功");
            screenshot = bitmap;
            //把截图压缩成正方形
            cropScreenshot(screenshot);
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap, int i) {

        }
    };
    /**
     * 停止服务
     */
    public final void pauseService() {
        // Same as stopLocationService; the pause button calls it and startLocationService resumes
        // the run.
        serviceIntent = new Intent(context, LocationAutoService.class);
        context.stopService(serviceIntent);
    }
    /**
     * 切片压缩
     * @param bitmap
     */
    public final void cropScreenshot(Bitmap bitmap){
        // Copies the centred 800 by 800 square onto a white canvas by drawing the source at
        // negative offsets; a 1080 by 1920 shot gives offsets 140 and 560. A source under 800
        // pixels gets negative offsets and white margins.
        int maxWeight = bitmap.getWidth();
        int maxHeight = bitmap.getHeight();
        int cropWidth = 800;
        int cropHeight = 800;
        int leftOffset = maxWeight / 2 - (cropWidth / 2);
        int topOffset = maxHeight / 2 - (cropHeight / 2);
        Bitmap resultBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);
        // 截取中间区域
        canvas.drawBitmap(bitmap, -leftOffset, -topOffset, paint);
        canvas.save();
        canvas.restore();
        uploadScreenshot(resultBitmap);
    }

    /**
     * 绘制多边形
     */
    public void drawPolygon() {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        // Hides both markers and removes the track so only the filled polygon stays. The camera
        // fits the plot inside a 700 by 700 pixel area with 100 pixels of padding.
        if (startMarker != null) {
            startMarker.setVisible(false);
        }
        if (endMarker != null) {
            endMarker.setVisible(false);
        }
        if (trackLine != null) {
            trackLine.remove();
        }
        for (int i = 0; i < points.size(); i++) {
            boundsBuilder.include(points.get(i));
        }
        LatLngBounds bounds = boundsBuilder.build();
        aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.argb(120, 93, 245, 96)).strokeColor(Color.argb(255, 93, 250, 96)).strokeWidth(10).zIndex(29));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 700, 100));
    }

    /**
     * 显示广告对话框
     */
    public void showAdDialog(String id) {
        // Uses the ad list cached as JSON in MMKV; an empty cache goes straight to onNoAd.
        String getAdPay = kv.decodeString("getAdPay","");
        if(!getAdPay.equals("")){
            List<ApiGetAdPay.DataBean> adList= new Gson().fromJson(getAdPay,new TypeToken<List<ApiGetAdPay.DataBean>>(){}.getType());
            boolean findHit = false;
            for(int i=0; i<adList.size(); i++){
                String provinceName = kv.decodeString("core_province", "中国");//获取的省级名称
                // An ad matches when its position is 3 and its region contains the stored
                // province, or when the province string contains 中国, which is also the default.
                // The break makes only the first match show.
                if((adList.get(i).getRegion().contains(provinceName)||provinceName.contains("中国"))&&adList.get(i).getPosition().equals("3")){
                    findHit=true;
                    //获取广告id及内容
                    final String value_id = adList.get(i).getId();
                    // The impression is reported before the dialog appears.
                    AdPayReporter.reportAdPayment(this.activity, apiToken, "3", value_id);
                    final int index = i;
                    final String value_image = adList.get(i).getValue();
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View dialog = dialogHelper.showMessageDialog(R.layout.dialog_carousel, R.style.animationDialog, Gravity.CENTER, R.string.dialog_title, false);
                    ImageView carouselImage = (ImageView) dialog.findViewById(R.id.adverts_page_view_vp_carousel);
                    String noAdStatus = kv.decodeString("getNoAd_status", "");
                    // The image and its click handler appear only when getNoAd_status is 1 or
                    // empty; otherwise the dialog keeps only its three buttons.
                    if(noAdStatus.equals("1") || noAdStatus.equals("")){
                        carouselImage.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadImageWithProgress(this.context,carouselImage,"http://img.example" + adList.get(index).getImage(),true,"/take_photo/",null);
                        carouselImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAdClick(adList, index, value_id, value_image, dialogHelper);
                            }
                        });
                    }else{
                        carouselImage.setVisibility(View.GONE);
                    }
                    // Later opens MyFarmActivity with shenfenpanduan set, Edit opens
                    // ParcelsEditingActivity for the new farm id, bookkeeping opens
                    // DealListMenuActivity in mode 3; each finishes this activity.
                    TextView later = (TextView) dialog.findViewById(R.id.adverts_page_view_tv_later);
                    later.setText("以后再说");
                    later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismissDialog();
                            Intent skipIntent = new Intent(AutomaticDeviceActivity.this.context, MyFarmActivity.class);
                            skipIntent.putExtra("shenfenpanduan", true);
                            overridePendingTransition(0, 0);
                            startActivity(skipIntent);
                            finish();
                        }
                    });

                    TextView dialogCancel = (TextView) dialog.findViewById(R.id.adverts_page_view_tv_cancel);
                    dialogCancel.setText("编辑信息");
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AutomaticDeviceActivity.this.context, ParcelsEditingActivity.class);
                            intent.putExtra("id",id);
                            intent.putExtra("name","AutomaticDeviceActivity");
                            startActivity(intent);
                            finish();
                            dialogHelper.dismissDialog();
                        }
                    });
                    TextView dialogOk = (TextView) dialog.findViewById(R.id.adverts_page_view_tv_ok);
                    dialogOk.setText("记账保存");
                    dialogOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AutomaticDeviceActivity.this.context, DealListMenuActivity.class);
                            // Area in mu from totalArea times 0.0015, formatted with two decimals.
                            float area = (float)(totalArea*0.0015);
                            intent.putExtra("class_dikuai","DK");
                            intent.putExtra("area",""+decimalFormat.format(area));
                            intent.putExtra("area_id",id);
                            intent.putExtra("mode","3");
                            startActivity(intent);
                            finish();
                            dialogHelper.dismissDialog();
                        }
                    });
                    break;
                }
            }
            // Ads are cached but none match, so the same MyFarmActivity route as onNoAd runs.
            if(!findHit){
                Intent intent = new Intent(this.context,MyFarmActivity.class);
                intent.putExtra("shenfenpanduan",true);
                overridePendingTransition(0,0);
                startActivity(intent);
                finish();
            }
        } else {
            onNoAd(id);
        }
    }
    public void onNoAd(String id) {
        // Default route after a successful upload when no ad dialog is shown.
        Intent intent = new Intent(this.context,MyFarmActivity.class);
        intent.putExtra("shenfenpanduan",true);
        overridePendingTransition(0,0);
        startActivity(intent);
        finish();
    }

    public void handleAdClick(List<ApiGetAdPay.DataBean> adList, int index, String id, String value, DialogHelper dialogHelper) {
        // The type picks the target: 1 opens the web view only when a value exists; 2 and 5 open
        // AdDetailActivity, 5 with value_bool false; 4 reports and starts the class named by
        // value; 6 reports a click; 12 opens a WeChat mini program; 3 and 7 do nothing.
        if (adList.get(index).getType() == 1) {
            if (adList.get(index).getValue() != null && !adList.get(index).getValue().equals("")) {
                Intent intent = new Intent(this.context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", id);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", value);
                intent.putExtra("intent_class", "MyFarmActivity");
                startActivity(intent);
                finish();
                dialogHelper.dismissDialog();
            }
        } else if (adList.get(index).getType() == 2) {
            Intent intent = new Intent(this.context, AdDetailActivity.class);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        } else if (adList.get(index).getType() == 3) {

        } else if (adList.get(index).getType() == 4) {
            try {
                AdPayReporter.reportAdPayment(this.activity, apiToken, "13", id);
                // Class.forName resolves the activity named in the ad value. An unknown name is
                // printed, and the dialog still closes.
                Intent intent = new Intent(this.context, Class.forName(adList.get(index).getValue()));
                this.context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            dialogHelper.dismissDialog();
        } else if (adList.get(index).getType() == 5) {
            Intent intent = new Intent(this.context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        } else if (adList.get(index).getType() == 6) {
            String activityName = "";
            // A value of 0 is treated as no name, so an empty name is reported.
            if (adList.get(index).getValue() != null && !adList.get(index).getValue().equals("0")) {
                activityName = adList.get(index).getValue();
            }
            YoumeiReporter youmeiReporter = new YoumeiReporter(context);
            youmeiReporter.reportYoumeiClick(activityName, 6);
        } else if (adList.get(index).getType() == 7) {

        } else if (adList.get(index).getType() == 12) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.path = adList.get(index).getValue();
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            iwxapi.sendReq(req);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch uses resultCode, not requestCode. 36 brings back farm details and redraws the
        // polygon with the result panel shown; 39 re-enables start and restarts the location
        // service.
        switch (resultCode) {
            case 36: {
                resultLayout.setVisibility(View.VISIBLE);
                drawPolygon();
                remarks = data.getStringExtra("stringEdittextRemarks");
                farmName = data.getStringExtra("stringEitetextName");
                farmGroupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile=data.getStringExtra("owner_mobile");
                this.crop = data.getStringExtra("crop");
                this.year = data.getStringExtra("year");
                this.farmColor=data.getStringExtra("farm_color");
                break;
            }
            case 39: {
                startButton.setEnabled(true);
                startLocationService();
                break;
            }
        }
    }
    /**
     * 保存农田。
     */
    public final void saveFarm(Bitmap bitmap) {
        // Stores the farm locally rather than uploading it. The image path, upload mode, area,
        // points JSON, perimeter with closing edge, address, form fields and transparency 85 fill
        // the 15 placeholders of the farm table.
        MeasureUtils util = new MeasureUtils();
        File imageFile = util.saveBitmap(context, bitmap);
        String img = imageFile.getPath();
        String area = areaNum + "";//亩
        String jsonPoints = new Gson().toJson(points);//点
        float length = Float.valueOf(distanceText.getText().toString());//多边形周长
        length += AMapUtils.calculateLineDistance(points.get(0), points.get(points.size() - 1));
        String len = length + "";//总周长
        String address = this.address;//地址
        String farmName = this.farmName;//名称
        String fgid = this.farmGroupId;//分组
        String remarks = this.remarks;//简介
        String oName=this.ownerName;
        String oMobile=this.ownerMobile;
        String cro=this.crop;
        String yer=this.year;
        String farmCl=this.farmColor;
        FarmDbHelper farmDbHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        SQLiteDatabase db = farmDbHelper.getReadableDatabase();
        db.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{img, uploadMode, area, jsonPoints, len, address, farmName, fgid, remarks,oName,oMobile,cro,yer,farmCl,"85"});
        // The save dialog is posted to the UI thread, so this method can run from a background
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSaveDialog();
            }
        });
    }
    public final void saveOperationArea() {
        /**
         * 操作面积
         */
        Long timeEnd = System.currentTimeMillis();
        String userId = kv.decodeString("user_id", "");
        String lng = kv.decodeString("lng", "");
        String lat = kv.decodeString("lat", "");
        String startTime = kv.decodeString("start_time", "0");
        workHours = kv.decodeLong("workHour" + workDate, 0L) + (timeEnd - Long.valueOf(startTime));
        float workDistance = kv.decodeFloat("workDistance",0);
        OperationAreaDbHelper operationAreaDbHelper = new OperationAreaDbHelper(context, "DataOperationArea.db3", null, 1);
        SQLiteDatabase sqlDb = operationAreaDbHelper.getReadableDatabase();
        // The last column packs 8 and the path length into one string; 350.5 meters stores
        // 8,350.5.
        sqlDb.execSQL("insert into operationArea values(null,?,?,?,?,?,?,?,?,?,?)", new String[]{userId + "", lng + "", lat + "", areaNum + "", timeEnd + "", workHours + "", workNum + "", startTime + "", timeEnd + "", 8 + "," + workDistance});
        String uploadData = getIntent().getStringExtra("intent_class") + "";
        // When the competition flag is 1, this plot's area and distance are appended to the JSON
        // list kept in MMKV, starting a new list when none exists yet.
        boolean bool = kv.decodeString("competition_main_address_substring", "").equals("1");
        if (bool) {
            String hn = kv.decodeString("hunan_automatic_mobile_record", "");
            List<HuNanJingSai> databeans = new ArrayList<>();
            Gson gson = new Gson();
            if (!hn.equals("")) {
                databeans = gson.fromJson(hn, new TypeToken<List<HuNanJingSai>>() {
                }.getType());
            }
            databeans.add(new HuNanJingSai(String.valueOf(areaNum) , String.valueOf(workDistance), ""));
            hn = gson.toJson(databeans);
            kv.encode("hunan_automatic_mobile_record", hn);
        }
        // Hands the upload to uploadIntentService with its upload action, started as a foreground
        // service on Android 8.0 and later like the location service.
        Intent service = new Intent(context, uploadIntentService.class);
        service.setAction("cn.welbero.measurement.action.UPLOAD_OPERATION_AREA");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
    /**
     * 采样
     */
    public final void calculateResult() {
        // areaNum starts as the raw polygon area in square meters, cut down to an int.
        areaNum = (int) AMapUtils.calculateArea(this.points);
        // The simplified list replaces points only while it still has three or more points.
        List<LatLng> simplifiedPoints = MeasureUtils.simplifyPolyline(this.points);//采样后的点
        if (simplifiedPoints.size() >= 3) {
            this.points = simplifiedPoints;
        }
        // Today's work total adds the raw area, before the edge allowance below is applied.
        int dangqianyi = kv.decodeInt("workNum" + workDate, 0);//当前天数目
        workNum = dangqianyi + areaNum;
        // Edge allowance is path length times edge distance. 2000 square meters, 200 meters walked
        // and edge 1 give 2200 and yieldValue 3.30; edge -8 with 300 meters gives -400 and
        // yieldValue 0.
        double jizhimianji = Double.valueOf(this.distanceText.getText().toString());
        jizhimianji = jizhimianji * Double.valueOf(edgeDistance);
        areaNum = (int) (areaNum + jizhimianji);
        if (areaNum < 0) {
            yieldValue = "0";
        } else {
            yieldValue = decimalFormat.format(areaNum * 0.0015);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.muliti_begin_button: {
                // Start requires a hardware name, which only the hardware selection dialog stores.
                String hardwareName = kv.decodeString("automatic_mobile_hardware_name", "");
                if (hardwareName.equals("")) {
                    Toast.makeText(context, "请选择硬件", Toast.LENGTH_SHORT).show();
                    return;
                }
                // startTime and workDate are stamped on every tap; during a run this stamp becomes
                // the end time that finishRecording uses.
                startTime = System.currentTimeMillis();//毫秒
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(startTime);
                String timeToDate = simpleDateFormat.format(date);
                workDate = timeToDate;
                if (isIdle) {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View dialog = dialogHelper.showMessageDialog(R.layout.message_normal_dialog, R.style.animationDialog, Gravity.CENTER, R.string.measure_tip, false);
                    TextView warning = (TextView) dialog.findViewById(R.id.dialog_message);
                    TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
                    TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
                    warning.setText("请确认选择" + hardwareName + "设备，开始测量");
                    cancel.setText("取消");
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismissDialog();
                        }
                    });
                    ok.setText("开始");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //获取当前时间戳
                            lastSatelliteTime = System.currentTimeMillis() / 1000;
                            // lastSatelliteTime, set just above, lets onSatelliteUpdate measure
                            // the delay to the first fix.
                            startRecording();
                        }
                    });
                } else {
                    finishRecording();
                }
                break;
            }
            case R.id.muliti_stop_button: {
                if (!isIdle) {
                    // Pause state is read from the button text, so the texts 暂停 and 继续 also serve
                    // as the state.
                    if (pauseButton.getText().toString().equals("暂停")) {
                        pauseService();
                        pauseButton.setText("继续");
                    } else if (pauseButton.getText().toString().equals("继续")) {
                        startLocationService();
                        pauseButton.setText("暂停");
                    }
                } else {
                    Toast.makeText(context, "请先开始", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.auto_layout_hardware: {
                Intent intent = new Intent(context, MyHardwareActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.auto_layout_location: {
                if (aMap != null) {
                    AMapLocationClient.updatePrivacyShow(context, true, true);
                    AMapLocationClient.updatePrivacyAgree(context, true);
                    try {
                        AMapLocationClient locationClient = new AMapLocationClient(context);
                        AMapLocationClientOption option = new AMapLocationClientOption();
                        // One-shot high-accuracy fix; the client is stopped and destroyed after
                        // its first result, and the camera fits that point.
                        locationClient.setLocationListener(new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation aMapLocation) {
                                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                                LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                                boundsBuilder.include(latLng);
                                LatLngBounds bounds = boundsBuilder.build();
                                //执行动画
                                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                                if (null != locationClient) {
                                    locationClient.stopLocation();
                                    locationClient.onDestroy();
                                }
                            }
                        });
                        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        option.setOnceLocation(true);
                        locationClient.setLocationOption(option);
                        locationClient.startLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.auto_zoom_in: {
                if (aMap != null) {
                    // Zoom steps one level in or out around the current camera target.
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1));
                }
                break;
            }
            case R.id.auto_zoom_out: {
                if (aMap != null) {
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1));
                }
                break;
            }
            case R.id.auto_layout_hardware_select: {
                DialogHelper hardwareDialog = new DialogHelper(this.context);
                View hardwareView = hardwareDialog.showMessageDialog(R.layout.dialog_auto_hardware, R.style.animationDialog, Gravity.CENTER, R.string.dialog_title, false);
                ConstraintLayout hardwareBack = (ConstraintLayout) hardwareView.findViewById(R.id.auto_hardware_back);
                hardwareBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hardwareDialog.dismissDialog();
                    }
                });
                RecyclerView hardwareRecycler = (RecyclerView) hardwareView.findViewById(R.id.auto_hardware_recycler);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                hardwareRecycler.setLayoutManager(layoutManager);
                // The hardware list comes from JSON cached in MMKV under YingJian. Selecting a row
                // shows its name and saves it, which unlocks the start button.
                String hardwareJson = kv.decodeString("YingJian", "");
                if (!hardwareJson.equals("")) {
                    List<ApiGetUserHardwareList.DataBean> hardwareList = gson.fromJson(hardwareJson, new TypeToken<List<ApiGetUserHardwareList.DataBean>>() {
                    }.getType());
                    AutomaticDeviceHardwareAdapter hardwareAdapter = new AutomaticDeviceHardwareAdapter(this.context, hardwareList);
                    hardwareRecycler.setAdapter(hardwareAdapter);
                    hardwareAdapter.setListener(new AutomaticDeviceHardwareAdapter.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            hardwareNameText.setText(hardwareList.get(position).getName());
                            kv.encode("automatic_mobile_hardware_name", hardwareList.get(position).getName());
                        }
                    });
                }
                break;
            }
            case R.id.auto_layout_switch: {
                DialogHelper switchDialog = new DialogHelper(this.context);
                View switchView = switchDialog.showMessageDialog(R.layout.dialog_auto_switch, R.style.animationDialog, Gravity.CENTER, R.string.dialog_title, false);
                ConstraintLayout switchBack = (ConstraintLayout) switchView.findViewById(R.id.auto_switch_back);
                switchBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchDialog.dismissDialog();
                    }
                });
                ImageView vectorImage = (ImageView) switchView.findViewById(R.id.auto_switch_vector_image);
                ImageView satelliteImage = (ImageView) switchView.findViewById(R.id.auto_switch_satellite_image);
                //设置图标
                vectorImage.setImageResource(R.drawable.auto_dialog_vector);
                satelliteImage.setImageResource(R.drawable.auto_dialog_vector);
                // Both icons start as auto_dialog_vector; the current mode's icon is switched to
                // auto_dialog_satellite to mark it.
                if (satelliteMode) {
                    satelliteImage.setImageResource(R.drawable.auto_dialog_satellite);

                } else {
                    vectorImage.setImageResource(R.drawable.auto_dialog_satellite);
                }
                View vectolLayout = switchView.findViewById(R.id.auto_relative_vector);
                vectolLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each choice saves the mode, updates the switch button and approval
                        // number, and applies the change through updateTileOverlay before closing.
                        satelliteMode = false;
                        kv.encode("automatic_mobile_boolean_transformation", satelliteMode);
                        switchImage.setImageResource(R.drawable.auto_satellite);
                        switchText.setText(mapContentNumber);
                        updateTileOverlay();
                        switchDialog.dismissDialog();
                    }
                });
                View satelliteLayout = switchView.findViewById(R.id.auto_relative_satellite);
                satelliteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        satelliteMode = true;
                        kv.encode("automatic_mobile_boolean_transformation", satelliteMode);
                        switchImage.setImageResource(R.drawable.auto_vector);
                        switchText.setText(satelliteImageNumber);
                        updateTileOverlay();
                        switchDialog.dismissDialog();
                    }
                });
                break;
            }
            case R.id.auto_layout_back: {
                showExitDialog();
                break;
            }
            case R.id.muliti_cancel: {
                showExitDialog();
                break;
            }
            case R.id.auto_layout_setting: {
                showEditDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Static accessors give classes that hold this activity access to its fields and methods.
     */
    public static Context getContext(AutomaticDeviceActivity activity) { return activity.context; }

    /**
     * Saves locally through saveFarm, which then posts the save dialog to the UI thread.
     */
    public static void saveFarmFromScreenshot(AutomaticDeviceActivity activity, Bitmap bitmap) { activity.saveFarm(bitmap); }

    public static int getPointLimit(AutomaticDeviceActivity activity) { return activity.pointLimit; }

    public static TextView getTimeText(AutomaticDeviceActivity activity) { return activity.timeText; }

    /**
     * Same reload and redraw as each onSatelliteUpdate call.
     */
    public static void loadPointsFromDb(AutomaticDeviceActivity activity) { activity.loadPointsFromDbAndStart(); }

    /**
     * finishRecording and the near-start paths treat startTime as the run's end when they compute
     * hours.
     */
    public static void setStartTime(AutomaticDeviceActivity activity, long startTime) { activity.startTime = startTime; }

    public static long getStartTime(AutomaticDeviceActivity activity) { return activity.startTime; }

    public static RelativeLayout getStopLayout(AutomaticDeviceActivity activity) { return activity.stopLayout; }

    public static void speak(AutomaticDeviceActivity activity, String text) { activity.speakText(text); }

    /**
     * A nonzero value turns on the 30-second progress announcements in onSatelliteUpdate.
     */
    public static void setLastAlertTime(AutomaticDeviceActivity activity, long lastAlertTime) { activity.lastAlertTime = lastAlertTime; }

    public static MMKV getKv(AutomaticDeviceActivity activity) { return activity.kv; }
}
