package cn.welbero.liangdibao;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import lib.permission.check.PermissionHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Screen for measuring a plot on an AMap map. It handles boundary points and markers, the length
 * and area display, a usage timer kept in MMKV across pause and restart, and the upload of a
 * cropped plot image with its data.
 */
public class QuickRecognitionNewActivity extends AppCompatActivity  {
    public static String baseUrl = "https://measure.fieldmap.example";
    public RelativeLayout bottomPanel;
    public String farmName;
    public String remarks;
    public String crop = "";
    public String year = "";
    public String address2 = "";
    public List<LatLng> points = new ArrayList<>();//边界点
    public List<Marker> markers = new ArrayList<>();//点坐标
    public MapView mapView;
    public AMap aMap;
    public Polygon polygon;//区域
    public int mapType;
    public int blinkState;
    public TileOverlay roadLayer;
    public TileOverlay baseLayer;
    public double longitude = 0;//周长
    public double area = 0;//面积

    public TextView areaText2;
    public TextView bigMuView;
    public TextView areaValueText;//长度

    public TextView hectareText;
    public TextView squareMeterText;
    public Marker activeMarker;
    public Polyline boundaryLine;
    public String lengthText;
    public ConstraintLayout controlLayout2;
    public LinearLayout noPermissionLayout;
    public String farmGroupId = "0";
    public String ownerName;
    public String ownerMobile;
    public String farmColor = "";
    public VerticalSeekBar seekBar;
    public CountDownTimer countDownTimer;
    public AMapLocationClient locationClient;//定位对象
    public String adSlot = "";
    public String keyword = "";
    public String farmCode;
    public Polyline polyline;
    public MMKV kvStore;
    public int maxMinutes;
    public DecimalFormat areaFormat;
    public List<Marker> markers2;
    public List<LatLng> boundaryCopy;
    public String fillColor = "#185A1A";
    public String strokeColor = "#ffffff";
    public String defaultOpacity = "85";//透明度
    public boolean isAreaLocked;
    public Handler handler;
    public Runnable hideRunnable;
    public DialogHelper permissionDialog;
    public boolean autoLocate = true;
    public FarmMapController mapTool; // 地图工具类
    public LatLng centerPoint;

    public Context context = this;
    public List<LatLng> altLineStartPoints = new ArrayList<>();
    public Marker entranceMarker;//入口点
    public List<LatLng> cornerPoints = new ArrayList<>();
    public List<LatLng> altLineEndPoints = new ArrayList<>();
    public List<LatLng> shapePoints = new ArrayList<>();
    public List<Marker> midMarkers = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();

