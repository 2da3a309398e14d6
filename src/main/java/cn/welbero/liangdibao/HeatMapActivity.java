/*
 * Shows an AMap screen with two kinds of layers. One is a heat layer of points for a chosen day.
 * The other is a timeline of weather images, drawn as ground overlays over a fixed box. Day points
 * come from MMKV under a per-date key or from the server, are built into tiles off the main
 * thread, and are swapped between two tile overlay slots. Weather images download through
 * WeatherImageCallback, BitmapSaveTask, saveBitmap and addOverlay, and the growing overlay list is
 * posted on EventBus so onGroundOverlayList can cache it once every image has an overlay. The seek
 * bar and the poster button pick a weather time, and highlightOverlay shows that overlay while
 * fadeOverlay hides the others.
 */
package cn.welbero.liangdibao;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.HeatDayAdapter;
import cn.welbero.liangdibao.util.ApiHeatData;
import cn.welbero.liangdibao.util.ApiHeatDay;
import cn.welbero.liangdibao.util.ApiHotData;
import cn.welbero.liangdibao.util.ApiWeatherData;
import cn.welbero.liangdibao.util.OverlayBean;
import cn.welbero.liangdibao.view.CustomSeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ConvertedCoordinate;
import app.helper.CoordPoint;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every button wired up in initViews uses this activity as its listener, so all clicks arrive in
 * the one onClick switch and are told apart by view id.
 */
