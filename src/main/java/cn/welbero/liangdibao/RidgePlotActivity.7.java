package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import app.helper.AdPayReporter;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

// This file holds a portion of the RidgePlotActivity class, covering the map label
// placement, ad item routing, confirm and screenshot flow, location permission
// handling and overlay management. The other portions declare the members listed below.
// Members used here and declared elsewhere:
//   public AMap.OnMapScreenShotListener screenShotListener
//   public static LatLng getCenterPoint(RidgePlotActivity activity)
//   public static int getMapMode(RidgePlotActivity activity)
//   public static AMap getAMap(RidgePlotActivity activity)
//   public static TileOverlay getRidgeOverlay(RidgePlotActivity activity)
//   public static TileOverlay setRidgeOverlay(RidgePlotActivity activity, TileOverlay overlay)
//   public static Context getContext(RidgePlotActivity activity)
//   public static TileOverlay getXingtuOverlay(RidgePlotActivity activity)
//   public static TileOverlay setXingtuOverlay(RidgePlotActivity activity, TileOverlay overlay)
//   public static String getMapKey(RidgePlotActivity activity)
//   public static void requestKey(RidgePlotActivity activity, String value)
//   public static void loadSavedKey(RidgePlotActivity activity)
//   public static MMKV getStore(RidgePlotActivity activity)
//   public final float calcAngle(LatLng first, LatLng second, boolean clockwise)
//   public void loadMapFarms()
//   public final void showMiniProgramDialog(String path)
//   public void showInputDialog()
//   public void reportMiniProgramEvent(String eventName)
//   public final void addBoundsForPoint(LatLng point, int mode, int index, int count)
//   public void redrawPolygon()
//   public void startLocating(boolean force)
//   public final void fetchXingtuToken(String value)
//   public final void fetchApiKey()
public class RidgePlotActivity extends AppCompatActivity {

    public ConstraintLayout bottomPanelLayout;
    public double currentLongitude;
    public String cropType = "0";
    public RelativeLayout loadingLayout;
    public Marker areaMarker;
    public String areaCode;
    public String areaUnit;
    public Gson gson;
    public List<LatLng> leftBounds = new ArrayList<>();
    public ArrayList<String> imageList;
    public TileOverlay gaodeOverlay;
    public DecimalFormat decimalFormat;
    public List<Text> labelTexts = new ArrayList<>();
    public List<LatLng> pointCoordinates = new ArrayList<>();
    public String ownerMobile;
    public AMap aMap;
    public CountDownTimer countDownTimer;
    public TextView confirmButton;
    public int selectedIndex = 99999;
    public String plotTitle;
    public boolean autoLocate = true;
    public String farmName2;
    public String cityName2;
    public TextView hiddenTextView;
    public MMKV kvStore;
    public TileOverlay xingtuOverlay;
    public String apiToken = "";
    public TextView permissionTipView;
    public int dragOffsetY2 = 0;
    public String cityName;
    public int locateMode;
    public String plotName;
    public Polyline polyline;
    public LatLng centerPoint;
    public SpeechHelper speechHelper;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public int labelSize = 35;
    public int labelBackground = 0;
    public Activity activity = this;
    public boolean isFirst = true;
    public String ratioText = "85";

