package cn.welbero.liangdibao;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import app.ui.ColorPalette;

public class QuickRecognitionActivity extends AppCompatActivity {

    public Context context = this;

    //地图
    public MapView mapView;
    public AMap aMap;
    public MMKV kvStore;
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();

    public Activity activity = this;
    public ConstraintLayout loadingLayout;

    public String year = "";
    public List<LatLng> altPoints = new ArrayList<>();

    public TextView addPlotText;


    public List<LatLng> centerPoints = new ArrayList<>();
    public List<LatLng> altBoundPoints = new ArrayList<>();

    public ConstraintLayout bottomLayout;
    public int plotAreaValue;

    public boolean enabled = true;

    public String currentLatText = "#5DFA60";
    //地块填充颜色
    public String fillColor = "#855DF560";

    public Marker entranceMarker;
    public AMap.OnMarkerClickListener markerClickListener;
    public SpeechHelper entranceMarkerTarget;

    public boolean permissionGranted;

    public Polyline polyline;

    public int coordType;
    public CountDownTimer countDownTimer;
    public int timeoutMinutes;
    public long lastTimestamp;

    public LinearLayout permissionLayout;



    /**
     * This holds the transparency seek bar progress, which is also used as an index into the alpha
     * list.
     */
    public int panelHeight;
    public String currentColor;
    public boolean isDragging;
    public MotionEvent lastMotion;

    public YieldAdapter yieldAdapter;
    public Gson gson;

    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> farmPolygonPoints;
    public List<LatLng> currentPoints;




    public AMap.OnMapScreenShotListener screenShotListener;