public class HeatMapActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Hidden while fullscreen is on and shown again when it is off, both in onClick and in
     * onConfigurationChanged.
     */
    private RelativeLayout contentContainer;

    /**
     * Made visible only when a heat-data request is actually sent, and hidden again on every
     * response or failure of that request.
     */
    private ConstraintLayout loadingOverlay;
    private RelativeLayout backButtonLayout;
    private TextView tabHistoryLabel;
    private TextView tabRecentLabel;
    private MapView mapView;
    private RecyclerView historyList;
    private RecyclerView recentList;
    private TextView approvalText;
    private ConstraintLayout zoomInButton;
    private ConstraintLayout zoomOutButton;
    private ConstraintLayout locateButton;
    private ConstraintLayout mapTypeButton;
    private ImageView compassView;
    private TextView hotValueTitle;
    private View layerToggleIndicator;
    private LinearLayout layerToggleButton;
    private LinearLayout layerOptionOne;
    private LinearLayout layerOptionTwo;
    private LinearLayout layerOptionThree;
    private LinearLayout layerOptionFour;
    private LinearLayout layerOptionFive;
    private LinearLayout layerOptionSix;
    private LinearLayout layerOptionSeven;
    private LinearLayout hiddenPanel;
    private TextView fullscreenToggleText;
    /**
     * Hidden together with the day list while the weather timeline is open, and shown again by
     * refresh or when fullscreen is off.
     */
    private RelativeLayout mapControlPanel;
    /**
     * Stays 0 until the timeline button first gives the seek bar its labels. After that the
     * seek-bar labels are never set again.
     */
    private int timelineInitialized = 0;
    private RecyclerView dayListView;
    private LinearLayout refreshButton;
    private LinearLayout timePlayButton;
    /**
     * Shows the hot value text from loadHotData, or "0" when the request fails or returns no
     * usable reply.
     */
    private TextView hotValueView;
    private CustomSeekBar timeSeekBar;
    private TextView descriptionText;

    /**
     * Read from aMap in initViews and shown in approvalText.
     */
    private String mapContentApprovalNumber;

    /**
     * Read once from MMKV key "api_token" in onCreate, defaulting to an empty string, and passed
     * with every FarmApi request.
     */
    private String apiToken;
    /**
     * One MMKV store named "measurement" holds the token, the day count setting, per-date heat
     * JSON, the weather list JSON, the overlay list JSON and the per-time image paths.
     */
    MMKV mmkvCache;

    /**
     * Filled by initDayList in ascending date order with yesterday last. After initDayList and
     * after each day click, exactly one entry has isChoose set.
     */
    private List<ApiHeatDay> dayList = new ArrayList<>();
    /**
     * Points of the day loaded last. A server reply refills this list in place, while a cache hit
     * assigns a new list built by Gson.
     */
    private List<LatLng> heatPoints = new ArrayList<>();

    /**
     * Two tile overlay slots that drawHeatLayer alternates between, so the previous heat layer
     * stays up until the new one has been added.
     */
    private TileOverlay heatOverlay;
    private TileOverlay heatOverlayBackup;
    private AMap aMap;

    Gson gson;

    private final List<String> weatherImageList = new ArrayList<>();
    private final List<String> rainImageList = new ArrayList<>();
    private final List<String> tempImageList = new ArrayList<>();
    // 每个时间对应的显示标签（可以是带图标或对齐字符串）
    private List<String> timeLabels = new ArrayList<>();
    /**
     * Weather entries in server order. timeLabels and the seek bar index follow this order, so a
     * seek bar position indexes this list directly.
     */
    private List<ApiWeatherData.DataDataBean> weatherList = new ArrayList<>();
    /**
     * Set once in loadWeather when both cached JSON strings are present. It is read only inside
     * the weather response.
     */
    private boolean weatherCached = false;
    /**
     * Both corners pass through convertCoordinate while the activity is being constructed, and
     * together they bound every weather ground overlay.
     */
    private LatLng southWest = convertCoordinate(new LatLng(12.210000042882037, 73.0000000101608));  // 西南
    private LatLng northEast = convertCoordinate(new LatLng(54.18681827877918, 134.9657883173511));   // 东北

    /**
     * One entry per weather image. Entries are found by their saved image path.
     */
    private List<OverlayBean> overlayList = new ArrayList<>();
    /**
     * Shared by every fade in progress. Each fadeOverlay tick reloads this value from its own
     * overlay's options before lowering it, and sets fading before reading it.
     */
    private float overlayAlpha = 0.5f;
    private boolean fading = false;
    /**
     * 1 while fullscreen is on and 0 otherwise. onConfigurationChanged reapplies the matching
     * visibility after a rotation.
     */
    private int fullscreenState = 0;
    private int historyDays = 35;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the layout is drawn under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_heatmap);

        //注册
        EventBus.getDefault().register(this);
        // Registration comes before any weather request can finish, because addOverlay posts to
        // this activity's subscriber. onDestroy unregisters it.
        mmkvCache = MMKV.mmkvWithID("measurement");
        apiToken = mmkvCache.decodeString("api_token", "");
        gson = new Gson();

        // initViews must run first: it creates aMap and binds dayListView, and initDayList and
        // both loaders depend on them.
        initViews(savedInstanceState);
        initDayList();
        // loadWeather returns at once. Its overlays are added later on the main thread, hidden
        // until the timeline is opened.
        loadWeather();
        // After initDayList only the last day is chosen, so this loop loads yesterday once. The
        // list is empty only when the configured count is 0 or less, and then an empty date is
        // sent instead.
        if (dayList.size() > 0) {
            for (int i = 0; i < dayList.size(); i++) {
                if (dayList.get(i).isChoose) {
                    loadHeatData(dayList.get(i).hDate);
                    loadHotData(dayList.get(i).hDate);
                }
            }
        } else {
            loadHeatData("");
            loadHotData("");
        }
        //首次移动，聚焦中国
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.918058, 116.397026), 5));

        ActivityReporter.reportActivity(HeatMapActivity.this);
    }

    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroundOverlayList(List<OverlayBean> groundOverlayList) {
        // Receives every List posted on EventBus, here from addOverlay after each saved image. It
        // caches only when the list has as many entries as weatherList, which happens once the
        // last downloaded image has its overlay.
        if(groundOverlayList.size()==weatherList.size()) {
            Log.d("Subscribe---", "------allLoadOverlay---" + groundOverlayList.size() + "<><><>" + weatherList.size());
            try {
                // A Gson built with excludeFieldsWithoutExposeAnnotation writes only fields marked
                // @Expose. loadWeather later rebuilds gOverlay and groundOverlayOptions for each
                // entry from its gFileName.
                GsonBuilder gb = new GsonBuilder();
                Gson gsonExcludeFieldsWithoutAnnotation = gb.excludeFieldsWithoutExposeAnnotation().create();
                String tempJson = gsonExcludeFieldsWithoutAnnotation.toJson(groundOverlayList);
                mmkvCache.encode("groundOverlayList", tempJson);
            } catch (Exception e) {
                Log.d("Subscribe---", e.toString());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // AMap's MapView must receive the activity's lifecycle calls, so save, resume, pause and
        // destroy are each forwarded to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Pairs with the register call in onCreate, so posts stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(HeatMapActivity.this);
    }

    private void navigateToHome() {
        // Used by the back button, the back key and onBackPressed. finish closes this screen after
        // HomeMenuActivity has been started.
        Intent intent = new Intent(this, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }

    private void initDayList() {
        // The day count comes from MMKV key "config_heatmap_data_day" and defaults to "7".
        // buildRecentDates parses it with Integer.valueOf, so non-numeric text throws
        // NumberFormatException here.
        String selectedTime = mmkvCache.decodeString("config_heatmap_data_day", "7");
        List<Date> dates = buildRecentDates(selectedTime);
        for (int i = 0; i < dates.size(); i++) {
            // Each date becomes a yyyy-MM-dd string, the same form loadHeatData uses to build its
            // cache keys.
            ApiHeatDay day = new ApiHeatDay(formatDate(dates.get(i), "yyyy-MM-dd"), false);
            dayList.add(day);
        }

        // Only the last entry, the most recent day, starts chosen, matching the scroll to the last
        // position below.
        for (int i = 0; i < dayList.size(); i++) {
            if (i == dayList.size() - 1) {
                dayList.get(i).isChoose = true;
            } else {
                dayList.get(i).isChoose = false;
            }
        }

        // A horizontal list that is scrolled to its last item, so yesterday is in view.
        LinearLayoutManager dayListManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        HeatDayAdapter adapter = new HeatDayAdapter(dayList, this);
        dayListView.setLayoutManager(dayListManager);
        dayListView.setAdapter(adapter);
        int lastPosition = adapter.getItemCount() - 1;
        dayListView.scrollToPosition(lastPosition);
        // A click makes the tapped day the only chosen one, redraws the list, and reloads both the
        // heat layer and the hot value for that date.
        adapter.setListener(new HeatDayAdapter.OnDayClickListener() {
            @Override
            public void onDayClick(int position) {
                for (int i = 0; i < dayList.size(); i++) {
                    if (i == position) {
                        dayList.get(i).isChoose = true;
                    } else {
                        dayList.get(i).isChoose = false;
                    }
                }
                adapter.notifyDataSetChanged();
                loadHeatData(dayList.get(position).hDate);
                loadHotData(dayList.get(position).hDate);
            }
        });
    }

    // 时间格式化函数
    private String formatDisplayTime(String time) {
        // Expects 12 digits: year, month, day, hour, minute. The year is dropped, so a time ending
        // in 07221418 gives "07/22 14:18". A null value or any other length returns null, and that
        // null is still added to timeLabels.
        if (time != null && time.length() == 12) {
            String year = time.substring(0, 4);
            String month = time.substring(4, 6);
            String day = time.substring(6, 8);
            String hour = time.substring(8, 10);
            String minute = time.substring(10, 12);
            return month + "/" + day + " " + hour + ":" + minute;
        }
        return null;
    }

    private String formatDate(Date date, String dateFormat) {
        // A new SimpleDateFormat is made on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    private List<Date> buildRecentDates(String days) {
        // Worked example: for a count of 3 run on day D, the result is D-3, D-2, D-1. Each date is
        // inserted at index 0 while the calendar steps back, so the list ends with yesterday and
        // never includes today. A count of 0 or less gives an empty list.
        int historyCount = Integer.valueOf(days);
        List<Date> dateList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1); // 从昨天开始

        for (int i = 0; i < historyCount; i++) {
            dateList.add(0, calendar.getTime()); // 插入头部：保持升序
            calendar.add(Calendar.DAY_OF_MONTH, -1); // 向前移动一天
        }

        return dateList;
    }

    private void loadHeatData(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = calendar.getTime();
        String ydTime = sdf.format(yesterday);
        String mapData = "";
        // An empty time reads and writes the cache under yesterday's date, while the request
        // itself still carries the empty string.
        if (TextUtils.isEmpty(time)) {
            mapData = mmkvCache.decodeString(ydTime + "_map_data", "");
        } else {
            mapData = mmkvCache.decodeString(time + "_map_data", "");
        }
        // Only a missing or empty cache entry triggers a request. A day stored as "[]" (no points)
        // is non-empty text, so it is read from the cache and not requested again.
        if (TextUtils.isEmpty(mapData)) {
            loadingOverlay.setVisibility(View.VISIBLE);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
            FarmApi api = retrofit.create(FarmApi.class);
            Call<ApiHeatData> call = api.getHeatmapData(apiToken, time);
            call.enqueue(new Callback<ApiHeatData>() {
                @Override
                public void onResponse(Call<ApiHeatData> call, Response<ApiHeatData> response) {
                    // The code is compared as the string "1". Any other reply leaves heatPoints
                    // and the map unchanged, but the loading overlay is still hidden below.
                    if (response.body() != null && "1".equals(response.body().code)) {
                        heatPoints.clear();
                        if (response.body().data != null && response.body().data.size() > 0) {
                            for (int i = 0; i < response.body().data.size(); i++) {
                                // lat and lng arrive as strings and go through Double.parseDouble,
                                // so a non-numeric value throws inside this callback.
                                heatPoints.add(new LatLng(Double.parseDouble(response.body().data.get(i).lat), Double.parseDouble(response.body().data.get(i).lng)));
                            }
                        }
                        // The parsed points are stored as JSON under the same key that was read
                        // above, so the next load of that day skips the request.
                        if (TextUtils.isEmpty(time)) {
                            mmkvCache.encode(ydTime + "_map_data", gson.toJson(heatPoints));
                        } else {
                            mmkvCache.encode(time + "_map_data", gson.toJson(heatPoints));
                        }
                        drawHeatLayer(heatPoints);
                    }
                    loadingOverlay.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ApiHeatData> call, Throwable t) {
                    loadingOverlay.setVisibility(View.GONE);
                }
            });
        } else {
            heatPoints.clear();
            // Gson returns a new list, which replaces heatPoints. The clear above only empties the
            // old list.
            heatPoints = gson.fromJson(mapData, new TypeToken<List<LatLng>>() {    }.getType());
            drawHeatLayer(heatPoints);
        }
    }

    private void loadHotData(String time) {
        // Never cached: every call requests the hot value. It shows the server's data text, or "0"
        // on failure, on a null body, or on any code other than 1.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiHotData> call = api.getHotData(apiToken, time);
        call.enqueue(new Callback<ApiHotData>() {
            @Override
            public void onResponse(Call<ApiHotData> call, Response<ApiHotData> response) {
                // Unlike the heat reply, this code field is compared as the number 1.
                if (response.body() != null && response.body().code == 1) {
                    hotValueView.setText(response.body().data);
                } else {
                    hotValueView.setText("0");
                }
            }

            @Override
            public void onFailure(Call<ApiHotData> call, Throwable t) {
                hotValueView.setText("0");
            }
        });
    }

    public void downloadFile(String imageUrl, String fileName, String savePath) {
        // Each call makes its own OkHttpClient and enqueues the request, so it returns at once.
        // WeatherImageCallback gets the reply on an OkHttp thread, and saveBitmap writes the file
        // later.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(imageUrl).build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new WeatherImageCallback(this, fileName, savePath));
    }

    /**
     * Always requests the current weather image list. The cached list and overlays are used when
     * both stored strings exist and the cached list is empty or its first time equals the
     * server's. Otherwise the images are downloaded again.
     */
    private void loadWeather() {
        // Both cached strings are read before the request and captured by the callback, so the
        // decision below uses what MMKV held at call time.
        String overlays = mmkvCache.decodeString("groundOverlayList");
        String wString = mmkvCache.decodeString("weather_data_json");
        String path = MeasureUtils.getPhotoDir(HeatMapActivity.this) + "weather/";
        if (!TextUtils.isEmpty(wString) && !TextUtils.isEmpty(overlays)) {
            weatherCached = true;
        }

        Log.d("看看" , "getWeather---" + overlays);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiWeatherData> call = api.getXingtuCurrentData(apiToken,"");
        call.enqueue(new Callback<ApiWeatherData>() {
            @Override
            public void onResponse(Call<ApiWeatherData> call, Response<ApiWeatherData> response) {
                if (response.body() != null && response.body().code == 1) {
                    // A missing or empty data list leaves weatherList, overlays and labels as they
                    // were, and only logs.
                    if (response.body().data != null && response.body().data.size() > 0) {
                        List<ApiWeatherData.DataDataBean> cachedWeather = weatherCached ? gson.fromJson(wString, new TypeToken<List<ApiWeatherData.DataDataBean>>() {}.getType()) : null;
                        if (weatherCached && (cachedWeather == null || cachedWeather.size() <= 0 || cachedWeather.get(0).time.equals(response.body().data.get(0).time))) {
                            Type weatherListType = new TypeToken<List<ApiWeatherData.DataDataBean>>() {}.getType();
                            weatherList = gson.fromJson(wString, weatherListType);
                            Type overlayListType = new TypeToken<List<OverlayBean>>() {}.getType();
                            overlayList = gson.fromJson(overlays, overlayListType);

                            timeLabels.clear();
                            if (weatherList != null && weatherList.size() > 0) {
                                for (int i = 0; i < weatherList.size(); i++) {
                                    String displayStr = formatDisplayTime(weatherList.get(i).time);
                                    timeLabels.add(displayStr);
                                }
                            }

                            Log.d("看看" , weatherCached + "---" + weatherList.size()+"==="+overlayList.size());
                            // Only the JSON entries come from the cache, so each one gets a new
                            // hidden GroundOverlay decoded from the image file at its gFileName,
                            // replacing its gOverlay and options.
                            for (int i = 0; i < overlayList.size(); i++) {
                                Log.d("null---", overlayList.get(i).gFileName+"---"+i);
                                LatLngBounds bounds = new LatLngBounds.Builder()
                                        .include(southWest)
                                        .include(northEast)
                                        .build();
                                Bitmap bitmap = BitmapFactory.decodeFile(new File(overlayList.get(i).gFileName).getPath());
                                GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                                        .positionFromBounds(bounds)
                                        .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                                        .transparency(0.50f)
                                        .visible(false);
                                GroundOverlay gOverlay = aMap.addGroundOverlay(groundOverlayOptions);
                                gOverlay.setVisible(false);
                                overlayList.get(i).gOverlay = gOverlay;
                                overlayList.get(i).groundOverlayOptions = groundOverlayOptions;
                            }
                        } else {
                            //远程有最新数据，本地有开始下载
                            overlayList.clear();
                            // The old overlay entries are dropped from the list, and addOverlay
                            // refills it as each new image is saved.
                            weatherList.clear();
                            weatherList.addAll(response.body().data);
                            // The new weather list is cached now, before any image exists.
                            // groundOverlayList is written only once every image has an overlay.
                            mmkvCache.encode("weather_data_json", gson.toJson(weatherList));
                            //先删除所有文件
                            deleteRecursively(new File(path));
                            //新增
                            for (int i = 0; i < weatherList.size(); i++) {
                                // The file name is the text after the last "/" of the image value.
                                // An image ending in "/b.png" is saved as b.png inside a folder
                                // named after its time.
                                String[] parts = weatherList.get(i).image.split("\\/");
                                String fileName = parts[parts.length - 1];
                                String saveDir = path + weatherList.get(i).time + "/";
                                String imgDir = saveDir + fileName;
                                // The folder was cleared just above, so this check normally finds
                                // no file and every image is downloaded. The "weather_img" plus
                                // time key, which highlightOverlay uses to find the overlay, is
                                // written only when a download is started.
                                if (!TileOverlayHelper.fileExists(imgDir)) {
                                    downloadFile(weatherList.get(i).image, fileName, saveDir);
                                    //保存每日图片地址
                                    mmkvCache.encode("weather_img" + weatherList.get(i).time, imgDir);
                                }
                            }
                            // Labels are built from the new list right away, while their overlays
                            // appear only as the downloads finish.
                            timeLabels.clear();
                            if (weatherList != null && weatherList.size() > 0) {
                                for (int i = 0; i < weatherList.size(); i++) {
                                    String displayStr = formatDisplayTime(weatherList.get(i).time);
                                    timeLabels.add(displayStr);
                                }
                            }
                        }
                    } else {
                        Log.e("看看", "没有数据");
                    }
                } else {
                    Log.e("看看", "errCode=" + (response.body() != null ? response.body().code : response.code()));
                }
            }

            @Override
            public void onFailure(Call<ApiWeatherData> call, Throwable t) {
                Log.e("看看", "请求出错:" + t.toString());
            }
        });
    }

    void saveBitmap(final Bitmap bitmap, final String fileName, final String dirPath) throws IOException {
        // The file is written on a new thread, and any IOException is caught and printed there, so
        // callers never receive the declared exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null bitmap, from bytes BitmapFactory could not decode, writes no file and
                    // adds no overlay. The posted list then stays shorter than weatherList, and
                    // groundOverlayList is not cached.
                    if (bitmap != null) {
                        File imgDir = new File(dirPath);
                        if (!imgDir.exists()) {
                            imgDir.mkdirs();
                        }
                        // The path is built by concatenation, so dirPath must end with "/", as
                        // loadWeather's saveDir does.
                        File file = new File(dirPath + fileName);
                        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            bos.flush();
                        }
                        // The overlay is added on the main thread after the stream is closed, so
                        // addOverlay decodes the complete PNG and aMap is used only from that
                        // thread.
                        runOnUiThread(() -> addOverlay(dirPath + fileName));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Adds a hidden ground overlay for one saved image over the fixed box and appends it to
     * overlayList. It then posts the whole list so onGroundOverlayList can cache it once complete.
     * This runs on the main thread, where the subscriber also receives the post.
     */
    private void addOverlay(String filePath) {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(southWest)
                .include(northEast)
                .build();
        // The PNG just saved is decoded back from disk; the downloaded bitmap is not reused here.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(filePath).getPath());
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .positionFromBounds(bounds)
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                .transparency(0.50f)
                .visible(false);
        GroundOverlay gOverlay = aMap.addGroundOverlay(groundOverlayOptions);
        gOverlay.setVisible(false);
        OverlayBean overlayBean = new OverlayBean();
        overlayBean.gOverlay = gOverlay;
        overlayBean.groundOverlayOptions = groundOverlayOptions;
        // gFileName is the same dirPath + fileName string stored under "weather_img" plus time,
        // and highlightOverlay matches on it.
        overlayBean.gFileName = filePath;
        Log.d("看看" , "------allLoadOverlay" + filePath);
        overlayList.add(overlayBean);
        Log.d("看看" , "------allLoadOverlay" + overlayList.size()+"=="+weatherList.size());
        // The same list object is posted on every call. The subscriber only compares its size with
        // weatherList.
        EventBus.getDefault().post(overlayList);
    }

    private static void deleteRecursively(File dir) {
        // Deletes every file below dir, and each subdirectory left empty, but keeps dir itself.
        // For weather/T/img.png, the image and T are removed and weather stays. A null or
        // non-directory argument does nothing.
        if (dir == null) return;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                        String[] list = file.list();
                        if (list.length == 0) {
                            file.delete();
                        }
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }

    private static String formatTimeKey(String label, int presentYear) {
        // Turns a label such as "07/22 14:18" back into the 12-character time form. It removes
        // "/", ":" and spaces and puts presentYear in front, giving presentYear followed by
        // 07221418. The year always comes from the argument, since labels carry none. An empty or
        // null label gives "".
        if (TextUtils.isEmpty(label)) return "";
        label = label.replace("/", "").trim();
        label = label.replace(":", "").trim();
        label = label.replace(" ", "").trim();
        return (presentYear + label).trim();
    }

    private void highlightOverlay(String time) {
        if (overlayList != null && overlayList.size() > 0) {
            // An empty time falls back to the first weather entry; the poster button uses this to
            // open on that time.
            if (TextUtils.isEmpty(time)) {
                if (weatherList != null && weatherList.size() > 0) {
                    time = weatherList.get(0).time;
                }
            }
            // The overlay is found through the path saved under "weather_img" plus time, not by
            // its index. This still works while overlays are being appended in the order downloads
            // finish.
            String filePath = mmkvCache.decodeString("weather_img"+ time);
            if (TextUtils.isEmpty(filePath)) {
                Log.e("看看", "没有时间轻量级");
                return;
            }
            if (overlayList.size() > 0) {
                int index = -1;
                // Only the first overlay with that path is shown, and every other index is handed
                // to fadeOverlay.
                for (int i = 0; i < overlayList.size(); i++) {
                    if (filePath.equals(overlayList.get(i).gFileName)) {
                        index = i;
                        Log.d("看看", "----------------------" + index);
                        break;
                    }
                }
                if (index != -1) {
                    // Transparency 0.5 is written to the chosen overlay's options, because
                    // fadeOverlay starts its steps from the value stored there.
                    overlayList.get(index).groundOverlayOptions.transparency(0.5f);
                    overlayList.get(index).gOverlay.setVisible(true);
                    aMap.runOnDrawFrame();
                    // Each other overlay starts its own fade chain, and overlays already hidden
                    // stop on their first tick.
                    for (int i = 0; i < overlayList.size(); i++) {
                        if (i != index) {
                            Log.d("看看", i + "-------to  hide");
                            fadeOverlay(i);
                        }
                    }
                    for (int i = 0; i < overlayList.size(); i++) {
                        Log.d("看看", "*******************" + i + "----------" + overlayList.get(i).groundOverlayOptions.isVisible() + "--------" + overlayList.get(i).gOverlay.isVisible());
                    }
                } else {
                    Log.e("看看", "集合与轻量级数据不一致");
                }
            } else {
                Log.e("看看", "没有时间轻量级");
            }
        } else {
            Log.e("看看", "没有瓦片集合");
        }
    }

    private void fadeOverlay(final int index) {
        // new Handler() binds to the looper of the thread that calls fadeOverlay, and each later
        // tick reposts from that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayAlpha = overlayList.get(index).groundOverlayOptions.getTransparency();
                // Each tick, 20 ms apart, lowers the stored transparency by 0.15. From 0.5 it goes
                // to 0.35, 0.2 and 0.05; the fourth tick reaches -0.1, which resets it to 0.5 and
                // clears fading.
                overlayAlpha -= 0.15f;
                fading = true;
                if (overlayAlpha <= 0.0f) {
                    overlayAlpha = 0.5f;
                    fading = false;
                }
                // count ends above 1 whenever the overlay at index is visible, because every pass
                // checks that same overlay. So a step runs only while that overlay is visible, and
                // a hidden one ends the chain.
                int count = 1;
                for (int i = 0; i < overlayList.size(); i++) {
                    if (overlayList.get(index).gOverlay.isVisible()) {
                        count++;
                    }
                }
                if (overlayList.get(index).gOverlay.isVisible() && count > 1) {
                    overlayList.get(index).groundOverlayOptions.transparency(overlayAlpha);
                    aMap.runOnDrawFrame();
                    // While fading is set, the next tick is scheduled. On the last tick the
                    // options return to 0.5 and the overlay is hidden, ready for its next
                    // highlight.
                    if (fading) {
                        fadeOverlay(index);
                    } else {
                        overlayList.get(index).groundOverlayOptions.transparency(0.5f);
                        overlayList.get(index).gOverlay.setVisible(false);
                        aMap.runOnDrawFrame();
                        handler.removeCallbacks(this::run);
                    }
                }
            }
        }, 20);
    }

    private void initViews(Bundle savedInstanceState) {
        contentContainer = findViewById(R.id.card_systemui);
        loadingOverlay = findViewById(R.id.cl_loading);
        backButtonLayout = findViewById(R.id.layout_back);
        tabHistoryLabel = findViewById(R.id.tv_history);
        tabRecentLabel = findViewById(R.id.tv_recent);
        mapView = (MapView) findViewById(R.id.heat_map);
        historyList = findViewById(R.id.lv_history);
        recentList = findViewById(R.id.lv_recent);
        approvalText = findViewById(R.id.tv_approval);
        zoomInButton = findViewById(R.id.icon_zoom_in);
        zoomOutButton = findViewById(R.id.icon_zoom_out);
        locateButton = findViewById(R.id.icon_location);
        mapTypeButton = findViewById(R.id.icon_satellite);
        compassView = findViewById(R.id.icon_compass);
        RecyclerView recyclerView = findViewById(R.id.lv_list);
        ConstraintLayout riceYieldLayout = findViewById(R.id.layout_hot_value);
        hotValueTitle = findViewById(R.id.tv_hot_title);
        layerToggleIndicator = findViewById(R.id.view_select);
        LinearLayout cfgListPanelLeft = findViewById(R.id.ll_list_card);
        layerToggleButton = findViewById(R.id.ll_visual_map_btn);
        layerOptionOne = findViewById(R.id.icon_choose_one);
        layerOptionTwo = findViewById(R.id.icon_choose_two);
        layerOptionThree = findViewById(R.id.icon_choose_three);
        layerOptionFour = findViewById(R.id.icon_choose_four);
        layerOptionFive = findViewById(R.id.icon_choose_five);
        layerOptionSix = findViewById(R.id.icon_choose_six);
        layerOptionSeven = findViewById(R.id.icon_choose_seven);
        TextView yieldValue = findViewById(R.id.tv_yield_value);
        TextView pmValue = findViewById(R.id.tv_pm_value);
        TextView tempValue = findViewById(R.id.tv_temp_value);
        TextView windSpeedValue = findViewById(R.id.tv_winds_speed_value);
        TextView windDirValue = findViewById(R.id.tv_winds_direction_value);
        TextView rainValue = findViewById(R.id.tv_rain_value);
        TextView humValue = findViewById(R.id.tv_humidity_value);
        TextView lightValue = findViewById(R.id.tv_light_value);

        hiddenPanel = findViewById(R.id.ll_exhibition_box);
        // The exhibition panel starts hidden, and this class never shows it again.
        hiddenPanel.setVisibility(View.GONE);
        fullscreenToggleText = findViewById(R.id.tv_full_screen);
        mapControlPanel = findViewById(R.id.layout_shade);
        dayListView = findViewById(R.id.lv_day);
        refreshButton = findViewById(R.id.ll_refresh);
        timePlayButton = findViewById(R.id.ll_poster);
        hotValueView = findViewById(R.id.tv_hot_value);
        descriptionText = findViewById(R.id.tv_intro);
        descriptionText.setText("基于田亩通大数据，可查看最近15天农业活动热度。");
        timeSeekBar = findViewById(R.id.time_axis_view);

        // All clickable controls share this activity as listener and are told apart by id in
        // onClick.
        backButtonLayout.setOnClickListener(HeatMapActivity.this);
        tabHistoryLabel.setOnClickListener(HeatMapActivity.this);
        tabRecentLabel.setOnClickListener(HeatMapActivity.this);
        zoomInButton.setOnClickListener(HeatMapActivity.this);
        zoomOutButton.setOnClickListener(HeatMapActivity.this);
        locateButton.setOnClickListener(HeatMapActivity.this);
        mapTypeButton.setOnClickListener(HeatMapActivity.this);
        hotValueTitle.setOnClickListener(HeatMapActivity.this);
        layerToggleButton.setOnClickListener(HeatMapActivity.this);
        fullscreenToggleText.setOnClickListener(HeatMapActivity.this);
        refreshButton.setOnClickListener(HeatMapActivity.this);
        timePlayButton.setOnClickListener(HeatMapActivity.this);

        // After 60 ms, shows the overlay for the selected index's weather time and fades the rest.
        // The overlay is found by its cached image path, not by its place in overlayList.
        timeSeekBar.setOnTimeSelectedListener(new CustomSeekBar.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int index, String timeLabel,long timeMillis) {
                final int position = index;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // position can index weatherList because timeLabels, which the seek bar
                        // shows, was built from weatherList in the same order.
                        highlightOverlay(weatherList.get(position).time);
                    }
                }, 60);
            }

            @Override
            public void onTimeDragged(int progress, String timeLabel) {
                // Dragging and releasing turn the displayed label back into a weather time key
                // using the current year, and highlight it at once without the 60 ms delay a
                // selection uses.
                String timeKey = formatTimeKey(timeLabel, Calendar.getInstance().get(Calendar.YEAR));
                highlightOverlay(timeKey);
            }

            @Override
            public void onTimeReleased(int progress, String timeLabel) {
                String timeKey = formatTimeKey(timeLabel, Calendar.getInstance().get(Calendar.YEAR));
                highlightOverlay(timeKey);
            }
        });

        // The privacy calls come before mapView.onCreate and getMap, as the AMap SDK expects
        // consent to be set before a map is created.
        MapsInitializer.updatePrivacyShow(HeatMapActivity.this,true,true);
        MapsInitializer.updatePrivacyAgree(HeatMapActivity.this,true);
        mapView.onCreate(savedInstanceState);

        // aMap is taken only after mapView.onCreate, and every later map call in this class goes
        // through it.
        aMap = mapView.getMap();
        aMap.getSatelliteImageApprovalNumber();
        mapContentApprovalNumber = aMap.getMapContentApprovalNumber();

        // The built-in rotation, tilt, compass, location button and zoom controls are turned off.
        // The layout's own zoom buttons and compass image are used instead.
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setLogoPosition(0);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        compassView.setImageResource(R.drawable.icon_compass);
        approvalText.setText(mapContentApprovalNumber);

        // The layer toggle starts selected. onClick later decides by whether layerOptionOne is
        // visible, not by this selected state.
        layerToggleIndicator.setSelected(true);
    }

    private void drawHeatLayer(List<LatLng> latLng) {
        // The HeatmapTileProvider is built on a new thread. Only adding and showing the tile
        // overlays happens on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HeatmapTileProvider.Builder builder = new HeatmapTileProvider.Builder();
                builder.data(latLng);
                HeatmapTileProvider hPro = builder.build();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TileOverlayOptions tileOpt = new TileOverlayOptions();
                        tileOpt.tileProvider(hPro);

                        // The two slots alternate. The first call fills heatOverlay. The second
                        // sees it visible, adds into heatOverlayBackup and hides heatOverlay. The
                        // third sees heatOverlay hidden, replaces it and hides the backup, and the
                        // pattern repeats.
                        if (heatOverlay != null && heatOverlay.isVisible()) {
                            if (heatOverlayBackup != null) {
                                // A slot is removed before it is reused, so at most two heat tile
                                // overlays exist at any time.
                                heatOverlayBackup.remove();
                            }
                            heatOverlayBackup = aMap.addTileOverlay(tileOpt);
                            heatOverlayBackup.setVisible(true);
                            try {
                                // This sleep holds the main thread for 200 ms between showing the
                                // new layer and hiding the old one.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            if (heatOverlayBackup.isVisible()) {
                                heatOverlay.setVisible(false);
                            }
                        } else {
                            if (heatOverlay != null) {
                                heatOverlay.remove();
                            }
                            heatOverlay = aMap.addTileOverlay(tileOpt);
                            heatOverlay.setVisible(true);
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            if (heatOverlay.isVisible() && heatOverlayBackup != null && heatOverlayBackup.isVisible()) {
                                heatOverlayBackup.setVisible(false);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private static LatLng convertCoordinate(LatLng latLng) {
        // Static, because the field initializers call it while the instance is being built. The
        // point goes through CoordPoint.toGcj02, and both results are rounded with HALF_UP before
        // the LatLng is formed.
        BigDecimal bdLatitude = new BigDecimal(latLng.latitude);
        BigDecimal bdLongitude = new BigDecimal(latLng.longitude);

        ConvertedCoordinate coordinate = new CoordPoint(bdLatitude.doubleValue(), bdLongitude.doubleValue()).toGcj02();

        // 如果需要小数点后 10 位，重新设置精度
        BigDecimal gcj02Latitude = new BigDecimal(coordinate.getLatitude()).setScale(10, RoundingMode.HALF_UP);
        BigDecimal gcj02Longitude = new BigDecimal(coordinate.getLongitude()).setScale(10, RoundingMode.HALF_UP);

        return new LatLng(gcj02Latitude.doubleValue(), gcj02Longitude.doubleValue());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                navigateToHome();
                break;
            case R.id.tv_recent:
                // The two tabs each show their own list and hide the other one.
                if (historyList.getVisibility() == View.VISIBLE) {
                    historyList.setVisibility(View.GONE);
                }
                recentList.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_history:
                if (recentList.getVisibility() == View.VISIBLE) {
                    recentList.setVisibility(View.GONE);
                }
                historyList.setVisibility(View.VISIBLE);
                break;
            case R.id.icon_zoom_in:
                if (aMap != null) {
                    // Zoom in and zoom out move the zoom level by 1 around the current camera
                    // target, with animation.
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float curZoom = cameraPosition.zoom;
                    LatLng curTarget = cameraPosition.target;
                    float nextZoom = curZoom + 1;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curTarget, nextZoom));
                }
                break;
            case R.id.icon_zoom_out:
                if (aMap != null) {
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    float curZoom = cameraPosition.zoom;
                    LatLng curTarget = cameraPosition.target;
                    float nextZoom = curZoom - 1;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curTarget, nextZoom));
                }
                break;
            case R.id.icon_satellite:
                break;
            case R.id.ll_visual_map_btn:
                // One toggle shows or hides all seven layer options together, deciding only by
                // whether layerOptionOne is visible.
                if (layerOptionOne.getVisibility() == View.VISIBLE) {
                    layerToggleIndicator.setSelected(false);
                    layerOptionOne.setVisibility(View.GONE);
                    layerOptionTwo.setVisibility(View.GONE);
                    layerOptionThree.setVisibility(View.GONE);
                    layerOptionFour.setVisibility(View.GONE);
                    layerOptionFive.setVisibility(View.GONE);
                    layerOptionSix.setVisibility(View.GONE);
                    layerOptionSeven.setVisibility(View.GONE);
                } else {
                    layerToggleIndicator.setSelected(true);
                    layerOptionOne.setVisibility(View.VISIBLE);
                    layerOptionTwo.setVisibility(View.VISIBLE);
                    layerOptionThree.setVisibility(View.VISIBLE);
                    layerOptionFour.setVisibility(View.VISIBLE);
                    layerOptionFive.setVisibility(View.VISIBLE);
                    layerOptionSix.setVisibility(View.VISIBLE);
                    layerOptionSeven.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_full_screen:
                // The state is read from the button's own text, which must match exactly the label
                // set here. fullscreenState mirrors it for onConfigurationChanged.
                if ("开启\n全屏".equals(fullscreenToggleText.getText().toString())) {
                    fullscreenState = 1;
                    contentContainer.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                    fullscreenToggleText.setText("退出\n全屏");
                } else {
                    fullscreenState = 0;
                    contentContainer.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                    fullscreenToggleText.setText("开启\n全屏");
                }
                break;
            case R.id.ll_refresh:
                // Refresh leaves the weather timeline: it hides all overlays, brings back the day
                // list and controls, and reloads with an empty date, which loadHeatData keys under
                // yesterday. The chosen entry in dayList is not changed.
                for (int i=0;i<overlayList.size();i++){
                    overlayList.get(i).gOverlay.setVisible(false);
                }
                dayListView.setVisibility(View.VISIBLE);
                mapControlPanel.setVisibility(View.VISIBLE);
                timeSeekBar.setVisibility(View.GONE);
                loadHeatData("");
                loadHotData("");
                break;
            case R.id.ll_poster:
                // Opening the timeline hides whichever heat slot is showing before the seek bar
                // appears.
                if (heatOverlay != null && heatOverlay.isVisible()) {
                    heatOverlay.setVisible(false);
                }
                if (heatOverlayBackup != null && heatOverlayBackup.isVisible()) {
                    heatOverlayBackup.setVisible(false);
                }
                dayListView.setVisibility(View.GONE);
                mapControlPanel.setVisibility(View.GONE);

                // With no labels yet, for example while the weather request is still pending, the
                // seek bar stays hidden and timelineInitialized stays 0, so a later press can
                // still set the labels.
                if (timeLabels.size() > 0) {
                    // The start position is the first label whose hour equals the calendar's HOUR_OF_DAY
                    // field and whose minute is equal to, or 1 to 5 minutes before, the current
                    // minute. Otherwise it is 0. Labels must have the form "MM/dd HH:mm".
                    if (timelineInitialized == 0) {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);

                        int position = 0;
                        for (int i = 0; i < timeLabels.size(); i++) {
                            // 假设格式为 "07/22 14:18"
                            String[] parts = timeLabels.get(i).split(" ");
                            String datePart = parts[0];  // "07/22"
                            String timePart = parts[1];  // "14:18"
                            String[] hm = timePart.split(":");
                            int h = Integer.parseInt(hm[0]);
                            int m = Integer.parseInt(hm[1]);
                            // Worked example: at 14:20, with labels "07/22 14:10" and "07/22
                            // 14:18", the first differs by 10 minutes and is skipped, and the
                            // second differs by 2 and gives position 1. The date part is split off
                            // but never compared.
                            if (h == hour) {
                                if (minute == m) {
                                    position = i;
                                    break;
                                } else {
                                    int value = minute - m;
                                    if (value < 6 && value > 0) {
                                        position = i;
                                        break;
                                    }
                                }
                            }
                        }
                        timeSeekBar.setTimeLabels(timeLabels, position);
                        timelineInitialized = 1;
                    }
                    timeSeekBar.setVisibility(View.VISIBLE);
                } else {
                    timeSeekBar.setVisibility(View.GONE);
                }
                // The map always opens on the first weather time here, whatever start position the
                // seek bar was given.
                highlightOverlay("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. navigateToHome then starts HomeMenuActivity
        // and calls finish again.
        super.onBackPressed();
        navigateToHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled after HomeMenuActivity starts. All other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Both orientations follow the same rule. fullscreenState 0 shows the content, intro and
        // map controls with the turn-on label; 1 hides them with the exit label. Any other
        // orientation value changes nothing.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (fullscreenState == 0) {
                    contentContainer.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                    mapControlPanel.setVisibility(View.VISIBLE);
                    fullscreenToggleText.setText("开启\n全屏");
                } else {
                    contentContainer.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                    mapControlPanel.setVisibility(View.GONE);
                    fullscreenToggleText.setText("退出\n全屏");
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (fullscreenState == 0) {
                    contentContainer.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                    mapControlPanel.setVisibility(View.VISIBLE);
                    fullscreenToggleText.setText("开启\n全屏");
                } else {
                    contentContainer.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                    mapControlPanel.setVisibility(View.GONE);
                    fullscreenToggleText.setText("退出\n全屏");
                }
                break;
        }
    }
}