    /**
     * Draws or updates the length label for one polygon edge; coords is {latitude, longitude} as
     * returned by midpoint. The mode picks which pair of points sets the rotation, and whether a
     * new Text is appended, inserted or an existing one is edited. An unknown mode gives angle 0
     * and leaves labelTexts unchanged.
     */
    public void placeDistanceLabel(double[] coords, double meters, int mode, int index) {
        float angle;
        if (mode == 1 || mode == 3) {
            // 与第一点之间
            angle = calcAngle(points.get(0), points.get(1), true);
        } else if (mode == 2) {
            // 两点之间
            if (index == points.size() - 1) {
                // The last index pairs with point 0, so this label belongs to the closing edge of
                // the ring.
                angle = calcAngle(points.get(0), points.get(index), true);
            } else {
                angle = calcAngle(points.get(index), points.get(index + 1), true);
            }
        } else if (mode == 4) {
            // 与首点
            angle = calcAngle(points.get(0), points.get(index - 1), true);
        } else if (mode == 5) {
            // Modes 5–8 and 14 read points and labelTexts at selectedIndex. It must hold a real
            // index by then, since the initial 99999 would throw.
            if (index == 1) {
                angle = calcAngle(points.get(selectedIndex), points.get(0), true);
            } else {
                angle = calcAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        } else if (mode == 6) {
            // 点击新加点与前一点
            angle = calcAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        } else if (mode == 7) {
            // 点击点与前一个点
            angle = calcAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        } else if (mode == 8) {
            // 点击点与后一个点
            angle = calcAngle(points.get(selectedIndex), points.get(index), true);
        } else if (mode == 9) {
            // 首尾点
            angle = calcAngle(points.get(points.size() - 1), points.get(0), true);
        } else if (mode == 10) {
            // 尾点与前一点
            angle = calcAngle(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (mode == 11) {
            // 尾点与前一点
            angle = calcAngle(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (mode == 12) {
            // 与首点
            angle = calcAngle(points.get(points.size() - 1), points.get(0), true);
        } else if (mode == 13) {
            angle = calcAngle(points.get(index - 2), points.get(0), true);
        } else if (mode == 14) {
            // 点击点与前一个点
            if (selectedIndex == points.size()) {
                angle = calcAngle(points.get(selectedIndex - 1), points.get(0), true);
            } else {
                angle = calcAngle(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        } else {
            angle = 0;
        }

        Point screenPoint = aMap.getProjection().toScreenLocation(new LatLng(coords[0], coords[1]));
        // The label is nudged by labelSize screen pixels, not map units, so the gap stays the same
        // at any zoom. Near-vertical segments (45–135 or 225–315 degrees) shift it left; all
        // others shift it up. With angle 90 and labelSize 35, x drops by 35 px. The point is then
        // converted back to a LatLng at the current projection.
        if ((angle >= 45 && angle <= 135) || (angle >= 225 && angle <= 315)) {
            screenPoint.x -= labelSize;
        } else {
            screenPoint.y -= labelSize;
        }
        LatLng mapPos = aMap.getProjection().fromScreenLocation(screenPoint);

        if (mode == 1 || mode == 2 || mode == 5
                || mode == 9 || mode == 10 || mode == 11
                || mode == 12 || mode == 13) {
            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(labelSize).rotate(angle).text(decimalFormat.format(meters) + "米").position(mapPos).zIndex(30).fontColor(Color.WHITE)));
        } else if (mode == 3) {
            labelTexts.get(0).setPosition(mapPos);
            labelTexts.get(0).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(0).setRotate(angle);
        } else if (mode == 4) {
            // Mode 4 edits the label at index - 1, so labelTexts must already hold at least index
            // entries.
            labelTexts.get(index - 1).setPosition(mapPos);
            labelTexts.get(index - 1).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(index - 1).setRotate(angle);
        } else if (mode == 6) {
            // The insert position selectedIndex - index keeps labelTexts in edge order when a
            // point is added between two others. Both values must put it within
            // 0..labelTexts.size(), or add throws.
            labelTexts.add(selectedIndex - index, aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(labelSize).rotate(angle).text(decimalFormat.format(meters) + "米").position(mapPos).zIndex(30).fontColor(Color.WHITE)));
        } else if (mode == 7) {
            labelTexts.get(selectedIndex - 1).setPosition(mapPos);
            labelTexts.get(selectedIndex - 1).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(selectedIndex - 1).setRotate(angle);
        } else if (mode == 8) {
            labelTexts.get(selectedIndex).setPosition(mapPos);
            labelTexts.get(selectedIndex).setText(decimalFormat.format(meters) + "米");
            labelTexts.get(selectedIndex).setRotate(angle);
        } else if (mode == 14) {
            labelTexts.add(selectedIndex - 1, aMap.addText(new TextOptions().backgroundColor(labelBackground).fontSize(labelSize).rotate(angle).text(decimalFormat.format(meters) + "米").position(mapPos).zIndex(30).fontColor(Color.WHITE)));
        }
    }

    public final void checkLocationPermission() {
        requestLocationPermissions();
    }

    /**
     * 点击广告
     */
    public void onAdItemClick(ApiGetAdPay.DataBean dataBean, String value_name, String intent_class) {
        String value_image = dataBean.getValue();
        String value_id = dataBean.getId();
        Log.e("add,jump,type", dataBean.getType() + "");

        if (dataBean.getType() == 1) {
            // A type 1 ad with a null or empty value does nothing.
            if (dataBean.getValue() == null || dataBean.getValue().equals("")) {
                return;
            }
            Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
            intent.putExtra("value_id", value_id);
            intent.putExtra("value", value_name);
            intent.putExtra("value_image", value_image);
            intent.putExtra("intent_class", intent_class);
            startActivity(intent);
        } else if (dataBean.getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", value_id);
            intent.putExtra("value", value_name);
            intent.putExtra("value_image", value_image);
            intent.putExtra("intent_class", intent_class);
            startActivity(intent);
        } else if (dataBean.getType() == 3) {
            // type 3 has no click action
        } else if (dataBean.getType() == 4) {
            try {
                // The payment report is sent before the class lookup, so it goes out even when the
                // class named in the value cannot be found. In that case no screen opens.
                AdPayReporter.reportAdPayment(activity, apiToken, "15", value_id);
                // For type 4, the ad value must be a fully qualified Activity class name, loaded
                // by reflection.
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
            intent.putExtra("value_id", value_id);
            intent.putExtra("value", value_name);
            intent.putExtra("value_image", value_image);
            intent.putExtra("intent_class", intent_class);
            startActivity(intent);
        } else if (dataBean.getType() == 6) {
            // A value of "0" suppresses the click report for type 6. Types 3, any unlisted type
            // and this case open no screen.
            if (!value_image.equals("0")) {
                YoumeiReporter youmeiReporter = new YoumeiReporter(context);
                youmeiReporter.reportYoumeiClick(value_image, 6);
            }
        } else if (dataBean.getType() == 12) {
            reportMiniProgramEvent("XCX_RIDGE_IMAGE_CLICK");
            // For type 12, the ad value is passed on as the mini program path.
            showMiniProgramDialog(dataBean.getValue());
        }

    }

    /**
     * Only one add-point marker exists at a time; the previous one is removed first. Its zIndex of
     * 31 places it above the distance labels at 30.
     */
    public final void addRidgePoint(LatLng latLng) {
        if (areaMarker != null) {
            areaMarker.remove();
            areaMarker = null;
        }
        View view_ = LayoutInflater.from(context).inflate(R.layout.view_add_ridge_point, null, false);
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(view_))
                .position(latLng)
                .setFlat(true);
        areaMarker = aMap.addMarker(markerOption);
    }

    /**
     * 点击确认
     */
    public void onConfirmClick() {
        // Disabled first so repeated taps cannot start several screenshot threads. Only the
        // one-point branch re-enables it in this method.
        confirmButton.setEnabled(false);

        // Four points produce a screenshot, one point only shows a hint, and two open the input
        // dialog. Any other count leaves the button disabled here.
        if (points.size() == 4) {
            // Area code "3" blanks the city, farm and crop fields and copies cityName and
            // plotTitle into areaUnit and ownerMobile before capture. The other branch only
            // defaults an empty crop type to "0".
            if (areaCode.equals("3")) {
                redrawPolygon();
                cityName2 = "";
                farmName2 = "";
                cropType = "0";
                areaUnit = cityName;
                ownerMobile = plotTitle;
                bottomPanelLayout.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The 2 s pause on a worker thread gives redrawPolygon and the
                            // now-visible bottom panel time to render before the map is captured.
                            // The result arrives in screenShotListener.
                            Thread.sleep(2000);
                            getAMap(RidgePlotActivity.this).getMapScreenShot(screenShotListener);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                redrawPolygon();
                if (cropType.trim().equals("")) {
                    cropType = "0";
                }
                bottomPanelLayout.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            getAMap(RidgePlotActivity.this).getMapScreenShot(screenShotListener);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else if (points.size() == 1) {
            confirmButton.setEnabled(true);
            Toast.makeText(context, "垄边需要打两个点", Toast.LENGTH_SHORT).show();
        } else if (points.size() == 2) {
            showInputDialog();
        }
    }

    public final void startOverTimeTimer(long millis) {
        // Any earlier timer is cancelled first, so only one expiry can fire.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With the interval equal to the whole duration there are no useful ticks; only onFinish
        // matters.
        countDownTimer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // On expiry both stored over_time values are reset to 0 before the saved key is
                // loaded again.
                getStore(RidgePlotActivity.this).encode("over_time_long", 0);
                getStore(RidgePlotActivity.this).encode("over_time_long_current", 0);
                loadSavedKey(RidgePlotActivity.this);
            }
        }.start();
    }


    public void getEdittext_sign_out(View edit) {
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event unconsumed, so the view's default key
                // handling still runs.
                return false;
            }
        });
    }

    public final void refreshDistanceLabels() {
        int markerCount = markers.size();
        // Both lists are emptied first because addBoundsForPoint, called in mode 2 for every
        // marker, fills them again.
        leftBounds.clear();
        pointCoordinates.clear();
        for (int i = 0; i < markerCount; i++) {
            addBoundsForPoint(markers.get(i).getPosition(), 2, i, 1);
        }
    }

    public final void showLoading(String toast) {
        // Speech plays only when autoLocate is set. The running prompt is stopped first so two
        // prompts never overlap.
        if (autoLocate) {
            speechHelper.stop();
            speechHelper.init(context, toast);
        }
    }


    /**
     * 中点坐标
     */
    public final double[] midpoint(LatLng coord1, LatLng coord2) {
        double[] midCoord = new double[2];
        double latDiff, lngDiff;
        latDiff = Math.abs(coord1.latitude - coord2.latitude) / 2;
        lngDiff = Math.abs(coord1.longitude - coord2.longitude) / 2;

        if (coord1.latitude > coord2.latitude) {
            midCoord[0] = coord2.latitude + latDiff;
        } else {
            midCoord[0] = coord1.latitude + latDiff;
        }

        if (coord1.longitude > coord2.longitude) {
            midCoord[1] = coord2.longitude + lngDiff;
        } else {
            midCoord[1] = coord1.longitude + lngDiff;
        }
        return midCoord;
    }


    public final void requestLocationPermissions() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rlc_loading_layout);
        permissionTipView = (TextView) findViewById(R.id.tv_permission_tip);
        // The loading layer with a permission tip is shown before the system prompt. The user's
        // answer comes back in onRequestPermissionsResult under request code 123.
        loadingLayout.setVisibility(View.VISIBLE);
        permissionTipView.setText(getString(R.string.request_permission_tip));

        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
        };
        ActivityCompat.requestPermissions(this, permissions, 123);
    }

    /**
     * 重新加载地图显示
     */
    public final void reloadData() {
        // clear() removes every marker, text and overlay from the map, so the centre marker is
        // added again right after.
        aMap.clear();
        addRidgePoint(centerPoint);
        int plot_is_show = kvStore.decodeInt("plot_is_show", 0);
        String search_lat = kvStore.decodeString("search_lat", "");
        String search_lng = kvStore.decodeString("search_lng", "");
        // A stored plot_is_show of 0 loads farms. Otherwise the map is positioned, either on a
        // saved search point or, after 500 ms, on the centre point.
        if (plot_is_show == 0) {
            loadMapFarms();
        } else {
            startLocating(false);
            if (!TextUtils.isEmpty(search_lat) && !TextUtils.isEmpty(search_lng)) {
                LatLng lng = new LatLng(Float.parseFloat(search_lat), Float.parseFloat(search_lng));
                // 适配卫星图
                if (locateMode == 3) {
                    if (gaodeOverlay != null) {
                        gaodeOverlay.setVisible(false);
                    }
                    // An overlay is created only once and reused on later reloads. The id or key
                    // fetch starts at the same moment, so it may not have finished when the
                    // overlay is built.
                    if (xingtuOverlay == null) {
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            fetchXingtuToken(apiToken);
                        } else {
                            fetchApiKey();
                        }
                        xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        xingtuOverlay.setVisible(true);
                    } else {
                        xingtuOverlay.setVisible(true);
                    }
                } else {
                    if (xingtuOverlay != null) {
                        xingtuOverlay.setVisible(false);
                    }
                    if (gaodeOverlay == null) {
                        gaodeOverlay = TileOverlayHelper.createTileOverlay(context, aMap, lng.latitude, lng.longitude);
                    }
                    if (locateMode == 1) {
                        gaodeOverlay.setVisible(true);
                    } else if (locateMode == 2) {
                        gaodeOverlay.setVisible(false);
                    }
                }
                // Zoom 16 is also used for the centre-point path.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 16));
            } else {
                // The Handler binds to the calling thread's looper, so this runs on the UI thread
                // 500 ms later. The map state is read again through the static accessors at that
                // time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 适配卫星图
                        if (getMapMode(RidgePlotActivity.this) == 3) {
                            if (getRidgeOverlay(RidgePlotActivity.this) != null) {
                                getRidgeOverlay(RidgePlotActivity.this).setVisible(false);
                            }
                            if (getXingtuOverlay(RidgePlotActivity.this) == null) {
                                if (TextUtils.isEmpty(getStore(RidgePlotActivity.this).decodeString("xingtu_app_id", ""))) {
                                    requestKey(RidgePlotActivity.this, getMapKey(RidgePlotActivity.this));
                                } else {
                                    loadSavedKey(RidgePlotActivity.this);
                                }
                                setXingtuOverlay(RidgePlotActivity.this, TileOverlayHelper.createXingtuTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this)));
                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                            } else {
                                getXingtuOverlay(RidgePlotActivity.this).setVisible(true);
                            }
                        } else {
                            if (getXingtuOverlay(RidgePlotActivity.this) != null) {
                                getXingtuOverlay(RidgePlotActivity.this).setVisible(false);
                            }
                            if (getRidgeOverlay(RidgePlotActivity.this) == null) {
                                setRidgeOverlay(RidgePlotActivity.this, TileOverlayHelper.createTileOverlay(getContext(RidgePlotActivity.this), getAMap(RidgePlotActivity.this), getCenterPoint(RidgePlotActivity.this).latitude, getCenterPoint(RidgePlotActivity.this).longitude));
                            }
                            if (getMapMode(RidgePlotActivity.this) == 1) {
                                getRidgeOverlay(RidgePlotActivity.this).setVisible(true);
                            } else if (getMapMode(RidgePlotActivity.this) == 2) {
                                getRidgeOverlay(RidgePlotActivity.this).setVisible(false);
                            }
                        }
                        getAMap(RidgePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(getCenterPoint(RidgePlotActivity.this), 16));
                    }
                }, 500);
            }
        }
    }

    public final void showPermissionDeniedDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View inflate = dialogHelper.showMessageDialog(R.layout.dialog_permission_denied, R.style.dialog_theme, 17, R.string.sure, false);
        TextView dialog_msg = (TextView) inflate.findViewById(R.id.tv_dialog_msg);
        dialog_msg.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView refuseBtn = (TextView) inflate.findViewById(R.id.tv_permission_refuse);
        inflate.findViewById(R.id.tv_permission_allow);
        TextView settingBtn = (TextView) inflate.findViewById(R.id.tv_permission_setting);
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the guide also finishes this activity, while refuse only closes the
                // dialog. jump_where 6 is passed to the guide screen.
                dialogHelper.dismissDialog();
                Intent intent = new Intent(RidgePlotActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 6);
                startActivity(intent);
                finish();
            }
        });
    }


}
