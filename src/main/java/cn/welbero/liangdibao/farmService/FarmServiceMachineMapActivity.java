/*
 * Shows farm machines as markers on an AMap map and hosts a slide-in side menu that leads to other
 * screens and offers a location-based sign-in. onCreate builds the views, map, date pickers and
 * menu first, because the later steps all use them. It then starts location if permissions are
 * already held and lets showPermissionDialog both ask for missing permissions and pick the base
 * tile overlay from mapType. Last, it loads the machine data and fetches the user role. The
 * activity's fields and an MMKV store named "measurement" hold the shared state: the API token,
 * current coordinates, the sign date and the xingtu token timing values. Each successful load
 * removes all markers and adds one per sub_data entry after a delay, and the last one added fits
 * the camera to all of them.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.MachineNumAdapter;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiMachineMapDataV2;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TileOverlay;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ConvertedCoordinate;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.image.ImageSignature;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for the back, machine-list and search buttons, which onClick tells
 * apart by view id; every other view gets its own anonymous listener.
 */
public class FarmServiceMachineMapActivity extends AppCompatActivity implements View.OnClickListener{

    public MapView mapView;
    public AMap map;
    /**
     * Holds at most one countdown, because startOvertimeCountdown cancels the previous timer
     * before making a new one; onDestroy cancels it too.
     */
    public CountDownTimer overtimeTimer;
    /**
     * Starts at 35 minutes, 35 * 60 * 1000 = 2,100,000 ms, and is overwritten by checkSignOvertime
     * before each countdown is started.
     */
    public long overtimeMillis = 35 * 60 * 1000;
    /**
     * Sets the length of the token window in minutes; checkSignOvertime compares the elapsed whole
     * minutes against it.
     */
    public int overtimeMinutes = 35;

    /**
     * Only one of this overlay and defaultOverlay is made visible at a time: showPermissionDialog
     * creates each lazily and hides the other.
     */
    public TileOverlay xingtuOverlay;
    public TileOverlay defaultOverlay;
    /**
     * Set from the last known fix, from live location updates, or from stored or default
     * coordinates. When mapType is 3 it holds coordinates already passed through transformLatLng.
     */
    public LatLng currentLatLng;
    /**
     * Keys written here (current_lat, current_lng, sign_date, the xingtu_* values and the filter
     * keys) are read back by this screen across launches.
     */
    public MMKV store;

    public String apiToken;
    /**
     * Selects the map mode: 1 shows the default tile overlay, 2 hides it, and 3 shows the xingtu
     * overlay and converts every coordinate with transformLatLng.
     */
    public int mapType;
    /**
     * checkPermissions reads this array by index, so reordering the entries changes which
     * permission each check tests.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Returns true only when all four permissions are granted. The && chain stops at the first
     * missing one, checking indexes 0, 2, 1, 3 in that order.
     */
    public final boolean checkPermissions() {
        return PermissionChecker.checkSelfPermission(this, PERMISSIONS[0])
                && PermissionChecker.checkSelfPermission(this, PERMISSIONS[2])
                && PermissionChecker.checkSelfPermission(this, PERMISSIONS[1])
                && PermissionChecker.checkSelfPermission(this, PERMISSIONS[3]);
    }

    public ConstraintLayout loadingLayout;

    public LinearLayout machineNumLayout;
    public TextView totalCountView;
    public RecyclerView machineNumRecycler;
    public MachineNumAdapter machineNumAdapter;


    /**
     * Converts a GCJ-02 point to WGS-84 through Gcj02ToWgs84Converter, then rounds both axes to 10
     * decimal places with HALF_UP. For example, 39.91805812345678 becomes 39.9180581235. Wrapping
     * the input in BigDecimal and calling doubleValue gives back the same double, so the converter
     * gets the original values.
     */
    public static LatLng transformLatLng(LatLng sourceLatLng) {

        BigDecimal srclat = new BigDecimal(sourceLatLng.latitude);
        BigDecimal srclon = new BigDecimal(sourceLatLng.longitude);
        Gcj02ToWgs84Converter helper = new Gcj02ToWgs84Converter(srclat.doubleValue(),srclon.doubleValue());
        ConvertedCoordinate converterCoord = helper.convert();

        BigDecimal converts_lat = new BigDecimal(converterCoord.getLatitude());
        BigDecimal converts_lon = new BigDecimal(converterCoord.getLongitude());
        converts_lat = converts_lat.setScale(10, RoundingMode.HALF_UP);
        converts_lon = converts_lon.setScale(10, RoundingMode.HALF_UP);

        return new LatLng(converts_lat.doubleValue(), converts_lon.doubleValue());
    }

    /**
     * The number of markers the current response should produce. The delayed runnables in
     * addMachineMarker compare it with markers.size() to find the last marker.
     */
    public int markerCount = 0;

    /**
     * Markers now on the map; loadMachineData removes them from the map and clears this list
     * before adding new ones.
     */
    public List<Marker> markers = new ArrayList<>();

