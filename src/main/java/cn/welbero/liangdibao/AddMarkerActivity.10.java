package cn.welbero.liangdibao;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.MapShowMessageWrap;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.tencent.mmkv.MMKV;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.helper.SlsLogger;
import app.ui.DialogHelper;
import lib.permission.PermissionHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import k.b.a.c_2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen where the user marks points on a map to outline a plot, then captures the map and saves
 * the plot. Map type, remaining time and search position are persisted in kvStore across pauses.
 */
public class AddMarkerActivity extends AppCompatActivity {

    public ConstraintLayout bottomAdjustLayout;
    public BroadcastReceiver actionReceiver;
    public String blockName;
    public String blockCode;
    public CountDownTimer countDownTimer;
    public String originName;
    public RelativeLayout confirmLayout;
    public String currentCropName;
    public LatLng centerLatLng;
    public String entryMode;
    public SpeechHelper coordConverter;
    public String originCopy;
    public SlsLogger slsLogger;
    public String currentArea;
    public TextView finishMarkingButton;
    public DialogHelper permissionDialog;
    public AMapLocationClient locationClient;
    public MapView mapView;
    public MMKV kvStore;
    public AMap aMap;
    public DialogHelper bindDialog;
    public DialogHelper deleteDialog;
    public DialogHelper alertDialog;
    public DialogHelper confirmDialog;
    public DialogHelper abandonDialog;
    public TextView tipText;
    public DialogHelper dialog;
    public DialogHelper loadingDialog;
    public int mapType;
    public TileOverlay defaultTileOverlay;
    public TileOverlay plotTileOverlay;
    public LinearLayout permissionLayout;
    public String extraInfo;
    public LinearLayout infoLayout;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public String entryArea = "0";
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> gridPoints = new ArrayList<>();
    public List<LatLng> bottomRightBounds = new ArrayList<>();
    public List<Marker> distanceMarkers = new ArrayList<>();
    public int markerMode = 0;
    public List<Text> texts4 = new ArrayList<>();
    public String searchKeyword = "";
    public boolean isFirstLoad2 = true;
    public String apiToken = "";
    public boolean hasPermission;
    /**
     * Measured in minutes, because onPause compares it with elapsed whole minutes.
     */
    public int locateoverTime;
    public String selectedText;
    public int selectedIndex;
    public AMap.OnCameraChangeListener cameraListener;
    public int locateBoundsStatus;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> texts;


    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.c().o(this);
        mapView.onDestroy();
        stopLocationService();
        this.coordConverter.destroy();
        // actionReceiver must have been registered. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(this.actionReceiver);
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if(locationClient != null){
            locationClient.onDestroy();
            locationClient = null;
        }

        // Zeroing the saved remaining minutes and timestamp keeps onRestart from carrying a stale
        // countdown into a new session.
        kvStore.encode("over_time_long",0);
        kvStore.encode("over_time_long_current",0);

        kvStore.encode("search_lat","");
        kvStore.encode("search_lng","");

