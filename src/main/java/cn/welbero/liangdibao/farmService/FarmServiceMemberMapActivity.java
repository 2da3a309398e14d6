/*
 * Shows service members as avatar markers on an AMap map, built from a JSON list passed in the
 * launching Intent, and hosts a slide-out side menu that opens related screens and runs a
 * once-a-day, location-based sign-in. onCreate reads the token, cached role and profile values
 * from the MMKV store, builds the menu and map through initViews, then posts loadMembers, which
 * parses the member list, adds one marker per member through addMemberMarker and fits the camera
 * around them. Tapping a marker opens the trajectory screen with the member id and date stored on
 * that marker. Sign-in runs from the menu button to a permission prompt or a location request. The
 * location listener caches the fix in MMKV and, while pendingSign is 1, calls signIn, which posts
 * the cached fix and records the day on success.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiMemberData;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.image.ImageSignature;
import app.helper.Gcj02ToWgs84Converter;
import app.helper.ConvertedCoordinate;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.lang.reflect.Type;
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
 * 服务人员地图页
 */
public class FarmServiceMemberMapActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Selects how member coordinates are read in addMemberMarker: only the value 3 routes them
     * through convertCoordinate. onCreate sets it to 1, so member positions are placed as
     * received.
     */
    public int coordinateType;
    public String apiToken;
    public Gson gson;
    public MMKV mmkv;
    public String role = "";
    /**
     * today is rebuilt on each sign button tap as year-month-day without zero padding. signDate is
     * the last successful sign-in day read back from MMKV under sign_date. signIn writes today to
     * that key, so the two strings share one format.
     */
    public String today, signDate;
    /**
     * Holds the sign-in prompt currently on screen, so a new tap can dismiss the old one first and
     * signIn can close it after the server accepts.
     */
    public DialogHelper signDialog;
    public View slidePanel, panelCloseArea, panelMask;
    /**
     * Tracks whether the side menu is slid in. The open and close handlers check it, so showPanel
     * and hidePanel never run twice in a row.
     */
    public boolean panelShown = false;
    /**
     * Starts at -1. The allow buttons in the sign dialog set it to 1 before any location request,
     * so the next accepted fix in the location listener goes on to signIn.
     */
    public int pendingSign = -1;// 为 1 时定位成功后签到
    public MapView mapView;
    public AMap aMap;
    public ConstraintLayout infoPanel;
    /**
     * Replaced wholesale by the Gson parse in loadMembers; each entry supplies the name, id, date,
     * avatar and string coordinates of one marker.
     */
    public List<ApiMemberData.DataDataBean> members = new ArrayList<>();
    /**
     * The full set that hasLocationPermissions checks and that showSignDialog requests at runtime.
     * Keep both in step if an entry is added or removed.
     */
    public final static String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
    /**
     * Markers currently on the map. loadMembers reads their positions to fit the camera, and
     * addMemberMarker appends to it.
     */
    public List<Marker> markers = new ArrayList<>();// 成员地图标记
    public int defaultZoom = 35;//地图层级
    /**
     * At most one client is kept: requestLocation destroys any previous one before creating a new
     * one, and onDestroy releases it and clears the field.
     */
    private AMapLocationClient locationClient;

    // 坐标转换
    public static LatLng convertCoordinate(LatLng bdMarkerPoint) {
        // The BigDecimal wrapping and doubleValue here give back the same doubles, so the
        // converter receives the input latitude and longitude unchanged.
        BigDecimal bd1 = new BigDecimal(bdMarkerPoint.latitude);
        BigDecimal bd2 = new BigDecimal(bdMarkerPoint.longitude);
        Gcj02ToWgs84Converter coordinateConverter = new Gcj02ToWgs84Converter(bd1.doubleValue(), bd2.doubleValue());
        ConvertedCoordinate convertedCoordinate = coordinateConverter.convert();

        // The converted values are rounded to 10 decimal places with HALF_UP. For example, a
        // converted latitude of 30.123456789049 becomes 30.1234567890 and one of 30.12345678905
        // becomes 30.1234567891 (allowing for the exact binary value of the double).
        BigDecimal bdLat = new BigDecimal(convertedCoordinate.getLatitude());
        BigDecimal bdLon = new BigDecimal(convertedCoordinate.getLongitude());
        LatLng convertAMapPoint = new LatLng(bdLat.setScale(10, RoundingMode.HALF_UP).doubleValue(), bdLon.setScale(10, RoundingMode.HALF_UP).doubleValue());

        return convertAMapPoint;
    }

    // 获取角色
    public final void fetchRole() {
        // The role request runs asynchronously. Until it returns, role stays empty, and the sign
        // button in the side menu does nothing for an empty role.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", true);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetHome> call = api.getServiceHomeInfo(apiToken);
        call.enqueue(new Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                if (response.body() == null)
                    return;
                // Only a code of 1 counts as success. The role is then cached under role_value, so
                // later launches of this screen skip the request in onCreate. A failed request
                // leaves role unchanged.
                if (response.body().code == 1) {

                    // 角色
                    mmkv.encode("role_value", response.body().data.role);
                    role = response.body().data.role;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {
            }
        });
    }

    public void requestLocation() {
        // These privacy flags are set on every call, before a location client is constructed. The
        // constructor can throw, which the catch below only prints.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);

        try {
            // Destroying the earlier client keeps repeated sign attempts from leaving several
            // clients reporting fixes at once.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();

            //设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Fixes reporting an accuracy of 0 are skipped, so the client keeps running
                    // until a fix with positive accuracy arrives. Only that fix is cached and
                    // used.
                    if (location.getAccuracy() > 0) {
                        String province = location.getProvince();
                        String city = location.getCity();
                        // The city name is cut at its first 市, dropping that character and
                        // anything after it; for example, a city named X市 is stored as X.
                        if (city.contains("市"))
                            city = city.substring(0, city.indexOf("市"));
                        String district = location.getDistrict();
                        mmkv.encode("core_district", district);
                        // An empty province keeps the previously cached one, while district, city,
                        // address and coordinates are always overwritten. Coordinates are stored
                        // as strings because signIn reads them back as strings.
                        if (!province.equals(""))
                            mmkv.encode("core_province", province);
                        mmkv.encode("core_city", city);
                        mmkv.encode("current_city", location.getAddress());
                        mmkv.encode("current_lat", String.valueOf(location.getLatitude()));
                        mmkv.encode("current_lng", String.valueOf(location.getLongitude()));

                        // signIn reads the fix from MMKV, so these writes must happen before this
                        // call.
                        if (pendingSign == 1) {
                            signIn();
                        }
                        // Continuous mode is set below, so this stop after the first accepted fix
                        // is what makes each request yield a single fix.
                        locationClient.stopLocation();
                    }
                }
            });
            //设置高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位是否只定位一次
            locationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载成员
    public final void loadMembers() {
        // The Handler is created on the main thread during onCreate. Posting runs the work after
        // onCreate returns, once initViews has set infoPanel and aMap.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 显示信息面板
                if(infoPanel.getVisibility() == View.GONE){
                    infoPanel.setVisibility(View.VISIBLE);
                }
                // 先清空上次地图标记
                if(markers.size() > 0){
                    // Removes earlier markers from the map before a reload, so members are not
                    // drawn twice.
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).remove();
                        markers.clear();
                    }
                }

                Intent intent = getIntent();// 获取Intent
                String mapData = intent.getStringExtra("map_data"); // 从Intent中获取地图数据
                // An absent or empty map_data extra hides the info panel and shows a toast instead
                // of touching the map.
                if(!TextUtils.isEmpty(mapData)){

                    // 解析数据
                    Type listType = new TypeToken<List<ApiMemberData.DataDataBean>>() {}.getType();
                    // Expects a JSON array of member objects; the whole list replaces members.
                    members = gson.fromJson(mapData, listType);

                    // 标记地图点
                    for (int i = 0; i < members.size(); i++) {
                        addMemberMarker(members.get(i).name, members.get(i).user_id, members.get(i).date, members.get(i).avatar, members.get(i).lat, members.get(i).lng);
                    }

                    // 获取地图标记的坐标
                    List<LatLng> latLngList = new ArrayList<>();
                    // Positions are read back from the markers rather than from members, so the
                    // bounds match exactly where the markers were drawn.
                    if(markers.size() > 0){
                        for (int i = 0; i < markers.size(); i++) {
                            latLngList.add(markers.get(i).getPosition());
                        }
                    }

                    // 计算边界视图
                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    for (int i = 0; i < latLngList.size(); i++) {
                        boundsBuilder.include(latLngList.get(i));
                    }
                    // The bounds cover every marker, and moveCamera pads them by 100 pixels so
                    // avatars at the edges stay visible. With one marker the bounds shrink to that
                    // point.
                    LatLngBounds bounds = boundsBuilder.build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }else{
                    infoPanel.setVisibility(View.GONE);
                    Toast.makeText(FarmServiceMemberMapActivity.this, "暂无成员数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 判断是否已经获取了定位权限
    public final boolean hasLocationPermissions() {
        // True only when all four permissions in LOCATION_PERMISSIONS are granted. If any one is
        // missing, the sign flow goes to showSignDialog instead of locating straight away.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * initPanelViews runs before initMap and reads mmkv and apiToken, so onCreate must set both
     * before calling this.
     */
    public final void initViews(Bundle savedInstanceState) {

        infoPanel = findViewById(R.id.infoPanel);// 信息面板
        RelativeLayout back = findViewById(R.id.back);
        TextView selectMember = findViewById(R.id.select_member);

        initPanelViews();
        initMap(savedInstanceState);

        back.setOnClickListener(this);
        selectMember.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Back closes this screen. Member selection opens the member list and closes this screen,
        // so returning from there does not land back here.
        int vid = view.getId();
        if (vid == R.id.back) {
            finish();
        } else if (vid == R.id.select_member) {
            Intent intent = new Intent(this, FarmServiceMemberActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_farm_service_member_map);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setDarkTransparentStatusBar(FarmServiceMemberMapActivity.this);

        // Gson, MMKV and apiToken are set up first because initViews, fetchRole and loadMembers
        // all depend on them.
        gson = new Gson();
        // 初始化数据
        mmkv = MMKV.mmkvWithID("measurement");
        // 缓存数据，用于接口请求
        apiToken = mmkv.decodeString("api_token", "");
        coordinateType = 1;
        // A cached role stored as the text null counts as missing, the same as empty, and triggers
        // a fresh fetch.
        role = mmkv.decodeString("role_value");
        if (TextUtils.isEmpty(role) || "null".equals(role)) {
            fetchRole();
        }

        // 初始化视图
        initViews(savedInstanceState);

        // 加载成员数据
        loadMembers();

        // 上报访问记录
        ActivityReporter.reportActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is released here to match the mapView.onCreate call in initMap. The
        // location client is destroyed and cleared so no listener outlives this screen.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the screen directly, returning true so the
        // system does not handle it further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 签到权限提示
     */
    public void showSignDialog() {
        // Shown only when hasLocationPermissions is false. Cancel closes it without requesting
        // anything, and pendingSign stays as the sign button set it.
        DialogHelper dialog = new DialogHelper(FarmServiceMemberMapActivity.this);
        View weatherDialog = dialog.showConfigurableDialog(R.layout.dialog_two_button, Gravity.CENTER, true, true);

        TextView tvTitle = weatherDialog.findViewById(R.id.tv_title);
        Button cancel = weatherDialog.findViewById(R.id.cancel);
        Button next = weatherDialog.findViewById(R.id.sure);
        tvTitle.setText(getString(R.string.farm_service_permission_tip));
        TextView content = weatherDialog.findViewById(R.id.tv_content);
        content.setText(getString(R.string.farm_service_sign_permission_tip));

        // 取消事件
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });

        // 下一步
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // The runtime request covers all of LOCATION_PERMISSIONS. Grant starts
                // requestLocation, whose fix then calls signIn while pendingSign is 1. Denial only
                // shows a toast.
                PermissionRequest requhest = PermissionHelper.with(FarmServiceMemberMapActivity.this).runtime().permission(LOCATION_PERMISSIONS);
                requhest.onGranted(list -> {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }

                    // 开始定位
                    requestLocation();
                    // The toast appears only while a sign-in is pending; the sign-in itself waits
                    // for the first accepted fix in the location listener.
                    if (pendingSign == 1) {
                        Toast.makeText(FarmServiceMemberMapActivity.this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
                    }
                });
                requhest.onDenied(list -> {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    Toast.makeText(FarmServiceMemberMapActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
                });
                requhest.start();
            }
        });
    }

    // 添加成员标记
    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    public final void addMemberMarker(String memberName, String memberId, String date, String avatar, String memberLat, String memberLng) {

        // 隐藏信息面板
        infoPanel.setVisibility(View.GONE);

        // Marker
        View markerLayout = LayoutInflater.from(FarmServiceMemberMapActivity.this).inflate(R.layout.marker_map_point, null, false);
        TextView machine_name = markerLayout.findViewById(R.id.machine_name);// 名称
        TextView machine_date = markerLayout.findViewById(R.id.machine_date);// 日期
        View machine_line = markerLayout.findViewById(R.id.machine_line);// 分割线
        ImageView imageView = markerLayout.findViewById(R.id.thumbnail);// 头像


        // 加载网络缩略图，以文件名作为缓存签名
        String[] parts = avatar.split("/");
        String timeStamp = parts[parts.length - 1];
        timeStamp = timeStamp.split("\\.")[0];
        ImageSignature signature = new ImageSignature(timeStamp);
        RequestBuilder<Drawable> builder = Glide.with(FarmServiceMemberMapActivity.this).load(avatar);
        RequestOptions options = new RequestOptions();
        options.signature(signature);
        options.skipMemoryCache(false);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);//磁盘缓存策略
        builder.apply(options).into(imageView);
        machine_name.setText(memberName);// 名称
        // Member markers show only avatar and name; the date and divider in the shared marker
        // layout are hidden.
        machine_date.setVisibility(View.GONE);// 隐藏日期
        machine_line.setVisibility(View.GONE);// 隐藏分割线

        // 计算坐标
        LatLng point = new LatLng(Double.parseDouble(memberLat), Double.parseDouble(memberLng));
        if (coordinateType == 3) {
            point =  convertCoordinate(point);
        }

        // 显示标记
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)// 设置图标中心点
                .zIndex(18.0f)
                .icon(BitmapDescriptorFactory.fromView(markerLayout))// 更换图标
                .position(point)
                .setFlat(true);

        Marker marker = aMap.addMarker(markerOptions);
        // The member id and date are joined as id;date. The marker click listener in initMap
        // passes this string to the trajectory screen as user_info.
        Object object = memberId + ";" + date;// 记录 memberId 和 date

        marker.setObject(object);
        markers.add(marker);
    }

    /**
     * 初始化地图
     */
    public final void initMap(Bundle savedInstanceState) {
        // The map privacy flags are set before mapView.onCreate creates the map.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        //获取地图控件引用
        mapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        //初始化地图
        aMap = mapView.getMap();

        TextView mapApprovalNumber = findViewById(R.id.tv_map_approval_number);
        // The approval number label is filled from the map once the map exists.
        mapApprovalNumber.setText("审图号：" + aMap.getSatelliteImageApprovalNumber());

        // 地图设置
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮不显示
        uiSettings.setZoomControlsEnabled(false);// 设置缩放按钮不显示
        uiSettings.setCompassEnabled(false);// 设置默认指南针不显示
        uiSettings.setRotateGesturesEnabled(false);// 禁止旋转手势
        uiSettings.setTiltGesturesEnabled(false);// 禁止倾斜手势（地图是否可以倾斜）
        // Any marker tap opens the trajectory screen for that marker's member. This screen stays
        // open behind it. Returning false leaves the map's default marker-click handling in place.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 跳转轨迹界面
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceMemberTrajectoryActivity.class);
                intent.putExtra("user_info", marker.getObject().toString());// 用户数据{user_id, date}
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * 显示面板
     */
    public final void showPanel() {

        // The mask is shown immediately, while the panel slides in from its own width off the left
        // edge to 0 over 200 ms.
        panelMask.setVisibility(View.VISIBLE);

        // 滑动动画
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(slidePanel, "translationX", -slidePanel.getWidth(), 0);
        slideIn.setDuration(200);
        slideIn.start();
    }

    /**
     * 初始化面板控件
     */
    public final void initPanelViews() {

        LinearLayout panelOpenButton = findViewById(R.id.panelOpenButton);// 打开按钮
        ImageView userIcon = findViewById(R.id.user_icon);
        String userAvatar = mmkv.decodeString("avatar", "");
        // The default picture is used when there is no cached avatar or no api token. Otherwise
        // the avatar is loaded rounded through ImageLoaderUtil.
        if (userAvatar == null || userAvatar.equals("") || apiToken.equals("")) {
            userIcon.setImageResource(R.drawable.mine_user_photo);
        } else {
            ImageLoaderUtil.loadRoundedImage(FarmServiceMemberMapActivity.this, userIcon, userAvatar, true, "/take_photo/", null, 90);// 头像
        }
        slidePanel = findViewById(R.id.slidePanel);// 滑动菜单
        panelCloseArea = findViewById(R.id.panelCloseArea);// 关闭菜单
        LinearLayout task = findViewById(R.id.task);// 作业统计
        LinearLayout video = findViewById(R.id.video);// 教学视频
        LinearLayout task_center = findViewById(R.id.task_center);// 任务中心
        LinearLayout work_list = findViewById(R.id.work_list);// 作业列表
        LinearLayout member_task = findViewById(R.id.member_task);// 成员任务
        panelMask = findViewById(R.id.panelMask);// 遮罩层
        LinearLayout sign = findViewById(R.id.sign);// 工作签到
        LinearLayout home = findViewById(R.id.home);// 首页
        LinearLayout root = findViewById(R.id.root);
        LinearLayout panel = findViewById(R.id.panel);
        LinearLayout xiaLa = findViewById(R.id.xiala);// 换绑定
        LinearLayout member_map = findViewById(R.id.member_map);// 地图
        LinearLayout member_list = findViewById(R.id.member_list);// 人员信息

        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An earlier sign prompt is dismissed and dropped before anything else, so
                // repeated taps never stack dialogs.
                if (signDialog != null) {
                    signDialog.dismissDialog();
                    signDialog = null;
                }

                // Only the three listed role values can sign in; for any other role, including
                // empty, the tap does nothing.
                if ("队员".equals(role) || "成员".equals(role) || "队长".equals(role)) {
                    // 判断今天是否已经签到
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    today = year + "-" + month + "-" + day;
                    try {
                        // 未检测到签到历史，弹窗签到
                        signDate = mmkv.decodeString("sign_date", "");
                        // No recorded sign-in yet means the prompt is shown straight away without
                        // any date comparison.
                        if (TextUtils.isEmpty(signDate)) {
                            signDialog = new DialogHelper(FarmServiceMemberMapActivity.this);
                            View config = signDialog.showWrapDialog(R.layout.dialog_sign, Gravity.CENTER);
                            // 允许并签到
                            Button btnAllowIt = config.findViewById(R.id.sure);
                            btnAllowIt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pendingSign = 1;
                                    // With permissions already granted, requestLocation takes a
                                    // new fix at once. Otherwise the permission dialog leads to
                                    // requestLocation. The resulting fix calls signIn through
                                    // pendingSign.
                                    if (hasLocationPermissions()) {
                                        requestLocation();
                                    } else {
                                        showSignDialog();
                                    }
                                }
                            });
                        } else {// 已经签到过，判断今天能签到
                            // today has no zero padding, but parsing with yyyy-MM-dd still accepts
                            // single-digit month and day. So both strings reduce to midnight of
                            // their day, and compareTo is 0 only on the same calendar day. A date
                            // that fails to parse goes to the catch below and the tap shows
                            // nothing.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date date1 = sdf.parse(signDate);
                            Date date2 = sdf.parse(today);
                            if (date1.compareTo(date2) != 0) {
                                // 允许签到
                                signDialog = new DialogHelper(FarmServiceMemberMapActivity.this);
                                View allow_sign = signDialog.showWrapDialog(R.layout.dialog_sign, Gravity.CENTER);

                                // 允许并签到
                                Button btnAllowIt = allow_sign.findViewById(R.id.sure);
                                btnAllowIt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // This button does the same as the first-time prompt: mark
                                        // the sign-in as pending, then locate at once or ask for
                                        // permissions first.
                                        pendingSign = 1;
                                        if (hasLocationPermissions()) {
                                            requestLocation();
                                        } else {
                                            showSignDialog();
                                        }
                                    }
                                });
                            } else {
                                // 已经签到，不能签到
                                Toast.makeText(FarmServiceMemberMapActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // 日期解析失败时忽略
                    }
                }
            }
        });
        // Each menu destination below starts its screen and closes this one, so this screen is not
        // left on the back stack.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceMapActivity.class);
                startActivity(intent);
                finish();
            }
        });
        task_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceTerminalListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        xiaLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The listed filter keys are reset to empty in MMKV before returning to the home menu.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmkv.encode("member_filter", "");
                mmkv.encode("type_filter", "");
                mmkv.encode("machine_filter", "");
                mmkv.encode("owner_filter", "");
                mmkv.encode("year_filter", "");
                mmkv.encode("status_filter", "");
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Returning true consumes every touch on the menu panel, so touches do not fall through to
        // the map underneath.
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 空点击事件，防止底部事件穿透

        View containerView = findViewById(R.id.containerView);
        // Passing null clears any click listener on the container view.
        containerView.setOnClickListener(null);
        String group_id = mmkv.decodeString("group_id");
        String user_name = mmkv.decodeString("user_name");
        String icon_value = mmkv.decodeString("user_icon");
        String group_name = mmkv.decodeString("user_type");
        ImageView iconView = findViewById(R.id.icon);
        TextView nameView = findViewById(R.id.name);
        TextView groupView = findViewById(R.id.team);

        // The header picture prefers user_icon with the file-name cache signature. Without it, it
        // falls back to the same avatar-or-default rule used for the open button.
        if (TextUtils.isEmpty(icon_value)) {

            String userAvatar2 = mmkv.decodeString("avatar", "");
            if (userAvatar2 == null || userAvatar2.equals("") || apiToken.equals("")) {
                iconView.setImageResource(R.drawable.mine_user_photo);
            } else {
                ImageLoaderUtil.loadRoundedImage(FarmServiceMemberMapActivity.this, iconView, userAvatar2, true, "/take_photo/", null, 90);// 头像
            }
        } else {
            // 加载网络缩略图，以文件名作为缓存签名
            String[] parts = icon_value.split("/");
            String timeStamp = parts[parts.length - 1];
            timeStamp = timeStamp.split("\\.")[0];
            ImageSignature signature = new ImageSignature(timeStamp);
            RequestBuilder<Drawable> builder = Glide.with(FarmServiceMemberMapActivity.this).load(icon_value);
            RequestOptions options = new RequestOptions();
            options.signature(signature);
            options.skipMemoryCache(false);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);//磁盘缓存策略
            builder.apply(options).into(iconView);
        }

        nameView.setText(user_name);
        groupView.setText(group_name);

        /**
         * 打开面板事件
         */
        panelOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开面板
                // 禁用自己防止快速连续点击
                panelOpenButton.setEnabled(false);

                if (!panelShown) {
                    showPanel();
                    panelShown = true;
                }
            }
        });

        /**
         * 关闭面板事件
         */
        panelCloseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭面板
                // 重新启用打开按钮
                panelOpenButton.setEnabled(true);

                // Closing is guarded by panelShown, so a tap on the close area while the panel is
                // hidden only re-enables the open button.
                if (panelShown) {
                    hidePanel();
                    panelShown = false;
                }
            }
        });
        task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭面板
                // 重新启用打开按钮
                panelOpenButton.setEnabled(true);

                // Menu items close the panel before starting the next screen. hidePanel hides the
                // mask at once, while the slide-out takes 100 ms.
                if (panelShown) {
                    hidePanel();
                    panelShown = false;
                }

                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        member_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭面板
                // 重新启用打开按钮
                panelOpenButton.setEnabled(true);

                if (panelShown) {
                    hidePanel();
                    panelShown = false;
                }
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        member_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭面板
                // 重新启用打开按钮
                panelOpenButton.setEnabled(true);

                if (panelShown) {
                    hidePanel();
                    panelShown = false;
                }
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                finish();
            }
        });
        member_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭面板
                // 重新启用打开按钮
                panelOpenButton.setEnabled(true);

                if (panelShown) {
                    hidePanel();
                    panelShown = false;
                }
                // 跳转服务列表页
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        work_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭面板
                // 重新启用打开按钮
                panelOpenButton.setEnabled(true);

                if (panelShown) {
                    hidePanel();
                    panelShown = false;
                }

                // 跳转作业列表
                Intent intent = new Intent(FarmServiceMemberMapActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 隐藏面板
     */
    public final void hidePanel() {
        // 滑动动画
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(slidePanel, "translationX", 0, -slidePanel.getWidth());
        // The slide-out is shorter than the 200 ms slide-in. The mask is hidden at once rather
        // than after the animation ends.
        slideOut.setDuration(100);
        slideOut.start();
        panelMask.setVisibility(View.GONE);
    }

    public final void signIn() {
        // Every value is read back from MMKV. Missing coordinates default to the string 0, and a
        // missing address to empty. A fresh fix from the location listener always writes these
        // first.
        String api_token = mmkv.decodeString("api_token", "");
        String lat = mmkv.decodeString("current_lat", "0");
        String lng = mmkv.decodeString("current_lng", "0");
        String current_city = mmkv.decodeString("current_city", "");

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", true);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSign> call = api.setSign(api_token, lat, lng, current_city);
        call.enqueue(new Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                pendingSign = 1;
                if (response.body() == null)
                    return;
                // Only code 1 counts as success. It closes the sign prompt and stores today as
                // sign_date, which blocks another sign-in until the date changes. A null body or
                // any other code leaves sign_date unchanged with no message.
                if (response.body().getCode() == 1) {
                    signDialog.dismissDialog();
                    mmkv.encode("sign_date", today);
                    Toast.makeText(FarmServiceMemberMapActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                // A network failure shows a toast and stores nothing, so the next tap on the sign
                // button offers the prompt again.
                pendingSign = 1;
                Toast.makeText(FarmServiceMemberMapActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