    /**
     * Releases the map view, stops the overlay countdown and shuts down the location client, so no
     * callback keeps running for a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null){
            mapView.onDestroy();
        }
        if(overtimeTimer != null){
            overtimeTimer.cancel();
        }
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * The order of steps matters: store and apiToken must be set before initViews, because
     * initMenuItems reads them. initViews creates the map before showPermissionDialog and
     * loadMachineData touch it, and mapType must be set before showPermissionDialog chooses an
     * overlay.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_farm_service_machine_map);
        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setDarkTransparentStatusBar(this);

        Gson gson = new Gson();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Every other screen value that persists goes through this named MMKV instance, so it has
        // to exist before any view setup runs.
        store = MMKV.mmkvWithID("measurement");
        // Defaults to an empty string, so later apiToken.equals("") checks are never made on null.
        apiToken = store.decodeString("api_token", "");
        // Mode 1 means the default tile overlay is shown on the first call to
        // showPermissionDialog.
        mapType = 1;

        String currentSn = getIntent().getStringExtra("currentSn");
        String currentDate = getIntent().getStringExtra("currentDate");
        initViews(bundle);
        // 已有定位权限时直接定位；showPermissionDialog 缺权限时弹窗申请，并按 mapType 设置底图
        if (checkPermissions()) {
            startLocation();
        }
        // Called unconditionally because it does two jobs: it shows the permission dialog only
        // when something is missing, and it always sets up the base overlay.
        showPermissionDialog();
        // The first load runs with an empty keyword and empty dates, so it asks for machines with
        // no filter.
        loadMachineData();
        // userRole stays empty until this response arrives, and until then the sign-in menu item
        // does nothing.
        fetchUserRole();

        ActivityReporter.reportActivity(this);
    }


    /**
     * Kept in a field so a new tap on the sign item can dismiss the previous dialog and
     * requestSign can dismiss it on success.
     */
    public DialogHelper signDialog;
    // 筛选时间信息
    public String startDate = "";
    /**
     * Both dates are either empty (no filter) or zero-padded yyyy-MM-dd strings written by the
     * picker listeners; onClick checks them before searching.
     */
    public String endDate = "";
    /**
     * One DatePicker serves both the begin and end fields. Each tap toggles it and re-initialises
     * it with a listener that writes to the tapped field, so the field tapped last receives the
     * next picked date.
     */
    public final void setupDatePickers() {
        TextView datePickerBegin = findViewById(R.id.date_picker_begin);
        TextView datePickerEnd = findViewById(R.id.date_picker_end);
        DatePicker datePicker = findViewById(R.id.datepicker);
        adjustDatePicker(datePicker);
        // 获取当前日期
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the same field hides the picker; the init below still runs and
                // replaces its listener.
                if(datePicker.getVisibility() == View.VISIBLE){
                    datePicker.setVisibility(View.GONE);
                }else{
                    datePicker.setVisibility(View.VISIBLE);
                }
                // 设置DatePicker的日期
                datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so index 2 becomes m = 3 and is padded
                        // to "03"; day 5 is padded to "05". This matches the yyyy-MM-dd format
                        // that onClick parses.
                        int m = monthOfYear + 1;
                        String my = m < 10 ? ("0"+String.valueOf(m)) : String.valueOf(m);
                        String dy = dayOfMonth < 10 ? ("0"+String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
                        datePickerBegin.setText(year+"-"+my+"-"+dy);
                        startDate = year+"-"+my+"-"+dy;
                        // The picker closes after the first change, so each pick sets just one
                        // value.
                        datePicker.setVisibility(View.GONE);
                    }
                });
            }
        });
        datePickerEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the begin field; the two share one picker, so opening one field
                // also closes it if it was left open for the other.
                if(datePicker.getVisibility() == View.VISIBLE){
                    datePicker.setVisibility(View.GONE);
                }else{
                    datePicker.setVisibility(View.VISIBLE);
                }
                // 设置DatePicker的日期
                datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same month and day padding as the begin listener, so both dates compare
                        // correctly in onClick.
                        int m = monthOfYear + 1;
                        String my = m < 10 ? ("0"+String.valueOf(m)) : String.valueOf(m);
                        String dy = dayOfMonth < 10 ? ("0"+String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
                        datePickerEnd.setText(year+"-"+my+"-"+dy);
                        endDate = year+"-"+my+"-"+dy;
                        datePicker.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    // 隐藏系统日期选择器的头部
    public final void adjustDatePicker(DatePicker datePicker) {
        // Works on the platform DatePicker's inner views: it looks up framework ids by name and
        // hides whichever header view comes first. If the view tree has another shape, the early
        // returns leave the picker unchanged.
        ViewGroup parentView = (ViewGroup) datePicker.getChildAt(0);
        if (parentView == null){
            return;
        }

        View dayView = parentView.getChildAt(0);
        if (dayView == null){
            return;
        }

        // getIdentifier returns 0 when the framework has no id with this name, and then the
        // comparison fails and the else branch is tried.
        int daySpinnerId = getResources().getIdentifier("day_picker_selector_layout", "id", "android");
        if (daySpinnerId == dayView.getId()) {
            dayView.setVisibility(View.GONE);

            // With the day selector gone, the parent and its second child are set to WRAP_CONTENT
            // so the picker shrinks to its remaining content rather than keeping the old width.
            ViewGroup.LayoutParams params = parentView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            parentView.setLayoutParams(params);

            // Assumes the second child is a ViewGroup whose first child is the date view; the cast
            // and getChildAt rely on that layout.
            ViewGroup dateView = (ViewGroup) parentView.getChildAt(1);
            ViewGroup.LayoutParams dateparams = dateView.getLayoutParams();
            dateparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dateView.setLayoutParams(dateparams);

            View date = dateView.getChildAt(0);
            ViewGroup.LayoutParams dateparams2 = date.getLayoutParams();
            dateparams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            date.setLayoutParams(dateparams2);
        }else{
            // Used for the other picker layout, where the first child is a header view; only that
            // header is hidden and no sizes change.
            int dayheadId = getResources().getIdentifier("date_picker_header", "id", "android");
            if (dayheadId == dayView.getId()) {
                dayView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the default back action first; openMachineList then opens the machine list
        // and finishes this screen.
        super.onBackPressed();
        openMachineList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the default key handling does not also run
        // after openMachineList.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//back button .
            openMachineList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishing after starting the list keeps this map screen off the back stack, so back from the
     * list does not return here.
     */
    public final void openMachineList(){
        Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceMachineListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Its text is copied into keyword only when the search button is tapped, not while typing.
     */
    public EditText searchEdit;

    /**
     * Order matters: initMenuItems reads store and apiToken set in onCreate, and initMap has to
     * run before anything adds markers or overlays to map.
     */
    public final void initViews(Bundle bundle) {
        RelativeLayout back = findViewById(R.id.action_back);
        loadingLayout = findViewById(R.id.loading);
        TextView openList = findViewById(R.id.action_machine_list);
        TextView search = findViewById(R.id.action_search);
        searchEdit = findViewById(R.id.searchinput);
        machineNumLayout = findViewById(R.id.machine_list_num);
        totalCountView = findViewById(R.id.text_total_count);
        machineNumRecycler = findViewById(R.id.machine_list_num_recycler);
        initMenuItems();
        setupDatePickers();
        // The saved-state bundle goes on to mapView.onCreate, which the map view needs before
        // getMap returns a usable map.
        initMap(bundle);

        back.setOnClickListener(this);
        openList.setOnClickListener(this);
        search.setOnClickListener(this);
    }
    public List<ApiMachineMapDataV2.DataDataBean.MachineListDataBean> machineList = new ArrayList<>();
    /**
     * The list object given to MachineNumAdapter is refilled in place, not replaced, and
     * notifyDataSetChanged then refreshes the view.
     */
    public List<ApiMachineMapDataV2.DataDataBean.MachineNumDataBean> machineNumList = new ArrayList<>();
    /**
     * Empty until a search; sent with startDate and endDate on every load.
     */
    public String keyword = "";

    /**
     * Shows the loading layer, then asks getMachineMapData for the token, keyword and date range.
     * A response with code 1 rebuilds the counts panel and the markers; any other outcome,
     * including a network failure, hides the loading layer and shows a toast.
     */
    public final void loadMachineData(){
        // Changes only a GONE layer to VISIBLE; an INVISIBLE layer is left as it is.
        if(loadingLayout.getVisibility() == View.GONE){
            loadingLayout.setVisibility(View.VISIBLE);
        }
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi api = retrofit.create(FarmApi.class);
        api.getMachineMapData(apiToken, keyword, startDate, endDate).enqueue(new Callback<ApiMachineMapDataV2>() {
            @Override
            public void onResponse(Call<ApiMachineMapDataV2> call, Response<ApiMachineMapDataV2> response) {
                // Hidden first so the loading layer goes away whatever the body contains.
                loadingLayout.setVisibility(View.GONE);
                if(response.body() != null && response.body().code == 1){
                    if(response.body().data != null && response.body().data.machine_num != null){
                        machineNumLayout.setVisibility(View.VISIBLE);
                        machineNumList.clear();
                        machineNumList.addAll(response.body().data.machine_num);
                        // Adds up num over all count rows; rows with 3, 5 and 0 show a total of 8.
                        int total = 0;
                        for(int i=0;i<machineNumList.size();i++){
                            total += machineNumList.get(i).num;
                        }
                        totalCountView.setText("全部数量："+total);
                        // The adapter and layout manager are created on the first response only;
                        // later loads just notify the same adapter.
                        if(machineNumAdapter == null){
                            LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceMachineMapActivity.this);
                            machineNumAdapter = new MachineNumAdapter(FarmServiceMachineMapActivity.this, machineNumList);
                            machineNumRecycler.setLayoutManager(layoutManager);
                            machineNumRecycler.setAdapter(machineNumAdapter);
                        }else{
                            machineNumAdapter.notifyDataSetChanged();
                        }

                    }else{
                        machineNumLayout.setVisibility(View.GONE);
                    }

                    // Old markers are removed on every successful response, so an empty machine
                    // list clears the map.
                    if(markers.size() > 0){
                        for(int i=0;i<markers.size();i++){
                            Marker marker = markers.get(i);
                            marker.remove();
                        }
                        markers.clear();
                    }
                    // Reset before counting so it matches only this response. Two machines with 2
                    // and 1 sub_data entries give markerCount 3, and it reaches 3 before any
                    // delayed runnable runs, because the loop runs synchronously on the same
                    // thread.
                    markerCount = 0;
                    // machineList is replaced only when the response has machines; with an empty
                    // list the markers are still cleared but machineList keeps its previous
                    // contents.
                    if(response.body().data != null && response.body().data.machine_list != null && response.body().data.machine_list.size() > 0){
                        machineList.clear();
                        machineList.addAll(response.body().data.machine_list);
                        for(int i=0;i<machineList.size();i++){
                            // A machine without sub_data adds no marker and does not raise
                            // markerCount.
                            if(machineList.get(i).sub_data != null && machineList.get(i).sub_data.size() > 0){
                                for(int j=0;j<machineList.get(i).sub_data.size();j++){
                                    markerCount++;
                                    // Each sub_data entry becomes its own marker, and all of a
                                    // machine's markers carry its name, image and id.
                                    addMachineMarker(machineList.get(i).name,machineList.get(i).model,machineList.get(i).sub_data.get(j),machineList.get(i).image,machineList.get(i).id);
                                }
                            }

                        }

                    }
                }else{
                    Toast.makeText(FarmServiceMachineMapActivity.this,"暂无机器数据",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiMachineMapDataV2> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(FarmServiceMachineMapActivity.this,"暂无机器数据",Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 在地图上添加机器
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void addMachineMarker(String machineName, String machineModel, ApiMachineMapDataV2.DataDataBean.MachineListDataBean.SubDataDataBean data, String image, int machineId){
        // Builds the marker icon from a layout: the name is filled in, the model and work dot are
        // hidden, and the image comes from the server path or the default picture. After 500 ms
        // the view is turned into the marker icon and placed at the entry's coordinates.
        View markerView = LayoutInflater.from(this).inflate(R.layout.map_machine_marker_layout_work, null, false);
        TextView name = markerView.findViewById(R.id.machine_name);
        TextView model = markerView.findViewById(R.id.machine_model);
        ImageView img = markerView.findViewById(R.id.machine_icon);
        View workDot = markerView.findViewById(R.id.work_dot);
        model.setVisibility(View.GONE);
        workDot.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(image)){
            // The image field is a path appended to the API base. The signature key is the file
            // name up to its first dot, so a path ending "/ab12.png" gives "ab12".
            String imgUrl = "https://api.example" + image;
            String[] arr = imgUrl.split("/");
            String watermark = arr[arr.length-1].split("\\.")[0];
            // Glide caches results under this signature, so a different file name gives a separate
            // cache entry even for the same URL shape.
            ImageSignature imageSignature = new ImageSignature(watermark);
            RequestBuilder<Drawable> builder = Glide.with(this).load(imgUrl);
            RequestOptions optiopns = new RequestOptions();
            optiopns.signature(imageSignature);
            optiopns.skipMemoryCache(false);
            optiopns.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.apply(optiopns).into(img);
        }else{
            // Shown when the machine has no image path.
            Drawable drawable = getDrawable(R.mipmap.machine_default_image);
            img.setImageDrawable(drawable);
        }

        name.setText(machineName);
        model.setText(machineModel);
        // The runnable runs on the looper of the calling thread after 500 ms.
        // BitmapDescriptorFactory.fromView captures the view as it is at that moment, so the icon
        // shows whatever image Glide has set by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Latitude and longitude come as strings in sub_data and are parsed here; in
                // mapType 3 they are converted the same way as currentLatLng.
                LatLng latlon = new LatLng(Double.parseDouble(data.lat), Double.parseDouble(data.lon));
                if(mapType == 3){
                    latlon = transformLatLng(latlon);
                }
                // Anchor (0.5, 1.0) puts the bottom centre of the icon on the point, and zIndex 30
                // draws it above markers with lower zIndex.
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f,1.0f)
                        .zIndex(30.0f)
                        .icon(BitmapDescriptorFactory.fromView(markerView))
                        .position(latlon)
                        .setFlat(true);
                Marker marker = map.addMarker(markerOptions);
                // The tag is "<date>;<machineId>"; the marker click listener in initMap splits it
                // on ";" and takes the second part as the id.
                marker.setObject(data.date+";"+machineId);
                markers.add(marker);

                // Only the runnable that brings markers.size() up to markerCount fits the camera;
                // with 3 expected markers, the third one does it.
                if(markerCount == markers.size()){
                    List<LatLng> latLngs = new ArrayList<>();
                    for(int i=0;i<markers.size();i++){
                        latLngs.add(markers.get(i).getPosition());
                    }
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (int i = 0; i < latLngs.size(); i++) {
                        builder.include(latLngs.get(i));
                    }
                    LatLngBounds bounds = builder.build();
                    // The 100 px padding keeps markers at the edges from sitting on the screen
                    // border.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }

            }
        },500);
    }
    // 初始化地图
    public final void initMap(Bundle bundle){
        // Privacy consent is recorded before the MapView is created, as the AMap SDK requires
        // before it is used.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);

        mapView = findViewById(R.id.amap_view);
        mapView.onCreate(bundle);
        map = mapView.getMap();
        TextView shentuCode = findViewById(R.id.satellite_code);
        // Shows the satellite imagery approval number that the map SDK reports.
        shentuCode.setText("审图号："+map.getSatelliteImageApprovalNumber());
        UiSettings uiSettings = map.getUiSettings();
        // Disables the built-in controls and rotate and tilt gestures, so the map stays north-up
        // and flat under the flat markers.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Takes the id from the "<date>;<machineId>" tag set in addMachineMarker; a tag of
                // "<date>;17" opens details for "17".
                String machineId = "";
                if(!TextUtils.isEmpty(marker.getObject().toString())){
                    machineId = marker.getObject().toString().split(";")[1];
                }

                if(!TextUtils.isEmpty(machineId)){
                    Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceMachineDetailsActivity.class);
                    intent.putExtra("machine_id",machineId);
                    startActivity(intent);
                }
                // Returning false lets the map's default marker handling also run after the
                // details screen starts.
                return false;
            }
        });
    }

    public View menuPanel;
    public View menuMask;
    public View menuCloseButton;
    /**
     * Empty until fetchUserRole succeeds; the sign item only acts on three role values.
     */
    public String userRole = "";
    /**
     * Fills the avatar and the menu header from stored user values and wires each menu entry. Most
     * entries close the menu if open, start another screen and finish this one. The sign entry
     * opens a sign dialog unless today's sign-in is already stored.
     */
    public final void initMenuItems() {
        LinearLayout avatarView = findViewById(R.id.action_avatar_layout);
        ImageView avatarImage = findViewById(R.id.avatar);
        String imageUrl = store.decodeString("avatar","");
        // Falls back to the default avatar when there is no stored URL or no API token.
        if((imageUrl == null || imageUrl.equals(""))|| apiToken.equals("")){
            avatarImage.setImageResource(R.mipmap.service_img_default_avatar);
        }else{
            ImageLoaderUtil.loadRoundedImage(this, avatarImage, imageUrl, true, "/take_photo/", null, 90);
        }

        menuPanel = findViewById(R.id.menu_panel);
        menuCloseButton = findViewById(R.id.action_close_button);


        LinearLayout itemViewStatistics = findViewById(R.id.action_view_statistics);
        LinearLayout itemViewAllMachine = findViewById(R.id.action_view_all_machine);
        LinearLayout itemViewMemberManage = findViewById(R.id.action_view_member_manage);
        LinearLayout itemViewOperationList = findViewById(R.id.action_view_operation_list);
        LinearLayout itemViewSwitchProgram = findViewById(R.id.action_view_switch_program);
        menuMask = findViewById(R.id.menu_mask);
        LinearLayout sign = findViewById(R.id.action_view_sign);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and drops any previous dialog so repeated taps never stack sign
                // dialogs.
                if(signDialog != null){
                    signDialog.dismissDialog();
                    signDialog = null;
                }
                // Only these three role strings can sign in; for any other role, including the
                // empty one before fetchUserRole answers, the tap does nothing.
                if("队员".equals(userRole) || "成员".equals(userRole) || "队长".equals(userRole)){
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // The month is raised to 1-based but not zero-padded, so today looks like
                    // "YYYY-3-5". SimpleDateFormat still parses that against yyyy-MM-dd, and
                    // requestSign stores the same form as sign_date.
                    int month = calendar.get(Calendar.MONTH)+1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    today = year+"-"+month+"-"+day;
                    try{
                        signDate = store.decodeString("sign_date", "");
                        // No stored sign date means the user has never signed on this device, so
                        // the dialog opens at once.
                        if(TextUtils.isEmpty(signDate)){
                            signDialog = new DialogHelper(FarmServiceMachineMapActivity.this);
                            View view = signDialog.showWrapDialog(R.layout.dialog_sign_layout, Gravity.CENTER);
                            Button signButton = view.findViewById(R.id.ok_button);
                            signButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Marking signStatus 1 records a sign-in in progress. With
                                    // permissions held, requestSign runs at once with the stored
                                    // coordinates; otherwise startLocation runs once permissions
                                    // are granted, and its next location fix calls requestSign
                                    // because signStatus is still 1.
                                    signStatus = 1;
                                    if(checkPermissions()){
                                        requestSign();
                                    }else{
                                        showPermissionDialog();
                                    }
                                }
                            });
                        }else{
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            // Both strings are parsed to midnight of their day, so compareTo
                            // returning 0 means the stored sign date is today.
                            Date firstDate  = simpleDateFormat.parse(signDate);
                            Date secondDate  = simpleDateFormat.parse(today);
                            if (firstDate.compareTo(secondDate) == 0) {
                                Toast.makeText(FarmServiceMachineMapActivity.this, "您已签到！",Toast.LENGTH_SHORT).show();
                            }else{
                                // A sign date from any other day opens the same dialog as the
                                // never-signed case.
                                signDialog = new DialogHelper(FarmServiceMachineMapActivity.this);
                                View view = signDialog.showWrapDialog(R.layout.dialog_sign_layout, Gravity.CENTER);
                                Button signButton = view.findViewById(R.id.ok_button);
                                signButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        signStatus = 1;
                                        if(checkPermissions()){
                                            requestSign();
                                        }else{
                                            showPermissionDialog();
                                        }
                                    }
                                });
                            }
                        }
                    }catch (Exception e){
                    }

                }
            }
        });
        // Like the other menu entries, this one starts its screen and finishes the map, so the map
        // is not kept underneath.
        LinearLayout taskListItem = findViewById(R.id.action_view_task_list);
        taskListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout machineMap = findViewById(R.id.action_view_map);
        machineMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceMapActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout terminalList = findViewById(R.id.action_view_terminal_list);
        terminalList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceTerminalListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout changeCity = findViewById(R.id.action_change_city);
        changeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout itemViewLogout = findViewById(R.id.action_view_logout);
        itemViewLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears six stored list filters before returning to the home menu, so the next
                // list screen starts with no filters.
                store.encode("member_filter", "");
                store.encode("type_filter", "");
                store.encode("machine_filter", "");
                store.encode("owner_filter", "");
                store.encode("year_filter", "");
                store.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout menuLayout = findViewById(R.id.menu_layout);
        // Returning true consumes every touch on the menu layout, so touches on it do not reach
        // the map below.
        menuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        View menuContentScrollView = findViewById(R.id.menu_contentview);
        // Setting even a null listener makes the view clickable, so taps on the menu content are
        // consumed instead of falling through.
        menuContentScrollView.setOnClickListener(null);

        String groupName = store.decodeString("group_id");
        String userName = store.decodeString("user_name");
        String userType = store.decodeString("user_type");
        String userIcon = store.decodeString("user_icon");
        ImageView action_user_headicon = findViewById(R.id.action_user_headicon);
        TextView text_user_name = findViewById(R.id.text_user_name);
        TextView text_user_type = findViewById(R.id.text_user_type);

        // Without a stored user_icon the header uses the same avatar fallback as the top bar; with
        // one it loads through Glide with a file-name signature, as the marker images do.
        if(TextUtils.isEmpty(userIcon)){
            String iconUrl = store.decodeString("avatar","");
            if((iconUrl == null || iconUrl.equals(""))|| apiToken.equals("")){
                action_user_headicon.setImageResource(R.mipmap.service_img_default_avatar);
            }else{
                ImageLoaderUtil.loadRoundedImage(this, action_user_headicon, iconUrl, true, "/take_photo/", null, 90);
            }
        }else{
            String[] arr = userIcon.split("/");
            String watermark = arr[arr.length-1].split("\\.")[0];
            ImageSignature imageSignature = new ImageSignature(watermark);
            RequestBuilder<Drawable> builder = Glide.with(this).load(userIcon);
            RequestOptions optiopns = new RequestOptions();
            optiopns.signature(imageSignature);
            optiopns.skipMemoryCache(false);
            optiopns.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.apply(optiopns).into(action_user_headicon);
        }

        text_user_name.setText(userName);
        text_user_type.setText(userType);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar stays disabled while the menu is open and is enabled again by the
                // close button or by any menu entry, so the open animation cannot start twice.
                avatarView.setEnabled(false);
                if (!menuOpen) {
                    animateMenuIn();
                    menuOpen = true;
                }
            }
        });
        menuCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarView.setEnabled(true);
                if (menuOpen) {
                    animateMenuOut();
                    menuOpen = false;
                }
            }
        });
        // Each navigation entry closes the menu and re-enables the avatar before leaving, the same
        // as the close button.
        itemViewStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarView.setEnabled(true);
                if (menuOpen) {
                    animateMenuOut();
                    menuOpen = false;
                }

                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        itemViewAllMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarView.setEnabled(true);
                if (menuOpen) {
                    animateMenuOut();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        itemViewMemberManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarView.setEnabled(true);
                if (menuOpen) {
                    animateMenuOut();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                finish();
            }
        });
        itemViewOperationList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarView.setEnabled(true);
                if (menuOpen) {
                    animateMenuOut();
                    menuOpen = false;
                }
                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        itemViewSwitchProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarView.setEnabled(true);
                if (menuOpen) {
                    animateMenuOut();
                    menuOpen = false;
                }

                Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Guards the two animations so open only runs when closed and close only when open.
     */
    public boolean menuOpen = false;

    // 签到状态：-1 未签到 1签到中
    public int signStatus = -1;
    /**
     * Shows the mask first, then slides the panel in from its own width to the left to 0 over 200
     * ms.
     */
    public final void animateMenuIn() {
        menuMask.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuPanel, "translationX",
                -menuPanel.getWidth(), 0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Slides the panel back out over 100 ms; the mask is hidden at once, while the panel is still
     * moving.
     */
    public final void animateMenuOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuPanel, "translationX",
                0, -menuPanel.getWidth());
        animator.setDuration(100);
        animator.start();
        menuMask.setVisibility(View.GONE);
    }
    // 倒计时提醒
    public final boolean checkSignOvertime(String startTime){
        // Parses startTime as yyyy-MM-dd HH:mm:ss and, on every successful parse, starts a new
        // countdown. A nonzero stored over_time_long, in minutes, comes first and returns false.
        // Otherwise fewer elapsed minutes than overtimeMinutes counts down the rest and returns
        // false, and anything more starts a full countdown and returns true. A parse failure, such
        // as an empty start time, returns false and starts no timer.
        boolean value = false;
        long fullOvertime;
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = df.parse(startTime);
            long diff = System.currentTimeMillis() - d1.getTime();
            // 分钟
            long minOut = diff / 1000 / 60;
            long overtime = store.decodeLong("over_time_long",0);
            if(overtime != 0){
                // Multiplies in long because overtime is long; 10 stored minutes give 600,000 ms.
                overtimeMillis = overtime * 60 * 1000;
                startOvertimeCountdown(overtimeMillis);
                store.encode("over_time_long",0);
                return false;
            }
            if(minOut < overtimeMinutes){
                // For example, 20 elapsed minutes leave 35 - 20 = 15 minutes, a 900,000 ms
                // countdown, and a false result so callers skip the refresh.
                overtimeMillis = (overtimeMinutes - minOut) * 60 * 1000;
                startOvertimeCountdown(overtimeMillis);
                store.encode("over_time_long",0);
                return false;
            }
            // Computed in int: 35 * 60 * 1000 = 2,100,000, which fits easily.
            fullOvertime = overtimeMinutes * 60 * 1000;
        }
        catch(Exception e)
        {
            return value;
        }
        try
        {
            // The window has passed, so a full new window is timed and true tells the caller to
            // request a fresh token.
            overtimeMillis = fullOvertime;
            startOvertimeCountdown(overtimeMillis);
            store.encode("over_time_long",0);
        }
        catch(Exception e)
        {
        }
        return true;
    }
    /**
     * The interval equals the total length, so only onFinish does anything; onTick is empty. The
     * parameter hides the field of the same name.
     */
    public final void startOvertimeCountdown(long overtimeMillis){
        if(overtimeTimer != null){
            overtimeTimer.cancel();
        }
        overtimeTimer = new CountDownTimer(overtimeMillis, overtimeMillis) {
            @Override
            public void onTick(long millis) {
            }
            @Override
            public void onFinish() {
                // Clears both stored countdown values, then refreshXingtuToken checks the window
                // again, which starts the next countdown. This keeps the token check repeating
                // while the activity lives.
                store.encode("over_time_long",0);
                store.encode("over_time_long_current",0);
                refreshXingtuToken();
            }
        };
        overtimeTimer.start();
    }

    public DialogHelper permissionDialog;
    public String signDate;
    public String today;
    /**
     * First, when permissions are missing, shows a dialog that can start the system permission
     * request. Then, in every case, makes sure currentLatLng is set and shows the overlay that
     * mapType selects.
     */
    public void showPermissionDialog() {
        if (!checkPermissions()) {
            permissionDialog = new DialogHelper(this);
            View view = permissionDialog.showConfigurableDialog(R.layout.dialog_selection, Gravity.CENTER, true, true);
            TextView title = view.findViewById(R.id.dialog_title);
            Button cancel = view.findViewById(R.id.cancel_button);
            Button ok = view.findViewById(R.id.ok_button);
            title.setText(getString(R.string.permission_title));
            TextView message = view.findViewById(R.id.dialog_message);
            message.setText(getString(R.string.permission_location_message));

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissionDialog != null){
                        permissionDialog.dismissDialog();
                    }
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissionDialog != null){
                        permissionDialog.dismissDialog();
                    }
                    // Requests all four permissions. When they are granted, location starts, and a
                    // pending sign-in gets a toast because the next location fix will send it.
                    PermissionRequest permissionRequest = PermissionHelper.with(FarmServiceMachineMapActivity.this).request().permission(PERMISSIONS);
                    permissionRequest.onGranted(permissions -> {
                        if (permissionDialog != null) {
                            permissionDialog.dismissDialog();
                        }
                        startLocation();
                        if(signStatus == 1){
                            Toast.makeText(FarmServiceMachineMapActivity.this,"权限获取成功，正在签到，请稍后。",Toast.LENGTH_LONG).show();
                        }
                    });
                    permissionRequest.onDenied(permissions -> {
                        if (permissionDialog != null) {
                            permissionDialog.dismissDialog();
                        }
                    });
                    permissionRequest.start();
                }
            });
        }

        // createTileOverlay below needs coordinates, so without a fix yet it uses the last stored
        // position or these default values.
        if (currentLatLng == null) {
            double lat = Double.parseDouble(store.decodeString("current_lat", "39.918058"));
            double lng = Double.parseDouble(store.decodeString("current_lng", "116.397026"));
            currentLatLng = new LatLng(lat, lng);
        }
        // In mode 3 the xingtu overlay is created once. With no stored app id a new token is
        // fetched, and otherwise the existing one is refreshed. The overlay is created right after
        // the call starts, not when the token arrives.
        if (mapType == 3) {
            if (defaultOverlay != null) {
                defaultOverlay.setVisible(false);
            }
            if (xingtuOverlay == null) {
                String tokencode = store.decodeString("xingtu_app_id", "");
                // code 第一次
                if(TextUtils.isEmpty(tokencode)){
                    fetchXingtuToken(apiToken);
                }else{
                    refreshXingtuToken();
                }
                xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(this, map);
                xingtuOverlay.setVisible(true);
            } else {
                xingtuOverlay.setVisible(true);
            }
        } else {
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(false);
            }
            // Created once with the coordinates known at that moment; later location changes do
            // not recreate it.
            if (defaultOverlay == null) {
                defaultOverlay = TileOverlayHelper.createTileOverlay(this, map, currentLatLng.latitude, currentLatLng.longitude);
            }
            // Mode 1 shows the default overlay and mode 2 hides it; any other value leaves its
            // visibility as it is.
            if(mapType == 1){
                defaultOverlay.setVisible(true);
            }else if(mapType == 2){
                defaultOverlay.setVisible(false);
            }
        }

    }

    /**
     * Sets xingtu_token_isdefault to true before the request and back to false only after a code 1
     * response has stored the app id, token and start time. The flag therefore stays true while
     * the request is pending or if it fails.
     */
    public final void fetchXingtuToken(String apiToken) {
        store.encode("xingtu_token_isdefault",true);
        Call<ApiGeovisToken> call = RetrofitFactory.createRetrofit("https://api.example",true).create(FarmApi.class).getGeovisToken(apiToken);
        call.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if(response.body().code == 1){
                    String token_url = store.decodeString("config_tile_url_xingtu","")+response.body().data.token;
                    store.encode("xingtu_app_id",response.body().data.app_id);
                    store.encode("xingtu_token",response.body().data.token);
                    store.encode("xingtu_start_time",response.body().data.start_time);
                    store.encode("xingtu_token_isdefault",false);
                    // checkSignOvertime also starts the countdown for the new start time; only a
                    // window that has already run out leads to an immediate refresh.
                    if(checkSignOvertime(response.body().data.start_time)){
                        refreshXingtuToken();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

            }
        });
    }

    /**
     * Reads the stored start time and app id, and sends a refresh only when checkSignOvertime
     * reports the window has run out and an app id exists. A code 1 response stores the new values
     * under the same keys as fetchXingtuToken.
     */
    public final void refreshXingtuToken() {
        String startTime = store.decodeString("xingtu_start_time","");
        String app_id = store.decodeString("xingtu_app_id","");
        if(!checkSignOvertime(startTime)){
            return;
        }
        if(!TextUtils.isEmpty(app_id)){
            // Uses the same pending flag as fetchXingtuToken; it is cleared only by a code 1
            // response.
            store.encode("xingtu_token_isdefault",true);
            Call<ApiGeovisToken> call = RetrofitFactory.createRetrofit("https://api.example",true).create(FarmApi.class).refreshGeovisToken(apiToken,app_id);
            call.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if(response.body().code == 1){
                        store.encode("xingtu_app_id",response.body().data.app_id);
                        store.encode("xingtu_token",response.body().data.token);
                        store.encode("xingtu_start_time",response.body().data.start_time);
                        store.encode("xingtu_token_isdefault",false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {

                }
            });
        }
    }

    public AMapLocationClient mLocationClient;
    /**
     * Replaces any existing client so only one location stream runs, and seeds currentLatLng from
     * the last known fix. It then asks for high-accuracy fixes every 3000 ms without stopping
     * after the first. Each fix, or the default point on an error, is stored as current_lat and
     * current_lng for requestSign.
     */
    public final void startLocation(){
        try
        {
            if(mLocationClient != null){
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = new AMapLocationClient(this);
            if(mLocationClient.getLastKnownLocation() != null){
                currentLatLng = new LatLng(mLocationClient.getLastKnownLocation().getLatitude(),mLocationClient.getLastKnownLocation().getLongitude());
                if(mapType == 3){
                    currentLatLng = transformLatLng(currentLatLng);
                }
            }

            AMapLocationClientOption option = new AMapLocationClientOption();
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A successful fix also clears the stored add_plot_pointlist value before the
                    // coordinates are updated.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        store.encode("add_plot_pointlist","");
                        currentLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                        if(mapType == 3){
                            currentLatLng = transformLatLng(currentLatLng);
                        }
                    }else{
                        // 获取当前位置失败
                        currentLatLng = new LatLng(39.918058,116.397026);
                    }
                    // Stored as strings because showPermissionDialog and requestSign read them
                    // back with decodeString.
                    store.encode("current_lat",currentLatLng.latitude+"");
                    store.encode("current_lng",currentLatLng.longitude+"");
                    // 签到操作
                    if(signStatus == 1){
                        requestSign();
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            option.setInterval(3000);
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the token and coordinates from the store, not from fields, so it sends the last stored
     * fix; if none was ever stored it sends "0". Any response resets signStatus to -1. Only code 1
     * closes the dialog and stores today as sign_date, which the sign item later compares against.
     */
    public final void requestSign(){
        String apiToken = store.decodeString("api_token","");
        String lat = store.decodeString("current_lat","0");
        String lon = store.decodeString("current_lng","0");
        String city = store.decodeString("current_city","");
        Call<ApiSign> call = RetrofitFactory.createRetrofit("https://api.example",true).create(FarmApi.class).setSign(apiToken,lat,lon,city);
        call.enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                signStatus = -1;
                ApiSign value = response.body();
                if(value != null && value.getCode() == 1){
                    signDialog.dismissDialog();
                    store.encode("sign_date",today);
                    Toast.makeText(FarmServiceMachineMapActivity.this, "签到成功！！！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                signStatus = -1;
                Toast.makeText(FarmServiceMachineMapActivity.this, "签到失败！！！",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onClick(View view) {

        int action = view.getId();
        // The back button only finishes this screen; unlike the back key, it does not open the
        // machine list.
        if (action == R.id.action_back) {
            finish();
        }else if (action == R.id.action_machine_list) {

            Intent intent = new Intent(FarmServiceMachineMapActivity.this, FarmServiceMachineListActivity.class);
            startActivity(intent);
            finish();
        }else if (action == R.id.action_search) {
            // With both dates empty it loads with only the keyword. With exactly one empty it
            // shows a toast naming the missing one. With both set it loads only when start is
            // before end, so a start on the 1st and end on the 5th of the same month loads, while
            // equal or reversed dates show a toast.
            keyword = searchEdit.getText().toString();
            if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
                if(!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)){
                    Toast.makeText(FarmServiceMachineMapActivity.this, "结束时间尚未选择",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
                    Toast.makeText(FarmServiceMachineMapActivity.this, "开始时间尚未选择",Toast.LENGTH_SHORT).show();
                    return;
                }
                loadMachineData();
                return;
            }
            try{
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date firstDate  = simpleDateFormat.parse(startDate);
                Date secondDate  = simpleDateFormat.parse(endDate);
                int comoer = firstDate.compareTo(secondDate);
                if(comoer < 0){
                    loadMachineData();
                }else if(comoer > 0){
                    Toast.makeText(FarmServiceMachineMapActivity.this, "开始时间不能晚于结束时间！！",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(FarmServiceMachineMapActivity.this, "开始时间不能等于结束时间！！",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){

            }
        }
    }


    // 用户信息
    public final void fetchUserRole() {
        // Asks for the home info with the API token; on code 1 it stores the role as role_value
        // and sets userRole, which decides whether the sign item works.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", true);
        FarmApi apiService = retrofit.create(FarmApi.class);
        Call<ApiGetHome> call = apiService.getServiceHomeInfo(apiToken);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if(response.body() != null && response.body().code == 1){
                    store.encode("role_value",response.body().data.role);
                    userRole = response.body().data.role;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }
        });
    }
}
