package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.map.cluster.ClusterItem;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccuratePlotActivity extends AppCompatActivity {
    public float touchStartX;
    public float touchStartY;
    public Polyline trackPolyline;
    public int mapShowType;
    public List<ClusterItem> clusterItems;
    public int plotIndex;
    public TileOverlay xingtuOverlay;
    public MapView mapView;
    public AMap aMap;
    public MMKV mmkv;
    public boolean isPermissionChecked;
    public Polygon areaPolygon;
    public TileOverlay satelliteOverlay;
    public TextView actionButton;
    public Marker centerMarker2;
    public DecimalFormat decimalFormat;
    public Context context = AccuratePlotActivity.this;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> farmMarkers = new ArrayList<>();

    // 长度文字的字号
    public int minSpacing = 35;

    // 长度文字的背景色
    public int drawState = 0;

    public int polygonStrokeWidth = 6;

    public int selectedIndex = 99999;
    public Activity activity = AccuratePlotActivity.this;
    public List<LatLng> areaPoints = new ArrayList<>();
    public List<LatLng> labelPoints = new ArrayList<>();
    public List<LatLng> rectUpperBounds = new ArrayList<>();
    public List<LatLng> markerPoints = new ArrayList<>();
    public int plotStep = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String adPosition = "";
    public List<LatLng> trackPoints;
    public boolean isTracking;

    // 是否正在拖动入口
    public boolean cameraFollow;

    // 按下时触点相对入口标记的偏移
    public int markerPosition;
    public int mapZoomLevel;

    public String farmNameCache;
    public int pointTotal;
    public AMap.OnCameraChangeListener cameraChangeListener;
    public int cameraState;
    public int markerState;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapClickListener mapClickListener;
    public int resultCode;
    public long overTimeMillis;
    public List<ApiGetMapFarms.DataBean> farmBeans2;
    public List<List<LatLng>> farmBoundaries;
    public List<LatLng> farmPoints;

    // 按轨迹点重画轨迹线
    public final void updateTrackLine() {
        // Needs at least one track point, because get(size - 1) throws on an empty list. The
        // newest point is the one handed to the layer update.
        int lastIndex = trackPoints.size() - 1;
        updateMapLayers(trackPoints.get(lastIndex).latitude, trackPoints.get(lastIndex).longitude);
        // The old line is removed before the new one is added, so at most one track polyline is on
        // the map. Its zIndex of 29 keeps it under the entrance marker at 30.
        if (trackPolyline != null) {
            trackPolyline.remove();
        }
        trackPolyline = aMap.addPolyline(new PolylineOptions().addAll(trackPoints).width(30.0f).setDottedLine(false)
                .color(Color.argb(255, 36, 193, 49)).zIndex(29));
    }

    // 删除某点的触控范围
    public final void removePoint(int markerType, int markerIndex) {
        // Type 1 boxes live in labelPoints and markerPoints, and the other type's boxes live in
        // areaPoints and rectUpperBounds. Both lists of a pair must drop the same index, or later
        // corners stop lining up.
        if (markerType == 1) {
            labelPoints.remove(markerIndex);
            markerPoints.remove(markerIndex);
        } else {
            areaPoints.remove(markerIndex);
            rectUpperBounds.remove(markerIndex);
        }
    }

    public final void updateMapLayers(double latitude, double longitude) {
        // Mode 3 shows xingtuOverlay and hides satellite. Mode 1 shows satellite and mode 2 hides
        // it. Any other value only hides xingtuOverlay and leaves satellite as it was.
        if (mapShowType == 3) {
            if (satelliteOverlay != null) {
                satelliteOverlay.setVisible(false);
            }
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(true);
            }

        } else {
            if (xingtuOverlay != null) {
                xingtuOverlay.setVisible(false);
            }
            if (satelliteOverlay != null) {
                if (mapShowType == 1) {
                    satelliteOverlay.setVisible(true);
                } else if (mapShowType == 2) {
                    satelliteOverlay.setVisible(false);
                }
            }
        }
    }

    public void toggleEntranceMarker() {
        // An entrance is only allowed once more than two points exist. Calling this again while
        // the marker exists removes it, so the action button toggles.
        if (points.size() > 2) {
            if (centerMarker2 != null) {
                removeEntranceMarker();
            } else {
                // 加载标签视图
                LayoutInflater inflater = LayoutInflater.from(context);
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_marker_ruhou, null, false);
                // 入口放在第一个点上
                LatLng centerRuhou = new LatLng(points.get(0).latitude, points.get(0).longitude);
                // 创建标记
                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .position(centerRuhou)
                        .setFlat(true); // 设置标记是否正贴于地图
                // 添加标记
                centerMarker2 = aMap.addMarker(markerOptions);
                centerMarker2.setToTop();
                actionButton.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }

    }

    public void showSaveDialog(String farmNameCache) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showDialog(R.layout.dialog_map_save, 2131886873, Gravity.CENTER, 2131820881, false);

        ImageView imageView = view.findViewById(R.id.imageView3);
        imageView.setVisibility(View.GONE);
        TextView textView1 = view.findViewById(R.id.login_cancel);
        textView1.setText("以后再说");

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismiss();
                Intent intent = new Intent(getContext(AccuratePlotActivity.this), MyFarmActivity.class);
                intent.putExtra("shenfenpanduan", true);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            }
        });

        TextView textView3 = view.findViewById(R.id.login_ok2);
        textView3.setText("编辑信息");

        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(AccuratePlotActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", farmNameCache);
                intent.putExtra("name", "AddPlotNewActivity");
                startActivity(intent);
                finish();
                dialogHelper.dismiss();
            }
        });

        TextView textView2 = view.findViewById(R.id.login_ok1);
        textView2.setText("记账保存");

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(AccuratePlotActivity.this), DealListMenuActivity.class);
                // 平方米换算为亩
                float yuanShiShu = (float) (getPrecisionValue(AccuratePlotActivity.this) * 0.0015);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getYieldFormat(AccuratePlotActivity.this).format(yuanShiShu));
                intent.putExtra("area_id", farmNameCache);
                intent.putExtra("mode", "3");
                startActivity(intent);
                finish();
                dialogHelper.dismiss();
            }
        });

        // 显示广告位 3 的广告
        String getAdPay = mmkv.decodeString("getAdPay", "");
        // When cached ad data is present, every path below returns early, so onTokenChanged runs
        // only when the cache is empty.
        if (!getAdPay.equals("")) {
            Gson gson = new Gson();
            List<ApiGetAdPay.DataBean> dataBeanList = gson.fromJson(getAdPay, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < dataBeanList.size(); i++) {
                // The default of "中国" matches every ad's region, so without a saved province any
                // position-3 ad qualifies.
                String core_province = mmkv.decodeString("core_province", "中国");

                if ((dataBeanList.get(i).getRegion().contains(core_province) || core_province.contains("中国")) && dataBeanList.get(i).getPosition().equals("3")) {
                    // This is reported for the first matching ad, whether or not its image ends up
                    // shown.
                    String adid = dataBeanList.get(i).getId();
                    AdPayReporter.reportAdPayment(activity, adPosition, "3", adid);
                    String formType = dataBeanList.get(i).getValue();
                    String isclose = mmkv.decodeString("getNoAd_status", "");
                    // An empty status counts as ads allowed. Any value other than "1" or empty
                    // hides the image and ends the method.
                    if (isclose.equals("1") || isclose.equals("")) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                        return;
                    }
                    ((ImageLoaderUtil) null).loadImageWithProgress(context, imageView, "http://images.measure.example" + dataBeanList.get(i).getImage(), true, "/take_photo/", null);
                    // The loop index is copied into a final local so the click listener can
                    // capture it.
                    int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdClick(dataBeanList, finalI, adid, formType, dialogHelper);

                        }
                    });
                    // Only the first matching position-3 ad is used.
                    break;
                }
            }

            return;
        }

        onTokenChanged(farmNameCache);
    }

    public void removeEntranceMarker() {
        if (centerMarker2 != null) {
            centerMarker2.destroy();
            centerMarker2 = null;

            actionButton.setText("添加\n入口");
        }
    }

    // 记录点周围的触控范围（左上角、右下角）
    public final void updateFieldPoint(LatLng drawFarm888, int markerType, int markerIndex, int MarkerIndexAdd) {
        // Builds a square touch box around the marker's screen pixel: 18 dp for type 1 and 23 dp
        // otherwise. The two corners are stored as map coordinates, so the box stays with the
        // point when the map pans. If 18 dp came out as 54 px, the box would be 108 px wide.
        Point PointScreen = aMap.getProjection().toScreenLocation(drawFarm888);
        int lengthDiff;

        if (markerType == 1) {
            lengthDiff = MeasureUtils.dpToPx(18, context);
        } else {
            lengthDiff = MeasureUtils.dpToPx(23, context);
        }
        int zxpx = PointScreen.x;
        int zxpy = PointScreen.y;
        // 获取左上角坐标
        Point topLeft = new Point(zxpx - lengthDiff, zxpy - lengthDiff);

        // 获取右下角坐标
        Point bottomRight = new Point(zxpx + lengthDiff, zxpy + lengthDiff);
        LatLng topLeftLatLng = aMap.getProjection().fromScreenLocation(topLeft);
        LatLng bottomRightLatLng = aMap.getProjection().fromScreenLocation(bottomRight);

        // An index of -1 appends. MarkerIndexAdd of 1 inserts at the index and shifts later boxes
        // up. Otherwise the box at that index is replaced. The two lists of each pair always
        // change together.
        if (markerType == 1) {
            if (markerIndex == -1) {
                labelPoints.add(topLeftLatLng);
                markerPoints.add(bottomRightLatLng);
            } else {
                if (MarkerIndexAdd == 1) {
                    labelPoints.add(markerIndex, topLeftLatLng);
                    markerPoints.add(markerIndex, bottomRightLatLng);
                } else {
                    labelPoints.set(markerIndex, topLeftLatLng);
                    markerPoints.set(markerIndex, bottomRightLatLng);
                }
            }
        } else {
            if (markerIndex == -1) {
                areaPoints.add(topLeftLatLng);
                rectUpperBounds.add(bottomRightLatLng);
            } else {
                if (MarkerIndexAdd == 1) {
                    areaPoints.add(markerIndex, topLeftLatLng);
                    rectUpperBounds.add(markerIndex, bottomRightLatLng);
                } else {
                    areaPoints.set(markerIndex, topLeftLatLng);
                    rectUpperBounds.set(markerIndex, bottomRightLatLng);
                }
            }
        }
    }

    // 拖动入口标记，返回是否正在拖动
    public boolean handleEntranceDrag(int eventType, int xinm, int xinmn) {
        // Without an entrance marker, nothing changes and the current drag flag is returned.
        if (centerMarker2 != null) {
            if (eventType == MotionEvent.ACTION_DOWN) {
                // 在按下标记时，不启用地图拖动
                LatLng markerLatLng = centerMarker2.getPosition();
                Point markerScreenLocation = aMap.getProjection().toScreenLocation(markerLatLng);

                // 获取标记点的像素范围
                int dpWidth = 23;
                int dpHeight = 60;
                int widthPixels = MeasureUtils.dpToPx(dpWidth, context);
                int heightPixels = MeasureUtils.dpToPx(dpHeight, context);
                // The hit box runs 23 dp to each side of the anchor and 60 dp above it. The icon
                // hangs above its bottom-centre anchor, so nothing below the anchor counts.
                Point widthRaa1 = new Point(markerScreenLocation.x - widthPixels, markerScreenLocation.y - heightPixels);
                Point widthRaa2 = new Point(markerScreenLocation.x + widthPixels, markerScreenLocation.y);
                Point xinRdai = new Point(xinm, xinmn);

                if (isPointInRect(widthRaa1, widthRaa2, xinRdai)) {
                    // 点是否在热点区域

                    aMap.getUiSettings().setScrollGesturesEnabled(false);  //平移

                    cameraFollow = true;
                    // 记录按下时的坐标，以便后续计算拖动的偏移量
                    markerPosition = xinm - markerScreenLocation.x;
                    mapZoomLevel = xinmn - markerScreenLocation.y;
                } else {
                    // Both offsets at zero is read as no drag in progress, and later moves are
                    // then ignored.
                    markerPosition = 0;
                    mapZoomLevel = 0;
                }

            } else if (eventType == MotionEvent.ACTION_MOVE) {
                if (markerPosition != 0 || mapZoomLevel != 0) {

                    // 计算拖动的偏移量
                    Point moveZxpys = new Point(xinm - markerPosition, xinmn - mapZoomLevel);
                    LatLng moveLatLng = aMap.getProjection().fromScreenLocation(moveZxpys);

                    centerMarker2.setPosition(moveLatLng);
                }
            } else if (eventType == MotionEvent.ACTION_UP) {
                // 在抬起标记时，重新启用地图拖动
                aMap.getUiSettings().setScrollGesturesEnabled(true);  //平移

                cameraFollow = false;
            }
        }

        return cameraFollow;
    }

    public void updateDistanceLabel(double[] distances, double distance, int markerType, int markerIndex, LatLng lastPoint, LatLng targetPoint) {
        // 显示长度文字
        if (markerType == 1 || markerType == 3) {
            calculateBearing(points.get(0), points.get(1), true);
        } else if (markerType == 2) {
            if (markerIndex == points.size() - 1) {
                calculateBearing(points.get(0), points.get(markerIndex), true);
            } else {
                calculateBearing(points.get(markerIndex), points.get(markerIndex + 1), true);
            }
        } else if (markerType == 4) {

            calculateBearing(points.get(0), points.get(markerIndex - 1), true);
        } else if (markerType == 5) {
            if (markerIndex == 1) {
                calculateBearing(points.get(selectedIndex), points.get(0), true);
            } else {
                calculateBearing(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        } else if (markerType == 6) {
            int markerindex = selectedIndex - 1;
            calculateBearing(points.get(markerindex), points.get(selectedIndex), true);
        } else if (markerType == 7) {
            calculateBearing(points.get(selectedIndex - 1), points.get(selectedIndex), true);
        } else if (markerType == 8) {
            calculateBearing(points.get(selectedIndex), points.get(markerIndex), true);
        } else if (markerType == 9) {
            calculateBearing(points.get(points.size() - 1), points.get(0), true);
        } else if (markerType == 10) {
            calculateBearing(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (markerType == 11) {
            calculateBearing(points.get(points.size() - 2), points.get(points.size() - 1), true);
        } else if (markerType == 12) {
            calculateBearing(points.get(points.size() - 1), points.get(0), true);
        } else if (markerType == 13) {
            // 插入的点补上注释
            calculateBearing(points.get(markerIndex - 2), points.get(0), true);
        } else if (markerType == 14) {
            if (selectedIndex == points.size()) {
                calculateBearing(points.get(selectedIndex - 1), points.get(0), true);
            } else {
                calculateBearing(points.get(selectedIndex - 1), points.get(selectedIndex), true);
            }
        }
        float angle = (float) textAngle(lastPoint.latitude, lastPoint.longitude, targetPoint.latitude, targetPoint.longitude);
        // 文字离边的距离随边长增加
        int lengthDiff = (int) Math.round(distance / 100.0);
        int lengthDiff2 = 5;
        if (lengthDiff < 2) {
            lengthDiff = lengthDiff2;
        } else {
            lengthDiff += 1 + lengthDiff2;
        }

        LatLng[] qiuBianBianLi = perpendicularPoints(targetPoint, lastPoint, lengthDiff);
        LatLng drawTextPoint;
        Point PointScreen = null;
        // 文字放在地块外侧
        if (points.size() > 2) {
            for (int i = 0; i < qiuBianBianLi.length; i++) {
                if (!areaPolygon.contains(qiuBianBianLi[i])) {
                    PointScreen = aMap.getProjection().toScreenLocation(qiuBianBianLi[i]);
                    break;
                }
            }
        } else {
            PointScreen = aMap.getProjection().toScreenLocation(qiuBianBianLi[0]);
        }
        drawTextPoint = aMap.getProjection().fromScreenLocation(PointScreen);

        // 新增长度文字
        if (markerType == 1 || markerType == 2 || markerType == 5 || markerType == 9 || markerType == 10 || markerType == 11 || markerType == 12 || markerType == 13) {
            labelTexts.add(aMap.addText(new TextOptions()
                    .backgroundColor(drawState)
                    .fontSize(minSpacing)
                    .rotate(angle)
                    .text(decimalFormat.format(distance) + "米")
                    .position(drawTextPoint).zIndex(29)
                    .fontColor(Color.WHITE)));
        } else {
            // 更新显示长度文字
            if (markerType == 3) {
                labelTexts.get(0).setPosition(drawTextPoint);
                labelTexts.get(0).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(0).setRotate(angle);
            } else if (markerType == 4) {

                int markerindex = markerIndex - 1;
                labelTexts.get(markerindex).setPosition(drawTextPoint);
                labelTexts.get(markerindex).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(markerindex).setRotate(angle);
            } else if (markerType == 6) {
                // The insert position is selectedIndex minus markerIndex, so it falls back as
                // markerIndex grows.
                int markerindex = selectedIndex - markerIndex;
                labelTexts.add(markerindex, aMap.addText(new TextOptions()
                        .backgroundColor(drawState)
                        .fontSize(minSpacing)
                        .rotate(angle)
                        .text(decimalFormat.format(distance) + "米")
                        .position(drawTextPoint).zIndex(29)
                        .fontColor(Color.WHITE)));


            } else if (markerType == 7) {
                int markerindex = selectedIndex - 1;
                labelTexts.get(markerindex).setPosition(drawTextPoint);
                labelTexts.get(markerindex).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(markerindex).setRotate(angle);
            } else if (markerType == 8) {
                labelTexts.get(selectedIndex).setPosition(drawTextPoint);
                labelTexts.get(selectedIndex).setText(decimalFormat.format(distance) + "米");
                labelTexts.get(selectedIndex).setRotate(angle);
            } else if (markerType == 14) {
                labelTexts.add(selectedIndex - 1, aMap.addText(new TextOptions()
                        .backgroundColor(drawState)
                        .fontSize(minSpacing)
                        .rotate(angle)
                        .text(decimalFormat.format(distance) + "米")
                        .position(drawTextPoint).zIndex(29)
                        .fontColor(Color.WHITE)));
            }
        }
    }

    public final void uploadPlot(File finalSavedFile, MultipartBody.Part pointPart, MultipartBody.Part userNamePart, MultipartBody.Part realNamePart, MultipartBody.Part localNamePart, MultipartBody.Part saveNamePart, MultipartBody.Part areaPart, MultipartBody.Part centerPointPart, MultipartBody.Part heightWidthPart, MultipartBody.Part farmNamePart, MultipartBody.Part classNamePart, MultipartBody.Part Chinese_farmnamePart, MultipartBody.Part farmLandNamePart, MultipartBody.Part serverTypePart, MultipartBody.Part zerdiliPart, MultipartBody.Part cropPart, MultipartBody.Part icunPart, MultipartBody.Part acceptPart, MultipartBody.Part ownerNamePart, MultipartBody.Part ownerMobilePart, FarmApi farmApi) {
        // saveFarmV2 takes areaPart before pointPart, which differs from the order of this
        // method's parameters.
        retrofit2.Call<ApiSaveFarm> call2 = farmApi.saveFarmV2(userNamePart, realNamePart, localNamePart,
                saveNamePart, areaPart, pointPart, centerPointPart, heightWidthPart,
                farmNamePart, classNamePart, Chinese_farmnamePart,
                farmLandNamePart, serverTypePart, zerdiliPart,
                cropPart, icunPart, acceptPart, ownerNamePart, ownerMobilePart);
        call2.enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                // If the request fails, the prepared file is passed to saveFile rather than
                // dropped.
                saveFile(AccuratePlotActivity.this, finalSavedFile);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // Only code 1 is handled. Any other code leaves the screen as it is.
                switch (response.body().getCode()) {
                    case 1:
                        String farmNameCache = response.body().getData().getId();
                        Intent intent = getIntent();
                        String jumpTo = intent.getStringExtra("intent_class") + "";
                        // When this flag is "1", a record of the saved plot is appended to a JSON
                        // list kept in MMKV. An empty store starts a new list.
                        if (getMmkv(AccuratePlotActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {

                            String hunan_addplot_record = getMmkv(AccuratePlotActivity.this).decodeString("hunan_addplot_record", "");
                            Gson gson1 = new Gson();

                            List<HuNanJingSai> labelsList = new ArrayList<>();
                            // 解析JSON字符串为List<HuNanJingSai>
                            if (!hunan_addplot_record.equals("")) {
                                labelsList = gson1.fromJson(hunan_addplot_record, new TypeToken<List<HuNanJingSai>>() {
                                }.getType());
                            }

                            labelsList.add(new HuNanJingSai(getPrecisionValue(AccuratePlotActivity.this) + "", getSavedName(AccuratePlotActivity.this) + "", ""));
                            String updatedJson = gson1.toJson(labelsList);
                            getMmkv(AccuratePlotActivity.this).encode("hunan_addplot_record", updatedJson);
                        }


                        getRootLayout(AccuratePlotActivity.this).setVisibility(View.GONE);

                        // In mode "3", the area text, the new id and the owner fields go back to
                        // the caller as a result, and no dialog is shown.
                        if (getPhone(AccuratePlotActivity.this).equals("3")) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("area", getAreaText(AccuratePlotActivity.this).getText().toString().trim());
                            intent1.putExtra("area_id", farmNameCache);
                            intent1.putExtra("mode", getPhone(AccuratePlotActivity.this));

                            intent1.putExtra("owner_name", getToken(AccuratePlotActivity.this));
                            intent1.putExtra("owner_mobile", getUserName(AccuratePlotActivity.this));
                            setResult(getPrecision(AccuratePlotActivity.this), intent1);
                            finish();

                        } else {

                            // With jump "3", the caller gets result 13 along with the intent this
                            // screen was started with.
                            if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
                                Intent intent1 = getIntent();
                                setResult(13, intent1);
                                finish();

                            } else {
                                // The dialog receives the id returned by the server. Its buttons
                                // pass it on as "id" or "area_id".
                                showSaveDialog(response.body().getData().getId());

                            }
                        }

                        break;
                }
            }

        });
    }
}
