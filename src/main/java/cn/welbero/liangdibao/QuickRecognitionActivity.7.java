package cn.welbero.liangdibao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import app.helper.SpeechHelper;
import app.helper.TileOverlayHelper;
import app.map.cluster.FarmMapController;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.service.LocationRealService;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuickRecognitionActivity extends AppCompatActivity {
    public RelativeLayout rlHint;
    public TextView tvHint;

    /**
     * 地图
     */
    public AMap aMap;
    public FarmMapController drawController;
    /**
     * 点的集合
     */
    public List<LatLng> pointList = new ArrayList<>();
    /**
     * 点的标记集合
     */
    public List<Marker> vertexMarkers = new ArrayList<>();
    /**
     * 线
     */
    public Polyline polyline;
    /**
     * 线的宽度
     */
    public int lineWidth = 6;
    public int strokeWidth = 6;
    /**
     * 多边形
     */
    public Polygon polygon;
    /**
     * 点的位置
     */
    public int selectIndex = 99999;
    /**
     * 中心位置的图标
     */
    public Marker centerMarker2;
    public double centerLat = 0;
    /**
     * 面积
     */
    public double area = 0;

    public TextView areaLabel2;
    public TextView areaValueText;
    public TextView daMuView;
    public TextView areaFenView;
    public TextView hintText2;
    public TextView hectareText;
    public Context context = this;
    public AMap.OnMarkerClickListener markerClickListener;

    //分组
    public String farmGroupId = "0";
    public boolean shouldDisplay = true;

    public List<Marker> labelMarkers = new ArrayList<>();
    public List<Float> edgeLengths = new ArrayList<>();
    public List<Text> edgeLabels = new ArrayList<>();

    //农场颜色
    public String farmColor = "";

    public String apiToken = "";
    public TextView drawToggleText;
    public String defaultFarmColor = "#5DFA60";

    public String fillColor = "#855DF560";

    /**
     * 修剪绘制状态
     */
    public int drawState;

    public boolean isDrawing;

    public MMKV kvStore;

    /**
     * 耕地名称
     */
    public String farmName;

    public TextView submitButton;
    public String lastRegion;
    public List<LatLng> pathPoints;

    //轨迹服务
    public Intent serviceIntent;
    public boolean serviceBound;

    public SpeechHelper entranceMarkerTarget;

    // 底图覆盖物
    public TileOverlay roadLayer;
    //底图覆盖物
    public TileOverlay satelliteLayer;
    //底图类型，3 为星图图层
    public int coordType;
    public int currentPage;

    /**
     * 多边形线条
     */
    public Polyline outlinePolyline;

    //插旗
    public List<Marker> markerList;
    public List<LatLng> pendingId;
    public ConstraintLayout bottomPanel;
    public LinearLayout listContainer;

    public String ownerName;
    public String ownerMobile;

    public String crop;
    public String year;
    public String remarks;
    public DecimalFormat areaFormat;
    public String distanceText;
    public List<List<Integer>> pixelPoints;
    public Marker startMarker;
    public Gson gson;
    public String pointsJson;
    public DecimalFormat areaFormat2;
    public Polyline drawingPolyline;

    /**
     * 停止服务.
     */
    public final void stopLocationService() {
        // The service is stopped by its component, so a fresh explicit intent is enough.
        serviceIntent = new Intent(context, LocationRealService.class);
        context.stopService(serviceIntent);
    }
    public void refreshPolygon() {
        // 将marker的地标设置成一个区域
        LatLngBounds.Builder aLatLngBounds = LatLngBounds.builder();
        for (int i = 0; i < vertexMarkers.size(); i++) {
            aLatLngBounds.include(vertexMarkers.get(i).getPosition());
            vertexMarkers.get(i).setVisible(false);
        }
        if (centerMarker2 != null) {
            centerMarker2.destroy();
            centerMarker2 = null;
        }
        for (int i = 0; i < edgeLabels.size(); i++) {
            edgeLabels.get(i).setVisible(false);
        }
        for (int i = 0; i < labelMarkers.size(); i++) {
            labelMarkers.get(i).setVisible(false);
        }
        // All editing overlays are hidden so that only the finished polygon remains visible.
        drawController.plotVisible = false;
        drawController.setOverlaysVisible(false);

        // 定义一个矩形
        LatLngBounds build = aLatLngBounds.build();
        if (outlinePolyline != null) {
            outlinePolyline.setVisible(false);
        }
        //删除多边形
        if (polygon != null) {
            polygon.remove();
        }
        polygon = aMap.addPolygon(new PolygonOptions()
                .addAll(pointList)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(defaultFarmColor))
                .strokeWidth(10)
                .zIndex(30));

        // The camera fits the bounds into a 700 × 700 area with 180 px padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build, 700, 700, 180));
        //关闭我的位置图层
        aMap.setMyLocationEnabled(false);
    }


    public final void resetOverlay(String ad) {
        // The helper is restarted only while the service is bound: stopped first, then initialized
        // with the new value.
        if (serviceBound) {
            entranceMarkerTarget.stop();
            entranceMarkerTarget.init(context, ad);
        }
    }

    /**
     * 在指定位置插旗，并记录各旗点的屏幕坐标
     */
    public void addPointMarker(LatLng centernPosition) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hand_flag, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(30)
                .icon(BitmapDescriptorFactory.fromView(view))
                .position(centernPosition)
                .setFlat(true);
        //添加marker
        startMarker = aMap.addMarker(markerOptions);
        startMarker.setClickable(false);

        markerList.add(startMarker);
        pendingId.add(centernPosition);
        // Screen positions are recomputed for every flag on each call, because the projection
        // depends on the current camera. pointsJson becomes a list of [x, y] pairs, for example
        // [[120,340],[410,355]].
        pixelPoints.clear();
        for (int i = 0; i < markerList.size(); i++) {
            LatLng position = markerList.get(i).getPosition();
            //将经纬度转换成坐标点的数据
            Point screenLocation = aMap.getProjection().toScreenLocation(position);
            List<Integer> pic2 = new ArrayList<>();
            pic2.add(screenLocation.x);
            pic2.add(screenLocation.y);
            pixelPoints.add(pic2);
        }
        if (pixelPoints.size() > 0) {
            //将数据替换成json数据
            pointsJson = gson.toJson(pixelPoints);
        }
        // The flags are hidden before the screenshot is requested below.
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).setVisible(false);
        }
        // Trim mode is detected by the button's exact text. Changing that string elsewhere stops
        // this branch from matching.
        if ("停止\n修剪".equals(drawToggleText.getText().toString())) {
            if (drawingPolyline != null) {
                drawingPolyline.remove();
                drawingPolyline = null;
                drawToggleText.setText("开启\n修剪");
                drawState = 0;
            }
        }

        // A screenshot is taken and saved only when lastRegion is empty; otherwise the stored
        // lastRegion is passed on.
        if (TextUtils.isEmpty(lastRegion)) {
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    try {
                        File file = saveRecognitionPhoto(getHostContext(QuickRecognitionActivity.this), bitmap);
                        setFarmName(QuickRecognitionActivity.this, file.getPath());
                        callHideHint(QuickRecognitionActivity.this, getFarmName(QuickRecognitionActivity.this), getPointIndex(QuickRecognitionActivity.this), getPendingText(QuickRecognitionActivity.this));
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {

                }
            });
         } else {
            try {
                hideHint(lastRegion, currentPage, pointsJson);
            }catch (Exception e){

            }
         }
    }


    /**
     * 请求定位权限.
     */
    public final void requestLocationPermissions() {
        rlHint = findViewById(R.id.rlHint);
        tvHint = findViewById(R.id.tvHint);
        // The denial hint is shown before the system permission dialog appears.
        rlHint.setVisibility(View.VISIBLE);
        tvHint.setText(getString(R.string.the_authorization_has_been_denied));
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CHANGE_WIFI_STATE}, 123);
    }

    public final void cropBitmapCenter(Bitmap bitmap) {
        // This cuts an 800 × 800 square around the bitmap center. A 1080 × 1920 bitmap gives a
        // start of (140, 560), so columns 140–939 and rows 560–1359 are kept. Where the source is
        // smaller, the white background shows through.
        int centerX = bitmap.getWidth() / 2;
        int centerY = bitmap.getHeight() / 2;

        int startX = centerX - 400;
        int startY = centerY - 400;
        Bitmap result = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, -startX, -startY, paint);
        canvas.save();
        canvas.restore();
        uploadFarm(result);
    }

    /**
     * 权限被拒绝时弹出提示，可跳转到开启教程
     */
    public final void showPermissionDeniedDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showMessageDialog(R.layout.custom_common_dialog_message, 2131886873, Gravity.CENTER, R.string.dialog_default_btn, false);
        TextView tvMessage = view.findViewById(R.id.tip_content_tv);
        tvMessage.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView btnCancel = (TextView) view.findViewById(R.id.negative_btn_tv);
        view.findViewById(R.id.neutral_btn_tv);
        TextView btnAffirm = (TextView) view.findViewById(R.id.positive_btn_tv);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        btnAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(QuickRecognitionActivity.this, LocationPermissionGuideActivity.class);
                // jump_where 5 tells the guide screen where this request came from. The current
                // screen finishes after starting it.
                intent.putExtra("jump_where", 5);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * 移除点
     */
    public final void removePoint() {

        // 99999 marks "no point selected", so only a real index proceeds.
        if (selectIndex < 99999 && selectIndex >= 0) {
            int size = pointList.size();
            // The last remaining point has no edges, so only its vertex marker and entry go. The
            // first argument of removePointAt is 2 for vertices and 1 for edge labels throughout
            // this method.
            if (size == 1) {
                vertexMarkers.get(0).remove();
                vertexMarkers.remove(0);
                removePointAt(2, 0);
                pointList.remove(0);

            } else if (size == 2) {
                vertexMarkers.get(selectIndex).remove();
                vertexMarkers.remove(selectIndex);
                removePointAt(2, selectIndex);
                pointList.remove(selectIndex);
                polyline.remove();
                labelMarkers.get(0).remove();
                labelMarkers.remove(0);
                removePointAt(1, 0);
                edgeLabels.get(0).remove();
                edgeLabels.remove(0);
                edgeLengths.remove(0);
                removeEntranceMarker();

            } else if (size == 3) {
                vertexMarkers.get(selectIndex).remove();
                vertexMarkers.remove(selectIndex);
                removePointAt(2, selectIndex);
                pointList.remove(selectIndex);
                if (selectIndex == 0) {
                    labelMarkers.get(size - 1).remove();
                    labelMarkers.remove(size - 1);
                    removePointAt(1, size - 1);
                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePointAt(1, 0);
                    edgeLabels.get(size - 1).remove();
                    edgeLabels.remove(size - 1);
                    edgeLabels.get(0).remove();
                    edgeLabels.remove(0);

                    edgeLengths.remove(size - 1);
                    edgeLengths.remove(0);

                } else {
                    labelMarkers.get(selectIndex).remove();
                    labelMarkers.remove(selectIndex);
                    removePointAt(1, selectIndex);

                    labelMarkers.get(selectIndex - 1).remove();
                    labelMarkers.remove(selectIndex - 1);
                    removePointAt(1, selectIndex - 1);

                    edgeLabels.get(selectIndex).remove();
                    edgeLabels.remove(selectIndex);

                    edgeLabels.get(selectIndex - 1).remove();
                    edgeLabels.remove(selectIndex - 1);

                    edgeLengths.remove(selectIndex);
                    edgeLengths.remove(selectIndex - 1);

                }

                if (polygon != null) {
                    polygon.remove();
                }
                polyline = aMap.addPolyline(new PolylineOptions().
                        addAll(pointList).width(lineWidth).color(Color.parseColor(defaultFarmColor))
                        .zIndex(30));

                labelMarkers.get(0).setObject(-1);


            } else {
                if (polygon != null) {
                    polygon.remove();
                }
                vertexMarkers.get(selectIndex).remove();
                vertexMarkers.remove(selectIndex);
                removePointAt(2, selectIndex);
                pointList.remove(selectIndex);
                // Removing the first point deletes both edges that touch it: the closing edge at
                // size - 1 and edge 0. The higher index goes first so the lower one does not
                // shift. The same holds for the selectIndex / selectIndex - 1 pair below.
                if (selectIndex == 0) {
                    labelMarkers.get(size - 1).remove();
                    labelMarkers.remove(size - 1);
                    removePointAt(1, size - 1);

                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePointAt(1, 0);

                    edgeLabels.get(size - 1).remove();
                    edgeLabels.remove(size - 1);

                    edgeLabels.get(0).remove();
                    edgeLabels.remove(0);

                    edgeLengths.remove(size - 1);
                    edgeLengths.remove(0);

                    // pointList is already one shorter, so size - 2 is the new last point. The new
                    // closing edge joins it to the new first point. With 5 points and index 0
                    // removed, old points 1 and 4 (now 0 and 3) are joined.
                    float distance = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(size - 2));
                    double[] centernPosition = computeMidpoint(pointList.get(0), pointList.get(size - 2));
                    edgeLengths.add(distance);

                    // 自定义Maker样式
                    View view = LayoutInflater.from(context).inflate(R.layout.item_edge_maker, null, false);
                    MarkerOptions markerOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(centernPosition[0], centernPosition[1]))
                            .setFlat(true);
                    Marker marker = aMap.addMarker(markerOption);
                    // The closing edge's label is appended, keeping the closing edge at the end of
                    // labelMarkers.
                    labelMarkers.add(marker);
                    addCornerPoint(new LatLng(centernPosition[0], centernPosition[1]), 1, -1, 1);
                    placeLengthLabel(centernPosition, distance, 13, size);
                   } else {
                    labelMarkers.get(selectIndex).remove();
                    labelMarkers.remove(selectIndex);
                    removePointAt(1, selectIndex);
                    labelMarkers.get(selectIndex - 1).remove();
                    labelMarkers.remove(selectIndex - 1);
                    removePointAt(1, selectIndex - 1);

                    edgeLabels.get(selectIndex).remove();
                    edgeLabels.remove(selectIndex);
                    edgeLabels.get(selectIndex - 1).remove();
                    edgeLabels.remove(selectIndex - 1);

                    edgeLengths.remove(selectIndex);
                    edgeLengths.remove(selectIndex - 1);

                    float distance;
                    double[] centernPosition ;
                    // If the removed point was the last one, selectIndex now equals the list size.
                    // The gap is then closed back to point 0; otherwise the point that shifted
                    // into selectIndex joins selectIndex - 1.
                    if (selectIndex == pointList.size()) {
                        distance= AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(selectIndex - 1));
                        centernPosition = computeMidpoint(pointList.get(0), pointList.get(selectIndex - 1));
                    } else {
                        distance= AMapUtils.calculateLineDistance(pointList.get(selectIndex), pointList.get(selectIndex - 1));
                        centernPosition = computeMidpoint(pointList.get(selectIndex), pointList.get(selectIndex - 1));
                    }
                    edgeLengths.add(distance);

                    View view = LayoutInflater.from(context).inflate(R.layout.item_edge_maker, null, false);
                    MarkerOptions markerOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(centernPosition[0], centernPosition[1]))
                            .setFlat(true);
                    Marker marker = aMap.addMarker(markerOption);
                    // The new label goes where the two removed labels were, so label order keeps
                    // following the vertex order.
                    labelMarkers.add(selectIndex - 1, marker);
                    addCornerPoint(new LatLng(centernPosition[0], centernPosition[1]), 1, selectIndex - 1, 1);
                    placeLengthLabel(centernPosition, distance, 14, -1);
                     }

                polygon = aMap.addPolygon(new PolygonOptions().
                        addAll(pointList).fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(defaultFarmColor))
                        .strokeWidth(strokeWidth)
                        .zIndex(30));
                //计算多边形面积
                float s = AMapUtils.calculateArea(polygon.getPoints());
                shouldDisplay = false;
                // s is in square metres. v is s × 0.0015 and v1 is s / 10000 (hectares), and the
                // 大亩 text shows s / 1000. For 2000 m² these give 3, 0.2 公顷 and 2 大亩.
                float v = (float) (0.0015 * s);
                float v1 = (float) (0.0001 * s);
                // A zero or negative area resets every readout to zero. area keeps its previous
                // value in that case.
                if (s == 0 || s < 0) {
                    hectareText.setText("0公顷");
                    areaLabel2.setText("长度 0米");
                    hintText2.setText("0平方米");
                    daMuView.setText("0大亩");
                    areaFenView.setText("0");
                } else {
                    area = Double.valueOf(s);
                    hectareText.setText(areaFormat.format(v1) + "公顷");
                    areaLabel2.setText("长度 " + distanceText + "米");
                    hintText2.setText(areaFormat2.format(s) + "平方米");
                    daMuView.setText(areaFormat.format(s / 1000) + "大亩");
                    areaFenView.setText(areaFormat.format(v));
                }
            }

           refreshListVisibility();
            // Vertex markers are tagged with their current index. selectIndex is read back from
            // these tags below, so this loop must run first.
            for (int i = 0; i < vertexMarkers.size(); i++) {
                vertexMarkers.get(i).setObject(i);
            }

            // Tags are rewritten after every removal because indices have shifted. Edge labels get
            // -(i + 1), while the closing edge always gets -99999, so it is told apart from an
            // inner edge whatever the count.
            for (int i = 0; i < labelMarkers.size(); i++) {
                if (i == labelMarkers.size() - 1) {
                    labelMarkers.get(i).setObject(-99999);
                } else {
                    labelMarkers.get(i).setObject(-(i + 1));
                }
            }
            if (pointList.size() > 2) {
                listContainer.setVisibility(View.VISIBLE);
            } else {
                listContainer.setVisibility(View.GONE);
            }
            // The selection moves to the previous point, or wraps to the last point when point 0
            // was removed. With no points left, the center marker is destroyed and the sentinel is
            // restored.
            if (pointList.size() > 0) {
                // 中心图标移到相邻的点上
                if (selectIndex == 0) {
                    centerMarker2.setPosition(vertexMarkers.get(vertexMarkers.size() - 1).getPosition());
                    selectIndex = (int) vertexMarkers.get(vertexMarkers.size() - 1).getObject();

                } else {
                    centerMarker2.setPosition(vertexMarkers.get(selectIndex - 1).getPosition());
                    selectIndex = (int) vertexMarkers.get(selectIndex - 1).getObject();
                }
            } else {
                if (centerMarker2 != null) {
                    centerMarker2.destroy();
                    centerMarker2 = null;
                }
                selectIndex = 99999;
                areaValueText.setVisibility(View.GONE);

            }
         }
    }

    public final void recheckPermissions() {
        updatePermissionState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 返回确定弹框
         */
        switch (resultCode) {
            case 0x27:
                submitButton.setEnabled(true);
                break;
            /**
             * 返回农场设置
             */
            case 0x24:
                remarks = data.getStringExtra("stringEdittextRemarks");
                farmName = data.getStringExtra("stringEitetextName");
                farmGroupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                year = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                data.getStringArrayListExtra("image_list");
                refreshPolygon();
                // A blank group id is stored as "0", the same value as the field default.
                if (farmGroupId.trim().equals("")) {
                    farmGroupId = "0";
                }
                bottomPanel.setVisibility(View.VISIBLE);
                break;
            /**
             * 更改图层或搜索获取地址
             */
            case 0x21:
                // The two tile layers are created once, on first use, and afterwards only toggled.
                // coordType 3 shows roadLayer and hides satelliteLayer; other types hide
                // roadLayer.
                if (coordType == 3) {
                    if (satelliteLayer != null) {
                        satelliteLayer.setVisible(false); // 隐藏混合图层
                    }
                    if (roadLayer == null) {
                        // The stored id only decides whether a new token is requested or the saved
                        // one is refreshed. The layer is created either way.
                        String xingtuToken = kvStore.decodeString("xingtu_app_id", "");
                        if (TextUtils.isEmpty(xingtuToken)) {
                            requestToken(apiToken);
                        } else {
                            refreshSavedToken();
                        }
                        roadLayer = TileOverlayHelper.createXingtuTileOverlay(context, aMap); // 创建专用图层
                        roadLayer.setVisible(true);
                    } else {
                        roadLayer.setVisible(true); // 显示预创建图层
                    }
                } else {
                    if (roadLayer != null) {
                        roadLayer.setVisible(false);
                    }
                    // 创建或获取混合图层
                    if (satelliteLayer == null) {
                        // The search_lat and search_lng extras must be numeric strings, since
                        // Double.valueOf throws on null or non-numeric text.
                        satelliteLayer = TileOverlayHelper.createTileOverlay(context, aMap,
                                Double.valueOf(data.getStringExtra("search_lat")),
                                Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    if (coordType == 1) {
                        satelliteLayer.setVisible(true);
                    } else if (coordType == 2) {
                        satelliteLayer.setVisible(false);
                    }
                }
                LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                // For coordType 3 the searched point is passed through convertToGcj02 before the
                // camera moves.
                if (coordType == 3) {
                    latLng = convertToGcj02(latLng);
                }
                // The bounds contain one point, so northeast is that point itself.
                LatLngBounds.Builder aLatLngBounds = LatLngBounds.builder();
                aLatLngBounds.include(latLng);
                // 定义一个矩形
                LatLngBounds build = aLatLngBounds.build();

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(build.northeast, 17));
                //将重要的存储起来
                kvStore.encode("fAddress", data.getStringExtra("address"));
                kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat", data.getStringExtra("search_lat"));
                kvStore.encode("search_lng", data.getStringExtra("search_lng"));
                break;

        }
    }


}