        if(permissionDialog != null){
            permissionDialog.dismissDialog();
        }
        if(bindDialog != null){
            bindDialog.dismissDialog();
        }
        if(deleteDialog != null){
            deleteDialog.dismissDialog();
        }
        if(alertDialog != null){
            alertDialog.dismissDialog();
        }
        if(confirmDialog != null){
            confirmDialog.dismissDialog();
        }
        if(abandonDialog != null){
            abandonDialog.dismissDialog();
        }
        if(dialog != null){
            dialog.dismissDialog();
        }
        if(loadingDialog != null){
            loadingDialog.dismissDialog();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap mapShowMessageWrap) {

        // 0 stores the flag and redraws the farms. 1 only stores it. Any other value is ignored.
        if(mapShowMessageWrap.isShow == 0){
            kvStore.encode("plot_is_show",0);
            refreshMapFarms();
        }else if(mapShowMessageWrap.isShow == 1){
            kvStore.encode("plot_is_show",1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 拦截音量减键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        // 拦截音量加键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }

        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With any collected points, the user must confirm abandoning them. Otherwise the
            // screen goes straight home. Back is always consumed.
            if(points.size()>0){
                showAbandonDialog();
            }else{
                goHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();

        //记录离开时剩余的有效分钟数
        try {
            String xingtu_start_time = kvStore.decodeString("xingtu_start_time","");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If the start time is missing or not in this exact pattern, parse throws. The catch
            // below then leaves both stored values as they were. Example: start 10:00:00, paused
            // at 10:25:30 and locateoverTime 60 gives 25 whole minutes, so 35 minutes and the
            // pause timestamp are stored.
            Date date2 = format.parse(xingtu_start_time);
            long currentTimestamp = System.currentTimeMillis(); // 当前时间的 Unix 时间戳
            long snapshotTimestamp = date2.getTime(); // 记录的开始时间的时间戳

            long timeDifferenceMillis = currentTimestamp - snapshotTimestamp;
            long minutes = timeDifferenceMillis / (1000 * 60); // 将毫秒转换为分钟

            if(minutes < locateoverTime){
                kvStore.encode("over_time_long_current",System.currentTimeMillis());
                kvStore.encode("over_time_long",locateoverTime - minutes);
            }else{
                kvStore.encode("over_time_long_current",0);
                kvStore.encode("over_time_long",0);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 123 is handled here. Other results are ignored.
        if(requestCode == 123){
            //判断是哪个授权回调
            confirmLayout.setVisibility(View.GONE);
            // Only the first result is checked, so the outcome follows the first requested
            // permission alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已同意
                if(permissionDialog != null){
                    permissionDialog.dismissDialog();
                }
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("deniedDate","");
                // Resetting to -1 means a later permanent denial again gets one silent record
                // before the dialog appears.
                kvStore.encode("hasAlways",-1);
                kvStore.encode("isHavePermissions",true);
                hasPermission = true;
                startLocation(true);
            } else {
                // 有权限被拒绝了
                kvStore.encode("isHavePermissions",false);
                permissionLayout.setVisibility(View.VISIBLE);
                if(permissionDialog != null){
                    permissionDialog.dismissDialog();
                }
                String deniedDate = kvStore.decodeString("deniedDate");

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);

                Calendar endCalendar = (Calendar) startCalendar.clone();
                // Midnight three days after today. A denial at any hour of day D stores D+3
                // formatted as yyyy-MM-dd.
                endCalendar.add(Calendar.DAY_OF_YEAR, 3);
                endCalendar.set(Calendar.HOUR_OF_DAY, 0);
                endCalendar.set(Calendar.MINUTE, 0);
                endCalendar.set(Calendar.SECOND, 0);
                endCalendar.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Written only when empty, so repeated denials do not push the date forward. A
                // grant clears it.
                if(TextUtils.isEmpty(deniedDate)){
                    kvStore.encode("deniedDate",format.format(endCalendar.getTime()));
                }

                // 权限被永久拒绝时，第一次只做记录，之后弹出权限说明对话框
                if (PermissionHelper.hasAlwaysDeniedPermission(context, permissions)) {
                    // -1 means no permanent denial has been recorded yet. The first one is only
                    // recorded, and each later one shows the explanation dialog.
                    int hasAlways = kvStore.decodeInt("hasAlways",-1);
                    if(hasAlways == -1){
                        kvStore.encode("hasAlways",1);
                    }else{
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        long current = kvStore.decodeLong("over_time_long_current",0L);
        long minute = kvStore.decodeLong("over_time_long",0L);
        if(minute !=0 && current !=0){
            long currentTimestamp = System.currentTimeMillis(); // 当前时间的 Unix 时间戳
            long snapshotTimestamp = current; // 离开时记录的时间戳
            long timeDifferenceMillis = currentTimestamp - snapshotTimestamp;
            // Integer division drops partial minutes, so 10 min 50 s away counts as 10. Example:
            // 35 minutes stored and 10 away leaves 25.
            long minutes = timeDifferenceMillis / (1000 * 60); // 将毫秒转换为分钟
            if(minutes < minute){
                kvStore.encode("over_time_long",minute - minutes);
                // Zeroing the timestamp makes a later restart skip this block until onPause
                // records a new one. The remaining minutes are kept.
                kvStore.encode("over_time_long_current",0);
            }else{
                kvStore.encode("over_time_long",0);
                kvStore.encode("over_time_long_current",0);
            }
        }

        // Map type 3 tiles need the token, so it is refreshed whenever the screen comes back.
        if(mapType==3){
            refreshXingtuToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Rechecked on every resume, because permission may have changed in system settings while
        // away.
        if(hasLocationPermissions()){
            kvStore.encode("isHavePermissions",true);
            permissionLayout.setVisibility(View.GONE);
        }else{
            kvStore.encode("isHavePermissions",false);
            permissionLayout.setVisibility(View.VISIBLE);
        }

        if(permissionLayout != null){
            // Only acts when both layouts are showing. Status 1 keeps the confirm layout visible
            // and moves to 2. Any other value, including the initial 0, hides it and resets to 1.
            // Successive resumes therefore alternate.
            if(permissionLayout.getVisibility() == View.VISIBLE){
                if(confirmLayout != null){
                    if(confirmLayout.getVisibility() == View.VISIBLE){
                        if(locateBoundsStatus == 1){
                            confirmLayout.setVisibility(View.VISIBLE);
                            locateBoundsStatus++;
                        }else{
                            confirmLayout.setVisibility(View.GONE);
                            locateBoundsStatus = 1;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs its lifecycle calls forwarded from the activity, including saved state.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        kvStore.encode("search_lat","");
        kvStore.encode("search_lng","");
    }


    public void startScreenShot() {
        finishMarkingButton.setEnabled(false);
        // entryMode must be non-null, since equals is called on it. Mode "3" clears the block name
        // and code, resets the area to "0", and takes name and crop from the origin fields.
        if (entryMode.equals("3")) {
            fitCameraToPoints();
            blockName = "";
            blockCode = "";
            entryArea = "0";
            originCopy = originName;
            currentArea = currentCropName;
            bottomAdjustLayout.setVisibility(View.VISIBLE);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Waits two seconds so the camera move started by fitCameraToPoints has
                        // time to run before the capture is requested.
                        Thread.sleep(2000);
                        AddMarkerActivity.getAMap(AddMarkerActivity.this).getMapScreenShot(AddMarkerActivity.this.screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            fitCameraToPoints();
            // A blank area is normalised to "0" before the capture is taken.
            if (entryArea.trim().equals("")) {
                entryArea = "0";
            }
            bottomAdjustLayout.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        AddMarkerActivity.getAMap(AddMarkerActivity.this).getMapScreenShot(AddMarkerActivity.this.screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    public void logEvent(String eventContent) {
        // The logger is created lazily on first use. If init throws, the exception is only printed
        // and the log is still sent.
        if(slsLogger == null){
            slsLogger = new SlsLogger();
            try {
                slsLogger.init(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        // Defaults are used when the values were never stored.
        String user_id = kvStore.decodeString("user_id","0");
        String channel_name = kvStore.decodeString("channel_name","normal");
        String registrationId_not = kvStore.decodeString("registrationId_not","0");
        slsLogger.sendLog(registrationId_not,user_id,"XIAOCHENGXU_EVENT",eventContent,channel_name);
    }

    public final void rebuidl() {
        int points = pointMarkers.size();

        // The derived point lists are emptied first, because updateCornerMarker refills them.
        // Skipping the clear would duplicate every point.
        markerPoints.clear();
        gridPoints.clear();
        polygonPoints.clear();
        bottomRightBounds.clear();

        for (int i = 0; i < points; i++) {
            Marker marker = pointMarkers.get(i);
            // Corner markers pass mode 2 with their index. Distance markers below pass mode 1 with
            // index -1.
            updateCornerMarker(marker.getPosition(), 2, i,1);
        }

        int disPoints = distanceMarkers.size();
        for (int j = 0; j < disPoints; j++) {
            Marker marker = distanceMarkers.get(j);
            updateCornerMarker(marker.getPosition(), 1, -1,1);
        }
    }

    public void setOverlaysVisible(boolean isVis) {
        // Polygons, texts, polylines and markers are always toggled together, so farm overlays
        // show or hide as one.
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).setVisible(isVis);
        }
        for (int i = 0; i < texts.size(); i++) {
            texts.get(i).setVisible(isVis);
        }
        for (int i = 0; i < polylines.size(); i++) {
            polylines.get(i).setVisible(isVis);
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(isVis);
        }
    }

    // 两点连线的中点坐标
    public final double[] getFarmLatLng(LatLng latLng1, LatLng latLng2) {
        // Half the absolute difference added to the smaller value gives the midpoint on each axis.
        // Example: latitudes 30.0 and 30.4 give 30.2.
        double lat = Math.abs(latLng1.latitude - latLng2.latitude) / 2;
        double lon = Math.abs(latLng1.longitude - latLng2.longitude) / 2;
        double[] latLonDouble = new double[2];
        if (latLng1.latitude > latLng2.latitude) {
            latLonDouble[0] = lat + latLng2.latitude;
        } else {
            latLonDouble[0] = lat + latLng1.latitude;
        }

        if (latLng1.longitude > latLng2.longitude) {
            latLonDouble[1] = lon + latLng2.longitude;
        } else {
            latLonDouble[1] = lon + latLng1.longitude;
        }
        return latLonDouble;
    }

    public final void refreshAct() {
        requestLocationPermissions();
    }



    public final void refreshAMap() {

        // clear() removes every marker and overlay shape from the map, so the floating center
        // marker is added again straight after.
        aMap.clear();
        addFloatingMarker(centerLatLng);
        int plot_is_show = kvStore.decodeInt("plot_is_show",0);
        String search_lat = kvStore.decodeString("search_lat","");
        String search_lng = kvStore.decodeString("search_lng","");
        // 0 redraws the saved farms. Any other value locates the user and positions the map on the
        // search point or the center.
        if(plot_is_show == 0){
            refreshMapFarms();
        }else{

            startLocation(false);
            if(TextUtils.isEmpty(search_lat) || TextUtils.isEmpty(search_lng)){
                // 没有检索位置时，延迟后移到中心点（为空则取保存的当前位置）
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this) == null){
                            double dPubLat = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lat","39.918058"));
                            double dPubLng = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lng","116.397026"));
                            AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, new LatLng(dPubLat,dPubLng));
                        }

                        // Map type 3 shows the plot tile overlay and hides the default one.
                        // Without an app id a new token is fetched, otherwise the existing one is
                        // refreshed.
                        if(AddMarkerActivity.getMapType(AddMarkerActivity.this) ==3){
                            if(AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this)!=null){
                                AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this).setVisible(false);
                            }
                            if(AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this) == null){

                                if(TextUtils.isEmpty(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                        .decodeString("xingtu_app_id",""))){
                                    AddMarkerActivity.fetchToken(AddMarkerActivity.this,
                                            AddMarkerActivity.getApiToken(AddMarkerActivity.this));
                                }else{
                                    AddMarkerActivity.refreshToken(AddMarkerActivity.this);
                                }

                                AddMarkerActivity.setPlotOverlay(AddMarkerActivity.this,
                                        TileOverlayHelper.createPlotOverlay(AddMarkerActivity.getActivityContext(AddMarkerActivity.this),
                                                AddMarkerActivity.getAMap(AddMarkerActivity.this)));
                                AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this).setVisible(true);
                            }else{
                                AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this).setVisible(true);
                            }
                        }else{
                            if(AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this)!=null){
                                AddMarkerActivity.getPlotOverlay(AddMarkerActivity.this).setVisible(false);
                            }

                            // The default overlay is built once, at the center known at that
                            // moment. Later calls only change its visibility.
                            if(AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this) == null){
                                AddMarkerActivity.setDefaultOverlay(AddMarkerActivity.this,
                                        TileOverlayHelper.createDefaultOverlay(AddMarkerActivity.getActivityContext(AddMarkerActivity.this),
                                                AddMarkerActivity.getAMap(AddMarkerActivity.this),
                                                AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).latitude,
                                                AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).longitude));
                            }
                            // Type 1 shows and type 2 hides the default overlay. Other types leave
                            // its visibility unchanged.
                            if(AddMarkerActivity.getMapType(AddMarkerActivity.this) ==1){
                                AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this).setVisible(true);
                            }else if(AddMarkerActivity.getMapType(AddMarkerActivity.this) ==2){
                                AddMarkerActivity.getDefaultOverlay(AddMarkerActivity.this).setVisible(false);
                            }
                        }
                        AddMarkerActivity.getAMap(AddMarkerActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this), 16f));
                    }
                }, 500L);
            }else{
                LatLng latLngStl = null;
                // Set by the search flow. onStop and onDestroy clear these keys, so a later
                // refresh falls back to the center.
                latLngStl =  new LatLng(Float.parseFloat(search_lat),Float.parseFloat(search_lng));

                if(mapType ==3){
                    if(defaultTileOverlay!=null){
                        defaultTileOverlay.setVisible(false);
                    }
                    if(plotTileOverlay == null){

                        if(TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id",""))){
                            fetchXingtuToken(apiToken);
                        }else{
                            refreshXingtuToken();
                        }

                        plotTileOverlay = TileOverlayHelper.createPlotOverlay(context,aMap);
                        plotTileOverlay.setVisible(true);
                    }else{
                        plotTileOverlay.setVisible(true);
                    }
                }else{
                    if(plotTileOverlay!=null){
                        plotTileOverlay.setVisible(false);
                    }

                    if(defaultTileOverlay == null){
                        defaultTileOverlay = TileOverlayHelper.createDefaultOverlay(context,aMap,latLngStl.latitude,latLngStl.longitude);
                    }
                    if(mapType ==1){
                        defaultTileOverlay.setVisible(true);
                    }else if(mapType ==2){
                        defaultTileOverlay.setVisible(false);
                    }
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngStl, 16f));
            }
        }
    }

    public final void showSaveDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View customView = dialog.showFullWidthDialog(R.layout.save_dialog,
                R.style.MyDialogTheme, Gravity.CENTER);
        TextView title = customView.findViewById(R.id.textview_title);
        TextView okButton2 = customView.findViewById(R.id.textview_ok);
        okButton2.setText("保存");
        TextView cancelButton = customView.findViewById(R.id.textview_cancel);
        cancelButton.setText("其他设置");
        EditText saveNameEdit = customView.findViewById(R.id.edit_save_name);
        EditText saveAreaEdit = customView.findViewById(R.id.edit_area_name);
        ImageView close = customView.findViewById(R.id.imageview_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        saveAreaEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The replacement "0." no longer starts with a dot, so the nested change event
                // this setText raises stops here. Any text beginning with "." becomes exactly
                // "0.".
                if (s.toString().startsWith(".")) {
                    saveAreaEdit.setText("0.");
                    saveAreaEdit.setSelection(saveAreaEdit.getText().toString().length());//设置光标在最后
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(saveNameEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "地块名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(saveAreaEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "协商面积不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Dismissed only after both name and area pass validation. This button saves with
                // type 2, and the OK button with type 1.
                dialog.dismissDialog();

                AddMarkerActivity.setPlotName(AddMarkerActivity.this, saveNameEdit.getText().toString().trim());
                AddMarkerActivity.setPlotArea(AddMarkerActivity.this, saveAreaEdit.getText().toString().trim());

                AddMarkerActivity.setSaveType(AddMarkerActivity.this, 2);

                AddMarkerActivity.this.startScreenShot();
            }
        });

        okButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(saveNameEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "地块名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(saveAreaEdit.getText().toString().trim())) {
                    Toast.makeText(AddMarkerActivity.this, "协商面积不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismissDialog();

                AddMarkerActivity.setPlotName(AddMarkerActivity.this, saveNameEdit.getText().toString().trim());
                AddMarkerActivity.setPlotArea(AddMarkerActivity.this, saveAreaEdit.getText().toString().trim());
                AddMarkerActivity.setSaveType(AddMarkerActivity.this, 1);
                AddMarkerActivity.this.startScreenShot();
            }
        });
    }

    public final void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 200 identifies the return from the location settings screen.
            this.startActivityForResult(intent, 200);
        }
    }
}
