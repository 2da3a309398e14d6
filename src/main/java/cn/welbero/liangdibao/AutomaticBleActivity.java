/*
 * Walks a plot with a satellite receiver and turns the recorded track into a saved plot. This
 * screen and AutoBleService share two stores: the MMKV store "measurement", whose key
 * ble_auto_stop tells the service whether to record, and the table auto_ble_area in
 * DataAutoBleArea.db3, which holds the recorded points. startMeasure empties the table and sets
 * the key to "3". handleData reloads the table and redraws the track. finishMeasure leads to the
 * map screenshot, then onScreenShot, then a ping whose answer goes to ApiPingCallback with the
 * square picture. From there, submitBitmap uploads the plot and saveFarmLocally stores it in the
 * farm table; either one, when it succeeds, opens MyFarmActivity and closes this screen.
 */
package cn.welbero.liangdibao;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.service.AutoBleService;
import cn.welbero.liangdibao.util.ApiSaveFarm;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.AutoBleAreaDbHelper;
import app.db.FarmDbHelper;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 硬件测亩：绕地块边缘走一圈，位置来自蓝牙北斗硬件（在"我的设备"里选好，地址存在 device_address）。
 * AutoBleService 连接硬件，把状态（"data"：已连接无信号 / 已连接有信号 / 断开重连…）和卫星数广播给本页，
 * 测量中（ble_auto_stop 为 "3"）把移动的点写进 auto_ble_area、把累计距离写进 workDistance。
 * BleStatusReceiver 按状态更新本页；按"开始"后等卫星数超过 minSatellites，1 秒后开始测量；
 * 每次广播本页重读轨迹、画线、显示距离和面积。按"结束"画出地块、截图，网络通则上传（saveFarm），
 * 不通则存本地，由 uploadIntentService 以后上传。
 */
