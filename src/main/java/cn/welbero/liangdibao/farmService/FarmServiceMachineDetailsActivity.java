/*
 * Shows one machine's details: header fields, a bar chart of work area per day, and one day's
 * track on an AMap map, plus a slide-out navigation panel. onCreate reads the token and machine
 * id, builds the views and calls loadMachineDetails. That method fills the header, caches the
 * record, draws the chart, loads the track of the last date key and sets up tile overlays.
 * Selecting a bar runs onValueSelected, which finds that date in dateDataMap and calls
 * loadTrackData; it draws any cached track at once, then fetches, recaches and redraws through
 * drawTrack. The MMKV store holds the token, the cached JSON and the xingtu token timing, which
 * isTokenStillValid and a countdown use to schedule refreshXingtuToken.
 */
package cn.welbero.liangdibao.farmService;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiServiceDateBean;
import cn.welbero.liangdibao.util.ApiServiceMachineDetails;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.lib.common.chart.ChartAxisFormatter;
import app.image.ImageSignature;
import app.helper.ActivityReporter;
import app.helper.ConvertedCoordinate;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 机具详情页
 */
public class FarmServiceMachineDetailsActivity extends AppCompatActivity implements OnChartValueSelectedListener, View.OnClickListener {

    /**
     * Opened in onCreate; holds the API token, user profile fields, cached machine and track JSON,
     * and the xingtu token with its start time and timing override.
     */
    public MMKV cacheStore;
    public String apiToken;

    public MapView mapView;
    public AMap aMap;
    /**
     * Selects the map presentation: 3 converts track points with wgs84ToGcj02 and shows the xingtu
     * tile overlay, 1 shows trackOverlay, and 2 hides it; onCreate sets 1.
     */
    public int mapMode; //地图模式
    public Polyline trackPolyline;
    /**
     * Centre for the base tile overlay, read from cached current_lat/current_lng the first time
     * details load successfully, with fixed fallback values when nothing is cached.
     */
    public LatLng currentLatLng;

    public TileOverlay trackOverlay;
    public TileOverlay xingtuOverlay;

    public BarChart barChart;

    public TextView machineNameView,machineNameTitleView,brandView,typeView,modelView,snView,yearView,addressView,membersView;
    public TextView dateView,areaView,taskContentView,distanceView,hourView;

    /**
     * Range sent with the details request; empty until a date picker sets it, and used only when
     * details are reloaded, for example by the refresh button.
     */
    public String startDate = "";
    public String endDate = "";

    public String intentMachineId;//传入的机具ID

    public Gson gson;

    /**
     * Per-date work summaries keyed by the date string of the details response; replaced on each
     * successful load and read by drawBarChart and onValueSelected.
     */
    public Map<String, ApiServiceMachineDetails.DateDataBean> dateDataMap = new HashMap<>();
    /**
     * Track data of the latest per-date response; each list is cleared and refilled only when the
     * response carries entries for it.
     */
    public List<ApiServiceDateBean.DataDataBean.PointsDataBean> pointsList = new ArrayList<>();
    public List<ApiServiceDateBean.DataDataBean.TaskInfoBean> taskInfoList = new ArrayList<>();
    public List<Double> areaList = new ArrayList<>();

    public String address = "",workHours,distance,area,taskContent = "",taskId;
    /**
     * Date, device SN and machine id of the track last requested, passed to the trajectory screen
     * by both the playback button and a map tap.
     */
    public String currentDate = "", currentSn = "";
    public String currentMachineId;

    /**
     * Made visible when a request starts and hidden once the track is drawn or a request fails, so
     * it covers the screen while data loads.
     */
    public ConstraintLayout contentLayout;
    public View slidePanel, panelCloseView, overlayView;

    public LinearLayout pointsLayout,maxAreaLayout;
    /**
     * Guards showPanel and hidePanel so repeated taps do not rerun the slide animation.
     */
    public boolean panelOpen = false;

    public List<ApiTaskMapContent.DataDataBean> taskContentList = new ArrayList<>();

    public CountDownTimer overTimeTimer;//倒计时
    /**
     * Countdown length in milliseconds; isTokenStillValid overwrites it before each start, so
     * overTimeMinutes is what actually sets the window.
     */
    public long overTimeMillis = 35 * 60 * 1000L; //倒计时间
    /**
     * Token age in minutes from which isTokenStillValid returns true and refreshXingtuToken sends
     * the refresh request.
     */
    public int overTimeMinutes = 35;

    /**
     * Per-bar colours matched from the cached type_content list; applied only when the count
     * equals the number of days in dateDataMap.
     */
    public List<Integer> barColors = new ArrayList<>();

    /**
     * Kept so drawTrack can remove the previous day's start and end markers before placing new
     * ones.
     */
    public Marker startMarker;
    public Marker endMarker;

    /**
     * Builds a Gcj02ToWgs84Converter from the point, takes its converted coordinate and rounds
     * latitude and longitude to 10 decimal places with HALF_UP. Wrapping the input in BigDecimal
     * returns the same doubles. drawTrack calls this only when mapMode is 3.
     */
    public static LatLng wgs84ToGcj02(LatLng wgs84) {
        BigDecimal bigDecLat = new BigDecimal(wgs84.latitude);
        BigDecimal bigDecLng = new BigDecimal(wgs84.longitude);
        Gcj02ToWgs84Converter coordinateConverter2 = new Gcj02ToWgs84Converter(bigDecLat.doubleValue(),bigDecLng.doubleValue());
        ConvertedCoordinate convertedCoordinate = coordinateConverter2.convert();
        BigDecimal resultLat = new BigDecimal(convertedCoordinate.getLatitude());
        resultLat = resultLat.setScale(10, RoundingMode.HALF_UP);
        BigDecimal resultLng = new BigDecimal(convertedCoordinate.getLongitude());
        resultLng = resultLng.setScale(10, RoundingMode.HALF_UP);
        LatLng resultLatLng = new LatLng(resultLat.doubleValue(), resultLng.doubleValue());
        return resultLatLng;
    }

