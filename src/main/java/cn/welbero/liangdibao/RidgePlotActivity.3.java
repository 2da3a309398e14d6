package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.PoiMarkerData;
import app.ui.DialogHelper;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RidgePlotActivity extends AppCompatActivity {

    public String landType;
    public Bitmap bitmap;

    /**
     * 地图视图模式
     */
    public int mapMode;
    public TileOverlay aMap_xingtu_tile;
    public Marker locationMarker;
    public MMKV kv;
    public TextView hint;
    public TileOverlay aMap_tile;
    public LinearLayout permissionLayout;
    public double currentLatitude;
    public AMap aMap;
    public Gson gson;
    public TextView inputData;
    public Polyline polyline;
    public String city;
    public Polygon areaPolygon;
    public String plotName;
    public LatLng centerPoint;
    public CountDownTimer countDownTimer;
    public List<ClusterItem> mLabelList;
    public TextView hintView;
    public int pointCount;
    public FarmMapController rangeSelector;

    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> areas = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    /**线段宽度*/
    public int strokeWidth = 6;
    public int zoom = 6;
    /**
     * 99999 means no target. It is set after the location marker is destroyed.
     */
    public int targetPosition = 99999;
    public double area = 0.0;
    public boolean isAreaInvalid = true;
    public Activity activity = this;
    public List<LatLng> midPoints = new ArrayList<>();
    /**两点线段的长度集合*/
    public List<Float> measures = new ArrayList<>();
    /**展示线段长度的标签集合*/
    public List<Text> aMapTexts = new ArrayList<>();
    public String apiToken = "";
    public String lineColor = "#ffffff";
    public int shiliId = 0;

    public AMap.OnMarkerClickListener markerClickLis = new AMap.OnMarkerClickListener() {

        // Returning true consumes the tap, so the map's default marker handling does not run.
        @Override
        public boolean onMarkerClick(final Marker marker) {

            return true;
        }
    };

    public int defaultOverTime = 35;
    /**
     * 35 * 60 * 1000 = 2,100,000 ms.
     */
    public long overTimeLong = defaultOverTime * 60 * 1000;
    public List<ApiGetMapFarms.DataBean> myDatas = new ArrayList<>();
    public List<List<LatLng>> neighborList = new ArrayList<>();
    public List<LatLng> nativeList = new ArrayList<>();
    /**
     * Given in dp and converted to px before it is passed to the cluster controller.
     */
    public int tepSize = 100;

    /**
     * 地图加载农田信息
     */
    public void loadMapFarms() {

        String mapFarms = kv.decodeString("getMapFarms", "");

        if(!mapFarms.equals(""))
        {
            List<ApiGetMapFarms.DataBean> dataBeans = gson.fromJson(mapFarms, new TypeToken<List<ApiGetMapFarms.DataBean>>() {}.getType());

            myDatas.clear();
            areas.clear();
            neighborList.clear();
            allPoints.clear();
            mLabelList = new ArrayList<>();

            for(int lv1=0;lv1<dataBeans.size();lv1++)
            {
                // nativeList is cleared for each farm, so after the loop it holds only the last
                // farm's points.
                nativeList.clear();
                myDatas.add(dataBeans.get(lv1));
                pointCount = dataBeans.get(lv1).getPoints().size();
                List<LatLng> neighbarsList = new ArrayList<>();

                if(pointCount!=0)
                {
                    String kv_lat = kv.decodeString("search_lat","");
                    String kv_lng = kv.decodeString("search_lng","");

                    // A saved search position takes priority over fitting the camera to the first
                    // farm. It is applied for every farm that has points.
                    if(!TextUtils.isEmpty(kv_lat) && !TextUtils.isEmpty(kv_lng))
                    {
                        LatLng latLng = new LatLng(Float.parseFloat(kv_lat),Float.parseFloat(kv_lng));
                        if (mapMode == 3) {
                            latLng = RidgePlotActivity.toGcj02(latLng);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                    else if(lv1 == 0)
                    {
                        // Only the first farm's outline is fitted, with 400 px padding.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        for(int a=0;a<dataBeans.get(lv1).getPoints().size();a++)
                        {
                            LatLng latLng = new LatLng(dataBeans.get(lv1).getPoints().get(a).getLatitude(),dataBeans.get(lv1).getPoints().get(a).getLongitude());
                            if (mapMode == 3) {
                                latLng = RidgePlotActivity.toGcj02(latLng);
                            }
                            builder.include(latLng);
                        }
                        LatLngBounds latLngBounds = builder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 400));
                    }

                    for(int i=0;i<pointCount;i++)
                    {
                        double lat = dataBeans.get(lv1).getPoints().get(i).getLatitude();
                        double lon = dataBeans.get(lv1).getPoints().get(i).getLongitude();
                        LatLng latLng = new LatLng(lat,lon);
                        // In mode 3 the displayed outlines are converted to GCJ-02. nativeList,
                        // allPoints and the labels keep the unconverted coordinates.
                        if (mapMode == 3) {
                            latLng = RidgePlotActivity.toGcj02(latLng);
                        }
                        neighbarsList.add(latLng);
                        nativeList.add(new LatLng(lat,lon));
                        allPoints.add(new LatLng(lat,lon));

                        LatLng labelLatLng = new LatLng(lat,lon, false);

                        // One cluster label per farm, taken from its first point.
                        if(i==0)
                        {
                            PoiMarkerData poiMarkerData = new PoiMarkerData(labelLatLng, "test" + lv1);
                            mLabelList.add(poiMarkerData);
                        }
                    }

                    String area_num = dataBeans.get(lv1).getArea_num();
                    String perimeter = dataBeans.get(lv1).getPerimeter();
                    // The parsed values are not kept. A non-numeric area or perimeter throws
                    // NumberFormatException here and ends the load.
                    Double.valueOf(area_num).doubleValue();
                    Double.valueOf(perimeter).doubleValue();

                    neighborList.add(neighbarsList);
                }
            }

            // With an empty farm list the camera centres on centerPoint at zoom 14. In mode 3
            // centerPoint itself is replaced by its converted value.
            if(dataBeans.size() == 0)
            {
                if (mapMode == 3) {
                    centerPoint = RidgePlotActivity.toGcj02(centerPoint);
                }

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 14));
            }

            // Mode 3 uses the xingtu overlay and hides the other tiles. The xingtu overlay is
            // created once and then only shown again. Modes 1 and 2 show or hide aMap_tile; any
            // other mode leaves its visibility as it is.
            if(mapMode == 3)
            {
                if(aMap_tile != null)
                {
                    aMap_tile.setVisible(false);
                }

                if(aMap_xingtu_tile == null)
                {
                    String xingtuAppId = kv.decodeString("xingtu_app_id", "");
                    if(TextUtils.isEmpty(xingtuAppId))
                    {
                        fetchXingtuToken(apiToken);
                    }
                    else
                    {
                        fetchApiKey();
                    }

                    aMap_xingtu_tile = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                    aMap_xingtu_tile.setVisible(true);
                }
                else
                {
                    aMap_xingtu_tile.setVisible(true);
                }
            }
            else
            {
                if(aMap_xingtu_tile != null)
                {
                    aMap_xingtu_tile.setVisible(false);
                }

                if (aMap_tile == null) {

                    aMap_tile = TileOverlayHelper.createTileOverlay(context, aMap, centerPoint.latitude, centerPoint.longitude);
                }

                if(mapMode == 1)
                {
                    aMap_tile.setVisible(true);
                }
                else if(mapMode == 2)
                {
                    aMap_tile.setVisible(false);
                }
            }

            DecimalFormat decimalFormat00 = new DecimalFormat("0.00");//format definitions
            DecimalFormat decimalFormat0 = new DecimalFormat("0");//format definitions

            // The cluster controller is built only once, when plot_is_show is not 1. The click
            // listener is replaced on every call.
            if(kv.decodeInt("plot_is_show", 0) != 1)
            {
                if (rangeSelector == null) {
                    rangeSelector = new FarmMapController(aMap, mLabelList, dpToPx(getApplicationContext(), tepSize), getApplicationContext(), myDatas, neighborList, hintView);
                    rangeSelector.setIconProvider(new ClusterIconProvider() {
                        @Override
                        public Drawable getClusterIcon(int clusterNum) {
                            Drawable icon;
                            int iconWidth = dpToPx(getApplicationContext(), 80);
                            // Icon bands by count: 2 to 9, then under 100 (which also catches 0
                            // and 1), then under 1000, then the rest. Each band's bitmap is drawn
                            // on first use and stored under key 1 to 4.
                            if (clusterNum > 1 & clusterNum < 10) {
                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(1);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, takeSnapshot(RidgePlotActivity.this, iconWidth, Color.argb(0x9f, 210, 154, 6)));
                                    getIconCache(RidgePlotActivity.this).put(1, icon);
                                }
                            } else if (clusterNum < 100) {

                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(2);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, takeSnapshot(RidgePlotActivity.this, iconWidth, Color.argb(0x9f, 0xd2, 0x9a, 0x06)));
                                    getIconCache(RidgePlotActivity.this).put(2, icon);
                                }

                            } else if (clusterNum < 1000) {

                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(3);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, takeSnapshot(RidgePlotActivity.this, iconWidth, Color.argb(0xc7, 0xd9, 0x72, 0x00)));
                                    getIconCache(RidgePlotActivity.this).put(3, icon);
                                }
                            } else {
                                icon = (Drawable) getIconCache(RidgePlotActivity.this).get(4);
                                if (icon == null) {
                                    icon = new BitmapDrawable(null, takeSnapshot(RidgePlotActivity.this, iconWidth, Color.argb(0xeb, 0xd7, 0x42, 0x02)));
                                    getIconCache(RidgePlotActivity.this).put(4, icon);
                                }
                            }
                            return icon;
                        }

                    });
                }

                rangeSelector.setClickListener(new ClusterClickListener() {
                    @Override
                    public void onClusterClick(Marker cluster, List<ClusterItem> clusterItemList) {
                        // Only zooms in from below level 13. It jumps to zoom 17 at the north-east
                        // corner of the items' bounds, not at their centre.
                        if (getAMap(RidgePlotActivity.this).getCameraPosition().zoom < 13) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            LatLng latLng;
                            for (ClusterItem clusterItem : clusterItemList) {
                                latLng = clusterItem.getPosition();
                                if (getMapMode(RidgePlotActivity.this) == 3) {
                                    latLng = RidgePlotActivity.toGcj02(latLng);
                                }
                                builder.include(latLng);
                            }
                            LatLngBounds latLngBounds = builder.build();
                            getAMap(RidgePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.northeast, 17));
                        }
                    }
                });
            }

            // Label hiding is deferred by 500 ms on the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RidgePlotActivity.updateLabelVisible(RidgePlotActivity.this, false);
                }
            }, 500);
        }
        else
        {
            setLabelVisible(true);
        }
    }

    /**
     * True only when all four location and Wi-Fi permissions are granted.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_WIFI_STATE")
                && PermissionChecker.checkSelfPermission(activity, "android.permission.CHANGE_WIFI_STATE");
    }

    /**
     * 撤销最后一个打点
     */
    public void undoLastPoint() {
        Marker marker = locationMarker;
        if (marker != null) {
            marker.destroy();
            targetPosition = 99999;
        }
        if (points.size() == 1) {
            markers.get(0).remove();
            markers.remove(0);
            refreshMidPoint(2, 0);
            points.remove(0);
            hint.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u8bf7\u5728\u5730\u56fe\u5784\u8fb9\u4e0a\u6253\u70b9");
            inputData.setVisibility(View.GONE);
        }
        if (points.size() == 2) {
            markers.get(1).remove();
            markers.remove(1);
            refreshMidPoint(2, 1);
            points.remove(1);
            polyline.remove();
            measures.remove(0);
            aMapTexts.get(0).remove();
            aMapTexts.remove(0);
            if (points.size() == 2) {
                hint.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58\u6216\u8005\u6570\u636e\u5f55\u5165\u751f\u6210\u5730\u5757");
                inputData.setVisibility(View.VISIBLE);
            } else {
                hint.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u70b9\u7684\u4f4d\u7f6e");
                inputData.setVisibility(View.GONE);
            }
        }
        // With n points the closed outline has n edges, so n lengths and n labels exist. Removing
        // the last point drops two edges: the last one and the closing one. One new closing edge
        // is then added. Example: 4 lengths, minus 2, plus 1, gives 3 for 3 points.
        if (points.size() >= 2) {
            if (points.size() == 2) {
                hint.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u6253\u70b9\u5b8c\u6210\u540e\u53ef\u70b9\u51fb\u4fdd\u5b58\u6216\u8005\u6570\u636e\u5f55\u5165\u751f\u6210\u5730\u5757");
                inputData.setVisibility(View.VISIBLE);
            } else {
                hint.setText("\u64cd\u4f5c\u63d0\u793a\uff1a\u62d6\u52a8\u70b9\u53ef\u8c03\u6574\u70b9\u7684\u4f4d\u7f6e");
                inputData.setVisibility(View.GONE);
            }
            markers.get(markers.size() - 1).remove();
            markers.remove(markers.size() - 1);
            refreshMidPoint(2, midPoints.size() - 1);
            points.remove(points.size() - 1);
            // 去掉最后一条边和闭合边的长度
            measures.remove(measures.size() - 1);
            measures.remove(measures.size() - 1);
            aMapTexts.get(aMapTexts.size() - 1).remove();
            aMapTexts.remove(aMapTexts.size() - 1);
            aMapTexts.get(aMapTexts.size() - 1).remove();
            aMapTexts.remove(aMapTexts.size() - 1);
            areaPolygon.remove();
            // With two points left there is no polygon, only a line. The single remaining length
            // is already in measures.
            if (points.size() == 2) {
                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(strokeWidth).color(Color.parseColor(lineColor))
                        .zIndex(30.0F));
            } else {
                float distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
                double[] center = getMidLatLng(points.get(points.size() - 1), points.get(0));
                measures.add(distance);
                addDistanceText(center, distance, 9, -1);
            }
        }
        // Switches the 99999 sentinel or the stored index to -1 once the point count reaches it.
        if (points.size() == targetPosition) {
            targetPosition = -1;
        }
        // area is only overwritten when the result is positive. Otherwise the previous value
        // stays, and isAreaInvalid marks it.
        float calculateArea = AMapUtils.calculateArea(points);
        double areaValue = calculateArea;
        if (calculateArea != 0.0F && !(calculateArea < 0.0F)) {
            isAreaInvalid = false;
            updateMeasureInfo(measures);
            area = areaValue;
        } else {
            isAreaInvalid = true;
            updateMeasureInfo(measures);
        }
    }

    /**
     * Both edges are inclusive. topLeft must not exceed bottomRight on either axis; otherwise the
     * result is always false.
     */
    public final boolean isPointInRect(Point topLeft, Point bottomRight, Point point) {
        int x = point.x;
        if (x >= topLeft.x && x <= bottomRight.x) {
            int y = point.y;
            if (y >= topLeft.y && y <= bottomRight.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * 超过无操作时限时返回 true，并按剩余时间启动计时器
     */
    public final boolean isOverTime(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = format.parse(time);

            long now = System.currentTimeMillis();
            long settle = startDate.getTime();

            long diff = now - settle;

            long sec = diff / 1000;
            long minute = sec / 60;

            long remain = 0;
            long kvOverTimeLong = kv.decodeLong("over_time_long", 0L);

            if(kvOverTimeLong != 0L)
            {
                // The stored value is in minutes, so 12 gives a timer of 720,000 ms. It is then
                // reset to 0 so it is used for this one call only.
                remain = kvOverTimeLong;
                overTimeLong = remain * 60L * 1000L;
                startOverTimeTimer(overTimeLong);
                kv.encode("over_time_long", 0);
            }
            else
            {
                // Example: a start 10 minutes ago leaves 35 - 10 = 25 minutes, which is a
                // 1,500,000 ms timer.
                if(minute < defaultOverTime)
                {
                    remain = defaultOverTime - minute;
                    overTimeLong = remain * 60L * 1000L;
                    startOverTimeTimer(overTimeLong);
                    kv.encode("over_time_long", 0);
                }
                else
                {
                    // Expired sessions get a full new period of 35 * 60000 = 2,100,000 ms. This
                    // still fits in an int.
                    overTimeLong = defaultOverTime * 60000;
                    try {
                        startOverTimeTimer(overTimeLong);
                        kv.encode("over_time_long", 0);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            return false;
        }
    }

    public final void showMiniProgramDialog(String path) {
        // The cancel and allow buttons both dismiss the dialog first. Only allow goes on to
        // contact WeChat.
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.createDialogView(2131493298, 2131886873, 17, 2131820881, false);
        ((TextView) view.findViewById(2131297760)).setText(2131820798);
        TextView cancelView = (TextView) view.findViewById(2131297757);
        cancelView.setText("\u53d6\u6d88");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        TextView allowView = (TextView) view.findViewById(2131297762);
        allowView.setText("\u5141\u8bb8");
        allowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(RidgePlotActivity.getActivityContext(RidgePlotActivity.this),
                        "YOUR_WECHAT_APP_ID");
                // Launches the mini program only when WeChat is installed and its reported API
                // support is at least this threshold. Otherwise it shows a toast and sends
                // nothing.
                if (iwxapi.isWXAppInstalled()) {
                    if (iwxapi.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";
                        req.path = path;
                        req.miniprogramType = 0;
                        iwxapi.sendReq(req);
                    } else {
                        Toast.makeText(RidgePlotActivity.getActivityContext(RidgePlotActivity.this),
                                "\u5f53\u524d\u5fae\u4fe1\u7248\u672c\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(RidgePlotActivity.getActivityContext(RidgePlotActivity.this), "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A granted state clears deniedDate and hides the prompt. A denied state records false and
     * shows it.
     */
    public void checkLocationPermissions() {
        if (hasLocationPermissions()) {
            kv.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            kv.encode("isHavePermissions", true);
        } else {
            kv.encode("isHavePermissions", false);
            showPermissionLayout();
        }
    }

    /**
     * 拒绝日期不晚于今天时重新检查定位权限
     */
    public void checkPermissionsByDeniedDate() {
        String deniedDate = kv.decodeString("deniedDate");
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(deniedDate)) {
            if (hasLocationPermissions()) {
                kv.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                kv.encode("isHavePermissions", true);
            } else {
                kv.encode("isHavePermissions", false);
                kv.encode("deniedDate", "");
                showPermissionLayout();
            }
        } else {
            try {
                Date date = format.parse(deniedDate);
                Date today = format.parse(format.format(instance.getTime()));
                if (date.getTime() - today.getTime() <= 0L) {
                    if (hasLocationPermissions()) {
                        kv.encode("deniedDate", "");
                        permissionLayout.setVisibility(View.GONE);
                        kv.encode("isHavePermissions", true);
                    } else {
                        kv.encode("isHavePermissions", false);
                        kv.encode("deniedDate", "");
                        showPermissionLayout();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