    public void loadMapFarms(boolean z) {
        // An empty string means nothing has been cached yet. In that case the lists keep their
        // previous contents and the camera does not move.
        String string = kvStore.decodeString("getMapFarms", "");
        if (!string.equals("")) {
            List<ApiGetMapFarms.DataBean> list = gson.fromJson(string, new TypeToken<List<ApiGetMapFarms.DataBean>>() {
            }.getType());

            farmBeans.clear();
            polygons.clear();
            farmPolygonPoints.clear();
            boundaryPoints.clear();
            new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                currentPoints.clear();
                farmBeans.add(list.get(i));

                // This holds the vertex count of the current plot.
                plotAreaValue = list.get(i).getPoints().size();

                new ArrayList<>();
                // 仅以第一个地块的范围移动镜头
                if (plotAreaValue != 0 && i == 0) {
                    LatLngBounds.Builder builderInclude = new LatLngBounds.Builder();
                    for (int j = 0; j < list.get(i).getPoints().size(); j++) {
                        LatLng latLngConvertToGcj02 = new LatLng(list.get(i).getPoints().get(j).getLatitude(), list.get(i).getPoints().get(j).getLongitude());
                        // With coordType 3, the stored points are converted to GCJ-02 before the
                        // bounds are built, so they line up with the map.
                        if (coordType == 3) {
                            latLngConvertToGcj02 = convertToGcj02(latLngConvertToGcj02);
                        }
                        builderInclude.include(latLngConvertToGcj02);
                    }
                    LatLngBounds bounds = builderInclude.build();
                    // The value 400 is the padding in pixels around the bounds.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400));
                    // The loading layout is hidden only here. If the first plot has no points, it
                    // stays visible.
                    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    Log.e("tile,add,55", "start");
                }
            }
        }
    }




    public final void setupMapControls() {
        startLocation(true);

        final ConstraintLayout cl_LocationIcon = (ConstraintLayout) findViewById(R.id.cl_LocationIcon);
        final ImageView iv_TagsIcon = (ImageView) findViewById(R.id.Iv_TagsIcon);
        final ConstraintLayout clEnlarge = (ConstraintLayout) findViewById(R.id.Cl_Enlarge);
        final ConstraintLayout clShrink = (ConstraintLayout) findViewById(R.id.Cl_Shrink);


        // The icon reflects the label state at the time the controls are set up.
        if (!enabled) {
            iv_TagsIcon.setImageResource(2131232326);
        } else if (enabled) {
            iv_TagsIcon.setImageResource(2131232327);
        }

        cl_LocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the result layout is shown, this button updates status instead of moving
                // the camera.
                if (QuickRecognitionActivity.getResultLayout(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                    QuickRecognitionActivity.updateStatusOf(QuickRecognitionActivity.this);
                } else {
                    if (QuickRecognitionActivity.getMap(QuickRecognitionActivity.this) != null) {
                        QuickRecognitionActivity.setMeasuring(QuickRecognitionActivity.this, false);
                        // The 200 ms delay runs after measuring is switched off and before the
                        // camera moves to the current position.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 尚无定位时使用上次保存的位置
                                if (QuickRecognitionActivity.getCurrentLatLng(QuickRecognitionActivity.this) == null) {
                                    // The saved position is stored as strings and parsed here. A
                                    // non-numeric value throws NumberFormatException.
                                    double x = Double.parseDouble(QuickRecognitionActivity.getKvStore(QuickRecognitionActivity.this).decodeString("current_lat", "39.918058"));
                                    double y = Double.parseDouble(QuickRecognitionActivity.getKvStore(QuickRecognitionActivity.this).decodeString("current_lng", "116.397026"));
                                    QuickRecognitionActivity.setCurrentLatLng(QuickRecognitionActivity.this, new LatLng(x, y));
                                }
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                builder.include(QuickRecognitionActivity.getCurrentLatLng(QuickRecognitionActivity.this));

                                // A bounds built from one point has northeast equal to that point,
                                // so the camera centers on it at zoom 17.
                                LatLngBounds build = builder.build();

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(build.northeast, 17);
                                QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).moveCamera(cameraUpdate);
                            }
                        }, 200);
                    }
                }
            }
        });

        iv_TagsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this)) {
                    QuickRecognitionActivity.setShowLabels(QuickRecognitionActivity.this, false);
                    iv_TagsIcon.setImageResource(2131232326);
                } else if (!QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this)) {
                    QuickRecognitionActivity.setShowLabels(QuickRecognitionActivity.this, true);
                    iv_TagsIcon.setImageResource(2131232327);
                }

                // The choice is saved before it is applied to the map, so the next screen starts
                // with the same label setting.
                QuickRecognitionActivity.getKvStore(QuickRecognitionActivity.this).encode("bool_addplot_showMapText", QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this));
                QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).showMapText(QuickRecognitionActivity.isShowLabels(QuickRecognitionActivity.this));
            }
        });
        clEnlarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickRecognitionActivity.getMap(QuickRecognitionActivity.this) != null) {
                    CameraPosition cameraPosition = QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng latLng = cameraPosition.target;
                    // Zooms in one level while keeping the current target.
                    QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom + 1));
                }
            }
        });

        clShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickRecognitionActivity.getMap(QuickRecognitionActivity.this) != null) {
                    CameraPosition cameraPosition = QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    LatLng latLng = cameraPosition.target;
                    // Zooms out one level while keeping the current target.
                    QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom - 1));
                }
            }
        });
    }
    /**
     * All four permissions are required, so a single denial makes this false.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * p1 must be the smaller corner and p2 the larger. Edges count as inside. If p1 exceeds p2 on
     * either axis, the result is always false.
     */
    public final boolean isPointInRect(Point p1, Point p2, Point point) {
        return point.x >= p1.x && point.x <= p2.x && point.y >= p1.y && point.y <= p2.y;
    }


    public final boolean crossesPolyline(LatLng rayStart, LatLng rayEnd, Polyline polyline) {
        List<LatLng> polylineVertices = polyline.getPoints();
        for (int i = 0; i < polylineVertices.size(); i++) {
            LatLng p1 = polylineVertices.get(i);
            // The polyline is treated as closed, because the last vertex joins back to the first.
            // An empty polyline returns false. A single vertex forms a zero-length segment, which
            // segmentsIntersect never counts.
            LatLng p2 = (i < polylineVertices.size() - 1) ? polylineVertices.get(i + 1) : polylineVertices.get(0);
            if (segmentsIntersect(rayStart, rayEnd, p1, p2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Latitude serves as x and longitude as y, and raw degrees are compared with no projection.
     */
    public final boolean segmentsIntersect(LatLng a1, LatLng a2, LatLng b1, LatLng b2) {
        double s1_x = a2.latitude - a1.latitude;
        double s1_y = a2.longitude - a1.longitude;
        double s2_x = b2.latitude - b1.latitude;
        double s2_y = b2.longitude - b1.longitude;
        double d_x = b1.latitude - a1.latitude;
        double d_y = b1.longitude - a1.longitude;

        double denominator = s1_y * s2_x - s1_x * s2_y;
        // 平行或共线时不算相交
        if (denominator != 0.0) {
            double s = (d_x * s1_y - d_y * s1_x) / denominator;
            if (s >= 0.0 && s <= 1.0) {
                double t = (d_x * s2_y - d_y * s2_x) / denominator;
                if (t >= 0.0 && t <= 1.0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 检查超时
     *
     * @param createTime 创建时间，格式 yyyy-MM-dd HH:mm:ss
     * @return 是否超时
     */
    public final boolean checkOverTime(String createTime) {
        boolean overTime = false;
        // If createTime is null or not in yyyy-MM-dd HH:mm:ss form, no timer is started and false
        // is returned.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(createTime);
            // Elapsed whole minutes, truncated by integer division. A createTime in the future
            // gives a negative value, which makes the remaining time longer than timeoutMinutes.
            long diff = (System.currentTimeMillis() - date.getTime()) / 1000 / 60;
            long temp = kvStore.decodeLong("over_time_long", 0);
            // A saved remaining time in minutes takes precedence over createTime and is consumed
            // by resetting it to 0. In this branch the method returns false even if createTime is
            // already past the limit.
            if (temp != 0) {
                lastTimestamp = temp * 1000 * 60;
                startOverTimer(lastTimestamp);
                kvStore.encode("over_time_long", 0);
            } else if (diff < timeoutMinutes) {
                // For example, timeoutMinutes 30 and diff 12 leave 18 minutes, which is 1,080,000
                // ms.
                lastTimestamp = (timeoutMinutes - diff) * 60 * 1000;
                startOverTimer(lastTimestamp);
                kvStore.encode("over_time_long", 0);
            } else if (diff >= timeoutMinutes) {
                try {
                    lastTimestamp = timeoutMinutes * 1000 * 60;
                    startOverTimer(lastTimestamp);
                    kvStore.encode("over_time_long", 0);
                } catch (Exception e) {
                }
                overTime = true;
            }
        } catch (Exception e) {

        }
        return overTime;
    }


    public final void showMiniProgramDialog(final String path) {
        final DialogHelper dialog = new DialogHelper(context);
        View viewDialog = dialog.showMessageDialog(2131493298, 2131886873, Gravity.CENTER, 2131820881, false);
        TextView tvTxt = viewDialog.findViewById(R.id.tv_content);
        tvTxt.setText(2131820798);
        final TextView tvNo = viewDialog.findViewById(R.id.tv_no);
        tvNo.setText("取消");
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        final TextView tvYes = viewDialog.findViewById(R.id.tv_yes);
        tvYes.setText("允许");
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();

                // The dialog is dismissed before WeChat is contacted, so it closes even when a
                // toast follows.
                final IWXAPI api = WXAPIFactory.createWXAPI(QuickRecognitionActivity.getHostContext(QuickRecognitionActivity.this), "YOUR_WECHAT_APP_ID");
                // 检查微信是否已安装
                if (api.isWXAppInstalled()) {
                    // 检查微信版本是否支持小程序
                    int wxVersion = api.getWXAppSupportAPI();
                    // The request is sent only when WeChat is installed and reports at least this
                    // API level. Otherwise a toast is shown and nothing is launched.
                    if (wxVersion >= 671090490) { // 小程序功能支持的最低版本号
                        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序的原始ID
                        // The caller's path is passed through unchanged as the mini-program page.
                        req.path = path; // 小程序页面路径
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE; // 小程序发布版类型

                        // 发送请求
                        api.sendReq(req);
                    } else {
                        // 微信版本过低，提示用户升级
                        Toast.makeText(QuickRecognitionActivity.getHostContext(QuickRecognitionActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 微信未安装，提示用户安装微信
                    Toast.makeText(QuickRecognitionActivity.getHostContext(QuickRecognitionActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void updatePermissionState() {
        // Granting permission clears deniedDate, so checkDeniedDate will check again at once on
        // the next call.
        if (hasLocationPermissions()) {
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions", true);
        } else {
            kvStore.encode("isHavePermissions", false);
            // The flag is stored as false before the request, so it stays false if the user
            // denies.
            requestLocationPermissions();
        }
    }

    public void showColorDialog() {
        final DialogHelper dialog = new DialogHelper(context);
        final View viewDialog = dialog.showMessageDialog(2131493256, 2131886873, Gravity.CENTER, 2131820881, false);
        SeekBar transparencyBar = viewDialog.findViewById(R.id.transparency_seek_bar);
        // panelHeight holds the transparency seek bar progress, and the confirm handler uses it as
        // an index into getAlphaHexValues(). The bar's maximum must therefore stay below the size
        // of that list.
        transparencyBar.setProgress(panelHeight);
        transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                QuickRecognitionActivity.this.panelHeight = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ColorPalette colorPalette = new ColorPalette();
        final List<Integer> resIds = colorPalette.getColorResIds();
        // Each time the dialog opens, the selection resets to the first palette color, so an
        // earlier choice is not preselected.
        currentColor = getString(resIds.get(0));

        RecyclerView colorList = viewDialog.findViewById(R.id.group_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        DialogMassGroupAdapter dialogMassGroupAdapter = new DialogMassGroupAdapter(resIds, context, currentColor);
        colorList.setAdapter(dialogMassGroupAdapter);
        dialogMassGroupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                Integer selectedResId = resIds.get(position);
                currentColor = getString(selectedResId);
            }
        });

        TextView cancelButton = viewDialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView confirmButton = viewDialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                ColorPalette colorPaletteRefresh = new ColorPalette();
                final List<String> alphaValues = colorPaletteRefresh.getAlphaHexValues();
                // 颜色资源为 #AARRGGBB，去掉原透明度后拼接所选透明度
                String strokeColor = "#" + currentColor.substring(3);
                QuickRecognitionActivity.setStrokeColor(QuickRecognitionActivity.this, strokeColor);
                // Color resources are read as #AARRGGBB, so substring(3) keeps only RRGGBB. For
                // example, "#FF5DF560" gives stroke "#5DF560", and with alpha "85" the fill is
                // "#855DF560". A resource in #RRGGBB form would lose part of its red channel here.
                String fillColor = "#" + alphaValues.get(panelHeight) + currentColor.substring(3);
                QuickRecognitionActivity.setFillColor(QuickRecognitionActivity.this, fillColor);
                QuickRecognitionActivity.setAlphaValue(QuickRecognitionActivity.this, alphaValues.get(panelHeight));
                // The old draw polygon is removed before the new one is added, so only one draw
                // polygon exists at a time. With no draw points, only the stored colors change.
                if (QuickRecognitionActivity.getDrawPoints(QuickRecognitionActivity.this).size() > 0) {
                    if (QuickRecognitionActivity.getDrawPolygon(QuickRecognitionActivity.this) != null) {
                        QuickRecognitionActivity.getDrawPolygon(QuickRecognitionActivity.this).remove();
                        QuickRecognitionActivity.setDrawPolygon(QuickRecognitionActivity.this, null);
                    }
                    QuickRecognitionActivity.setDrawPolygon(QuickRecognitionActivity.this, QuickRecognitionActivity.getMap(QuickRecognitionActivity.this).addPolygon(new PolygonOptions()
                            .addAll(QuickRecognitionActivity.getDrawPoints(QuickRecognitionActivity.this))
                            .fillColor(Color.parseColor(QuickRecognitionActivity.getFillColor(QuickRecognitionActivity.this)))
                            .strokeColor(Color.parseColor(QuickRecognitionActivity.getStrokeColor(QuickRecognitionActivity.this)))
                            .strokeWidth(QuickRecognitionActivity.getStrokeWidth(QuickRecognitionActivity.this))
                            .zIndex(30)));
                }
                // Replays the last touch so that touch-dependent state is rebuilt with the new
                // colors.
                if (lastMotion != null) {
                    handleTouch(lastMotion);
                }
            }
        });
    }

    public void checkDeniedDate() {
        String deniedDateStr = kvStore.decodeString("deniedDate");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // With no stored date, permission is checked immediately. Both outcomes leave deniedDate
        // empty.
        if (TextUtils.isEmpty(deniedDateStr)) {
            if (hasLocationPermissions()) {
                kvStore.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            } else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermissions();
            }

        } else {
            try {
                // deniedDate is stored as yyyy-MM-dd. Today is truncated to midnight, then
                // formatted and parsed again, so both dates compare at local midnight.
                Date deniedDate = format.parse(deniedDateStr);
                Date today = format.parse(format.format(calendar.getTime()));
                long diff = deniedDate.getTime() - today.getTime();
                // Permission is checked or requested only when the stored date is today or
                // earlier. A future date suppresses the request until that day arrives.
                if (diff <= 0) {
                    if (hasLocationPermissions()) {
                        kvStore.encode("deniedDate", "");
                        permissionLayout.setVisibility(View.GONE);
                        kvStore.encode("isHavePermissions", true);
                    } else {
                        kvStore.encode("isHavePermissions", false);
                        kvStore.encode("deniedDate", "");
                        requestLocationPermissions();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
