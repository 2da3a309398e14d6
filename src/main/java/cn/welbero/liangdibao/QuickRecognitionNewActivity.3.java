package cn.welbero.liangdibao;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetYield;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import app.ui.ColorPalette;
import app.ui.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuickRecognitionNewActivity extends AppCompatActivity {
    public Context context = this;
    public List<LatLng> pointBuffer = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>(); // 存储已绘制的多边形
    public List<List<LatLng>> farmBoundaries;
    public Activity activity = this;
    public String crop = "";
    public String cropCode;
    public List<LatLng> shapePoints = new ArrayList<LatLng>();
    public List<Float> segmentLengths = new ArrayList<>();
    /**
     * SeekBar progress from showSelectorDialog, used as an index into the alpha list.
     */
    public int drawMode;
    public String colorHex;

    public AMap aMap;
    public MapView mapView;
    /**
     * Whether AMap text labels are shown; true by default.
     */
    public boolean isMapReady=true;
    public String plotName;
    public String labelText;

    public List<Text> textLabels; // 用于存储文字标注
    public Polyline polyline;
    public List<ApiGetMapFarms.DataBean> farmList;

    public AMap.OnMapTouchListener mapTouchListener;
    public MotionEvent lastTouchEvent;
    public RelativeLayout controlLayout;

    public RelativeLayout bottomPanel;
    public ConstraintLayout bottomPanel2;

    public Marker centerMarker;

    public int pointCount;

    public LinearLayout noPermissionLayout;

    public TextView areaText;

    public AMap.OnCameraChangeListener cameraListener;

    public AMap.OnMapScreenShotListener screenShotListener;

    public List<ApiGetMapFarms.DataBean> filteredFarms;

    public Gson gson;
    public List<LatLng> currentBoundary;
    public MMKV kvStore ;
    public int maxMinutes;
    /**
     * Set by checkOverTime to the refresh interval in milliseconds.
     */
    public long lastClickTime=0;

    public Runnable hideRunnable;
    public int countdown;
    public List<ApiGetYield.DataBean> yieldList;

    public LinearLayout progressLayout;
    public int mapType;

    // 初始化地图并隐藏不需要的控件和手势
    public void initMapView(Bundle savedInstanceState) {
        loadSearchAddress();
        // The AMap privacy flags are set before the MapView is created, which the SDK requires
        // before its map objects are used.
        MapsInitializer.updatePrivacyShow(context,true,true);
        MapsInitializer.updatePrivacyAgree(context,true);
        mapView = findViewById(R.id.map_view);
        // The MapView must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        plotName = aMap.getSatelliteImageApprovalNumber();
        labelText = aMap.getMapContentApprovalNumber();
        aMap.showMapText(false);
        //添加手机放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // The listener fields are read at this point, so assigning them after this call does not
        // register them.
        aMap.setOnMapTouchListener(mapTouchListener);
        aMap.setOnCameraChangeListener(cameraListener);
        // Overrides the earlier showMapText(false), so labels follow isMapReady.
        aMap.showMapText(isMapReady); // 直接显示文字标注

        //设置比例尺
        aMap.getUiSettings().setScaleControlsEnabled(true);
        //隐藏安卓系统缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //隐藏安卓系统地图回正按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // 获取UI设置类的实例
        UiSettings uiSettings = aMap.getUiSettings();
        // 禁用指南针
        uiSettings.setCompassEnabled(false);
        // 禁用旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        // 禁用倾斜手势
        uiSettings.setTiltGesturesEnabled(false);

        // 设置地图控件
        setupMapControls();
    }
    /**
     * All four permissions, including both Wi-Fi ones, must be granted for this to return true.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)    && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }
    //设置地图各个控件
    public final void setupMapControls() {

        startLocation(true);
        ConstraintLayout btnLocation = findViewById(R.id.btn_location);
        ImageView ivLayerToggle = findViewById(R.id.iv_layer_toggle);
        ConstraintLayout btnZoomIn = findViewById(R.id.btnZoomIn);
        ConstraintLayout btnZoomOut = findViewById(R.id.btnZoomOut);
        // 根据 showLabels 设置初始图标
        if (!isMapReady) {
            ivLayerToggle.setImageResource(R.drawable.ic_map_layout_label); // 设置显示图标
        } else if (isMapReady) {
            ivLayerToggle.setImageResource(R.drawable.ic_map_layout_show); // 设置隐藏图标
        }
        // 定位按钮点击事件
        btnLocation.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // While the progress layout is showing, a tap only dismisses it and does not
                // relocate.
                if(getProgressLayout(QuickRecognitionNewActivity.this).getVisibility() == View.VISIBLE){
                    dismissDialog(QuickRecognitionNewActivity.this);
                    return;
                }
                if(getAMap(QuickRecognitionNewActivity.this) != null){
                    setDrawingState(QuickRecognitionNewActivity.this, false);
                    //重定位
                    Handler handler = new Handler();
                    // The camera move runs 200 ms after drawing is switched off.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Without a current location, the last stored coordinates are used,
                            // falling back to the defaults passed to decodeString.
                            if(getCurrentLocation(QuickRecognitionNewActivity.this) == null){
                                double latitude = Double.parseDouble(getKvStore(QuickRecognitionNewActivity.this).decodeString("current_lat","39.918058"));
                                double longitude = Double.parseDouble(getKvStore(QuickRecognitionNewActivity.this).decodeString("current_lng","116.397026"));
                                setCurrentLocation(QuickRecognitionNewActivity.this, new LatLng(latitude,longitude));
                            }
                            // Bounds built from a single point have northeast equal to that point,
                            // so this centers on the current location at zoom 17.
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            builder.include(getCurrentLocation(QuickRecognitionNewActivity.this));
                            LatLngBounds latLngBounds = builder.build();
                            getAMap(QuickRecognitionNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast,17));
                        }
                    }, 200);
                }
            }
        });
        // 图层切换按钮点击事件
        final ImageView finalIvLayerToggle = ivLayerToggle;
        ivLayerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // isMapReady is used as the flag for showing AMap text labels, and the icon
                    // follows it.
                    if(isMapReady(QuickRecognitionNewActivity.this)) {
                        // 当前是显示模式切隐藏
                        setMapReady(QuickRecognitionNewActivity.this, false);
                        // 显示不显示名称
                        finalIvLayerToggle.setImageResource(R.drawable.ic_map_layout_label);
                    } else if(!isMapReady(QuickRecognitionNewActivity.this)){
                        // 当前是隐藏则切换到显示模式
                        setMapReady(QuickRecognitionNewActivity.this, true);
                        finalIvLayerToggle.setImageResource(R.drawable.ic_map_layout_show);
                    }

                // 保存并更新高德地图是否显示文字
                getKvStore(QuickRecognitionNewActivity.this).encode("bool_addplot_showMapText",isMapReady(QuickRecognitionNewActivity.this));
                getAMap(QuickRecognitionNewActivity.this).showMapText(isMapReady(QuickRecognitionNewActivity.this));
            }
        });
        //视野放大
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前地图的中心位置和缩放级别
                if (getAMap(QuickRecognitionNewActivity.this) != null) {
                    CameraPosition cameraPosition = getAMap(QuickRecognitionNewActivity.this).getCameraPosition();
                    float currentZoom = cameraPosition.zoom;
                    LatLng currentPosition = cameraPosition.target;
                    //视野放大
                    getAMap(QuickRecognitionNewActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, currentZoom + 1));
                }
            }
        });

        //视野缩小
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前地图的中心位置和缩放级别
                if (getAMap(QuickRecognitionNewActivity.this) != null) {
                    CameraPosition cameraPosition = getAMap(QuickRecognitionNewActivity.this).getCameraPosition();
                    float currentZoom = cameraPosition.zoom;
                    LatLng currentPosition = cameraPosition.target;
                    //视野缩小
                    getAMap(QuickRecognitionNewActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, currentZoom - 1));
                }
            }
        });

    }


    public void loadMapFarms(boolean isHaveData){
        // An empty cache leaves the current lists untouched. Otherwise every list is cleared and
        // refilled from the cached JSON.
        String getMapFarms = kvStore.decodeString("getMapFarms","");
        //地块列表
        if (!getMapFarms.equals("")) {
            List<ApiGetMapFarms.DataBean> list = gson.fromJson(getMapFarms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());
            //清空
            filteredFarms.clear();
            polygons.clear();
            farmBoundaries.clear();
            pointBuffer.clear();
            List<Text> textLabels = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                currentBoundary.clear();

                filteredFarms.add(list.get(i));
                // After the loop this holds the point count of the last farm.
                pointCount = list.get(i).getPoints().size(); // 获取点数

                // 创建多边形边界点列表

                List<LatLng> plotPoints = new ArrayList<LatLng>();
                // Only the first farm decides the camera position, and only when it has points.
                if(pointCount != 0 && i == 0){
                    //跳转地址
                    double jumpLat = kvStore.decodeDouble("jump_lat",-1);
                    double jumpLnt = kvStore.decodeDouble("jump_lng",-1);
                    float jumpZoom = kvStore.decodeFloat("jump_zoom",-1);
                    // -1 marks a missing jump target. Only the latitude is tested, so longitude
                    // and zoom are taken as stored together with it.
                    if(jumpLat != -1){
                        LatLng jumpPoint = new LatLng(jumpLat,jumpLnt);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jumpPoint,jumpZoom));
                    }else {
                        // 缩放至合适尺寸

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (int j = 0; j < list.get(i).getPoints().size(); j++) {
                            LatLng point = new LatLng(list.get(i).getPoints().get(j).getLatitude(), list.get(i).getPoints().get(j).getLongitude());
                            // With mapType 3, points are converted before they enter the bounds.
                            if(mapType == 3){
                                point = convertCoordinateType2(point);
                            }
                            builder.include(point);
                        }
                        LatLngBounds latLngBounds = builder.build();

                        // 400 is the padding in pixels around the farm bounds.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 400));
                    }
                    if(bottomPanel2 != null){
                        if (bottomPanel2.getVisibility() == View.VISIBLE) {
                            //隐藏
                            bottomPanel2.setVisibility(View.GONE);
                        }
                    }
                    Log.e("tile,add,55","start");

                }


            }
        }

    }



    // 方法：根据两个点计算方向角
    public final float calculateBearing(LatLng latLng1, LatLng latLng2,boolean isFengCe) {
        // 经纬度差
        double deltaLon = latLng2.longitude - latLng1.longitude; // Δλ
        // Degree differences are used directly as plane x and y, so the angle is measured
        // counterclockwise from east, not clockwise from north. A point due east gives 0 and a
        // point due north gives 90.
        double deltaLat = latLng2.latitude - latLng1.latitude;    // φ₂−φ₁；

        double bearingRad;
        // 如果经度差非常小，直接计算
        if (Math.abs(deltaLon) < 1e-10) {
            // 向南/北移动时直接定义方位角
            bearingRad = (deltaLat > 0) ? Math.PI / 2 : -Math.PI / 2;
        } else {
            // 计算方位角（弧度）
            bearingRad = Math.atan2(deltaLat, deltaLon); // 经纬度差对应的弧度角
        }

// 转换为角度并调整到正确范围
        double bearingDeg = (bearingRad < 0) ? (2 * Math.PI + bearingRad) * (180 / Math.PI) : bearingRad * (180 / Math.PI);

        // In this mode angles in (90, 180] move to (270, 360] and angles in (180, 270] move to (0,
        // 90]. So 135 becomes 315 and 225 becomes 45, and the direction always points right of the
        // vertical axis or along it.
        if(isFengCe){
        // 根据象限调整角度
        if (bearingDeg > 90 && bearingDeg <= 180) {
            bearingDeg += 180; // + 180
        } else if (bearingDeg > 180 && bearingDeg <= 270) {
            bearingDeg -= 180;   //  -180
        }
    }else {
            // Otherwise the angle is only offset by 90, so the result ranges over [90, 450) and is
            // not wrapped back below 360.
            bearingDeg =bearingDeg +90;
        }
        return (float) bearingDeg;
    }

    /**
     * True when point3 lies inside the rectangle with point1 as its top-left and point2 as its
     * bottom-right corner, edges included. In screen coordinates y grows downward, and swapped
     * corners always give false.
     */
    public final boolean isPointInBounds(Point point1, Point point2, Point point3){
        return point3.x >=point1.x && point3.x <= point2.x && point3.y >= point1.y && point3.y <= point2.y;
    }
    public void showSelectorDialog() {
        DialogHelper dialog = new DialogHelper(this.context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_selector, 2131886873, 17, 2131820881, false);
        // Initialize the SeekBar
        SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        // The progress doubles as an index into the ColorPalette alpha list, so the SeekBar
        // maximum must not exceed that list's last index.
        seekBar.setProgress(drawMode);

        // Set up the OnSeekBarChangeListener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawMode = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Called when the user starts touching the SeekBar
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Color Palette
        List<Integer> colors = new ColorPalette().getColorResIds();
        RecyclerView recyclerView = dialogView.findViewById(R.id.view_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Create an adapter for the RecyclerView
        DialogMassGroupAdapter adapter = new DialogMassGroupAdapter(colors, context,colorHex);
        recyclerView.setAdapter(adapter);

        // Set the listener to handle item clicks
        adapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                Integer selectedColor = colors.get(position);
                // Palette entries are string resource ids whose text is the hex color.
                colorHex = getString(selectedColor);
            }
        });


        // Manage group button
        TextView gridView = dialogView.findViewById(R.id.grid);
        TextView btninstall = dialogView.findViewById(R.id.tv_install);

        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        btninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                // 用所选透明度替换颜色原有的透明度
                if (colorHex.length() < 9) {
                    setHighlightColor(QuickRecognitionNewActivity.this, "#"+alphaHexValues.get(drawMode) + colorHex.substring(1));
                } else {
                    setHighlightColor(QuickRecognitionNewActivity.this, "#"+alphaHexValues.get(drawMode)  + colorHex.substring(3));
                }
                setThresholdValue(QuickRecognitionNewActivity.this, alphaHexValues.get(drawMode));
                if(getMapPoints(QuickRecognitionNewActivity.this).size() >= 1){
                    // The previous highlight polygon is removed first so only one selected polygon
                    // stays on the map, drawn at zIndex 30.
                    if(getSelectedPolygon(QuickRecognitionNewActivity.this)!=null){
                        getSelectedPolygon(QuickRecognitionNewActivity.this).remove();
                        setSelectedPolygon(QuickRecognitionNewActivity.this, null);
                    }
                    setSelectedPolygon(QuickRecognitionNewActivity.this, getAMap(QuickRecognitionNewActivity.this).addPolygon(new PolygonOptions().addAll(getMapPoints(QuickRecognitionNewActivity.this))
                            .fillColor(Color.parseColor(getHighlightColor(QuickRecognitionNewActivity.this))) // 填充色
                            .strokeColor(Color.parseColor(getTextColor(QuickRecognitionNewActivity.this)))    // 边框色
                            .strokeWidth(getMinPoints(QuickRecognitionNewActivity.this)).zIndex(30)));
                }

                // Replays the last map touch so the touch handling runs again after the colors
                // have changed.
                if(lastTouchEvent != null){
                    handleMapTouch(lastTouchEvent);
                }
            }
        });
    }

    /**
     * Returns true once at least maxMinutes have passed since date, which must be in "yyyy-MM-dd
     * HH:mm:ss" form. On success it also stores the time until the next refresh in lastClickTime
     * and passes it to setRefreshInterval. A null or unparsable date returns false and leaves the
     * interval unchanged.
     */
    public final boolean checkOverTime(String date){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date createDate = simpleDateFormat.parse(date);
            long time = System.currentTimeMillis() - createDate.getTime();
            long minutes = time / 1000 / 60;
            long overTime = kvStore.decodeLong("over_time_long",0);
            // A nonzero stored override, given in minutes, replaces the elapsed-time check for one
            // call only, because it is reset to 0 right after. For example, 5 gives 300000 ms.
            if(overTime != 0){
                lastClickTime =overTime*60*1000;
                setRefreshInterval(lastClickTime);
                kvStore.encode("over_time_long",0);
                return false;
            }
            if(minutes >= maxMinutes){
                try {
                    // Once expired, the full period is scheduled again rather than a remainder.
                    lastClickTime =(maxMinutes)*60*1000;
                    setRefreshInterval(lastClickTime);
                    kvStore.encode("over_time_long",0);
                } catch (Exception e) {
                }
                return true;
            }else {
                // Remaining time in milliseconds. For example, maxMinutes 30 with 12 minutes
                // elapsed gives 18*60*1000 = 1080000.
                lastClickTime =(maxMinutes - minutes)*60*1000;
                setRefreshInterval(lastClickTime);
                kvStore.encode("over_time_long",0);
                return false;
            }
        }catch (Exception e){
            return false;
        }

    }


    public final void showWechatMiniProgramDialog(String path) {
        DialogHelper dialog = new DialogHelper(this.context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_wechat_mini_program, 2131886873, 17, 2131820881, false);
        TextView contentText = dialogView.findViewById(R.id.content_text);
        contentText.setText(R.string.phone_permission_apply_thought);
        TextView negativeButton = dialogView.findViewById(R.id.negative_button);
        negativeButton.setText("取消");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView positiveButton = dialogView.findViewById(R.id.positive_button);
        positiveButton.setText("允许");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // 通过 WXAPIFactory 工厂初始化 IWXAPI
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(QuickRecognitionNewActivity.this), "WX_APP_ID_PLACEHOLDER");
                // The mini program is launched only when WeChat is installed and reports an API
                // level at or above the required one. Otherwise a toast explains which condition
                // failed.
                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        // MINIPROGRAM_TYPE_RELEASE 正式版;MINIPROGRAM_TYPE_TEST 开发类型为开发版
                        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";  // 需要跳转的原始id
                        req.path = path;  // 小程序页面地址
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;
                        api.sendReq(req);
                    } else {
                        Toast.makeText(getContext(QuickRecognitionNewActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(QuickRecognitionNewActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }





    /**
     * This only hides noPermissionLayout when permissions are granted and never shows it. A denial
     * stores false and requests again.
     */
    public void checkPermissionStatus() {
        if (hasLocationPermissions()) {
            // 已经授权了，躺平就好
            kvStore.encode("deniedDate","");
            noPermissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions",true);


        }else {
            kvStore.encode("isHavePermissions",false);

            requestLocationPermission();

        }

    }

    /**
     * deniedDate holds a "yyyy-MM-dd" day. Permissions are checked again only when that day is
     * today or earlier, and nothing happens while it lies in the future.
     */
    public void checkPermissionDeniedDate() {
        String deniedDate = kvStore.decodeString("deniedDate");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // decodeString without a default may return null, which TextUtils.isEmpty treats like the
        // empty string.
        if (TextUtils.isEmpty(deniedDate)) {
            // 已经授权了，躺平就好
            if (hasLocationPermissions()) {
                kvStore.encode("deniedDate", "");
                noPermissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermission();
            }

        }else {
            try {
                Date deniedDateObj = dateFormat.parse(deniedDate);
                // Formatting and re-parsing truncates to the day, so both sides are midnight
                // values parsed with the same format and time zone.
                Date currentDateObj = dateFormat.parse(dateFormat.format(calendar.getTime()));
                long diff = deniedDateObj.getTime() - currentDateObj.getTime();
                // The difference stays in milliseconds and only its sign is used, so a stored date
                // of today (0) counts as due.
                long daysDiff = diff;
                if (daysDiff <= 0) {
                    //判断是否有权限，如果有则隐藏提示，如果没有则申请
                    if (hasLocationPermissions()) {
                        // 已经授权了，躺平就好
                        kvStore.encode("deniedDate","");
                        noPermissionLayout.setVisibility(View.GONE);
                        kvStore.encode("isHavePermissions",true);

                    }else {
                        kvStore.encode("isHavePermissions",false);
                        kvStore.encode("deniedDate","");
                        requestLocationPermission();

                    }
                }
            } catch (Exception e) {
                // An unparsable date leaves all stored flags unchanged.
                e.printStackTrace();
            }

        }


    }
}
