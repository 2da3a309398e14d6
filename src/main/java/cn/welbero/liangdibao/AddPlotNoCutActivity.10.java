package cn.welbero.liangdibao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import app.event.MessageBus;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.permission.PermissionHelper;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.tencent.mmkv.MMKV;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddPlotNoCutActivity extends AppCompatActivity {
    public AMap aMap;
    public MapView mapView; // 显示地图的 View 视图
    public FarmMapController clusterManager;

    public CountDownTimer countDownTimer;

    public List<ClusterItem> clusterItems;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> farmPoints;
    public List<LatLng> points = new ArrayList<>(); // 保存点位
    public List<Marker> pointMarkers = new ArrayList<>(); // 保存图标

    public MMKV kvStore;// 缓存

    public String crop = "";
    public SpeechHelper cacheManager;
    // 定位服务 Intent 与广播接收器
    public Intent intent;
    public BroadcastReceiver broadcastReceiver;
    public AMapLocationClient locationClient;

    public String currentLayerName = "";
    public List<LatLng> altCornerPointsA = new ArrayList<>();
    public List<LatLng> altCornerPointsB = new ArrayList<>();
    public LatLng centerLatLng;// 中心点
    public List<Marker> vertexMarkers = new ArrayList<>();
    public Polyline borderPolyline;// 边框线条
    public Polygon polygon;// 面状区域
    public Marker endMarker; // 中心点图标
    public ImageView hintImage;
    public TextView areaTextView;
    public TextView areaTextView2;
    public Marker areaMarker;
    public int mapMode = 0;
    public Context context = this;
    public int areaIndex = 0;
    public List<Text> labelTexts = new ArrayList<>();
    // 星图图层与普通图层
    public TileOverlay xingtuOverlay, normalOverlay;

    // 缓存最大时长（分钟）
    public int maxMinutes;
    public int maxMarkers;
    // 绘制标识
    public int drawState;
    public boolean isPendingSave;
    // 弹窗
    public DialogHelper lineLayer, areaLayer, polygonDialog, farmLayer, boundaryLayer, mainTask, colorDialog, confirmDialog;
    // 地图类型（3：星图）
    public int mapType;
    // token
    public String apiToken = "", dataSource;

    public RelativeLayout overlayLayout;

    // 圈地多边形边框颜色与填充颜色
    public String fillColor = "#ffffff", fillColor2 = "#185A1A";
    public LinearLayout permissionLayout;
    public int blinkCount;


    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageBus.getDefault().unregister(this);

        // 销毁地图
        mapView.onDestroy();

        stopLocationService();

        cacheManager.stop();
        unregisterReceiver(broadcastReceiver);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        // Clears the countdown window and the search target so the next launch starts without
        // either.
        kvStore.encode("over_time_long", 0);
        kvStore.encode("over_time_long_current", 0);
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
        if (mainTask != null) {
            mainTask.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (areaLayer != null) {
            areaLayer.dismiss();
        }
        if (colorDialog != null) {
            colorDialog.dismiss();
        }
        if (lineLayer != null) {
            lineLayer.dismiss();
        }
        if (boundaryLayer != null) {
            boundaryLayer.dismiss();
        }
        if (polygonDialog != null) {
            polygonDialog.dismiss();
        }
        if (farmLayer != null) {
            farmLayer.dismiss();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap event) {
        // 0 stores the flag and reloads farms, 1 only stores it, and other values are ignored.
        if (event.isShow == 0) {
            kvStore.encode("plot_is_show", 0);
            loadMapFarms();
        } else if (event.isShow == 1) {
            kvStore.encode("plot_is_show", 1);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys return false so the system still handles them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With drawn points, the user is asked to confirm discarding them before leaving.
            if (points.size() > 0) {
                showGiveUpDialog();
            } else {
                finishWithResult();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        // 暂停地图
        mapView.onPause();
        try {
            String startTimeString = kvStore.decodeString("xingtu_start_time", "");
            SimpleDateFormat startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = startTime.parse(startTimeString);
            // Whole minutes since the stored start time, truncated. For example, a start at
            // 10:00:00, a pause at 10:25:30 and maxMinutes 60 give 25, so 35 minutes remain and
            // are stored together with the pause timestamp. An empty or unparsable start time
            // throws here, and the catch leaves both keys unchanged.
            long sure_minu = (System.currentTimeMillis() - startDate.getTime()) / 1000 / 60;
            if (sure_minu < maxMinutes) {
                kvStore.encode("over_time_long_current", System.currentTimeMillis());
                kvStore.encode("over_time_long", maxMinutes - sure_minu);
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
        // Only results for request code 123 are handled; other codes reach super alone.
        if (requestCode == 123) {
            overlayLayout.setVisibility(View.GONE);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mainTask != null) {
                    mainTask.dismiss();
                }
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate", "");
                kvStore.encode("hasAlways", -1);
                kvStore.encode("isHavePermissions", true);

                // 重新启动定位请求
                isPendingSave = true;
                startLocation(true);
            } else {
                kvStore.encode("isHavePermissions", false);
                permissionLayout.setVisibility(View.VISIBLE);
                if (mainTask != null) {
                    mainTask.dismiss();
                }
                String dataTime = kvStore.decodeString("deniedDate");

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Calendar nw = (Calendar) calendar.clone();
                nw.add(Calendar.DAY_OF_YEAR, 3);
                nw.set(Calendar.HOUR_OF_DAY, 0);
                nw.set(Calendar.MINUTE, 0);
                nw.set(Calendar.SECOND, 0);
                nw.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                if (TextUtils.isEmpty(dataTime)) {
                    // Holds today's midnight plus three days as yyyy-MM-dd. It is written only
                    // while empty, so repeated denials do not push the date later. A grant resets
                    // it to "".
                    kvStore.encode("deniedDate", (format.format(nw.getTime())));
                }
                boolean hasAlways = PermissionHelper.isAlwaysDenied(context, permissions);
                if (hasAlways) {
                    // -1 means no permanent denial has been seen yet. The first one only records
                    // 1, and only a later permanent denial shows the dialog. A grant resets the
                    // value to -1.
                    if (kvStore.decodeInt("hasAlways", -1) == -1) {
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

        long overTimeLongCurrent = kvStore.decodeLong("over_time_long_current", (long) 0);
        long overTimeLong = kvStore.decodeLong("over_time_long", (long) 0);

        if (overTimeLong != 0 && overTimeLongCurrent != 0) {
            // Minutes between the pause and this restart are taken off the remaining window. For
            // example, 35 remaining and a restart 10 minutes later store 25. A zero in either key
            // means no pending window, so nothing is adjusted.
            long sure_minu = (System.currentTimeMillis() - overTimeLongCurrent) / 1000 / 60;

            if (sure_minu < overTimeLong) {
                kvStore.encode("over_time_long", overTimeLong - sure_minu);
                // The pause timestamp is zeroed so a second restart without a new onPause does not
                // subtract the same time again.
                kvStore.encode("over_time_long_current", 0);
            } else {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
            }
        }

        if (mapType == 3) {
            refreshXingtuToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复地图
        mapView.onResume();

        if (hasLocationPermissions()) {
            kvStore.encode("isHavePermissions", true);
            permissionLayout.setVisibility(View.GONE);
        } else {
            kvStore.encode("isHavePermissions", false);
            permissionLayout.setVisibility(View.VISIBLE);
        }

        if (permissionLayout != null && permissionLayout.getVisibility() == View.VISIBLE) {
            if (overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {

                // Runs only while both the permission layout and the overlay are visible. With
                // blinkCount 1 the overlay stays and the count goes to 2; otherwise the overlay is
                // hidden and the count returns to 1.
                if (blinkCount == 1) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    blinkCount++;
                } else {
                    overlayLayout.setVisibility(View.GONE);
                    blinkCount = 1;

                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 在保存地图时也要记录地图的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The search target is cleared so a later refreshMap falls back to the current position.
        kvStore.encode("search_lat", "");
        kvStore.encode("search_lng", "");
    }


    /**
     * 清空并重绘地图，移动到搜索位置或当前位置
     */
    public final void refreshMap() {
        // clear() removes everything drawn on the map, so the center marker is added again at
        // once.
        aMap.clear();
        addCenterMarker(centerLatLng);

        int isShow = kvStore.decodeInt("plot_is_show", 0);
        String lat = kvStore.decodeString("search_lat", "");
        String lng = kvStore.decodeString("search_lng", "");
        // plot_is_show 0 only loads farms. Any other value locates and moves the camera to the
        // search point or the current position.
        if (isShow == 0) {
            loadMapFarms();
        } else {
            startLocation(false);
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
                if (mapType == 3) {// 星图
                    if (normalOverlay != null) {
                        normalOverlay.setVisible(false);
                    }
                    if (xingtuOverlay == null) {
                        // Without a stored xingtu_app_id a token is fetched first; otherwise the
                        // existing one is refreshed. The overlay is created once and then only
                        // toggled.
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            fetchXingtuToken(apiToken);
                        } else {
                            refreshXingtuToken();
                        }

                        xingtuOverlay = TileOverlayHelper.createXingtuOverlay(context, aMap);
                        xingtuOverlay.setVisible(true);
                    } else {
                        xingtuOverlay.setVisible(true);
                    }
                } else {
                    if (xingtuOverlay != null) {
                        xingtuOverlay.setVisible(false);
                    }
                    // The normal overlay is created once from the first position used. mapType 1
                    // shows it, 2 hides it, and other values leave it as it is.
                    if (normalOverlay == null) {
                        normalOverlay = TileOverlayHelper.createOverlay(context, aMap, latLng.latitude, latLng.longitude);
                    }
                    if (mapType == 1) {
                        normalOverlay.setVisible(true);
                    } else if (mapType == 2) {
                        normalOverlay.setVisible(false);
                    }
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));

            } else {
                // Runs 500 ms later. centerLatLng falls back to the stored current_lat/current_lng
                // and, when those are absent, to fixed default coordinates.
                new Handler().postDelayed(() -> {
                    if (centerLatLng == null) {
                        double latitude = Double.parseDouble(kvStore.decodeString("current_lat", "39.918058"));//维
                        double longitude = Double.parseDouble(kvStore.decodeString("current_lng", "116.397026"));//经
                        centerLatLng = new LatLng(latitude, longitude);
                    }
                    if (mapType == 3) {
                        if (normalOverlay != null) {
                            normalOverlay.setVisible(false);
                        }
                        if (xingtuOverlay == null) {
                            if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                                fetchXingtuToken(apiToken);
                            } else {
                                refreshXingtuToken();
                            }
                            xingtuOverlay = TileOverlayHelper.createXingtuOverlay(context, aMap);
                            xingtuOverlay.setVisible(true);
                        } else {
                            xingtuOverlay.setVisible(true);
                        }
                    } else {
                        if (xingtuOverlay != null) {
                            xingtuOverlay.setVisible(false);
                        }
                        if (normalOverlay == null) {
                            normalOverlay = TileOverlayHelper.createOverlay(context, aMap, centerLatLng.latitude, centerLatLng.longitude);
                        }
                        if (mapType == 1) {
                            normalOverlay.setVisible(true);
                        } else if (mapType == 2) {
                            normalOverlay.setVisible(false);
                        }
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16f));
                }, 500);
            }
        }
    }

    /**
     * 添加中心点
     */
    public final void addCenterMarker(LatLng position) {
        // Only one center marker is kept; the previous one is removed first.
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View markerView = inflater.inflate(R.layout.custom_marker_current, null, false);
        // Anchored at its center. zIndex 31 draws it above the plot polygon at 30.
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView)).position(position).setFlat(true);
        endMarker = aMap.addMarker(options);
    }

    /**
     * 检测GPS是否打开
     */
    public final void checkGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Opens the location settings screen with request code 200 only when the GPS provider is
        // off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 倒计时结束后清除计时缓存并刷新星图
     */
    public final void startCountdown(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The interval equals the whole duration, so the empty onTick does no useful work and only
        // onFinish matters. Any earlier timer is cancelled above, so at most one is pending.
        countDownTimer = new CountDownTimer(millisInFuture, millisInFuture) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                kvStore.encode("over_time_long", 0);
                kvStore.encode("over_time_long_current", 0);
                refreshXingtuToken();
            }
        };
        countDownTimer.start();
    }

    /**
     * 完成绘制地块，隐藏点位并缩放到地块范围
     */
    public void fitPolygonToView() {
        drawState = 1;

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        int pointSize = pointMarkers.size();
        // One point keeps its marker with a smaller icon. With more points the markers are hidden
        // because the polygon shows the plot.
        if (pointSize >= 1) {
            for (int i = 0; i < pointSize; i++) {
                builder.include(pointMarkers.get(i).getPosition());
                if (pointSize > 1) {
                    pointMarkers.get(i).setVisible(false);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View markerView = inflater.inflate(R.layout.custom_marker_plot_current_mini_time, null, false);
                    pointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(markerView));
                }
            }
        }
        if (areaMarker != null) {
            areaMarker.destroy();
            areaMarker = null;
        }
        for (int i = 0; i < labelTexts.size(); i++) {
            labelTexts.get(i).setVisible(false);
        }

        for (int i = 0; i < vertexMarkers.size(); i++) {
            vertexMarkers.get(i).setVisible(false);
        }

        // Created lazily. Its overlays are hidden so only the finished plot stays on screen.
        if (clusterManager == null) {
            clusterManager = new FarmMapController(aMap, clusterItems, dp2px(getApplicationContext(), maxMarkers), getApplicationContext(), farmBeans, farmPoints, areaTextView, areaTextView2);
        }
        clusterManager.plotVisible = false;
        clusterManager.setOverlaysVisible(false);

        LatLngBounds bounds = builder.build(); // 视图地块边框
        if (borderPolyline != null) {
            borderPolyline.setVisible(false);
        }

        if (polygon != null) {
            polygon.remove();
        }

        // Built from points, not from the marker positions used for the bounds. zIndex 30 keeps it
        // just below the center marker at 31.
        polygon = aMap.addPolygon(new PolygonOptions()
                .addAll(points)
                .fillColor(Color.parseColor(fillColor2))
                .strokeColor(Color.parseColor(fillColor))
                .strokeWidth(10)
                .zIndex(30));

        // Fits the bounds into a 700 x 700 area with 180 px padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 700, 180));
        aMap.setMyLocationEnabled(false);
    }

    /**
     * 启动定位服务
     */
    public final void startLocationService() {
        intent = new Intent(context, LocationRealService.class);
        // From API 26 a service started this way must call startForeground itself soon after
        // starting.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 截取图片中心 800x800 区域
     */
    public final void cropBitmap(Bitmap markLoadBitmap) {
        Bitmap bitmap = markLoadBitmap;
        // 获取原始Bitmap的宽度和高度
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // 计算裁剪的起始坐标
        int x = (originalWidth / 2) - 400;
        int y = (originalHeight / 2) - 400;

        // 创建裁剪后的Bitmap
        Bitmap bitmap2 = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, -x, -y, paint);
        canvas.save();
        canvas.restore();

        uploadPlot(bitmap2);
    }

    /**
     * 关闭定位服务
     */
    public final void stopLocationService() {
        // The intent field is replaced here as well as in startLocationService.
        intent = new Intent(context, LocationRealService.class);
        context.stopService(intent);
    }

}