    public String cropCode;
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //移除handler的延时回调
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (locationClient != null) {
            // 销毁客户端
            locationClient.onDestroy();
            locationClient = null;
        }
        // 退出页面时清除计时数据
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
    }
    public boolean centerMarkerShown = false;

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {

        // The volume keys return false without reaching super.
        if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 屏蔽音量减键 - 不执行任何操作
            return false;
        }

        if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP) {
            // 屏蔽音量加键 - 不执行任何操作
            return false;
        }


        // 屏蔽音量静音键
        if (keyCode == 164) { // KEYCODE_VOLUME_MUTE 的值是 164
            return false;
        }

        // 正常处理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // markers2 and boundaryCopy are read here, so they must be assigned before the back
            // key reaches this handler. Any drawn point asks for confirmation before leaving.
            if (points.size() > 0 || markers2.size() > 0 || boundaryCopy.size() > 0) {
                showAbandonDialog();
            } else {
                navigateBack();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Saves the remaining session minutes together with the pause time, so onRestart can
        // subtract the time spent away. Minutes are truncated. For example, a session started at
        // 10:00 and paused at 10:25:50 with maxMinutes 60 counts 25 used and stores 35. An empty
        // or unparsable start time throws and is swallowed, which leaves both keys unchanged.
        try {
            String st = kvStore.decodeString("xingtu_start_time", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(st);
            long use_time = System.currentTimeMillis() - date.getTime();
            use_time = use_time / 1000 / 60;
            if (use_time < maxMinutes){
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long",maxMinutes - use_time);
            }else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long",0);
            }
        }catch (Exception e){}
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        // 123 matches the request code used in requestLocationPermission.
        if(requestCode == 123){
            // Hides the panel that requestLocationPermission showed with the request text,
            // whatever the outcome.
            bottomPanel.setVisibility(View.GONE);
            // Only the first result, fine location, decides the outcome. The other three
            // permissions are not checked.
            if (paramArrayOfInt.length > 0 && paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
                if(permissionDialog != null){
                    permissionDialog.dismiss();
                }
                noPermissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                isAreaLocked = true;
                startLocation(true);
            }else{
                kvStore.encode("isHavePermissions", false);
                noPermissionLayout.setVisibility(View.VISIBLE);

                if(permissionDialog != null){
                    permissionDialog.dismiss();
                }
                // 获取当前日期（去除时间部分）
                Calendar currentDate = Calendar.getInstance();
                currentDate.set(Calendar.HOUR_OF_DAY, 0);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);

                // 计算3天后的日期
                Calendar futureDate = (Calendar) currentDate.clone();
                futureDate.add(Calendar.DAY_OF_YEAR, 3);
                futureDate.set(Calendar.HOUR_OF_DAY, 0);
                futureDate.set(Calendar.MINUTE, 0);
                futureDate.set(Calendar.SECOND, 0);
                futureDate.set(Calendar.MILLISECOND, 0);

                // 格式化日期为字符串
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String futureDateStr = sdf.format(futureDate.getTime());

                // The deadline is written only when none is stored. Repeated denials therefore
                // keep the first date (denied on the 1st, it stays the 4th) until a grant clears
                // it.
                String futureDateStrOld = kvStore.decodeString("deniedDate");
                if(TextUtils.isEmpty(futureDateStrOld)){
                    kvStore.encode("deniedDate", futureDateStr);
                }

                // The first permanent denial only sets hasAlways to 1. The explanatory dialog
                // appears from the next permanent denial on. A grant resets hasAlways to -1.
                if(PermissionHelper.hasAlwaysDeniedPermission(context, permissions)){
                    if(kvStore.decodeInt("hasAlways",-1) == -1){
                        kvStore.encode("hasAlways", 1);
                    }else{
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 重新进入时计算剩余时间
        long current_time = kvStore.decodeLong("over_time_long_current", 0);
        long overtime = kvStore.decodeLong("over_time_long", 0);
        // Both values must be non-zero, so nothing is subtracted unless onPause stored a remaining
        // time. For example, with 35 minutes left, coming back after 10 minutes leaves 25, and
        // being away 40 minutes leaves 0.
        if (overtime != 0 && current_time != 0){
            long timeCurrent = System.currentTimeMillis();
            long use_time = timeCurrent - current_time;
            use_time = use_time / 1000 / 60;
            if (use_time < overtime){
                kvStore.encode("over_time_long", overtime - use_time);
                // Clearing the pause time makes a second onRestart without a new onPause skip the
                // subtraction, instead of counting the same absence twice.
                kvStore.encode("over_time_long_current", 0);
            }else {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }

        // 重新获取token
        if (mapType == 3) {
            refreshStoredToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // 检查权限并更新状态
        if(hasLocationPermissions()){
            kvStore.encode("isHavePermissions", true);
            noPermissionLayout.setVisibility(View.GONE);
        }else{
            kvStore.encode("isHavePermissions", false);
            noPermissionLayout.setVisibility(View.VISIBLE);
        }

        if(noPermissionLayout != null && noPermissionLayout.getVisibility() == View.VISIBLE
                && bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE ){
            // While both the no-permission layout and the panel are visible, each resume
            // alternates. When blinkState is 1, the panel stays and blinkState moves to 2. Any
            // other value hides the panel and resets blinkState to 1.
            if(blinkState == 1){
                bottomPanel.setVisibility(View.VISIBLE);
                blinkState += 1;
            }else{
                bottomPanel.setVisibility(View.GONE);
                blinkState = 1;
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
    }
    /**
     * Shows the panel with the request text before asking for the four location and Wi-Fi
     * permissions.
     */
    public final void requestLocationPermission() {
        bottomPanel = findViewById(R.id.bottom_panel);
        areaText2 = findViewById(R.id.tv_area2);
        bottomPanel.setVisibility(View.VISIBLE);
        areaText2.setText(getString(R.string.str_request));
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CHANGE_WIFI_STATE}, 123);
    }
    public final void rebuildMarkerPoints() {
        int markerCount = markers.size();
        // All four lists are emptied first, so rebuilding from the markers does not append their
        // positions a second time.
        altLineStartPoints.clear();
        altLineEndPoints.clear();
        cornerPoints.clear();
        shapePoints.clear();
        for (int i = 0; i < markerCount; i++) {
            LatLng position = markers.get(i).getPosition();
            addPointBounds(position, 2, i, 1);
        }
        int midCount = midMarkers.size();
        // Midpoint markers go in after the vertex markers, with index -1 and flag 1. Vertex
        // markers use their own index and 2.
        for (int i = 0; i < midCount; i++) {
            LatLng midPosition = midMarkers.get(i).getPosition();
            addPointBounds(midPosition, 1, -1, 1);
        }
    }

    public final void showPermissionDeniedDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View customView = dialogHelper.createDialog(R.layout.dialog_location_permission_denied,
                R.style.CenterDialog,
                Gravity.CENTER,2131820881,false);
        // 获取控件（和普通Dialog一样查找）
        TextView contentText = customView.findViewById(R.id.content_text);
        contentText.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView understandText = customView.findViewById(R.id.understand_text);
        customView.findViewById(R.id.btns_div);
        TextView openTutorialText = customView.findViewById(R.id.open_tutorial_text);

        understandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
        openTutorialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                Intent intent = new Intent(QuickRecognitionNewActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 5);
                startActivity(intent);
                finish();
            }
        });
    }
    // 计算两个点的中点返回二元组
    public final double[] computeMidpoint(LatLng point1, LatLng point2) {
        // The result is {latitude, longitude}, the plain mean of each coordinate. For example,
        // (30, 120) and (31, 121) give {30.5, 120.5}.
        double incrementY = Math.abs(point1.latitude - point2.latitude)/2;
        double incrementX = Math.abs(point1.longitude - point2.longitude)/2;
        double[] minPoint = new double[]{0,0};
        if(point1.latitude > point2.latitude){
            minPoint[0] = point2.latitude + incrementY;
        }else{
            minPoint[0] = point1.latitude + incrementY;
        }
        if(point1.longitude > point2.longitude){
            minPoint[1] = point2.longitude + incrementX;
        }else{
            minPoint[1] = point1.longitude + incrementX;
        }
        return minPoint;
    }

    public final void resetMeasure() {
        checkPermissionStatus();
    }
    /**
     * 清空地图后重新显示中心点，并按地图类型切换图层
     */
    public final void refreshMapOverlays() {
        try {
            // clear() also removes the centre marker, so the flag is reset before showCenterMarker
            // to let it draw again.
            aMap.clear(); // 清理地图上所有现有元素
            centerMarkerShown = false;
            showCenterMarker(centerPoint);
            if (mapType == 3) {
                if (baseLayer != null) {
                    baseLayer.setVisible(false);
                }
                if (roadLayer == null) {
                    // The tile token is obtained before the road layer is created. An empty stored
                    // id fetches a fresh one with adSlot.
                    String tk = kvStore.decodeString("xingtu_app_id", "");
                    if (TextUtils.isEmpty(tk)) {
                       refreshTileToken(adSlot);
                    } else {
                        refreshStoredToken();
                    }
                    roadLayer = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    roadLayer.setVisible(true);
                } else {
                    roadLayer.setVisible(true);
                }
            } else {
                if (roadLayer != null) {
                    roadLayer.setVisible(false);
                }
                if (baseLayer == null) {
                    // The base layer is created once, from the centre point at that time, and
                    // later calls only toggle its visibility. mapType 1 shows it, 2 hides it, and
                    // other values leave it as it was.
                    baseLayer = TileOverlayHelper.createTileOverlay(context, aMap, centerPoint.latitude, centerPoint.longitude);
                }
                if (mapType == 1) {
                    baseLayer.setVisible(true);
                } else if (mapType == 2) {
                    baseLayer.setVisible(false);
                }
            }

        } catch (Exception e) {}
    }
    public void uploadFarmImage(Bitmap bitmap) {
        // These descriptive fields are always sent empty from here, and the farm colour is the
        // current fill colour.
        remarks = "";
        farmName = "";
        farmGroupId = "0";
        ownerName = "";
        ownerMobile = "";
        crop = "";
        year = "";
        farmColor = fillColor;

        MeasureUtils utils = new MeasureUtils();
        File imgFile = utils.saveBitmap(context, bitmap);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", imgFile.getName(), requestFile);
        MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", adSlot);
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", cropCode);
        // Doubles are sent through string concatenation, so 1234.5 becomes "1234.5".
        MultipartBody.Part area_num = MultipartBody.Part.createFormData("area_num", area+"");
        Gson gson = new Gson();
        String json = "";
        // For mapType 3, each boundary point, and the entrance below, is converted with
        // convertCoordinateType1 before serialising. Other map types send the map coordinates
        // unchanged.
        if (mapType == 3) {
            List<LatLng> tempList = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                LatLng type3 = convertCoordinateType1(points.get(i));
                tempList.add(type3);
            }
            json = gson.toJson(tempList);
        }else{
            json = gson.toJson(points);
        }

        MultipartBody.Part points_num = MultipartBody.Part.createFormData("points", json);
        // longitude holds the total drawn length from updateDistance, which is sent as the
        // perimeter.
        MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", longitude+"");
        MultipartBody.Part addressStr = MultipartBody.Part.createFormData("address", address2);
        MultipartBody.Part nameStr = MultipartBody.Part.createFormData("name", farmName);
        MultipartBody.Part farm_group_id = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);
        MultipartBody.Part remarkStr = MultipartBody.Part.createFormData("remarks", remarks);

        MultipartBody.Part ownerNameStr = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part ownerMobileStr = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);

        MultipartBody.Part cropStr = MultipartBody.Part.createFormData("crop", crop);
        MultipartBody.Part yearStr = MultipartBody.Part.createFormData("year", year);
        MultipartBody.Part farmColorStr = MultipartBody.Part.createFormData("farm_color", farmColor);
        MultipartBody.Part photoStr = MultipartBody.Part.createFormData("photo", keyword);
        MultipartBody.Part farmTrans = MultipartBody.Part.createFormData("farm_trans", defaultOpacity);
        MultipartBody.Part confirmArea = MultipartBody.Part.createFormData("confirm_area", "");
        String rukouJson = "";
        if (entranceMarker != null) {
            LatLng latLng = entranceMarker.getPosition();
            if (mapType == 3) {
                rukouJson = gson.toJson(convertCoordinateType1(latLng));
            }else{
                rukouJson = gson.toJson(latLng);
            }

        }
        MultipartBody.Part ruKou = MultipartBody.Part.createFormData("rukou", rukouJson);

        FarmApi apiService = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        // A non-empty farmCode selects uploadPlot. Otherwise uploadPlotWithConfirmArea is called
        // with an empty confirm_area.
        if (!TextUtils.isEmpty(farmCode)){
            uploadPlot(imgFile,image, api_token, mode, area_num, points_num, perimeter, addressStr, nameStr, farm_group_id, remarkStr
                    , ownerNameStr,ownerMobileStr, cropStr, yearStr, farmColorStr, photoStr, farmTrans, ruKou,apiService);
        }else{
            uploadPlotWithConfirmArea(imgFile,image, api_token, mode, area_num, points_num, perimeter, addressStr, nameStr, farm_group_id, remarkStr
                    , ownerNameStr,ownerMobileStr, cropStr, yearStr, farmColorStr, photoStr, farmTrans, ruKou,confirmArea,apiService);

        }

    }
    /**
     * 点击 - 减号
     */
    public void subtractionSeek(View view) {
        seekBar.setProgress(seekBar.getProgress() - 1);
        controlLayout2.setVisibility(View.VISIBLE);
        // Runs 100 ms later and hides the search layout if it is visible. Any exception there is
        // swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TextUtils.isEmpty(getSelectedAddress(QuickRecognitionNewActivity.this));
                    if (getSearchLayout(QuickRecognitionNewActivity.this).getVisibility() == View.VISIBLE) {
                        getSearchLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {}
            }
        }, 100);
    }

    /**
     * 检测GPS定位是否开启
     *
     */
    public final void checkGpsEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so having network location alone still opens the
        // settings screen.
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {//没开启gps
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // 200 is the request code for the result from the settings screen.
            startActivityForResult(intent, 200);
        }
    }
    /**
     * 更新距离显示
     */
    public final void updateDistance(List<Float> mylist) {
        // Sums the segment lengths in metres. For example, [10.5, 20.25] gives 30.75, and an empty
        // list gives 0.
        float totalDistance = 0.0f;
        for (int i = 0; i < mylist.size(); i++) {
            totalDistance = totalDistance + mylist.get(i);
        }
        longitude = Double.valueOf(totalDistance);
        lengthText = areaFormat.format(longitude);
        // With autoLocate set, only the length is shown and the area fields read zero.
        if(autoLocate){
            hectareText.setText("0公顷");
            areaValueText.setText("长度 " + lengthText + "米");
            squareMeterText.setText("0平方米");
            bigMuView.setText("0大亩");
        }
        // The float sum is stored as it was before being widened to double.
        kvStore.encode("manual_workDistance", totalDistance);
    }

    /**
     * 隐藏绘制用的点、标签和线，以多边形显示地块并将镜头移到地块范围
     */
    public void showPolygonBounds() {
        // The camera bounds come from the vertex markers while the polygon is built from points,
        // so both lists must describe the same boundary.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int n = markers.size();
        for (int i = 0; i < n; i++) {
            boundsBuilder.include(markers.get(i).getPosition());
            markers.get(i).setVisible(false);
        }
        if(activeMarker != null){
            activeMarker.destroy();
            activeMarker = null;
        }
        int m = labelTexts.size();
        for (int i = 0; i < m; i++) {
            labelTexts.get(i).setVisible(false);
        }
        int p = midMarkers.size();
        for (int i = 0; i < p; i++) {
            midMarkers.get(i).setVisible(false);
        }
        mapTool.plotVisible = false;
        mapTool.setOverlaysVisible(false);
        LatLngBounds globalBounds = boundsBuilder.build();
        if (boundaryLine != null) {
            boundaryLine.setVisible(false);
        }
        // The previous polygon is removed so that only one fill is on the map.
        if (polygon != null) {
            polygon.remove();
        }
        polygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(strokeColor))
                .strokeWidth(10)
                .zIndex(30));
        // Fits the plot into a 700 by 700 pixel area with 180 pixels of padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(globalBounds, 700, 700,
                180));
        aMap.setMyLocationEnabled(false);
    }

    // 以图片中心为准裁剪出 800x800 的图片并上传
    public final void cropBitmap(Bitmap source) {
        // Centre crop. A 1080x1920 source gives offsets 140 and 560, so the bitmap is drawn at
        // (-140, -560). A source narrower than 800 gives a negative offset, which draws it inward
        // with white margins.
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        int targetSize = 800;

        // 计算需要裁剪的区域（居中裁剪）
        int cropX = srcWidth / 2 - targetSize / 2;
        int cropY = srcHeight / 2 - targetSize / 2;

        // 创建最终的裁剪图
        Bitmap finalBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        // The white fill shows wherever the source does not cover the 800x800 canvas.
        canvas.drawColor(Color.WHITE);

        // 绘制裁剪区域
        canvas.drawBitmap(source,
                -cropX,   // 源图X偏移（负值表示需要裁剪左边）
                -cropY,   // 源图Y偏移
                paint);

        canvas.save();
        canvas.restore();

        uploadFarmImage(finalBitmap);
    }
}
