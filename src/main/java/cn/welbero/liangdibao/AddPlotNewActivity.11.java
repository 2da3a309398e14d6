package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.MapShowMessageWrap;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileOverlay;
import com.tencent.mmkv.MMKV;
import app.helper.SpeechHelper;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;

import e.u.a.b_2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for adding a plot on an AMap map. Many settings live in MMKV, and several keys are reset
 * in onStop and onDestroy, so they last only for one visit to this screen.
 */
public class AddPlotNewActivity extends AppCompatActivity {

    public BroadcastReceiver receiver;
    public SpeechHelper dataLoader;
    public CountDownTimer countDownTimer;
    public RelativeLayout re_map;
    public DialogHelper areaTipDialog;
    //位置监听
    public AMapLocationClient locationClient;
    public FarmMapController clusterManager;
    public MMKV kv;
    public MapView mapview;
    public DialogHelper detailsButton;
    public AMap aMap;
    public DialogHelper dataDialogTips;
    public DialogHelper distanceDialog;
    public DialogHelper changeTips;
    public DialogHelper dialog;
    public DialogHelper commitTypeDialog;
    public DialogHelper dialogExit;
    public int mapMode;
    public LinearLayout liear_upatePermissions;
    public TileOverlay tileOverlay;
    public Context context = this;
    public List<LatLng> pointList = new ArrayList<>();
    public Activity activity = this;
    // 是否显示地图文字
    public boolean isShowingTrace = true;
    public String infoText = "";
    public String fillColor = "#185A1A";
    public boolean extraOption;
    public boolean flag;
    public int lastIndex;
    public boolean statusSwitch;
    public int currentTime;
    public List<ApiGetMapFarms.DataBean> farmList;
    public int farmIndex;
    public Map<Integer, Drawable> drawableMap;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapview.onDestroy();
        stopLocationService();
        dataLoader.stop();
        unregisterReceiver(receiver);
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (locationClient != null) {
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            locationClient = null;
        }
        // A zero timestamp and zero minutes mean no countdown is pending. onRestart skips its work
        // when either one is zero.
        kv.encode("over_time_long", 0);
        kv.encode("over_time_long_current", 0);
        kv.encode("search_lat", "");
        kv.encode("search_lng", "");
        if (areaTipDialog != null) {
            areaTipDialog.dismissDialog();
        }
        if (detailsButton != null) {
            detailsButton.dismissDialog();
        }
        if (dataDialogTips != null) {
            dataDialogTips.dismissDialog();
        }
        if (distanceDialog != null) {
            distanceDialog.dismissDialog();
        }
        if (changeTips != null) {
            changeTips.dismissDialog();
        }
        if (dialog != null) {
            dialog.dismissDialog();
        }
        if (commitTypeDialog != null) {
            commitTypeDialog.dismissDialog();
        }
        if (dialogExit != null) {
            dialogExit.dismissDialog();
        }
        if (aMap != null&&aMap.getCameraPosition()!=null) {
            // kv is switched to the "measurement" store here, so the jump_* keys go there and not
            // to the store used for the keys above.
            kv = MMKV.mmkvWithID("measurement");
            CameraPosition cameraPosition = aMap.getCameraPosition();
            kv.encode("jump_lat", cameraPosition.target.latitude);
            kv.encode("jump_lng", cameraPosition.target.longitude);
            kv.encode("jump_zoom", cameraPosition.zoom);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MapShowMessageWrap  showMessageWrap) {
        // 0 shows the plots and 1 hides them. Any other value leaves visibility and plot_is_show
        // unchanged, but the camera still moves.
        if (showMessageWrap.isShow == 0) {
            kv.encode("plot_is_show", 0);
            clusterManager.setPolygonsVisible(true);
            clusterManager.setOverlaysVisible(true);
        }else if (showMessageWrap.isShow ==1){
            kv.encode("plot_is_show", 1);
            clusterManager.setPolygonsVisible(false);
            clusterManager.setOverlaysVisible(false);
        }

        LatLng Point = aMap.getCameraPosition().target;
        float zoom = aMap.getCameraPosition().zoom;


        double jumpLat = kv.decodeDouble("jump_lat", -1.0);
        double jumpLng = kv.decodeDouble("jump_lng", -1.0);
        float jumpZoom = kv.decodeFloat("jump_zoom", -1.0f);

        // Only the latitude is checked against the -1.0 default. A stored latitude is taken to
        // mean that the longitude and zoom were stored with it.
        if (jumpLat != -1.0) {
            Point = new LatLng(jumpLat, jumpLng);
            zoom = jumpZoom;
        }
        // The zoom is offset by 0.00001, so the requested camera never exactly equals the current
        // one, even when no saved jump position exists.
        CameraUpdate msg = CameraUpdateFactory.newLatLngZoom(Point, zoom + 0.00001f);
        aMap.moveCamera(msg);
    }

