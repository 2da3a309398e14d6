package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.AdPayReporter;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;

import lib.util.permission.PermissionHelper;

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
 * 智能识别-形图地块
 */
public class QuickRecognitionActivity extends AppCompatActivity {
    public CountDownTimer countDownTimer;
    public String apiToken = "";
    public Activity activity = this;
    public MapView mapView;
    public Context context = this;
    public YieldAdapter yieldAdapter;
    public DialogHelper adDialog;
    public MMKV kvStore;
    public AMap aMap;
    public AMapLocationClient locationClient;
    public static String baseUrl = "https://measure.example";
    public int coordType;
    public boolean isDrawing;
    public boolean permissionGranted;//是否开启授权
    public ConstraintLayout bottomLayout;
    public VerticalSeekBar zoomSeekBar;
    public TextView areaLabel2, daMuView, hectareText;
    public Polyline drawingPolyline;
    public int drawState;
    public List<Marker> markerList;
    public List<Text> labelList;
    public List<LatLng> pathPoints, pendingId, altPoints = new ArrayList<>(), centerPoints = new ArrayList<>();
    public List<LatLng> pointList = new ArrayList<>();
    public DecimalFormat areaFormat;
    /**
     * centerLat holds the total drawn line length in metres, not a latitude.
     */
    public double area = 0.0, centerLat = 0.0;
    public boolean hasLocationError;
    public String existingFarmId, distanceText, ownerName, ownerMobile, remarks, farmName, crop = "", year = "";
    public String boundaryNote;
    public LatLng currentLatLng;
    /**
     * Sent as farm_trans with each upload.
     */
    public String opacity = "85";
    public String data = "";
    public String defaultColor = "#5DFA60";
    public List<LatLng> altBoundPoints = new ArrayList<>(), cornerPointsAlt2 = new ArrayList<>();
    public Marker entranceMarker;
    public String farmColor = "", farmGroupId = "0", address = "";
    public boolean autoRefresh = true;
    /**
     * Minutes allowed before the unlock expires, measured from the stored start time.
     */
    public int timeoutMinutes;//解锁超时时间
    public LinearLayout permissionLayout;//申请权限
    public RelativeLayout confirmLayout;
    public int dialogToggleCount;
    public TextView hintText, hintText2;

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁地图
        mapView.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        // Clearing both keys on destroy means the unlock countdown never carries over into the
        // next time this screen is opened.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Returning false for the volume keys leaves them to the system.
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
            // Leaving is immediate only when there are no points, markers or pending entries.
            // Otherwise the user is asked to confirm discarding the work.
            if (pointList.size() <= 0 && markerList.size() <= 0 && pendingId.size() <= 0) {
                handleJumpIntent();
            } else {
                showGiveUpDialog();
            }
            return true;
        }
        // Keys not handled above go to the default key handling.
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        try {
            // An empty or malformed start time makes parse throw, and the catch leaves both keys
            // as they were.
            String timeString = kvStore.decodeString("xingtu_start_time", "");
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString); // 解析时间字符串
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - date.getTime();
            // Whole minutes since the start time are kept, and seconds are dropped. For example,
            // with a start 12.5 minutes ago and timeoutMinutes 30, lockTimeInMillis is 12, so 18
            // minutes remaining are stored along with the pause time.
            long lockTimeInMillis = (elapsedTime / 1000L) / 60L;
            if (lockTimeInMillis < timeoutMinutes) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long", timeoutMinutes - lockTimeInMillis);
            } else {
                kvStore.encode("over_time_long_current", 0);
                kvStore.encode("over_time_long", 0);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断请求码
        if (requestCode == 123) {
            confirmLayout.setVisibility(View.GONE);
            //判断请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (adDialog != null) {
                    adDialog.dismissDialog();
                }
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);
                permissionGranted = true;
                startLocation(true);
            } else {
                kvStore.encode("isHavePermissions", false);
                permissionLayout.setVisibility(View.VISIBLE);
                if (adDialog != null) {
                    adDialog.dismissDialog();
                }
                //使用Calendar获取当前时间
                Calendar calendar = Calendar.getInstance();
                //设置时间部分为0,以确保我们的日期时间是当天的开始
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                //克隆当前的日历对象，该对象将被用于增加天数
                Calendar futureDateCalendar = (Calendar) calendar.clone();
                //使用add（）方法将日历对象的日期部分增加3天
                futureDateCalendar.add(Calendar.DAY_OF_YEAR, 3);
                //确保时间部分为当天的开始
                futureDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                futureDateCalendar.set(Calendar.MINUTE, 0);
                futureDateCalendar.set(Calendar.SECOND, 0);
                futureDateCalendar.set(Calendar.MILLISECOND, 0);
                //创建一个SimpleDateFormat对象以格式化日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The deny date is only written when none is stored, so repeated denials do not
                // push it further out. Any denial today yields the start of the day three days
                // ahead, formatted yyyy-MM-dd.
                String calendarMM = kvStore.decodeString("deniedDate");
                if (TextUtils.isEmpty(calendarMM)) {
                    kvStore.encode("deniedDate", sdf.format(futureDateCalendar.getTime()));
                }
                //获取不在提醒授权结果(true：永久拒绝 false 拒绝)
                boolean permanent = PermissionHelper.isPermanentlyDenied(context, permissions);
                if (permanent) {
                    //决绝过并且选择不在提醒
                    if (kvStore.decodeInt("hasAlways", -1) == -1) {
                        //第一次始终拒绝
                        kvStore.encode("hasAlways", 1);
                    } else {
                        //第二次始终拒绝
                        showPermissionDeniedDialog();

                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        //从后台回到前台
        long current_lock_time = kvStore.decodeLong("over_time_long_current", 0);
        long lock_time = kvStore.decodeLong("over_time_long", 0);
        // Both keys must be non-zero, and the current-time key is zeroed below, so a second
        // restart without a pause in between does not subtract the background time twice.
        if (lock_time != 0 && current_lock_time != 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - current_lock_time;
            // 将时间差从毫秒转换为分钟
            long lockTimeInMillis = (elapsedTime / 1000) / 60;
            if (lockTimeInMillis < lock_time) {
                //没超时
                kvStore.encode("over_time_long", lock_time - lockTimeInMillis);
                kvStore.encode("over_time_long_current", 0);
            } else {
                //超时
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }
        if (coordType == 3) {
            refreshSavedToken();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        //授权返回调用
        if (!hasLocationPermissions()) {
            kvStore.encode("isHavePermissions", false);
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            kvStore.encode("isHavePermissions", true);
            permissionLayout.setVisibility(View.GONE);
        }
        if (permissionLayout != null && permissionLayout.getVisibility() == View.VISIBLE && confirmLayout != null && confirmLayout.getVisibility() == View.VISIBLE) {
            // This only runs while both layouts are visible, and it alternates on each resume. A
            // count of 1 keeps the confirm layout shown and moves the count to 2; any other count
            // hides it and resets the count to 1.
            if (dialogToggleCount == 1) {
                confirmLayout.setVisibility(View.VISIBLE);
                dialogToggleCount++;
            } else {
                confirmLayout.setVisibility(View.GONE);
                dialogToggleCount = 1;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void handleAdClick(List<ApiGetAdPay.DataBean> data_ad, int position, String id_ad, String image_ad, DialogHelper adDialog) {
        // Ad types are 1 link, 2 detail page, 4 in-app page, 5 image-text, 6 product click report
        // and 12 mini program dialog. Any other type does nothing.
        if (data_ad.get(position).getType() == 1) {
            //链接
            if (data_ad.get(position).getValue() != null && !data_ad.get(position).getValue().equals("")) {
                Intent nextIntent = new Intent(context, GuangGaoWebViewActivity.class);
                nextIntent.putExtra("value_id", id_ad);
                nextIntent.putExtra("value", "13");
                nextIntent.putExtra("value_image", image_ad);
                nextIntent.putExtra("intent_class", "MyFarmActivity");
                startActivity(nextIntent);
                finish();
                adDialog.dismissDialog();
            }
        } else if (data_ad.get(position).getType() == 2) {
            //深入页面
            Intent nextIntent = new Intent(context, AdDetailActivity.class);
            nextIntent.putExtra("value_id", id_ad);
            nextIntent.putExtra("value", "13");
            nextIntent.putExtra("value_image", image_ad);
            nextIntent.putExtra("intent_class", "MyFarmActivity");
            startActivity(nextIntent);
            finish();
            adDialog.dismissDialog();
        } else if (data_ad.get(position).getType() == 4) {
            //广告跳转功能页面
            try {
                //广告付费开始(跳转)
                AdPayReporter.reportAdPayment(activity, apiToken, "15", id_ad);
                Intent nextIntent = new Intent(context, Class.forName(data_ad.get(position).getValue()));
                nextIntent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(nextIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            adDialog.dismissDialog();
        } else if (data_ad.get(position).getType() == 5) {
            //图文
            Intent nextIntent = new Intent(context, AdDetailActivity.class);
            nextIntent.putExtra("value_bool", false);
            nextIntent.putExtra("value_id", id_ad);
            nextIntent.putExtra("value", "13");
            nextIntent.putExtra("value_image", image_ad);
            nextIntent.putExtra("intent_class", "MyFarmActivity");
            startActivity(nextIntent);
            finish();
            adDialog.dismissDialog();
        } else if (data_ad.get(position).getType() == 6) {
            final String severYoumeiProId;
            // A value of "0" means no product and is reported as an empty id. This type leaves the
            // dialog open.
            if (data_ad.get(position).getValue().equals("0")) {
                severYoumeiProId = "";//无
            } else {
                severYoumeiProId = data_ad.get(position).getValue();
            }
            //埋点
            YoumeiReporter youmeiReporter = new YoumeiReporter(context);
            youmeiReporter.reportYoumeiClick(severYoumeiProId, 6);
        } else if (data_ad.get(position).getType() == 12) {
            //弹窗小程序
            logXcxEvent("XCX_QUICK_DIALOG_CLICK");
            showMiniProgramDialog(data_ad.get(position).getValue());
        }
    }

    public void uploadFarm(Bitmap bitmap) {
        // Every upload resets these fields, so name, remarks, owner, crop and year are always sent
        // empty and the color is always defaultColor.
        remarks = "";
        farmName = "";
        farmGroupId = "0";
        ownerName = "";
        ownerMobile = "";
        crop = "";
        year = "";
        farmColor = defaultColor;
        MeasureUtils measureUtils = new MeasureUtils();
        //创建imagefile
        File file = measureUtils.saveBitmap(context, bitmap);
        RequestBody imageFileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), imageFileRequestBody);
        final MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", this.apiToken);
        final MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", boundaryNote);
        final MultipartBody.Part areaNum = MultipartBody.Part.createFormData("area_num", String.valueOf(area));
        Gson gson = new Gson();
        String pointsJson;
        // With coordType 3 the map points are held in GCJ-02 and converted to WGS-84 for the
        // server. Other types are sent as stored.
        if (coordType == 3) {
            List<LatLng> shCoordinateList = new ArrayList<>();
            for (int i = 0; i < pointList.size(); i++) {
                shCoordinateList.add(convertToWgs84(pointList.get(i)));
            }
            pointsJson = gson.toJson(shCoordinateList);
        } else {
            pointsJson = gson.toJson(pointList);
        }
        //传递数组到服务端
        final MultipartBody.Part points = MultipartBody.Part.createFormData("points", pointsJson);
        // The perimeter field carries centerLat, which updateDistanceDisplay sets to the total
        // line length in metres.
        final MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", String.valueOf(centerLat));
        final MultipartBody.Part addres = MultipartBody.Part.createFormData("address", address);
        final MultipartBody.Part name = MultipartBody.Part.createFormData("name", farmName);
        final MultipartBody.Part farmGroupIdRequest = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);


        final MultipartBody.Part remarks2 = MultipartBody.Part.createFormData("remarks", remarks);
        final MultipartBody.Part owner_name = MultipartBody.Part.createFormData("owner_name", ownerName);
        final MultipartBody.Part owner_mobile = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);
        final MultipartBody.Part crop = MultipartBody.Part.createFormData("crop", this.crop);
        final MultipartBody.Part year = MultipartBody.Part.createFormData("year", this.year);
        final MultipartBody.Part farm_color = MultipartBody.Part.createFormData("farm_color", farmColor);
        final MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", data);
        final MultipartBody.Part farm_trans = MultipartBody.Part.createFormData("farm_trans", opacity);
        final MultipartBody.Part confirm_area = MultipartBody.Part.createFormData("confirm_area", "");
        // Without an entrance marker, rukou is sent as an empty string.
        String rukouString = "";
        if (entranceMarker != null) {
            if (coordType == 3) {
                rukouString = gson.toJson(convertToWgs84(entranceMarker.getPosition()));
            } else {
                rukouString = gson.toJson(entranceMarker.getPosition());
            }
        }
        final MultipartBody.Part rukou = MultipartBody.Part.createFormData("rukou", rukouString);
        FarmApi service = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        // A non-empty existing id updates that farm. Otherwise a new farm is created, and only the
        // create path sends confirm_area.
        if (!TextUtils.isEmpty(existingFarmId)) {
            //更新
            uploadFarmUpdate(file, image, apiToken, mode, areaNum, points, perimeter, addres, name, farmGroupIdRequest, remarks2, owner_name, owner_mobile, crop, year, farm_color, photo, farm_trans, rukou, service);
        } else {
            //新增
            uploadFarmAndFinish(file, image, apiToken, mode, areaNum, points, perimeter, addres, name, farmGroupIdRequest, remarks2, owner_name, owner_mobile, crop, year, farm_color, photo, farm_trans, rukou, confirm_area, service);
        }
    }

    public boolean crossesPolygon(Polyline line1, Polygon polygon) {
        List<LatLng> polygonPoints = polygon.getPoints();
        for (int i = 0; i < polygonPoints.size(); i++) {
            LatLng polygonLatLng1 = polygonPoints.get(i);
            // The modulo closes the ring with the edge from the last point back to the first. Four
            // points give edges 0-1, 1-2, 2-3 and 3-0. An empty polygon reports no crossing.
            LatLng polygonLatLng2 = polygonPoints.get((i + 1) % (polygonPoints.size()));
            if (crossesPolyline(polygonLatLng1, polygonLatLng2, line1)) {
                return true;
            }
        }
        return false;
    }

    public final void redrawOutline() {
        // The previous outline is removed first so only one red line is on the map at a time.
        if (drawingPolyline != null)
            drawingPolyline.remove();
        // A line needs at least two points. With fewer, nothing is redrawn.
        if (pathPoints.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(pathPoints).width(10).color(Color.RED).zIndex(30);
            drawingPolyline = aMap.addPolyline(polylineOptions);
        }
    }

    public final void updateDistanceDisplay(List<Float> distanceRecord) {
        float totalDistance = 0;
        // This sums the segment lengths in metres. For example, [12.5, 7.5] gives 20, shown as "长度
        // 20米" after formatting.
        for (int i = 0; i < distanceRecord.size(); i++) {
            float h = distanceRecord.get(i);
            totalDistance = totalDistance + h;
        }
        double totalDistance2 = totalDistance;
        centerLat = Double.valueOf(totalDistance2);
        distanceText = areaFormat.format(totalDistance2);
        // A line encloses no area, so the area labels are reset to zero while auto refresh is on.
        if (autoRefresh) {
            hectareText.setText("0公顷");
            hintText2.setText("长度 " + distanceText + "米");
            areaLabel2.setText("0平方米");
            daMuView.setText("0大亩");
        }
        kvStore.encode("manual_workDistance", totalDistance);
    }

    public void subtractionSeek(View view) {
        zoomSeekBar.setProgress(zoomSeekBar.getProgress() - 1);
        bottomLayout.setVisibility(View.VISIBLE);
        // The follow-up runs 100 ms later on this thread's looper. Any exception in it is
        // swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(getFarmName(QuickRecognitionActivity.this))) {
                        QuickRecognitionActivity.applySeekProgress(QuickRecognitionActivity.this, getFarmName(QuickRecognitionActivity.this), getZoomSeekBar(QuickRecognitionActivity.this).getProgress() - 1, getPendingText(QuickRecognitionActivity.this));
                    }
                    if (getMarkerPanel(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                        getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {

                }
            }
        }, 100);
    }


    public final int[] hitTestPoint(Point point) {
        int[] plotType = new int[]{0, 0};
        LatLng latLng = aMap.getProjection().fromScreenLocation(point);
        for (int i = 0; i < altPoints.size(); i++) {
            // Each rectangle runs from altPoints[i] (north-west) to altBoundPoints[i]
            // (south-east), with both edges inclusive. Both lists must have the same length and
            // order.
            if (latLng.latitude <= altPoints.get(i).latitude && latLng.latitude >= altBoundPoints.get(i).latitude && latLng.longitude >= altPoints.get(i).longitude && latLng.longitude <= altBoundPoints.get(i).longitude) {
                plotType[0] = 2;
                plotType[1] = i;
            }
        }
        // This loop runs second, so a hit here overrides a hit in the first loop. Within each loop
        // the last matching index wins.
        for (int i = 0; i < centerPoints.size(); i++) {
            if (latLng.latitude <= centerPoints.get(i).latitude && latLng.latitude >= cornerPointsAlt2.get(i).latitude && latLng.longitude >= centerPoints.get(i).longitude && latLng.longitude <= cornerPointsAlt2.get(i).longitude) {
                plotType[0] = 1;
                plotType[1] = i;
            }
        }
        // The result is {0, 0} when nothing is hit, {2, i} for the first list set and {1, i} for
        // the second.
        return plotType;
    }

    public final void startLocation(boolean month) {
        // Privacy consent is reported to the AMap SDK before the location client is constructed,
        // because the client constructor throws until this is done.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            locationClient = new AMapLocationClient(context);
            // The last known fix, when present, gives an immediate position before the first
            // callback arrives. With coordType 3 it is converted to GCJ-02 to match the map.
            if (locationClient.getLastKnownLocation() != null) {
                currentLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                if (coordType == 3) {
                    currentLatLng = convertToGcj02(currentLatLng);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Error code 0 means the fix succeeded. Any other code falls back to a fixed
                    // default coordinate, and a point is still added for every callback.
                    if (aMapLocation.getErrorCode() == 0) {
                        // 处理定位成功的逻辑
                        getKvStore(QuickRecognitionActivity.this).encode("add_plot_pointlist", "");
                        setCenterPoint(QuickRecognitionActivity.this, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        if (getPageIndex(QuickRecognitionActivity.this) == 3) {
                            setCenterPoint(QuickRecognitionActivity.this, QuickRecognitionActivity.convertToGcj02(getCenterPoint(QuickRecognitionActivity.this)));
                        }
                    } else {
                        setCenterPoint(QuickRecognitionActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    addPoint(QuickRecognitionActivity.this, getCenterPoint(QuickRecognitionActivity.this));
                    getKvStore(QuickRecognitionActivity.this).encode("current_lat", "" + getCenterPoint(QuickRecognitionActivity.this).latitude);
                    getKvStore(QuickRecognitionActivity.this).encode("current_lng", "" + getCenterPoint(QuickRecognitionActivity.this).longitude);
                    if (isLocating(QuickRecognitionActivity.this)) {
                        //判断当前是否有坐标 如果居然没有 就给它一个坐标
                        if (getCenterPoint(QuickRecognitionActivity.this) == null) {
                            double lat = Double.parseDouble(getKvStore(QuickRecognitionActivity.this).decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(getKvStore(QuickRecognitionActivity.this).decodeString("current_lng", "116.397026"));
                            setCenterPoint(QuickRecognitionActivity.this, new LatLng(lat, lng));
                        }
                        // The bounds hold a single point, so northeast is that point. The camera
                        // moves to it at zoom 17 once, and clearing the locating flag stops later
                        // fixes from moving it again.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(getCenterPoint(QuickRecognitionActivity.this));
                        LatLngBounds bounds = builder.build();
                        getAMap(QuickRecognitionActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        setLocating(QuickRecognitionActivity.this, false);
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Location is continuous, with a fix every 3000 ms in high-accuracy mode.
            option.setOnceLocation(false);
            option.setInterval(3000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            // After a client failure, map data is only refreshed when no location error has been
            // recorded, month is true and a token is present.
            if (!hasLocationError) {
                if (month) {
                    if (!apiToken.equals("")) {
                        refreshMapData();
                    }
                }
            }
            e.printStackTrace();
        }
    }

}