public class AutomaticBleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields point to this screen. The static nested classes and helpers below reach the
     * Context or Activity through them.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Store "measurement": this screen reads api_token, device_address, address and workDistance,
     * and writes ble_auto_stop, workDistance, lat, lng and end_time.
     */
    public MMKV kv;
    public MapView mapView;
    public AMap aMap;
    public SpeechHelper voicePlayer;
    public BleStatusReceiver receiver;
    /**
     * Only intents with this action reach the receiver registered in onCreate.
     */
    public String broadcastAction = "cn.welbero.measure.auto.ble.BUNDLE_ACTION";
    public TextView bleStatusText, tipText, satelliteCountText, startLabel, startButton, stopButton, distanceText, areaText;
    public ImageView bleIcon;
    public View waitingView;
    public ValueAnimator blinkAnimator;
    /** Last prompt spoken: 2 reconnecting, 3 searching, 4 ready. */
    public int promptState = 0;
    /** 0 idle, 1 measuring. */
    public int measureState = 0;
    /**
     * The last "satellites" extra handleData saw, or 0 when an intent carried none.
     */
    public int satellites;
    public int minSatellites = 4;
    /** Set by the start button; the receiver starts measuring once enough satellites are seen. */
    public boolean waitingForSatellites = false;
    /** True until the first measurement starts on this screen. */
    public boolean fastMode = true;
    public long startMillis;
    public long startSeconds;
    /**
     * Rebuilt in full by every loadPoints call, so it always mirrors the table rows in id order.
     */
    public List<LatLng> points = new ArrayList<>();
    public Polyline trackLine;
    /**
     * Two decimals, e.g. 3.14159 gives "3.14".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public String apiToken;
    /**
     * Whole square metres, truncated in finishMeasure.
     */
    public int areaNum;
    public String yieldValue = "0";
    public String address = "";
    /**
     * Sent as "mode" by both submitBitmap and saveFarmLocally.
     */
    public String uploadMode = "3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on during the walk, so the track and prompts remain visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_automatic_ble);
        new StatusBarHelper(activity).setWhiteStatusBar();
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        voicePlayer = new SpeechHelper();
        // The map SDK's privacy consent calls are made before the MapView is created and used.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        mapView = (MapView) findViewById(R.id.ble_walk_map);
        // The MapView needs the lifecycle calls passed to it; this one and the overrides below
        // (resume, pause, save, destroy) do that.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        bleIcon = (ImageView) findViewById(R.id.tv_automatic_blestatus);
        bleStatusText = (TextView) findViewById(R.id.ble_walk_status);
        tipText = (TextView) findViewById(R.id.ble_walk_tip);
        satelliteCountText = (TextView) findViewById(R.id.ble_walk_satellites);
        distanceText = (TextView) findViewById(R.id.ble_walk_distance);
        areaText = (TextView) findViewById(R.id.ble_walk_area);
        waitingView = findViewById(R.id.ble_walk_waiting);
        startLabel = (TextView) findViewById(R.id.ble_walk_start_label);
        startButton = (TextView) findViewById(R.id.ble_walk_start_button);
        stopButton = (TextView) findViewById(R.id.ble_walk_stop_button);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        findViewById(R.id.ble_walk_back).setOnClickListener(this);

        receiver = new BleStatusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastAction);
        // Not exported, so only this app's own broadcasts reach the receiver.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        String deviceAddress = kv.decodeString("device_address", "");
        // Without a chosen device the service is never started; onDestroy still tells it to stop,
        // which costs nothing.
        if (deviceAddress.equals("")) {
            tipText.setText("操作提示：请先在我的设备中选择硬件。");
            showPrompt(this, "请先在我的设备中选择硬件");
            return;
        }
        // "1": connected, no points recorded until a measurement starts.
        kv.encode("ble_auto_stop", "1");
        Intent service = new Intent(context, AutoBleService.class);
        // Android O and later allow a background start only as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ble_walk_start_button) {
            // measureState gates both buttons: start does nothing while measuring, and stop does
            // nothing while idle.
            if (measureState == 0) {
                startMeasure();
            }
        } else if (id == R.id.ble_walk_stop_button) {
            if (measureState == 1) {
                finishMeasure();
            }
        } else if (id == R.id.ble_walk_back) {
            finish();
        }
    }

    /** Clears the last track and lets the service record; measuring begins once satellites suffice. */
    public void startMeasure() {
        // The previous walk's rows are deleted so that only the new track counts.
        SQLiteDatabase db = new AutoBleAreaDbHelper(context, "DataAutoBleArea.db3", null, 1).getReadableDatabase();
        db.execSQL("DELETE FROM auto_ble_area");
        // The running distance and last position are reset before recording is switched on in the
        // next steps.
        kv.encode("workDistance", 0f);
        kv.encode("lat", "0");
        kv.encode("lng", "0");
        kv.encode("ble_auto_stop", "3");
        points.clear();
        if (trackLine != null) {
            trackLine.remove();
            trackLine = null;
        }
        distanceText.setText("0.00");
        areaText.setText("0.00");
        measureState = 1;
        // Until enough satellites are seen, the screen shows "搜星中" and the waiting view.
        waitingForSatellites = true;
        startLabel.setText("搜星中");
        startLabel.setTextSize(30);
        waitingView.setVisibility(View.VISIBLE);
        startButton.setText("测量中");
        showPrompt(this, "正在搜索北斗信号，请稍等。");
    }

    /** Each broadcast after the start: satellites, track, distance and area. */
    public void handleData(Intent intent) {
        // The count is taken on every intent, even when idle; everything below updates only while
        // measuring.
        satellites = intent.getIntExtra("satellites", 0);
        if (measureState != 1) {
            return;
        }
        loadPoints();
        drawTrack();
        float distance = kv.decodeFloat("workDistance", 0);
        distanceText.setText(decimalFormat.format(distance));
        // The area in square metres times 0.0015 gives mu, e.g. 2000 m² shows "3.00". Here the
        // area is not truncated first, unlike in finishMeasure.
        areaText.setText(decimalFormat.format(AMapUtils.calculateArea(points) * 0.0015));
    }

    /** Reloads the track the service stored, in the order it was stored. */
    public void loadPoints() {
        SQLiteDatabase db = new AutoBleAreaDbHelper(context, "DataAutoBleArea.db3", null, 1).getReadableDatabase();
        // Ordering by id keeps the walking order. Column 1 is lat and column 0 is lng, which gives
        // the LatLng(lat, lng) order.
        Cursor cursor = db.rawQuery("SELECT lng, lat FROM auto_ble_area ORDER BY id ASC", null);
        points.clear();
        while (cursor.moveToNext()) {
            points.add(new LatLng(cursor.getDouble(1), cursor.getDouble(0)));
        }
        cursor.close();
    }

    public void drawTrack() {
        // The whole track is redrawn on each call instead of appending to the old line.
        if (trackLine != null) {
            trackLine.remove();
        }
        // A single point cannot form a line.
        if (points.size() < 2) {
            return;
        }
        trackLine = aMap.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.argb(255, 93, 250, 96)).zIndex(29));
        // The camera follows the newest point.
        aMap.animateCamera(CameraUpdateFactory.newLatLng(points.get(points.size() - 1)));
    }

    /** Stops recording; with at least three points draws the plot, works out its area and saves it. */
    public void finishMeasure() {
        // Recording is stopped before the read, so the point set used for the plot cannot change
        // under it.
        kv.encode("ble_auto_stop", "1");
        loadPoints();
        // Fewer than three points cannot enclose an area: recording resumes ("3"), and the screen
        // stays in measuring state.
        if (points.size() < 3) {
            kv.encode("ble_auto_stop", "3");
            Toast.makeText(context, "请走出一个地块", Toast.LENGTH_LONG).show();
            return;
        }
        measureState = 0;
        waitingForSatellites = false;
        waitingView.setVisibility(View.GONE);
        startButton.setText("开始");
        // Stored in seconds, not milliseconds.
        kv.encode("end_time", "" + System.currentTimeMillis() / 1000);
        // Truncated to whole square metres before conversion, e.g. 1234.9 m² gives 1234, and 1234
        // × 0.0015 = 1.851 shows "1.85".
        areaNum = (int) AMapUtils.calculateArea(points);
        yieldValue = decimalFormat.format(areaNum * 0.0015);
        areaText.setText(yieldValue);
        if (trackLine != null) {
            trackLine.remove();
            trackLine = null;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        // A polygon closes the shape from the last point back to the first. Its fill is half
        // transparent and its outline matches the track colour.
        aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.argb(120, 93, 245, 96)).strokeColor(Color.argb(255, 93, 250, 96)).strokeWidth(10).zIndex(29));
        // The camera fits every point with 100 px of padding, so the screenshot shows the whole
        // plot.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        showPrompt(this, "测量结束，面积" + yieldValue + "亩");
        // The screenshot arrives later through ScreenShotListener.
        aMap.getMapScreenShot(new ScreenShotListener(this));
    }

    /** Centre 800×800 of the map shot on white, then the network check before uploading. */
    public void onScreenShot(Bitmap bitmap) {
        Bitmap square = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.WHITE);
        // Offsets move the shot's centre onto the square's centre. For a 1080×1920 shot, the
        // offsets are -140 and -560, so the region x 140–940, y 560–1360 is kept. A shot smaller
        // than 800 px leaves white margins.
        canvas.drawBitmap(bitmap, -(bitmap.getWidth() / 2 - 400), -(bitmap.getHeight() / 2 - 400), null);
        RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).ping().enqueue(new ApiPingCallback(this, square));
    }

    /** Uploads the plot with its picture. */
    public void submitBitmap(Bitmap bitmap) {
        // The walked distance plus the closing edge from the last point back to the first, e.g.
        // 350 m + 20 m = 370 m.
        float perimeter = kv.decodeFloat("workDistance", 0) + AMapUtils.calculateLineDistance(points.get(0), points.get(points.size() - 1));
        File file = new MeasureUtils().saveBitmap(context, bitmap);
        // The saved picture file becomes the "image" part of the form.
        RequestBody imgFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        address = kv.decodeString("address", "");
        RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).saveFarm(
                MultipartBody.Part.createFormData("api_token", apiToken),
                MultipartBody.Part.createFormData("mode", uploadMode),
                MultipartBody.Part.createFormData("area_num", areaNum + ""),
                MultipartBody.Part.createFormData("points", new Gson().toJson(points)),
                MultipartBody.Part.createFormData("perimeter", perimeter + ""),
                MultipartBody.Part.createFormData("image", file.getName(), imgFile),
                MultipartBody.Part.createFormData("address", address),
                MultipartBody.Part.createFormData("name", ""),
                MultipartBody.Part.createFormData("farm_group_id", "0"),
                MultipartBody.Part.createFormData("remarks", ""),
                MultipartBody.Part.createFormData("owner_name", ""),
                MultipartBody.Part.createFormData("owner_mobile", ""),
                MultipartBody.Part.createFormData("crop", ""),
                MultipartBody.Part.createFormData("year", ""),
                MultipartBody.Part.createFormData("farm_color", "#ff5dfa60"),
                MultipartBody.Part.createFormData("farm_trans", "85")).enqueue(new SaveFarmCallback(this));
    }

    /** No network: keeps the plot in the local farm table; uploadIntentService sends it later. */
    public void saveFarmLocally(Bitmap bitmap) {
        File imageFile = new MeasureUtils().saveBitmap(context, bitmap);
        float perimeter = kv.decodeFloat("workDistance", 0) + AMapUtils.calculateLineDistance(points.get(0), points.get(points.size() - 1));
        SQLiteDatabase db = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1).getReadableDatabase();
        // The 15 values follow the order of submitBitmap's form fields without api_token, with the
        // image path first. The leading null leaves the first column to the table.
        db.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{imageFile.getPath(), uploadMode, areaNum + "", new Gson().toJson(points), perimeter + "", kv.decodeString("address", ""), "", "0", "", "", "", "", "", "#ff5dfa60", "85"});
        // Posted to the main thread so the toast and the screen change happen there, whichever
        // thread this method runs on.
        runOnUiThread(new OpenMyFarmRunnable(this));
    }

    public void openMyFarm() {
        Intent intent = new Intent(context, MyFarmActivity.class);
        startActivity(intent);
        // This screen is closed so that going back from the farm list does not return to a
        // finished walk.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /** "2" tells the service to close the connection and stop. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        kv.encode("ble_auto_stop", "2");
        // The stop request and the service stop come first; the receiver is unregistered further
        // down. onCreate always registers it before its early return, so it is always registered
        // at that point.
        stopService(new Intent(context, AutoBleService.class));
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        voicePlayer.stop();
        unregisterReceiver(receiver);
        mapView.onDestroy();
    }

    public static class ScreenShotListener implements AMap.OnMapScreenShotListener {
        public final AutomaticBleActivity activity;

        public ScreenShotListener(AutomaticBleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            // A null shot is ignored; nothing is uploaded or stored then.
            if (bitmap != null) {
                activity.onScreenShot(bitmap);
            }
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap, int status) {
        }
    }

    public static class SaveFarmCallback implements Callback<ApiSaveFarm> {
        public final AutomaticBleActivity activity;

        public SaveFarmCallback(AutomaticBleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
            // Only code 1 in the body counts as saved.
            if (response.body() != null && response.body().getCode() == 1) {
                Toast.makeText(activity.context, "保存成功", Toast.LENGTH_SHORT).show();
                activity.openMyFarm();
            } else {
                // On failure the screen stays open with the plot drawn.
                Toast.makeText(activity.context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
            Toast.makeText(activity.context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static class OpenMyFarmRunnable implements Runnable {
        public final AutomaticBleActivity activity;

        public OpenMyFarmRunnable(AutomaticBleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Toast.makeText(activity.context, "已保存到本地，有网络时自动上传", Toast.LENGTH_SHORT).show();
            activity.openMyFarm();
        }
    }

    /** Speaks the prompt and shows it. */
    public static void showPrompt(AutomaticBleActivity activity, String text) {
        // The current speech is stopped before the new prompt starts, so prompts never overlap.
        activity.voicePlayer.stop();
        activity.voicePlayer.init(activity.context, text);
        Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
    }

    /** Before the delayed start: the track so far (empty right after the start button). */
    public static void onSatellitesReady(AutomaticBleActivity activity) {
        // Only reloads the points, so the list matches the table before measuring begins.
        activity.loadPoints();
    }

    /**
     * Stores the plot locally through saveFarmLocally; nothing is sent over the network here.
     */
    public static void uploadBitmap(AutomaticBleActivity activity, Bitmap bitmap) { activity.saveFarmLocally(bitmap); }

    /**
     * These static accessors read and write the screen's fields for code that holds only a
     * reference to the activity.
     */
    public static Context getActivityContext(AutomaticBleActivity activity) { return activity.context; }

    public static MMKV getKv(AutomaticBleActivity activity) { return activity.kv; }

    public static TextView getBleStatusText(AutomaticBleActivity activity) { return activity.bleStatusText; }

    public static ValueAnimator getBlinkAnimator(AutomaticBleActivity activity) { return activity.blinkAnimator; }

    public static void setBlinkAnimator(AutomaticBleActivity activity, ValueAnimator animator) { activity.blinkAnimator = animator; }

    public static TextView getTipText(AutomaticBleActivity activity) { return activity.tipText; }

    public static ImageView getBleIcon(AutomaticBleActivity activity) { return activity.bleIcon; }

    public static void setBleIcon(AutomaticBleActivity activity, View icon) { activity.bleIcon = (ImageView) icon; }

    public static TextView getStartButton(AutomaticBleActivity activity) { return activity.startButton; }

    public static TextView getStopButton(AutomaticBleActivity activity) { return activity.stopButton; }

    public static TextView getSatelliteCountText(AutomaticBleActivity activity) { return activity.satelliteCountText; }

    public static TextView getStartLabel(AutomaticBleActivity activity) { return activity.startLabel; }

    public static View getWaitingView(AutomaticBleActivity activity) { return activity.waitingView; }

    public static int getPromptState(AutomaticBleActivity activity) { return activity.promptState; }

    public static void setPromptState(AutomaticBleActivity activity, int promptState) { activity.promptState = promptState; }

    public static int getMeasureState(AutomaticBleActivity activity) { return activity.measureState; }

    public static int getSatellites(AutomaticBleActivity activity) { return activity.satellites; }

    public static void setSatellites(AutomaticBleActivity activity, int satellites) { activity.satellites = satellites; }

    public static int getMinSatellites(AutomaticBleActivity activity) { return activity.minSatellites; }

    public static void setStartMillis(AutomaticBleActivity activity, long startMillis) { activity.startMillis = startMillis; }

    public static void setStartSeconds(AutomaticBleActivity activity, long startSeconds) { activity.startSeconds = startSeconds; }

    public static long getStartSeconds(AutomaticBleActivity activity) { return activity.startSeconds; }
}