    /**
     * 点击检测,和支持监听音量
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        //声音--
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Returning false leaves volume keys to the system.
            return false;

        }//声音++
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }//静音
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }//返回键
        else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Leaving with drawn points asks before discarding them. The key is consumed either
            // way.
            if (pointList.size() > 0)
            {
                showGiveUpDialog();
            }
            else
            {
                jumpToTarget();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
        String sJsonTime = kv.decodeString("xingtu_start_time", "");
        try {
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date Start = sdf.parse(sJsonTime);
            long currentTime= System.currentTimeMillis();
            long diff = currentTime - Start.getTime();

            // Minutes are truncated. For example, a start at 10:00:00 and a pause at 10:25:30 give
            // 25. With lastIndex 30, 5 minutes are stored along with the pause time.
            long minute = diff / 1000 / 60;
            if (minute < lastIndex) {
                kv.encode("over_time_long_current", System.currentTimeMillis());
                kv.encode("over_time_long",lastIndex-minute);
            }else{
                kv.encode("over_time_long_current", 0);
                kv.encode("over_time_long",0);

            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            re_map.setVisibility(View.GONE);
            // An empty grantResults, as when the request is cancelled, goes to the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限同意

                if(areaTipDialog!=null){
                    areaTipDialog.dismissDialog();
                }
                liear_upatePermissions.setVisibility(View.GONE);

                //删除曾经设置的日期
                kv.encode("deniedDate", "");
                // -1 means no denial has been counted since the last grant.
                kv.encode("hasAlways", -1);
                kv.encode("isHavePermissions", true);
                flag = true;
                startLocating(true);
            }
            else
            {
                kv.encode("isHavePermissions", false);
                //展示申请悬浮框
                liear_upatePermissions.setVisibility(View.VISIBLE);
                if(areaTipDialog!=null){
                    areaTipDialog.dismissDialog();
                }
                //获取最后一次的时间
                String deniedDate = kv.decodeString("deniedDate");
                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR_OF_DAY,0);
                now.set(Calendar.MINUTE,0);
                now.set(Calendar.SECOND,0);
                now.set(Calendar.MILLISECOND,0);

                // 三天后的零点
                Calendar nextCalendar = (Calendar) now.clone();

                nextCalendar.add(Calendar.DAY_OF_YEAR,3);
                nextCalendar.set(Calendar.HOUR_OF_DAY, 0);
                nextCalendar.set(Calendar.MINUTE, 0);
                nextCalendar.set(Calendar.SECOND, 0);
                nextCalendar.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

                // The date is written only when none is stored, so the first denial's date, three
                // days after today's midnight in yyyy-MM-dd form, is kept until a grant clears it.
                if (TextUtils.isEmpty(deniedDate)) {
                    String s = simpleDateFormat.format(nextCalendar.getTime());
                    kv.encode("deniedDate", s);
                }

                // 权限被永久拒绝
                if(b_2.f(context, permissions)){
                    //弹窗
                    if (kv.decodeInt("hasAlways", -1) == -1) {
                        kv.encode("hasAlways", 1);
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
        long oldHour = kv.decodeLong("over_time_long_current", 0L);
        long diff = kv.decodeLong("over_time_long", 0L);
        if(diff!=0L&&oldHour!=0L){
            // The whole minutes since the pause are subtracted. For example, 5 minutes stored and
            // a pause 3 min 40 s ago leave 2. Clearing the timestamp stops a second restart from
            // subtracting again before the next onPause.
            long newDiff = System.currentTimeMillis()-oldHour;
            long minute=newDiff / 1000 / 60;
            if(minute<diff){
                kv.encode("over_time_long", diff-minute);
                kv.encode("over_time_long_current", 0);
            }else{
                kv.encode("over_time_long", 0);
                kv.encode("over_time_long_current", 0);

            }
        }
        // Mode 3 needs a fresh token after returning to the screen.
        if (mapMode == 3) {
            refreshXingtuToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapview.onResume();
        if (hasLocationPermission()) {
            kv.encode("isHavePermissions", true);
            //关闭申请服务
            liear_upatePermissions.setVisibility(View.GONE);
        } else {
            kv.encode("isHavePermissions", false);
            liear_upatePermissions.setVisibility(View.VISIBLE);


        }


        // 未获取权限时，交替显示或隐藏地图提示层
        if (liear_upatePermissions != null && liear_upatePermissions.getVisibility() == View.VISIBLE) {
            // This runs only while re_map is visible. When currentTime is 1, re_map stays visible
            // and the counter moves to 2. Otherwise re_map is hidden and the counter is reset to
            // 1. With the initial 0, the first pass hides it.
            if (re_map != null && re_map.getVisibility() == View.VISIBLE) {
                if (currentTime == 1) {
                    re_map.setVisibility(View.VISIBLE);
                    currentTime++;
                } else {
                    re_map.setVisibility(View.GONE);
                    currentTime = 1;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }


    @Override
    public void onStop() {
        super.onStop();
        // The search coordinates are cleared as soon as the screen is no longer visible, so a
        // later search starts empty.
        kv.encode("search_lat", "");
        kv.encode("search_lng", "");


    }

    public final void setupMapControls() {

        startLocating(true);

        ConstraintLayout btnMapPin = findViewById(R.id.but_Add_location);
        ImageView btnMapText = findViewById(R.id.but_Add_showMapText);
        ConstraintLayout btnZoomIn = findViewById(R.id.but_Add_jud_zoom);
        ConstraintLayout btnZoomOut = findViewById(R.id.but_Add_jud_zoom_less);


        if (!isShowingTrace) {
            btnMapText.setImageResource(R.drawable.map_public_text_close);
        }
        else if(isShowingTrace)
        {
            btnMapText.setImageResource(R.drawable.map_public_text_open);
        }

        btnMapPin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The permission prompt is visible only while location permission is missing, so
                // the camera does not move in that case.
                if ( liear_upatePermissions.getVisibility()==View.VISIBLE)
                {
                    //展示未获取定位权限弹出框
                    updateArea();
                }
                else
                {
                    if (aMap !=null)
                    {
                        toggleDrawingVisibility(false);
                        //延迟200毫秒执行以下的对应的移动地图位置


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (centerPoint ==null) {
                                    //取保存的当前位置
                                    String currentLatString = kv.decodeString("current_lat","39.918058");
                                    String currentLngString = kv.decodeString("current_lng","116.397026");
                                    double currentLat = Double.parseDouble(currentLatString);
                                    double currentLng = Double.parseDouble(currentLngString);
                                    centerPoint = new LatLng(currentLat, currentLng);
                                }
                                // A bounds built from one point has that point as its northeast
                                // corner, so this centres on centerPoint at zoom 17.
                                LatLngBounds.Builder b = LatLngBounds.builder();
                                b.include(centerPoint);
                                LatLngBounds bound = b.build();
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bound.northeast,17));
                            }
                        }, 200);


                    }
                }


            }
        });

        btnMapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isShowingTrace) {
                    isShowingTrace = false;
                    btnMapText.setImageResource(R.drawable.map_public_text_close);

                } else if (!isShowingTrace) {
                    isShowingTrace = true;
                    btnMapText.setImageResource(R.drawable.map_public_text_open);
                }
                // The choice is stored under bool_addplot_showMapText so it can be restored later.
                kv.encode("bool_addplot_showMapText", isShowingTrace);
                aMap.showMapText(isShowingTrace); //显示或隐藏地图文字
            }
        });

        //放大按钮
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aMap != null)
                {
                    CameraPosition cameraPosition = aMap.getCameraPosition();

                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;

                    // The zoom changes by one level around the current centre.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + 1));
                }
            }
        });

        //缩小按钮
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aMap != null)
                {
                    CameraPosition cameraPosition = aMap.getCameraPosition();

                    float zoom = cameraPosition.zoom;
                    LatLng target = cameraPosition.target;


                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom - 1));
                }


            }
        });
    }

}