    /**
     * Does nothing when pointsList is null or empty. Otherwise it writes the date, address and
     * members, replaces any earlier polyline and markers, draws the new line, fits the camera to
     * it, places start and end markers and hides contentLayout. loadTrackData can call it first
     * with cached lists and again with fetched ones, so a day may be drawn twice.
     */
    public final void drawTrack(String reqDate, List<ApiServiceDateBean.DataDataBean.PointsDataBean> pointsList, List<Double> areaList, List<ApiServiceDateBean.DataDataBean.TaskInfoBean> taskInfoList ) {
        if(pointsList != null && pointsList.size() > 0) {
            dateView.setText(reqDate);
            // loadTrackData sets address from the cache or the response before calling here.
            addressView.setText(address);
            if(taskInfoList != null && taskInfoList.size() > 0) {
                // Only the first task's members are shown; without members the view keeps its
                // earlier text.
                if(taskInfoList.get(0).member_data != null && taskInfoList.get(0).member_data.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < taskInfoList.get(0).member_data.size(); j++) {
                        builder.append(taskInfoList.get(0).member_data.get(j).name);
                        builder.append(",");
                    }
                    // Names are joined with a trailing comma that the substring drops: members A
                    // and B give "A,B," and then "A,B".
                    membersView.setText(builder.toString().substring(0, builder.toString().length() - 1));
                }
            }

            // Removing the old overlays first leaves a single track and a single pair of markers
            // on the map when the user switches days.
            if (trackPolyline != null) {
                trackPolyline.remove();
                trackPolyline = null;
            }
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }

