package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import app.db.RealGpsAreaDbHelper;
import app.helper.TileOverlayHelper;
import app.helper.ActivityReporter;
import app.helper.SpeechHelper;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import lib.permission.PermissionHelper;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccuratePlotActivity extends AppCompatActivity {

    public Gson gson;
    public BroadcastReceiver broadcastReceiver;
    public String plotId;
    public CountDownTimer countDownTimer;
    public String lastPlotId;
    public String lastPlotType;
    public SpeechHelper plotManager;
    public String modeValue;
    public String plotAddress;
    public String plotTitle;
    public FarmMapController clusterController;
    public String farmId;
    public TextView areaText;
    public DialogHelper mapPopup;
    public int mapShowType;
    public Marker cursorMarker;
    public String xingtuAppId;
    public String plotStatus;
    public String xingtuStartTime;
    public TileOverlay xingtuOverlay;
    // 地图控件
    public MapView mapView;
    public AMap aMap;
    // 全局高德SDK的LocationClient对象
    public AMapLocationClient locationClient;
    public MMKV kvStore;
    public TextView zoomTipText;
    public DialogHelper fillColorDialog;
    public DialogHelper helpPopup;
    public ImageView farmImageView;
    public LinearLayout permissionLayout;
    public RelativeLayout permissionTipLayout;
    public TextView centerText;
    public TextView titleText;
    public DecimalFormat decimalFormat;
    public DecimalFormat intFormat;
    public MotionEvent lastTouchEvent;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public int pointIndex = 0;
    public Activity activity = this;
    public String plotAreaText = "";
    public String plotLengthText = "";
    public List<LatLng> linePoints = new ArrayList<>();
    public List<LatLng> drawnPoints = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int selectedIndex = 0;
    public int pointCount = 0;
    public List<Text> distanceTexts = new ArrayList<>();
    public String plotType = "";
    public boolean initialShowMapText = true;
    public String adPosition = "";
    public String defaultColor = "#ffffff";
    public String baseUrl2 = "https://app.example";
    // 广播的动作
    public String broadcastAction;
    public List<LatLng> boundsPoints;
    public boolean adEnabled;
    public boolean isPermissionChecked;
    public int tipCounter;
    public long overTimeLong;

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.measure_activity_plot_detail);
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to this activity.
        EventBus.getDefault().register(this);
        new StatusBarHelper(activity).setWhiteStatusBar();

        new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒E", Locale.getDefault());

        gson = new Gson();

        plotManager = new SpeechHelper();

        Intent intent = getIntent();
        intent.getStringExtra("price");
        lastPlotId = intent.getStringExtra("name");
        lastPlotType = intent.getStringExtra("mobile");
        modeValue = intent.getStringExtra("mode");
        farmId = getIntent().getStringExtra("fromJs");
        // With no mode extra, mode "1" is used.
        if (modeValue == null) {
            modeValue = "1";
        }
        decimalFormat = new DecimalFormat("0.00");
        intFormat = new DecimalFormat("0");

        kvStore = MMKV.mmkvWithID("measurement");

        adPosition = kvStore.decodeString("api_token", "");
        xingtuAppId = kvStore.decodeString("xingtu_app_id", "");
        plotStatus = kvStore.decodeString("xingtu_token", "");
        xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");

        // Voice prompts default to on when nothing is stored.
        adEnabled = kvStore.decodeBool("bool_voice", true);

        permissionLayout = (LinearLayout) findViewById(R.id.rl_permissionButton);
        // The cached flag only sets the first visibility; onResume re-checks the actual
        // permissions.
        boolean isHavePermissions = kvStore.decodeBool("isHavePermissions", false);
        if (isHavePermissions) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }

        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPermissionRequest(AccuratePlotActivity.this);
            }
        });
        initLocation();
        initMap(savedInstanceState);
        initViews();

        // 延迟后根据地图类型更新UI
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 没有中心点时使用上次保存的位置
                if (getCenterLatLng(AccuratePlotActivity.this) == null) {
                    // Coordinates are kept as strings; Double.parseDouble throws if a stored value
                    // is not numeric.
                    String currentLat = getMmkv(AccuratePlotActivity.this).decodeString("current_lat", "39.918058");
                    String currentLng = getMmkv(AccuratePlotActivity.this).decodeString("current_lng", "116.397026");
                    double lat = Double.parseDouble(currentLat);
                    double lng = Double.parseDouble(currentLng);
                    LatLng gcj = new LatLng(lat, lng);
                    setCenterLatLng(AccuratePlotActivity.this, gcj);
                }
                if (getMode(AccuratePlotActivity.this) == -1) {
                    // 检测当前是否位于星图允许的区域，如果在区域内则显示星图地图
                    boolean inLimitRegion = TileOverlayHelper.isInLimitRegion(AccuratePlotActivity.this, getAMap(AccuratePlotActivity.this), getCenterLatLng(AccuratePlotActivity.this));
                    if (inLimitRegion) {
                        getMmkv(AccuratePlotActivity.this).encode("map_show_type", 3);
                        setMode(AccuratePlotActivity.this, 3);
                    }
                }
                setMode(AccuratePlotActivity.this, getMmkv(AccuratePlotActivity.this).decodeInt("map_show_type", -1));
                if (getMode(AccuratePlotActivity.this) == -1) {
                    HomeMenuActivity.fetchMapConfig();
                    setMode(AccuratePlotActivity.this, getMmkv(AccuratePlotActivity.this).decodeInt("map_show_type", -1));
                }
                setSaving(AccuratePlotActivity.this, getMmkv(AccuratePlotActivity.this).decodeBool("star_map_auth", false));
                if (getMode(AccuratePlotActivity.this) == 1) {
                    getFarmImageView(AccuratePlotActivity.this).setImageResource(R.mipmap.measure_welcome2);
                    getAreaResultText(AccuratePlotActivity.this).setText(getFarmName2(AccuratePlotActivity.this));
                } else if (getMode(AccuratePlotActivity.this) == 2) {
                    getFarmImageView(AccuratePlotActivity.this).setImageResource(R.mipmap.measure_welcome2);
                    getAreaResultText(AccuratePlotActivity.this).setText(getScreenshotPath(AccuratePlotActivity.this));
                } else if (getMode(AccuratePlotActivity.this) == 3) {
                    getFarmImageView(AccuratePlotActivity.this).setImageResource(R.mipmap.measure_welcome_star_map);
                    getAreaResultText(AccuratePlotActivity.this).setText(getLicenseText(AccuratePlotActivity.this));
                    // In star-map mode, the message is shown and the timeout is re-applied only
                    // when all three of these values are empty.
                    if (TextUtils.isEmpty(getFileName(AccuratePlotActivity.this))
                            && TextUtils.isEmpty(getFileDir(AccuratePlotActivity.this))
                            && TextUtils.isEmpty(getRecordName(AccuratePlotActivity.this))) {
                        showMessage(AccuratePlotActivity.this, getFarmName(AccuratePlotActivity.this));
                        setTimeoutMillis(AccuratePlotActivity.this, getTimeoutMillis(AccuratePlotActivity.this));
                    }
                    // The overlay is created once and reused, so repeated runs do not stack tile
                    // layers.
                    if (getMapOverlay(AccuratePlotActivity.this) == null) {
                        setMapOverlay(AccuratePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(AccuratePlotActivity.this), getAMap(AccuratePlotActivity.this)));
                        getMapOverlay(AccuratePlotActivity.this).setVisible(true);
                    }
                }
                // Both branches load the farms; only the tip label depends on plot_is_show.
                int is_show = getMmkv(AccuratePlotActivity.this).decodeInt("plot_is_show", 0);
                if (is_show == 1) {
                    getDetailZoomTip(AccuratePlotActivity.this).setText("显示\n地块");
                    loadMapFarms();
                } else {
                    getDetailZoomTip(AccuratePlotActivity.this).setText("隐藏\n地块");
                    loadMapFarms();
                }
            }
        }, 500);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int satellites = intent.getIntExtra("satellites", 0);
                // Only broadcasts whose satellite count exceeds getMaxZoomSteps trigger an update.
                // Each one schedules its own one-shot task one second later.
                if (satellites > getMaxZoomSteps(AccuratePlotActivity.this)) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // 在主线程中执行UI操作
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateMapState(AccuratePlotActivity.this);
                                }
                            });
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task, 1000);
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        // The filter matches only the action held in broadcastAction at registration time;
        // changing the field afterwards has no effect.
        filter.addAction(broadcastAction);
        registerReceiver(broadcastReceiver, filter);
        ActivityReporter.reportActivity(activity);
        showAdPlacement("请移动地图，找到地块边缘，把想要打点的位置挪动到准星处，点击打点标注第一个点。");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // MapView needs each lifecycle call forwarded, matching onResume, onPause and
        // onSaveInstanceState.
        mapView.onDestroy();
        stopLocationService();

        plotManager.stop();
        // This pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (locationClient != null) {
            // 停止定位
            locationClient.onDestroy();
            locationClient = null;
        }
        // The timeout bookkeeping and search position are cleared so the next launch of this
        // screen starts from zero.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
        if (helpPopup != null) {
            helpPopup.dismissDialog();
        }
        if (mapPopup != null) {
            mapPopup.dismissDialog();
        }
        if (fillColorDialog != null) {
            fillColorDialog.dismissDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap wrap) {
        // A value of 0 stores the flag and reloads farms, and 1 only stores it. Any other value is
        // ignored.
        if (wrap.isShow == 0) {
            kvStore.encode("plot_is_show", 0);
            loadMapFarms();
        } else if (wrap.isShow == 1) {
            kvStore.encode("plot_is_show", 1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys return false so the system still adjusts the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量下键的处理逻辑  
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // 音量上键的处理逻辑  
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // 静音键的处理逻辑  
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Once any point has been placed, leaving needs confirmation. The back event is
            // consumed either way.
            if (points.size() > 0) {
                showGiveUpDialog();
            } else {
                handleBackNavigation();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event); // 其他按键调用父类的处理  
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        try {
            // 记录剩余的超时时长（分钟）
            String xingtuStartTime = kvStore.decodeString("xingtu_start_time", "");
            // Remaining minutes = overTimeLong minus whole minutes since xingtu_start_time.
            // Example: started at 10:00:00, paused at 10:25:30, so 1530 s gives 25 min; with
            // overTimeLong 60, 35 is stored along with the pause time. If parsing fails, nothing
            // is written.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(xingtuStartTime);
            long uploadTime = date.getTime();
            long currentTime = System.currentTimeMillis();
            long overTime = (currentTime - uploadTime) / 1000;
            long i = overTime / 60;
            // Once the allowance is used up, both values are stored as 0, which onRestart reads as
            // "no timer".
            if (i < overTimeLong) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                long over_time_long = overTimeLong - i;
                kvStore.encode("over_time_long", over_time_long);
            } else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long", 0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 must match the request code used in requestLocationPermissions.
        if (requestCode == 123) {
            permissionTipLayout.setVisibility(View.GONE);
            // Only the first result is checked, which is ACCESS_FINE_LOCATION given the request
            // order. An empty array, from an interrupted request, counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，启动定位
                if (mapPopup != null) {
                    mapPopup.dismissDialog();
                }

                // 隐藏权限布局
                permissionLayout.setVisibility(View.GONE);
                // Granting clears the denial date and resets the rationale counter, so a later
                // denial starts the cycle again.
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                isPermissionChecked = true;
                startLocation(true);

            } else {
                kvStore.encode("isHavePermissions", false);
                // 显示权限被拒绝的提示
                permissionLayout.setVisibility(View.VISIBLE);
                if (mapPopup != null) {
                    mapPopup.dismissDialog();
                }
                // The denial date is midnight three days after today, as yyyy-MM-dd. It is written
                // only when none is stored, so repeated denials keep the first date.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The clone leaves calendar at today's midnight while calendar2 moves ahead.
                Calendar calendar2 = (Calendar) calendar.clone();
                // 三天后
                int day = 3;
                calendar2.add(Calendar.DAY_OF_YEAR, day);

                // 结束时间赋值
                calendar2.set(Calendar.HOUR_OF_DAY, 0);
                calendar2.set(Calendar.MINUTE, 0);
                calendar2.set(Calendar.SECOND, 0);
                calendar2.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String deniedDate = kvStore.decodeString("deniedDate");
                if (TextUtils.isEmpty(deniedDate)) {
                    deniedDate = simpleDateFormat.format(calendar2.getTime());
                    kvStore.encode("deniedDate", deniedDate);
                }

                if (PermissionHelper.shouldShowRationale(context, permissions)) {
                    // Among rationale-eligible denials, the first only sets hasAlways to 1. Each
                    // later one shows the guide dialog.
                    int hasAlways = kvStore.decodeInt("hasAlways", -1);
                    if (hasAlways == -1) {
                        kvStore.encode("hasAlways", 1);
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A stored zero in either value means no timer, so nothing is adjusted. Example: 35
        // minutes stored and 10 minutes away leaves 25.
        long long_current = kvStore.decodeLong("over_time_long_current", 0);
        long over_time_long = kvStore.decodeLong("over_time_long", 0);
        if (over_time_long != 0 && long_current != 0) {
            long currentTime = System.currentTimeMillis();
            long overTime = (currentTime - long_current) / 1000;
            long i = overTime / 60;
            if (i < over_time_long) {
                long over_time_long_new = over_time_long - i;
                kvStore.encode("over_time_long", over_time_long_new);
                // The pause timestamp is cleared so a second restart without a pause does not
                // subtract the same minutes again.
                kvStore.encode("over_time_long_current", 0);
            } else {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }

        // The token is refreshed only while the star-map overlay is on screen.
        if (mapShowType == 3) {
            if (xingtuOverlay != null && xingtuOverlay.isVisible()) {
                refreshXingtuToken();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Real permission state overrides the cached isHavePermissions flag read in onCreate.
        if (hasLocationPermissions()) {
            kvStore.encode("isHavePermissions", true);
            permissionLayout.setVisibility(View.GONE);
        } else {
            kvStore.encode("isHavePermissions", false);
            permissionLayout.setVisibility(View.VISIBLE);
        }
        // This acts only when both layouts are visible. A counter of 1 keeps the tip and advances
        // to 2; anything else hides it and resets the counter to 1.
        if (permissionLayout != null && permissionLayout.getVisibility() == View.VISIBLE && permissionTipLayout != null && permissionTipLayout.getVisibility() == View.VISIBLE) {
            if (tipCounter == 1) {
                permissionTipLayout.setVisibility(View.VISIBLE);
                tipCounter++;
            } else {
                permissionTipLayout.setVisibility(View.GONE);
                tipCounter = 1;
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
    }

    /**
     * 将 dp 单位转换为 px 单位
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 10 dp at density
        // 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * density + 0.5f);
    }

    public final void requestLocationPermissions() {
        permissionTipLayout = (RelativeLayout) findViewById(R.id.rl_permission);
        centerText = (TextView) findViewById(R.id.centerText);
        permissionTipLayout.setVisibility(View.VISIBLE);
        centerText.setText(getString(R.string.permission_tip));
        // The order matters: onRequestPermissionsResult reads index 0 as fine location.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CHANGE_WIFI_STATE
        }, 123);
    }

    /**
     * 生成一个直径为 2 * radius 的实心圆图片
     */
    public final Bitmap createCircleBitmap(int radius, int color) {
        // Example: radius 8 gives a 16×16 bitmap. Radius 0 gives a zero size, which
        // Bitmap.createBitmap rejects with an exception.
        int size = radius * 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rect = new RectF(0.0F, 0.0F, size, size);
        paint.setColor(color);
        // A full 360° arc using the centre fills the whole circle inside the square.
        canvas.drawArc(rect, 0.0F, 360.0F, true, paint);
        return bitmap;
    }

    public final void showPermissionDeniedDialog() {
        DialogHelper dialog = new DialogHelper(this);
        View view = dialog.createDialogView(2131493298, 2131886873, 17, 2131820881, false);
        ((TextView) view.findViewById(2131297760)).setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView cancelView = (TextView) view.findViewById(2131297757);
        view.findViewById(2131297761);
        TextView guideView = (TextView) view.findViewById(2131297762);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the guide also finishes this screen, so returning from the guide does
                // not land here.
                dialog.dismissDialog();
                // 跳转到定位权限开启教程页
                Intent intent = new Intent(AccuratePlotActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 1);
                AccuratePlotActivity.this.startActivity(intent);
                AccuratePlotActivity.this.finish();
            }
        });
    }

    public final void requestPlotRefresh() {
        refreshPlot();
    }

    public final void loadGpsArea() {
        // Rows are read in id order, so boundsPoints follows the recorded track.
        RealGpsAreaDbHelper realGpsAreaDbHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase sqLiteDatabase = realGpsAreaDbHelper.getReadableDatabase();
        String sql = "SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        // An empty table leaves the existing boundsPoints untouched; they are cleared only when
        // rows exist.
        if (cursor.getCount() > 0) {
            boundsPoints.clear();
            double endDistance = 0;
            while (cursor.moveToNext()) {
                @SuppressLint("Range") double realGpsLat = cursor.getDouble(cursor.getColumnIndex("lat"));
                @SuppressLint("Range") double realGpsLng = cursor.getDouble(cursor.getColumnIndex("lng"));
                LatLng latLng = new LatLng(realGpsLat, realGpsLng);
                @SuppressLint("Range") double realGpsDistance = cursor.getDouble(cursor.getColumnIndex("distance"));
                endDistance = realGpsDistance;
                // 星图模式下转换坐标
                if (mapShowType == 3) {
                    latLng = convertToWgs84(latLng);
                }
                int boundsPointsSize = boundsPoints.size();
                // The first row is always kept. Later rows are kept only when their distance is
                // above zero, which drops repeated fixes at the start point.
                if (boundsPointsSize == 0) {
                    boundsPoints.add(latLng);
                } else if (endDistance > 0) {
                    boundsPoints.add(latLng);
                }
            }
            int i = boundsPoints.size();
            // The plot is redrawn only when the last row's distance is positive and at least two
            // points were kept.
            if (i > 0 && endDistance > 0) {
                if (boundsPoints.size() > 1) {
                    resetPlot();
                }
            }
        }
    }

}
