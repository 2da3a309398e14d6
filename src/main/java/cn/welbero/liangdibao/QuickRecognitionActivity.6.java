package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.view.VerticalSeekBar;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import app.helper.TileOverlayHelper;
import app.helper.MeasureUtils;
import app.helper.SlsLogger;
import app.helper.AdPayReporter;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuickRecognitionActivity extends AppCompatActivity {
    public Intent serviceIntent;
    public ConstraintLayout bottomPanel;
    public CountDownTimer countDownTimer;
    public String remark;
    public String farmName;
    public LatLng locationLatLng;
    public String lastName;
    public String lastCode;
    public SlsLogger logger;
    public String mapType;
    public String ownerName;
    public Marker centerMarker;
    public String ownerMobile;
    public RelativeLayout cancelLayout;
    public TextView submitButton;
    public VerticalSeekBar zoomSeekBar;
    public Polygon currentPolygon;
    public String lastRegion;
    public String pendingAddress;
    public AMap aMap;
    public TextView drawToggleText;
    public MMKV kvStore;
    public int mapLayerType;
    /**
     * 底图覆盖物
     */
    public TileOverlay roadLayer;
    public TileOverlay satelliteLayer;
    public Polyline drawingPolyline;
    public DecimalFormat df;
    public YieldAdapter yieldAdapter;
    public Gson gson;
    public Context context = this;
    //地图覆盖物容器 可保存 线  面
    public List<LatLng> pointList = new ArrayList<LatLng>();
    // 可保存 线  面
    public List<Polygon> polygons = new ArrayList<Polygon>();
    //地图标记集合
    public List<Marker> vertexMarkers = new ArrayList<Marker>();          //地图标志顶点
    /**
     * The same value also serves as the pixel offset of edge labels in placeLengthLabel.
     */
    public int areaLimit = 35;      //标注文字大小
    public int labelBackground = 0;  //标注的背景颜色
    /**
     * No list here reaches index 99999, so this must be set before modes 5–8 and 14 of
     * placeLengthLabel or before undo logic reads it.
     */
    public int selectedIndex = 99999;
    public double area = 0;
    public String farmGroupId = "0";
    public Activity activity = this;
    public List<LatLng> altPoints = new ArrayList<LatLng>();
    public List<LatLng> centerPoints = new ArrayList<LatLng>();
    public List<LatLng> altBoundPoints = new ArrayList<LatLng>();
    public List<LatLng> cornerPointsAlt2 = new ArrayList<LatLng>();
    public List<Marker> labelMarkers = new ArrayList<Marker>();
    public List<Text> edgeLabels = new ArrayList<Text>();
    public String apiToken = "";
    public boolean hasLocationError;
    public String pointsJson;
    public int drawState;
    public List<LatLng> pathPoints;
    public List<Marker> markerList;
    public List<LatLng> pendingId;
    public AMap.OnMapScreenShotListener screenShotListener;
    // 标签集合
    public List<Text> labelList;
    public int currentPage;
    public List<List<Integer>> pixelPoints;
    public List<LatLng> gridPoints;

    public final void showNetworkErrorDialog(final File source) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View root = dialogHelper.showMessageDialog(
                R.layout.layout_cancel_and_confirm_dialog,
                2131886873, Gravity.CENTER,
                2131820881, false
        );
        TextView tv = root.findViewById(R.id.tv_desc);
        tv.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        tv.setGravity(Gravity.LEFT);
        ((TextView) root.findViewById(R.id.content_title)).setVisibility(View.GONE);
        root.findViewById(R.id.et_config).setVisibility(View.GONE);
        TextView ok = root.findViewById(R.id.tv_ok);
        // The OK click is given the source file and this dialog helper.
        ok.setOnClickListener(new FileLaunchClickListener(this, source, dialogHelper));
    }

    /**
     * 添加或更新边长标注
     *
     * @param points 标注位置坐标
     * @param length 线长
     * @param clMm   标注方式
     * @param newLen 点的序号
     */
    public void placeLengthLabel(double[] points, double length, int clMm, int newLen) {
        // clMm picks which two points of pointList give the label rotation and what happens to
        // edgeLabels. Modes 1, 2, 5 and 9–13 append a new Text. Modes 6 and 14 insert one at an
        // index. Modes 3, 4, 7 and 8 move and retext an existing one. Any other value leaves the
        // rotation at 0 and places no label.
        float headIntervals = 0;
        // Every index read below must already exist in pointList and, for updates, in edgeLabels.
        // Modes 1 and 3 need at least two points.
        if (clMm == 1 || clMm == 3) {
            headIntervals = computeBearing(pointList.get(0), pointList.get(1), true);
        } else if (clMm == 2) {
            if (newLen == pointList.size() - 1) {
                headIntervals = computeBearing(pointList.get(0), pointList.get(newLen), true);
            } else {
                headIntervals = computeBearing(pointList.get(newLen), pointList.get(newLen + 1), true);
            }
        } else if (clMm == 4) {
            headIntervals = computeBearing(pointList.get(0), pointList.get(newLen - 1), true);
        } else if (clMm == 5) {
            if (newLen == 1) {
                headIntervals = computeBearing(pointList.get(selectedIndex), pointList.get(0), true);
            } else {
                headIntervals = computeBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        } else if (clMm == 6) {
            headIntervals = computeBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (clMm == 7) {
            headIntervals = computeBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (clMm == 8) {
            headIntervals = computeBearing(pointList.get(selectedIndex), pointList.get(newLen), true);
        } else if (clMm == 9) {
            headIntervals = computeBearing(pointList.get(pointList.size() - 1), pointList.get(0), true);
        } else if (clMm == 10) {
            headIntervals = computeBearing(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        } else if (clMm == 11) {
            headIntervals = computeBearing(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        } else if (clMm == 12) {
            headIntervals = computeBearing(pointList.get(pointList.size() - 1), pointList.get(0), true);
        } else if (clMm == 13) {
            headIntervals = computeBearing(pointList.get(newLen - 2), pointList.get(0), true);
        } else if (clMm == 14) {
            if (selectedIndex == pointList.size()) {
                headIntervals = computeBearing(pointList.get(selectedIndex - 1), pointList.get(0), true);
            } else {
                headIntervals = computeBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        }
        // The point is projected to the screen, shifted in pixels, and then projected back into a
        // LatLng for the label position.
        Point pt = aMap.getProjection().toScreenLocation(new LatLng(
                points[0], points[1]));
        // A steep edge, with the angle in the 45–135 or 225–315 band, moves its label sideways by
        // areaLimit pixels, and any other edge moves it up. The shift is made in screen pixels, so
        // it looks the same at every zoom level. With areaLimit 35, the label moves 35 px left or
        // 35 px up from the midpoint.
        if ((headIntervals >= 45 && headIntervals <= 135) || (headIntervals >= 225 && headIntervals <= 315)) {
            pt.x -= areaLimit;
        } else {
            pt.y -= areaLimit;
        }
        LatLng latLng = aMap.getProjection().fromScreenLocation(pt);
        if (clMm == 1 || clMm == 2 || clMm == 5 || clMm == 9 ||
                clMm == 10 || clMm == 11 || clMm == 12 || clMm == 13) {
            Text text = aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(
                    areaLimit).rotate(headIntervals).text(df.format(length) + "米")
                    .position(latLng).zIndex(30f).fontColor(Color.WHITE));
            edgeLabels.add(text);
        } else if (clMm == 3) {
            edgeLabels.get(0).setPosition(latLng);
            edgeLabels.get(0).setText(df.format(length) + "米");
            edgeLabels.get(0).setRotate(headIntervals);
        } else if (clMm == 4) {
            edgeLabels.get(newLen - 1).setPosition(latLng);
            edgeLabels.get(newLen - 1).setText(df.format(length) + "米");
            edgeLabels.get(newLen - 1).setRotate(headIntervals);
        } else if (clMm == 6) {
            Text text = aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(
                    areaLimit).rotate(headIntervals).text(df.format(length) + "米")
                    .position(latLng).zIndex(30f).fontColor(Color.WHITE));
            // The label is inserted rather than appended, so that edgeLabels keeps the same order
            // as the edges it labels.
            edgeLabels.add(selectedIndex - newLen, text);
        } else if (clMm == 7) {
            edgeLabels.get(selectedIndex - 1).setPosition(latLng);
            edgeLabels.get(selectedIndex - 1).setText(
                    df.format(length) + "米");
            edgeLabels.get(selectedIndex - 1).setRotate(headIntervals);
        } else if (clMm == 8) {
            edgeLabels.get(selectedIndex).setPosition(latLng);
            edgeLabels.get(selectedIndex).setText(
                    df.format(length) + "米");
            edgeLabels.get(selectedIndex).setRotate(headIntervals);
        } else if (clMm == 14) {
            Text text = aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(
                    areaLimit).rotate(headIntervals).text(df.format(length) + "米")
                    .position(latLng).zIndex(30f).fontColor(Color.WHITE));
            // The label is inserted at selectedIndex - 1, which shifts the later labels one place
            // to match the new edge order.
            edgeLabels.add(selectedIndex - 1, text);
        }
    }

    public void reportUserEvent(String bg, String style) {
        String userId = kvStore.decodeString("user_id", "0");
        // The logger is created once. A failed init is only printed, the same logger is kept, and
        // later calls do not retry the init.
        if (logger == null) {
            logger = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel_name = kvStore.decodeString("channel_name", "normal");
        String alias = "0";
        alias = kvStore.decodeString("registrationId_not", "0");
        logger.sendMethodLog(alias, userId, bg, style, channel_name);
    }

    /**
     * Ads are dispatched on their type. Type 1 opens only when the value is non-empty. Type 3 and
     * unknown types do nothing. Type 6 is skipped when the value is "0".
     */
    public void onAdClick(ApiGetAdPay.DataBean dataBean, String platformMiniid, String intentClass) {
        String ap_photo_url = dataBean.getValue();
        String ad_id = dataBean.getId();
        Log.e("add,jump,type", dataBean.getType() + "");
        if (dataBean.getType() == 1) {                    //网页
            if (dataBean.getValue() != null && !dataBean.getValue().equals("")) {
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", ad_id);
                intent.putExtra("value", platformMiniid);
                intent.putExtra("value_image", ap_photo_url);
                intent.putExtra("intent_class", intentClass);
                startActivity(intent);
            }
        } else if (dataBean.getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", ad_id);
            intent.putExtra("value", platformMiniid);
            intent.putExtra("value_image", ap_photo_url);
            intent.putExtra("intent_class", intentClass);
            startActivity(intent);
        } else if (dataBean.getType() == 3) {
        } else if (dataBean.getType() == 4) {            //跳转app界面
            try {
                // The payment report is sent before the class lookup, so it goes out even when the
                // value names no existing class.
                AdPayReporter.reportAdPayment(activity, apiToken, "15", ad_id);

                // For type 4, the value must be a fully qualified Activity class name.
                Intent intent = new Intent(context, Class.forName(dataBean.getValue()));
                intent.putExtra("intent", "MAP_CLICK");
                intent.putExtra("from", "PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (dataBean.getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", ad_id);
            intent.putExtra("value", platformMiniid);
            intent.putExtra("value_image", ap_photo_url);
            intent.putExtra("intent_class", intentClass);
            startActivity(intent);
        } else if (dataBean.getType() == 6) {
            if (!ap_photo_url.equals("0")) {
                new YoumeiReporter(context).reportYoumeiClick(ap_photo_url, 6);
            }
        } else if (dataBean.getType() == 12) {           //微信小程序广告
            logXcxEvent("XCX_QUICK_IMAGE_CLICK");
            showMiniProgramDialog(dataBean.getValue());
        }
    }

    public void logXcxEvent(String param) {
        // This uses the same lazy init as reportUserEvent, with the event name fixed to
        // XIAOCHENGXU_EVENT.
        if (logger == null) {
            logger = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String userId = kvStore.decodeString("user_id", "0");
        String channel_name = kvStore.decodeString("channel_name","normal");
        String alias = kvStore.decodeString("registrationId_not", "0");
        logger.sendMethodLog(alias,userId,"XIAOCHENGXU_EVENT", param,channel_name);
    }

    public final void undoLastPoint() {
        try {
            String currentText = drawToggleText.getText().toString();
            // Trimming mode is switched off before any point is removed.
            if ("停止\n修剪".equals(currentText)) {
                drawToggleText.setText("开启\n修剪");
                drawState = 0;
            }
            if (drawingPolyline != null) {
                drawingPolyline.remove();
                drawingPolyline = null;
                pathPoints.clear();
            }
            // When only one marker is left, the undo resets the whole drawing: markers, polygon,
            // pending ids, region, address and grid points. It also turns map scroll and zoom
            // gestures back on.
            if (markerList.size() == 1) {
                zoomSeekBar.setProgress(15);
                cancelLayout.setVisibility(View.GONE);
                if(markerList.size()>0){
                    for (int i=0;i<markerList.size();i++){
                        markerList.get(i).remove();
                    }
                }
                markerList.clear();
                pixelPoints.clear();
                if(currentPolygon!=null){
                    currentPolygon.remove();
                    currentPolygon=null;
                }

                if(pendingId.size()>0){
                    pendingId.clear();
                }
                lastRegion = "";
                pendingAddress = "";
                gridPoints.clear();
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
            } else {
                markerList.get(markerList.size() - 1).remove();
                markerList.remove(markerList.size() - 1);
                // pendingId is kept parallel to markerList, and both drop their last entry
                // together.
                pendingId.remove(pendingId.size() - 1);
            }
            // This list is cleared again because the else branch above does not clear it. It is
            // then rebuilt from the remaining markers at the current camera, so two markers give
            // "[[x1,y1],[x2,y2]]".
            pixelPoints.clear();
            for (int i = 0; i < markerList.size(); i++) {
                LatLng pointL = markerList.get(i).getPosition();
                Point pointS = aMap.getProjection().toScreenLocation(pointL);
                List<Integer> lis = new ArrayList<>();
                lis.add(pointS.x);
                lis.add(pointS.y);
                pixelPoints.add(lis);
            }
            // With no markers left, pointsJson becomes "" and hideHint is not called.
            if (pixelPoints.size() > 0) {
                pointsJson = gson.toJson(pixelPoints);
                hideHint(lastRegion, currentPage, pointsJson);
            } else {
                pointsJson = "";
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only polygons and labelList are toggled. Markers keep their visibility.
     */
    public void setOverlaysVisible(boolean visible) {
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).setVisible(visible);
        }
        for (int i = 0; i < labelList.size(); i++) {
            labelList.get(i).setVisible(visible);
        }
    }

    /**
     * Nothing is captured until gridPoints holds at least one point. Submit is disabled so that a
     * second tap cannot start another capture while one is pending.
     */
    public void captureMapScreenshot() {
        if (gridPoints.size() > 0) {
            submitButton.setEnabled(false);
            if (mapType.equals("3")) {
                refreshPolygon();
                remark = "";
                farmName="";
                farmGroupId = "0";
                ownerName = lastName;
                ownerMobile = lastCode;
                bottomPanel.setVisibility(View.VISIBLE);
                // The screenshot is taken 2000 ms later on a worker thread, after the panel and
                // map changes above have been drawn. The result arrives through
                // screenShotListener.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            getAMap(QuickRecognitionActivity.this).getMapScreenShot(screenShotListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                int nums = markerList.size();
                for (int i = 0; i < nums; i++) {
                    markerList.get(i).setVisible(false);
                }
                LatLng center = MeasureUtils.boundsCenter(gridPoints);
                // The camera centres on the bounds of the plot one zoom level out, so 17 becomes
                // 16, which shows twice the span in each direction.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, aMap.getCameraPosition().zoom - 1));
                // The my-location layer and the drawing line are hidden so that they stay out of
                // the image.
                aMap.setMyLocationEnabled(false);
                if(drawingPolyline != null){
                    drawingPolyline.setVisible(false);
                }
                // A blank group id is sent as "0".
                if (farmGroupId.trim().equals("")){
                    farmGroupId = "0";
                }
                bottomPanel.setVisibility(View.VISIBLE);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            getAMap(QuickRecognitionActivity.this).getMapScreenShot(screenShotListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

        } else {
            Toast.makeText(context, "画好地块才能上传", Toast.LENGTH_SHORT).show();
        }
    }

    public final void triggerRefresh() {
        doRefresh();
    }

    // 按当前标记重新计算各点集合
    public final void rebuildPointLists() {
        // All four lists are cleared first, then refilled with vertex markers, which carry their
        // index. Label markers follow, carrying -1.
        int size = vertexMarkers.size();
        altPoints.clear();
        altBoundPoints.clear();
        centerPoints.clear();
        cornerPointsAlt2.clear();
        for (int i = 0; i < size; i++) {
            collectPoint(vertexMarkers.get(i).getPosition(), 2, i, 1);
        }
        int labelCount = labelMarkers.size();
        for (int i = 0; i < labelCount; i++) {
            collectPoint(labelMarkers.get(i).getPosition(), 1, -1, 1);
        }
    }

    public final void showCenterMarker(LatLng latLng){
        // Only one centre marker exists at a time. Each call also sets hasLocationError to true.
        if (centerMarker != null){
            centerMarker.remove();
            centerMarker = null;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_map_center_location, null, false);
        MarkerOptions markerOpt = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(inflate))
                .position(latLng)
                .setFlat(true);
        centerMarker = aMap.addMarker(markerOpt);
        hasLocationError = true;
    }

    // 两点连线的中点
    public final double[] midPoint(LatLng start, LatLng end) {
        double halfLat = Math.abs(start.latitude - end.latitude) / 2.0;
        double halfLng = Math.abs(start.longitude - end.longitude) / 2.0;
        double[] result = new double[2];
        if (start.latitude > end.latitude) {
            result[0] = end.latitude + halfLat;
        } else {
            result[0] = start.latitude + halfLat;
        }
        if (start.longitude > end.longitude) {
            result[1] = end.longitude + halfLng;
        } else {
            result[1] = start.longitude + halfLng;
        }
        return result;
    }

    public final void startOverTimer(long time_long) {
        // Any running timer is cancelled, so only one countdown is ever active.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer= new CountDownTimer(time_long, time_long /* 因为只调用一次onTick 所以第二个参数其实无关紧要 */) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Both stored values are zeroed before onOverTimeExpired runs.
                getKvStore(QuickRecognitionActivity.this).encode("over_time_long", 0);
                getKvStore(QuickRecognitionActivity.this).encode("over_time_long_current", 0);
                onOverTimeExpired(QuickRecognitionActivity.this);
            }
        }.start();
    }

    public final void switchMapLayer() {
        try {
            // Clearing the map also removes the centre marker, so it is added again right after.
            aMap.clear();
            hasLocationError = false;
            showCenterMarker(locationLatLng);
            // Type 3 shows satelliteLayer and hides roadLayer. Type 1 shows roadLayer and type 2
            // hides it. Each layer is created once and then reused. Other types create roadLayer
            // but leave its visibility unchanged.
            if (mapLayerType == 3) {
                if (roadLayer != null) {
                    roadLayer.setVisible(false);
                }
                if (satelliteLayer == null) {
                    // The app id is requested when it is not stored yet. Otherwise the stored one
                    // is applied.
                    if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                        requestXingtuAppId(apiToken);
                    } else {
                        applyXingtuAppId();
                    }
                    satelliteLayer = TileOverlayHelper.createSatelliteOverlay(context, aMap);
                    satelliteLayer.setVisible(true);
                } else {
                    satelliteLayer.setVisible(true);
                }
            } else {
                if (satelliteLayer != null) {
                    satelliteLayer.setVisible(false);
                }
                if (roadLayer == null) {
                    roadLayer = TileOverlayHelper.createRoadOverlay(context, aMap,
                            locationLatLng.latitude, locationLatLng.longitude);
                }
                if (mapLayerType == 1) {
                    roadLayer.setVisible(true);
                } else if (mapLayerType == 2) {
                    roadLayer.setVisible(false);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void startLocationService() {
        Intent intent = new Intent(context, LocationRealService.class);
        serviceIntent = intent;
        // From Android 8.0, a started service must run in the foreground, and it is expected to
        // call startForeground shortly after this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public final void checkGpsEnabled(){
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location alone still opens the settings
        // screen. The result comes back with request code 200.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 200);
        }
    }
}