            List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < pointsList.size(); i++) {
                LatLng latLng;
                latLng = new LatLng(pointsList.get(i).latitude, pointsList.get(i).longitude);
                // In mode 3 each point goes through wgs84ToGcj02 before drawing; other modes draw
                // the raw latitude and longitude.
                if (mapMode == 3) {
                    latLng = wgs84ToGcj02(latLng);
                }
                latLngs.add(latLng);
            }

            if(pointsList.size() == latLngs.size()) {
                // The line texture is a bitmap of this inflated layout; the polyline is 10 wide
                // with gradient on, at zIndex 30 like the markers below.
                View view = LayoutInflater.from(FarmServiceMachineDetailsActivity.this).inflate(R.layout.color_texture_view2, null, false);
                PolylineOptions options = new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromView(view))
                        .addAll(latLngs)
                        .useGradient(true)
                        .width(10)
                        .zIndex(30);
                trackPolyline = aMap.addPolyline(options);

                // Bounds cover every drawn point; newLatLngBounds with 100 pixels of padding moves
                // the camera so the whole track fits on screen.
                LatLngBounds.Builder builder2 = LatLngBounds.builder();
                for (int i = 0; i < latLngs.size(); i++) {
                    builder2.include(latLngs.get(i));
                }

                LatLngBounds bounds = builder2.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }

            // Start marker sits on the first point; anchor (0.5, 1) places the bottom centre of
            // the icon on the location.
            View view1 = LayoutInflater.from(FarmServiceMachineDetailsActivity.this).inflate(R.layout.start_marker_view, null, false);

            MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.anchor(0.5f, 1);
            markerOptions1.zIndex(30);
            markerOptions1.icon(BitmapDescriptorFactory.fromView(view1));
            markerOptions1.position(latLngs.get(0));// 返回的纬经度 点位置
            markerOptions1.setFlat(true);//设置marker平贴地图效果
            startMarker = aMap.addMarker(markerOptions1);

            View view2 = LayoutInflater.from(FarmServiceMachineDetailsActivity.this).inflate(R.layout.end_marker_view, null, false);

            MarkerOptions markerOptions2 = new MarkerOptions();
            markerOptions2.anchor(0.5f, 1);
            markerOptions2.zIndex(30);
            markerOptions2.icon(BitmapDescriptorFactory.fromView(view2));
            // End marker sits on the last point; a one-point track puts both markers at the same
            // place.
            markerOptions2.position(latLngs.get(latLngs.size() - 1));// 返回的纬经度 点位置
            markerOptions2.setFlat(true);//设置marker平贴地图效果

            endMarker = aMap.addMarker(markerOptions2);

            // Drawing is finished, so the loading cover is removed.
            contentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Reused on every selection so getBarBounds writes into one RectF instead of allocating.
     */
    public final RectF mOnValueSelectedRectF = new RectF();

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A null entry gives nothing to look up.
        if (e == null)
            return;
        RectF bounds = mOnValueSelectedRectF;

        barChart.getBarBounds((BarEntry) e, bounds);
        // getPosition returns a pooled MPPointF, which recycleInstance hands straight back to the
        // pool.
        MPPointF.recycleInstance(barChart.getPosition(e, YAxis.AxisDependency.LEFT));
        String val2 = e.getData().toString();
        // Example: key K and SN S1 give data "K,<summary text>,S1", so strs[0] is "K".
        String[] strs = val2.split(",");
        for (Map.Entry<String, ApiServiceMachineDetails.DateDataBean> entry0 : dateDataMap.entrySet()) {
            if(strs[0].equals(entry0.getKey())) {
                workHours = entry0.getValue().hour;
                distance = entry0.getValue().distance;
                area = entry0.getValue().area;
                taskContent = entry0.getValue().task_content;
                // taskId is what a tap on the task content label sends to the task details screen.
                taskId = entry0.getValue().task_id;

                // Empty task content leaves the label blank instead of showing empty brackets.
                if(!TextUtils.isEmpty(taskContent)) {
                    taskContentView.setText(String.format("【%s】", taskContent));
                } else {
                    taskContentView.setText("");
                }

                distanceView.setText(distance);
                hourView.setText(workHours);
                areaView.setText(area);

                loadTrackData(entry0.getValue().device_sn, entry0.getValue().date, entry0.getValue().device_id, entry0.getValue().machine_id);

            }
        }

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Order matters: gson, cacheStore and apiToken must exist before initViews, because
     * initSidePanel reads the store, and loadMachineDetails needs the views and map that initViews
     * creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_machine_details);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setDarkTransparentStatusBar(this);

        gson = new Gson();
        cacheStore = MMKV.mmkvWithID("measurement");
        apiToken = cacheStore.decodeString("api_token", "");

        // Default mode: base tile overlay shown, no coordinate conversion.
        mapMode = 1;

        Intent intent = getIntent();
        // Machine whose details are requested; also forwarded to the task details screen.
        intentMachineId = intent.getStringExtra("machine_id");

        initViews(savedInstanceState);

        loadMachineDetails();

        ActivityReporter.reportActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the destroy to the MapView so the map view is torn down with the activity.
        if(mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Registers this activity as click handler for back, edit, refresh, playback and task content,
     * then builds the panel, chart, date pickers and map in that order; savedInstanceState reaches
     * mapView.onCreate through initMap.
     */
    public final void initViews(Bundle savedInstanceState) {
        RelativeLayout backLayout = findViewById(R.id.rl_back);
        TextView editView = findViewById(R.id.tbutton_edit);
        TextView refreshView = findViewById(R.id.tbutton_fresh);
        machineNameView = findViewById(R.id.tv_machine_name); //机具名称
        machineNameTitleView = findViewById(R.id.tv_name);
        brandView = findViewById(R.id.tv_brand); //品牌
        typeView = findViewById(R.id.tv_type); //型号
        modelView = findViewById(R.id.tv_specifications); //规格
        snView = findViewById(R.id.tv_sn); //SN
        yearView = findViewById(R.id.tv_year); //年代款
        LinearLayout trajectoryLayout = findViewById(R.id.linear_trajectory_playback);//轨迹回放
        dateView = findViewById(R.id.tv_date);//日期
        areaView = findViewById(R.id.tv_area);//作业面积
        taskContentView = findViewById(R.id.tv_task_target); //作业类型
        distanceView = findViewById(R.id.tv_distance);//作业里程
        hourView = findViewById(R.id.tv_work_hour);//作业工时
        contentLayout = findViewById(R.id.rl_content);
        addressView = findViewById(R.id.tv_address);
        membersView = findViewById(R.id.tv_members);
        pointsLayout = findViewById(R.id.linear_points);
        maxAreaLayout = findViewById(R.id.linear_max_area);

        backLayout.setOnClickListener(this);
        editView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        trajectoryLayout.setOnClickListener(this);
        taskContentView.setOnClickListener(this);

        initSidePanel(); //侧边栏

        initBarChart();
        initDatePickers();
        initMap(savedInstanceState);
    }

    /**
     * 加载机具详情信息
     */
    public final void loadMachineDetails() {
        // Requests the record of intentMachineId for startDate..endDate. On code 1 it fills the
        // header and caches the record as machine_info; when date_data exists it also draws the
        // chart, loads the last date's track and sets up the overlays. Any other code or a failure
        // only hides contentLayout.
        if(contentLayout.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Every call builds a new Retrofit client and FarmApi proxy.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiServiceMachineDetails> callTask = farmApi.getMachineInfoV2(apiToken, intentMachineId,startDate,endDate);
        callTask.enqueue(new Callback<ApiServiceMachineDetails>() {
            @Override
            public void onResponse(@NonNull Call<ApiServiceMachineDetails> call, @NonNull Response<ApiServiceMachineDetails> response) {
                if(response.body().code == 1) {
                    if(response.body().data != null) {
                        machineNameView.setText(response.body().data.name);
                        machineNameTitleView.setText(response.body().data.name);
                        brandView.setText(response.body().data.brand);
                        typeView.setText(response.body().data.type);
                        modelView.setText(response.body().data.model);
                        snView.setText(response.body().data.sn);
                        yearView.setText(response.body().data.year);
                        // This JSON is what the edit button later passes to the edit screen.
                        cacheStore.encode("machine_info", gson.toJson(response.body().data)); //缓存机具【编辑/修改】基础信息JSON串
                    }

                    if(response.body().data.date_data != null) {
                        dateDataMap = response.body().data.date_data;
                        if(dateDataMap.size() > 0) {
                            // The scan starts from Double.MIN_VALUE, the smallest positive double,
                            // so a day with area 0 never becomes the maximum; when every area is 0
                            // maxAreaKey stays null and the max-area row is hidden. Areas "0",
                            // "2.5" and "1" give a maximum of 2.5 and show the row.
                            double maxArea = Double.MIN_VALUE;
                            String maxAreaKey = null;
                            List<String> datesList = new ArrayList<>();

                            for (Map.Entry<String, ApiServiceMachineDetails.DateDataBean> entry : dateDataMap.entrySet()) {
                                datesList.add(entry.getKey());
                                // Areas arrive as strings, so parseDouble needs numeric text here.
                                double currentArea = Double.parseDouble(entry.getValue().area);
                                if(currentArea  > maxArea) {
                                    maxArea = currentArea;
                                    maxAreaKey = entry.getKey();
                                }
                            }
                            if(maxAreaKey == null) {
                                maxAreaLayout.setVisibility(View.GONE);
                            } else {
                                maxAreaLayout.setVisibility(View.VISIBLE);
                            }

                            // drawBarChart highlights the last bar without calling the selection
                            // listener, so the last day's track is loaded separately below.
                            drawBarChart(response.body().data.sn);

                            pointsLayout.setVisibility(View.VISIBLE);
                            // datesList was filled from the same map in the same pass, so the
                            // sizes match whenever the map is non-empty; its last element is the
                            // last key in iteration order, and that day's summary is shown and its
                            // track loaded.
                            if(datesList.size() > 0 && dateDataMap.size() > 0 && datesList.size() == dateDataMap.size()) {
                                for (Map.Entry<String, ApiServiceMachineDetails.DateDataBean> entry : dateDataMap.entrySet()) {
                                    if (datesList.get(datesList.size() - 1).equals(entry.getKey())) {
                                        workHours = entry.getValue().hour;
                                        distance = entry.getValue().distance;
                                        area = entry.getValue().area;
                                        taskContent = entry.getValue().task_content;
                                        taskId = entry.getValue().task_id;

                                        if (!TextUtils.isEmpty(taskContent)) {
                                            taskContentView.setText(String.format("【%s】", taskContent));
                                        } else {
                                            taskContentView.setText("");
                                        }

                                        distanceView.setText(distance);
                                        hourView.setText(workHours);
                                        areaView.setText(area);

                                        loadTrackData(entry.getValue().device_sn, entry.getValue().date, entry.getValue().device_id, entry.getValue().machine_id);
                                    }
                                }
                            } else {
                                contentLayout.setVisibility(View.GONE);
                                pointsLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // Empty date_data hides the loading cover, the points row and the
                            // max-area row.
                            contentLayout.setVisibility(View.GONE);
                            pointsLayout.setVisibility(View.GONE);
                            maxAreaLayout.setVisibility(View.GONE);
                        }

                        // Only the first load that gets here reads the cached position; later
                        // loads reuse it.
                        if(currentLatLng == null) {
                            double currentLat = Double.parseDouble(cacheStore.decodeString("current_lat", "39.918058"));
                            double currentLng = Double.parseDouble(cacheStore.decodeString("current_lng", "116.397026"));
                            currentLatLng = new LatLng(currentLat,currentLng);
                        }
                        // Mode 3 hides the base overlay and shows the xingtu overlay, which is
                        // created once. Without a cached app id a token is fetched; otherwise
                        // refreshXingtuToken runs, and it calls the API only when
                        // isTokenStillValid returns true.
                        if(mapMode == 3) {
                            if(trackOverlay != null) {
                                trackOverlay.setVisible(false);
                            }
                            if(xingtuOverlay == null) {
                                String xingtuAppId = cacheStore.decodeString("xingtu_app_id","");
                                if(TextUtils.isEmpty(xingtuAppId)) {
                                    fetchXingtuToken(apiToken);
                                } else {
                                    refreshXingtuToken();
                                }
                                // The overlay is created right after the token request is queued,
                                // not after it answers.
                                xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(FarmServiceMachineDetailsActivity.this, aMap);
                                xingtuOverlay.setVisible(true);
                            } else {
                                xingtuOverlay.setVisible(true);
                            }
                        } else {
                            if(xingtuOverlay != null) {
                                xingtuOverlay.setVisible(false);
                            }
                            // The base overlay is created once around currentLatLng; mode 1 shows
                            // it, mode 2 hides it, and other values leave its visibility
                            // unchanged.
                            if(trackOverlay == null) {
                                trackOverlay = TileOverlayHelper.createTileOverlay(FarmServiceMachineDetailsActivity.this, aMap, currentLatLng.latitude, currentLatLng.longitude);
                            }
                            if(mapMode == 1) {
                                trackOverlay.setVisible(true);
                            } else if(mapMode == 2) {
                                trackOverlay.setVisible(false);
                            }
                        }
                    }
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiServiceMachineDetails> call, @NonNull Throwable t) {
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records the requested date, SN and machine for the trajectory screen, draws any cached track
     * at once, then fetches the day's data, recaches it and redraws. A cached draw needs both
     * points and areas to be non-empty; task info may be absent, which drawTrack tolerates.
     */
    public final void loadTrackData(String deviceSn,String dateStr, String deviceId, String machineID) {
        //获取机具作业轨迹数据列表
        if(contentLayout.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
        }

        currentSn = deviceSn;
        currentDate = dateStr;
        currentMachineId = machineID;

        // Keys join machine, date and SN: machine 7, date D and SN S1 give "points_7_D,S1"; area
        // and task info keys use the same suffix.
        String pointsJsonStrCache = cacheStore.decodeString("points_"+machineID+"_"+dateStr+","+deviceSn);
        String areaJsonStrCache = cacheStore.decodeString("area_"+machineID+"_"+dateStr+","+deviceSn);
        String taskInfoJsonStrCache = cacheStore.decodeString("task_info_"+machineID+"_"+dateStr+","+deviceSn);
        // One key holds the last per-date response for any machine, and the cached address is
        // taken from it.
        String machineDataDateStrCache = cacheStore.decodeString("machineDataDateV2");
        if(!TextUtils.isEmpty(pointsJsonStrCache) && !TextUtils.isEmpty(areaJsonStrCache)) {
            // TypeToken keeps the generic element type so Gson builds lists of beans and Doubles
            // instead of raw maps.
            Type pointsListType = new TypeToken<List<ApiServiceDateBean.DataDataBean.PointsDataBean>>(){}.getType();
            List<ApiServiceDateBean.DataDataBean.PointsDataBean> pointsList1 = gson.fromJson(pointsJsonStrCache,pointsListType);

            Type areaListType = new TypeToken<List<Double>>(){}.getType();
            List<Double> areaList1 = gson.fromJson(areaJsonStrCache,areaListType);

            Type taskInfoType = new TypeToken<List<ApiServiceDateBean.DataDataBean.TaskInfoBean>>(){}.getType();
            List<ApiServiceDateBean.DataDataBean.TaskInfoBean> taskInfoList1 = gson.fromJson(taskInfoJsonStrCache,taskInfoType);

            ApiServiceDateBean.DataDataBean dataDataBean1 = gson.fromJson(machineDataDateStrCache,ApiServiceDateBean.DataDataBean.class);
            String addressStr = dataDataBean1.address;
            address = addressStr;

            // The cached draw gives immediate output; the request below still runs and redraws
            // when it answers.
            drawTrack(dateStr, pointsList1, areaList1, taskInfoList1);
        }

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", true);
        FarmApi calculationServer = retrofit.create(FarmApi.class);
        Call<ApiServiceDateBean> call = calculationServer.getMachineDataByDate(apiToken, deviceSn, dateStr, machineID);

        call.enqueue(new Callback<ApiServiceDateBean>() {
            @Override
            public void onResponse(@NonNull Call<ApiServiceDateBean> call, @NonNull Response<ApiServiceDateBean> response) {
                // A non-success code hides the loading cover and leaves the drawn track unchanged.
                if(response.body().code != 1) {
                    contentLayout.setVisibility(View.GONE);
                    return;
                }

                String addressStr = response.body().data.address;
                address = addressStr;

                //==========轨迹上的点位信息=====================
                if(response.body().data.points != null && response.body().data.points.size() > 0) {
                    pointsLayout.setVisibility(View.VISIBLE);
                    // Lists are cleared and refilled only with non-empty new data; when points are
                    // empty the row is hidden and pointsList keeps its previous entries.
                    pointsList.clear();
                    pointsList.addAll(response.body().data.points);
                    cacheStore.encode("points_"+machineID+"_"+dateStr+","+deviceSn, gson.toJson(pointsList));
                } else {
                    pointsLayout.setVisibility(View.GONE);
                }

                //==========轨迹面积信息=====================
                if(response.body().data.area != null && response.body().data.area.size() > 0) {
                    areaList.clear();
                    areaList.addAll(response.body().data.area);
                    cacheStore.encode("area_"+machineID+"_"+dateStr+","+deviceSn, gson.toJson(areaList));
                }

                //==========轨迹对应的任务信息=====================
                if(response.body().data.task_info != null && response.body().data.task_info.size() > 0) {
                    taskInfoList.clear();
                    taskInfoList.addAll(response.body().data.task_info);
                    cacheStore.encode("task_info_"+machineID+"_"+dateStr+","+deviceSn, gson.toJson(taskInfoList));
                }
                //机具对应作业日期内的数据
                cacheStore.encode("machineDataDateV2", gson.toJson(response.body().data));

                // drawTrack receives the shared field lists, not the response lists.
                drawTrack(dateStr, pointsList, areaList, taskInfoList);

            }
            @Override
            public void onFailure(@NonNull Call<ApiServiceDateBean> call, @NonNull Throwable t) {
                // On network failure the cover is hidden and any cached track stays on the map.
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests a new xingtu token; xingtu_token_isdefault is true while the request is pending and
     * set false once a token is stored. On success app id, token and start time are cached, then
     * isTokenStillValid checks the new start time and schedules the next refresh; if it returns
     * true, refreshXingtuToken runs at once. Failures are ignored.
     */
    public final void fetchXingtuToken(String apiToken) {
        cacheStore.encode("xingtu_token_isdefault",true);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGeovisToken> callTask = farmApi.getGeovisToken(apiToken);
        callTask.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(@NonNull Call<ApiGeovisToken> call, @NonNull Response<ApiGeovisToken> response) {
                if(response.body().code == 1) {
                    String tileUrlTemp = cacheStore.decodeString("config_tile_url_xingtu","");
                    String tileUrl = tileUrlTemp+response.body().data.token;
                    cacheStore.encode("xingtu_app_id",response.body().data.app_id);
                    cacheStore.encode("xingtu_token",response.body().data.token);
                    cacheStore.encode("xingtu_start_time",response.body().data.start_time);
                    cacheStore.encode("xingtu_token_isdefault",false);
                    boolean isOK =  isTokenStillValid(response.body().data.start_time);
                    if(isOK) {
                        refreshXingtuToken();
                    }

                }

            }

            @Override
            public void onFailure(@NonNull Call<ApiGeovisToken> call, @NonNull Throwable t) {

            }
        });

    }
    /**
     * 刷新地图token
     */
    public final void refreshXingtuToken() {
        // isTokenStillValid both decides and schedules. Under 35 minutes of age it starts a
        // countdown for the remainder and returns false, so this method returns with no request
        // and the timer's onFinish calls it again. At 35 minutes or more it returns true, and the
        // refresh is sent when an app id is cached. Example: a start time 20 minutes ago gives a
        // 15-minute countdown and no request now.
        String xingtuStartTime = cacheStore.decodeString("xingtu_start_time","");
        String xingtuAppId = cacheStore.decodeString("xingtu_app_id","");
        boolean isOK =  isTokenStillValid(xingtuStartTime);
        if(!isOK) {
            return;
        }
        if(!TextUtils.isEmpty(xingtuAppId)) {
            // The flag stays true until a refresh succeeds and stores the new token and start
            // time; an error or non-success code leaves it true.
            cacheStore.encode("xingtu_token_isdefault", true);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", true);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            Call<ApiGeovisToken> callTask = farmApi.refreshGeovisToken(apiToken, xingtuAppId);
            callTask.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(@NonNull Call<ApiGeovisToken> call, @NonNull Response<ApiGeovisToken> response) {
                    if (response.body().code == 1) {
                        cacheStore.encode("xingtu_app_id", response.body().data.app_id);
                        cacheStore.encode("xingtu_token", response.body().data.token);
                        cacheStore.encode("xingtu_start_time", response.body().data.start_time);
                        cacheStore.encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiGeovisToken> call, @NonNull Throwable t) {

                }
            });
        }
    }


    /**
     * Configures the chart once: selection goes to this activity, scaling is off on both axes,
     * values sit above bars, X labels at the bottom come from ChartAxisFormatter rotated 310
     * degrees, the left axis starts at 0 with exactly five labels, and right-axis labels and
     * legend are off.
     */
    public final void initBarChart() {
        barChart = findViewById(R.id.barChart);
        barChart.setOnChartValueSelectedListener(this);

        barChart.setDrawBarShadow(true); //是否绘制柱状图阴影背景；
        barChart.setDrawValueAboveBar(true);

        barChart.getDescription().setEnabled(false);

        // 只能一个方向上的触控（要不然直接居中缩放）
        barChart.setPinchZoom(false);

        // 是否绘制背景色
        barChart.setDrawGridBackground(false);

        // Both axes animate over 1000 ms with linear easing.
        barChart.animateY(1000, Easing.Linear);
        barChart.animateX(1000, Easing.Linear);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);

        // The formatter holds the chart and takes its labels from the static dateLabels that
        // drawBarChart sets.
        ChartAxisFormatter xAxisFormatter = new ChartAxisFormatter(barChart);

        // x轴属性
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置x轴的显示位置
        xAxis.setDrawGridLines(false);
        // One unit of padding before the first bar and five after the last; granularity 1 gives
        // one label per whole x value, matching the 1-based positions from drawBarChart.
        xAxis.setSpaceMin(1f);
        xAxis.setSpaceMax(5f);
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(310f);
        xAxis.setValueFormatter(xAxisFormatter);

        // y属性
        AxisBase leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(5,true);

        AxisBase rightAxis = barChart.getAxisRight();
        if(rightAxis != null) {
            rightAxis.setDrawLabels(false);
        }

        barChart.getLegend().setEnabled(false);
    }

    /**
     * Both date fields share one DatePicker. A tap toggles it and reinitialises it to today with a
     * listener that writes only the tapped field, so the field tapped last receives the next pick,
     * and picking hides the picker. New dates take effect on the next loadMachineDetails.
     */
    public final void initDatePickers() {
        TextView startDateTv = findViewById(R.id.tv_start_date);
        TextView endDateTv = findViewById(R.id.tv_end_date);
        DatePicker datePicker = findViewById(R.id.datePicker);
        adjustDatePicker(datePicker);

        // Today is captured once here, so the picker reopens on the day the screen was created.
        final Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        startDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(datePicker.getVisibility() == View.VISIBLE) {
                    datePicker.setVisibility(View.GONE);
                } else {
                    datePicker.setVisibility(View.VISIBLE);
                }

                datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based and both parts are zero-padded:
                        // monthOfYear 2 and day 5 give "03" and "05", so the text ends "-03-05".
                        String monthStr = "";
                        String dayStr = "";
                        if(monthOfYear + 1 < 10) {
                            monthStr = "0"+(monthOfYear + 1);
                        } else {
                            monthStr = String.valueOf(monthOfYear + 1);
                        }
                        if(dayOfMonth < 10) {
                            dayStr = "0"+dayOfMonth;
                        } else {
                            dayStr = String.valueOf(dayOfMonth);
                        }

                        startDateTv.setText(year + "-" + monthStr + "-" + dayStr);
                        startDate = year + "-" + monthStr + "-" + dayStr;

                        datePicker.setVisibility(View.GONE);
                    }
                });
            }
        });

        endDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(datePicker.getVisibility() == View.VISIBLE) {
                    datePicker.setVisibility(View.GONE);
                } else {
                    datePicker.setVisibility(View.VISIBLE);
                }

                datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same formatting as the start field, but writes endDate.
                        String monthStr = "";
                        String dayStr = "";
                        if(monthOfYear + 1 < 10) {
                            monthStr = "0"+(monthOfYear + 1);
                        } else {
                            monthStr = String.valueOf(monthOfYear + 1);
                        }
                        if(dayOfMonth < 10) {
                            dayStr = "0"+dayOfMonth;
                        } else {
                            dayStr = String.valueOf(dayOfMonth);
                        }

                        endDateTv.setText(year + "-" + monthStr + "-" + dayStr);
                        endDate = year + "-" + monthStr + "-" + dayStr;
                        datePicker.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Works inside the platform DatePicker's view tree, where the first child of its first child
     * is the header, and finds platform ids by name. A calendar-mode selector header is hidden,
     * and the root, its animator child and the month view switch to wrap_content so the calendar
     * shrinks to fit. A plain date header is only hidden. A missing level returns early.
     */
    public final void adjustDatePicker(DatePicker datePicker) {
        ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
        if (rootView == null) {
            return;
        }
        View headerView = rootView.getChildAt(0);
        if (headerView == null) {
            return;
        }

        // getIdentifier returns 0 when the name is not defined on the device.
        int day = getResources().getIdentifier("day_picker_selector_layout", "id", "android");
        if (day == headerView.getId()) {
            // hide the header and let the inner layouts wrap their content
            headerView.setVisibility(View.GONE);
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            rootParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(rootParams);

            ViewGroup animator = (ViewGroup) rootView.getChildAt(1);
            ViewGroup.LayoutParams animatorParams = animator.getLayoutParams();
            animatorParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            animator.setLayoutParams(animatorParams);

            View simpleMonthView = animator.getChildAt(0);
            ViewGroup.LayoutParams simpleMonthViewParams = simpleMonthView.getLayoutParams();
            simpleMonthViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            simpleMonthView.setLayoutParams(simpleMonthViewParams);
            return;
        }

        int header = getResources().getIdentifier("date_picker_header", "id", "android");
        if (header == headerView.getId()) {
            headerView.setVisibility(View.GONE);
        }
    }


    //==========地图相关=============start========
    public final void initMap(Bundle savedInstanceState) {
        // Consent flags are set before mapView.onCreate, which creates the map.
        MapsInitializer.updatePrivacyShow(this,true,true);//地图隐私相关
        MapsInitializer.updatePrivacyAgree(this, true);
        mapView = findViewById(R.id.dtmap);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        TextView sastelliteNumberView = findViewById(R.id.tv_sasetellite_approval_number);
        // Shows the satellite imagery approval number reported by the AMap instance.
        sastelliteNumberView.setText("审图号："+aMap.getSatelliteImageApprovalNumber());

        // A tap anywhere on the map opens the trajectory screen with the same extras as the
        // playback button; date and SN are empty strings and the machine id null until
        // loadTrackData runs.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this,FarmServiceMachineTrajectoryMapActivity.class);
                intent.putExtra("currentDate", currentDate);
                intent.putExtra("currentSn", currentSn);
                intent.putExtra("currentMachineID", currentMachineId);
                startActivity(intent);
            }
        });
    }
    //==========地图相关=============end========

    //==========侧边栏=============start========
    @SuppressLint("ClickableViewAccessibility")
    public final void initSidePanel() {
        // Each navigation row starts another screen and finishes this one. Logout blanks the
        // cached list filters and returns to the home menu. Name, type and avatar come from the
        // store, and the open and close controls drive showPanel and hidePanel.
        TextView panelView = findViewById(R.id.tbutton_panel);
        slidePanel = findViewById(R.id.rl_panel);
        panelCloseView = findViewById(R.id.rl_panel_close);

        LinearLayout machineStatisticsLayout = findViewById(R.id.linear_machine_statistics);
        LinearLayout machineListLayout = findViewById(R.id.linear_machine_list);
        LinearLayout memberLayout = findViewById(R.id.linear_members);
        LinearLayout listLayout = findViewById(R.id.linear_list);
        LinearLayout taskListLayout = findViewById(R.id.linear_task_list);
        overlayView = findViewById(R.id.rl_overlay);
        LinearLayout settingLayout = findViewById(R.id.linear_setting);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout updateLayout = findViewById(R.id.linear_update);
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceMapActivity.class);
                startActivity(intent1);
                finish();
            }
        });

        LinearLayout terminalLayout = findViewById(R.id.linear_terminal);
        terminalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this,FarmServiceTerminalListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout changeLayout = findViewById(R.id.linear_change);
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout logoutLayout = findViewById(R.id.linear_logout);
        // Logout writes empty strings to six cached filter keys before returning to the home menu.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                cacheStore.encode("member_filter", "");
                cacheStore.encode("type_filter", "");
                cacheStore.encode("machine_filter", "");
                cacheStore.encode("owner_filter", "");
                cacheStore.encode("year_filter", "");
                cacheStore.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // consume touches so they do not reach the views below the panel
        LinearLayout panelLayout = findViewById(R.id.linear_panel);
        panelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View jzbjView = findViewById(R.id.rl_panel_jzbj);
        // A null click listener still makes the view clickable, so taps on it are consumed with no
        // action.
        jzbjView.setOnClickListener(null);

        String userGroupId = cacheStore.decodeString("group_id");
        String userName = cacheStore.decodeString("user_name");
        String userType = cacheStore.decodeString("user_type");
        String userIcon =  cacheStore.decodeString("user_icon"); //获取用户头像
        ImageView avatarView = findViewById(R.id.iv_avatar);
        TextView nameView = findViewById(R.id.tv_user_name);
        TextView typeView = findViewById(R.id.tv_user_type);

        // Without a cached icon URL the cached avatar id is loaded through ImageLoaderUtil, or the
        // bundled default image is shown when that id or apiToken is empty.
        if(TextUtils.isEmpty(userIcon)) {
            String eUserID = cacheStore.decodeString("avatar","");
            if(eUserID == null || eUserID.equals("") || apiToken.equals("")) {
                avatarView.setImageResource(R.drawable.header_image);
            } else {
                ImageLoaderUtil.loadRoundedImage(
                        this,
                        avatarView,
                        eUserID,
                        true,
                        "/take_photo/",
                        null,
                        90
                );
            }
        } else {
            // The file name without extension becomes the Glide signature: ".../ab12.png" gives
            // "ab12", so a new file name bypasses the cached image and the same name reuses the
            // disk and memory caches.
            String[] icons = userIcon.split("/");
            String avatarSign = icons[icons.length-1].split("\\.")[0];
            ImageSignature imageSignature = new ImageSignature(avatarSign);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(userIcon);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.signature(imageSignature);
            requestOptions.skipMemoryCache(false);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.apply(requestOptions).into(avatarView);
        }

        nameView.setText(userName);
        typeView.setText(userType);

        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open button stays disabled while the panel is open and is re-enabled by the
                // close control or any navigation row.
                panelView.setEnabled(false);
                if (!panelOpen) {
                    showPanel();
                    panelOpen = true;
                }
            }
        });

        panelCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.setEnabled(true);
                if (panelOpen) {
                    hidePanel();
                    panelOpen = false;
                }
            }
        });

        machineStatisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.setEnabled(true);
                if (panelOpen) {
                    hidePanel();
                    panelOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        machineListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.setEnabled(true);
                if (panelOpen) {
                    hidePanel();
                    panelOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.setEnabled(true);
                if (panelOpen) {
                    hidePanel();
                    panelOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.setEnabled(true);
                if (panelOpen) {
                    hidePanel();
                    panelOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        taskListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.setEnabled(true);
                if (panelOpen) {
                    hidePanel();
                    panelOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    public final void showPanel() {
        // The overlay appears first, then the panel slides from its own width off the left edge to
        // 0 in 200 ms.
        overlayView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(slidePanel, "translationX", -slidePanel.getWidth(), 0);
        animator.setDuration(200);
        animator.start();
    }

    public final void hidePanel() {
        // Slides out in 100 ms; the overlay is hidden at once rather than after the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(slidePanel, "translationX", 0, -slidePanel.getWidth());
        animator.setDuration(100);
        animator.start();
        overlayView.setVisibility(View.GONE);
    }
    //==========侧边栏=============end========

    /**
     * 根据token开始时间计算已过去的分钟数，启动刷新倒计时；超过有效分钟数时返回true
     */
    public final boolean isTokenStillValid(String isoTimeStampStr) {
        // Returns true only when the token at the given start time is 35 or more minutes old.
        // Unless parsing fails it always starts a refresh countdown. A nonzero cached
        // over_time_long, in minutes, overrides the age check, runs that long and returns false;
        // otherwise a younger token counts down its remaining minutes.
        try {
            // Parsed in the device time zone; an empty or differently formatted string throws, and
            // the method returns false with no countdown.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date tokenTime = sdf.parse(isoTimeStampStr);
            long currentTime = System.currentTimeMillis(); //当前时间
            // Integer division floors to whole minutes, so 20 minutes 59 seconds counts as 20.
            long timeDifference = (currentTime - tokenTime.getTime())/1000/60; //已过去的分钟数

            long over_time_long = cacheStore.decodeLong("over_time_long", 0);
            // The override is consumed once: it is reset to 0 right after its countdown starts.
            if(over_time_long != 0) {
                overTimeMillis = over_time_long * 60 * 1000;
                startOverTimeCountdown(overTimeMillis); //开始倒计时
                cacheStore.encode("over_time_long", 0);
                return false;
            }

            if(timeDifference < overTimeMinutes) {
                // Example: 20 minutes elapsed gives (35 - 20) × 60000 = 900000 ms.
                overTimeMillis = (overTimeMinutes - timeDifference) * 60 * 1000;
                startOverTimeCountdown(overTimeMillis); //开始倒计时

                cacheStore.encode("over_time_long", 0);
            } else {
                // An old token gets a full 35-minute countdown for the next cycle, and true lets
                // the caller refresh now.
                overTimeMillis = overTimeMinutes * 60 * 1000;
                try {
                    startOverTimeCountdown(overTimeMillis); //开始倒计时

                    cacheStore.encode("over_time_long", 0);
                } catch (Exception e) {

                }
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 创建倒计时
     */
    public final void startOverTimeCountdown(long duration) {
        // Cancelling first leaves one countdown running. Interval and duration are equal and
        // onTick is empty, so only onFinish matters: it clears the two override keys and calls
        // refreshXingtuToken, which checks the token age again.
        if(overTimeTimer != null) {
            overTimeTimer.cancel();
        }

        overTimeTimer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cacheStore.encode("over_time_long", 0);
                cacheStore.encode("over_time_long_current", 0);
                refreshXingtuToken();
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        // Edit and task content start the next screen and finish this one, back only finishes,
        // refresh reloads details with the current date range, and trajectory playback keeps this
        // screen open.
        switch(v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.tbutton_edit:
                //编辑页面
                Intent intent2 = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceMachineEditActivity.class);
                // Passes the JSON cached by loadMachineDetails; when none is cached the extra is
                // left out.
                String machineInfo = cacheStore.decodeString("machine_info"); //从缓存中取出
                if(!TextUtils.isEmpty(machineInfo)) {
                    intent2.putExtra("machine_info", machineInfo);
                }
                startActivity(intent2);
                finish();
                break;

            case R.id.tbutton_fresh:
                loadMachineDetails();
                break;

            case R.id.tv_task_target:
                //跳转到任务详情页面
                Intent intent1 = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceTaskDetailsActivity.class);
                // taskId comes from the last summary shown, by the initial load or a bar
                // selection, and is null before either.
                intent1.putExtra("id", taskId);
                intent1.putExtra("machine_id", intentMachineId);
                intent1.putExtra("list_jump","machine_details");
                startActivity(intent1);
                finish();
                break;

            case R.id.linear_trajectory_playback:
                Intent intent = new Intent(FarmServiceMachineDetailsActivity.this, FarmServiceMachineTrajectoryMapActivity.class);
                intent.putExtra("currentDate",currentDate);
                intent.putExtra("currentSn",currentSn);
                intent.putExtra("currentMachineID", currentMachineId);

                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Builds one bar per dateDataMap entry with non-negative area, at x = 1, 2, 3 in iteration
     * order, and puts the dates into the static ChartAxisFormatter.dateLabels. With an existing
     * data set only the values change; otherwise a new set gets colours, value formatting, a
     * 12-bar viewport and a highlight on the last bar.
     */
    public final void drawBarChart(String deviceSn) {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // Sized to the whole map but filled only for kept bars, so negative-area days leave null
        // slots at the end.
        String[] date_index = new String[dateDataMap.size()];
        int i = 0;
        int c = 1;
        for (Map.Entry<String, ApiServiceMachineDetails.DateDataBean> entry : dateDataMap.entrySet()) {
            float val = Float.parseFloat(entry.getValue().area);
            if(val >= 0) {
                // onValueSelected splits this data string on commas to recover the date key.
                yVals1.add(new BarEntry(c, val, entry.getKey()+","+entry.getValue()+","+deviceSn));
                date_index[i] = entry.getValue().date;
                i++;
                c++;
            }
        }
        ChartAxisFormatter.dateLabels = date_index;

        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            // Reusing the existing set keeps its colours and formatter; only the values and the
            // highlight colour change.
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            set1.setHighLightColor(Color.RED);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setDrawIcons(false);
            String taskContentListStr = cacheStore.decodeString("type_content");

            // With no cached type_content list every bar gets one fixed orange; otherwise each
            // day's task_content is matched by name to a list entry's colour.
            if(TextUtils.isEmpty(taskContentListStr)) {
                //柱状图颜色
                set1.setColor(Color.rgb(253, 134, 10));
            } else {
                Type taskContentListType = new TypeToken<List<ApiTaskMapContent.DataDataBean>>(){}.getType();
                taskContentList = gson.fromJson(taskContentListStr, taskContentListType);
                if(taskContentList.size() > 0) {
                    for (Map.Entry<String, ApiServiceMachineDetails.DateDataBean> entry : dateDataMap.entrySet()) {
                        for (int j=0; j<taskContentList.size(); j++) {
                            if(taskContentList.get(j).name.equals(entry.getValue().task_content)) {
                                barColors.add(Color.parseColor(taskContentList.get(j).color));
                            }
                        }
                    }
                    // Colours are applied only with exactly one colour per day; with a missing or
                    // repeated match the set keeps its default colour.
                    if (barColors.size() == dateDataMap.size()) {
                        set1.setColors(barColors);
                    }
                }
            }

            set1.setBarShadowColor(Color.parseColor("#80E0E0E0"));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);

            // 初始化format 对象，用来格式化value
            data.setValueFormatter(new ValueFormatter() {


                @SuppressLint("DefaultLocale")
                @Override
                public String getFormattedValue(float number) {
                    // Small values get more decimals and smaller text: 0.05 gives "0.05" at size
                    // 6, 0.005 gives "0.005" at size 5, 0.0005 gives "0.0005" at size 4. Boundary
                    // values such as 0.01, and larger values, fall through to String.valueOf at
                    // size 7.
                    if( 0.01 < number && number < 0.1) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        data.setValueTextSize(6f);
                        return decimalFormat.format(number);
                    } else if( 0.001 < number && number < 0.01 ) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.000");
                        data.setValueTextSize(5f);
                        return decimalFormat.format(number);

                    } else if( 0.0001 < number && number < 0.001 ) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
                        data.setValueTextSize(4f);
                        return decimalFormat.format(number);
                    } else {
                        data.setValueTextSize(7f);
                        return String.valueOf(number);
                    }

                }
            });

            data.setBarWidth(0.9f); //0-1 柱子的宽度占比
            barChart.setData(data);

            // Fixes the viewport at 12 x units so bars keep their width and the rest are reached
            // by scrolling.
            barChart.setVisibleXRange(12f,12f);

            if(!yVals1.isEmpty()) {
                // Highlight(x, y, data set 0) selects the last bar. Passing false to
                // highlightValue skips onValueSelected, which is why loadMachineDetails loads that
                // day's track itself; moveViewToX then scrolls to that bar.
                Highlight nativeHL = new Highlight(yVals1.get(yVals1.size()-1).getX(), yVals1.get(yVals1.size()-1).getY(), 0);
                barChart.highlightValue(nativeHL, false);
                barChart.moveViewToX(yVals1.get(yVals1.size()-1).getX());
            }

            barChart.invalidate();
        }

    }

}
