package cn.welbero.liangdibao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.FarmDbHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.TileOverlayHelper;
import app.ui.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPlotNoCutActivity extends AppCompatActivity {
    public static String baseUrl = "https://api.example";
    public YieldAdapter yieldAdapter;
    public MotionEvent lastTouchEvent;
    public LinearLayout bottomLayout;
    public ConstraintLayout panelLayout;
    // 地块备注
    public String farmId;
    // 地块名称
    public String farmName;
    public String initialOwnerName;
    public String initialOwnerMobile;
    public String mode;
    public LatLng centerLatLng;
    // 户主姓名
    public String ownerName;
    // 户主电话
    public String ownerLabel;
    public SlsLogger logReporter;
    public TextView mapSwitchView;
    public String editId;
    public AMap aMap;
    public MMKV kvStore;
    public DialogHelper lineLayer;
    public int mapType;
    public TileOverlay normalOverlay;
    public TileOverlay xingtuOverlay;
    public TextView areaMuText;
    public View dialogView;
    public TextView entranceLabel;
    // 中心点标记
    public Marker centerMarker;
    public LinearLayout listLayout;
    public Context context = this;
    // 经纬度集合
    public List<LatLng> points = new ArrayList<>();
    // 地块
    public List<Polygon> polygons = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public double centerLat = 0.0;
    // 面积
    public double area = 0.0;
    public String address = "";
    // 分组ID
    public String areaValue = "0";
    public String crop = "";
    // 年份
    public String currentLayerName = "";
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> altCornerPointsA = new ArrayList<>();
    public List<LatLng> boundsMaxA = new ArrayList<>();
    public List<LatLng> altCornerPointsB = new ArrayList<>();
    public List<Marker> vertexMarkers = new ArrayList<>();
    // 地块颜色
    public String areaResult = "";
    public String apiToken = "";
    public String dataType = "0";
    public String fillColor = "#ffffff";
    public String labelColor = "";
    public String plotTag;
    public boolean isEditing;
    public int unitType;
    public int colorIndex;
    public int displayMode;
    public AMap.OnMapScreenShotListener screenShotListener;
    public List<Text> labels;

    // 上传地块到服务器
    public final void saveFarm(String token, String areaText, String pointsJson, String centerLatText,
            String tag, String label, String farmColor, String centerJson, String type) {
        RetrofitFactory.getRetrofit(baseUrl, true).create(FarmApi.class)
                .saveFarm(token, areaText, pointsJson, centerLatText, tag, label, farmColor, centerJson, type)
                .enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {
                // Only a body with code 1 counts as success. Any other code, and onFailure, leave
                // the screen as it is, with no message.
                if (response.body() != null && response.body().getCode() == 1) {
                    String id = response.body().getData().getId();
                    Intent intent = AddPlotNoCutActivity.this.getIntent();
                    String intentClass = "" + intent.getStringExtra("intent_class");
                    // When this flag is "1", the new record is appended to the stored JSON list.
                    // An empty stored string starts a fresh list instead of being parsed.
                    if (AddPlotNoCutActivity.getKvStore(AddPlotNoCutActivity.this)
                            .decodeString("competition_main_address_substring", "").equals("1")) {
                        String recordJson = AddPlotNoCutActivity.getKvStore(AddPlotNoCutActivity.this)
                                .decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> list = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!recordJson.equals("")) {
                            list = gson.fromJson(recordJson, new TypeToken<List<HuNanJingSai>>() {}.getType());
                        }
                        list.add(new HuNanJingSai(
                                String.valueOf(AddPlotNoCutActivity.getRecordValue(AddPlotNoCutActivity.this)),
                                String.valueOf(AddPlotNoCutActivity.getRecordName(AddPlotNoCutActivity.this)), ""));
                        String newRecordJson = gson.toJson(list);
                        AddPlotNoCutActivity.getKvStore(AddPlotNoCutActivity.this)
                                .encode("hunan_addplot_record", newRecordJson);
                    }
                    AddPlotNoCutActivity.getSavePanel(AddPlotNoCutActivity.this).setVisibility(View.GONE);
                    // Save mode "3" sends area text, new id, mode and owner fields back to the
                    // caller. jump "3" returns the original intent with code 13. Otherwise
                    // onFarmSaved takes the new id.
                    if (AddPlotNoCutActivity.getSaveMode(AddPlotNoCutActivity.this).equals("3")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("area",
                                AddPlotNoCutActivity.getAreaView(AddPlotNoCutActivity.this).getText().toString().trim());
                        resultIntent.putExtra("area_id", id);
                        resultIntent.putExtra("mode", AddPlotNoCutActivity.getSaveMode(AddPlotNoCutActivity.this));
                        resultIntent.putExtra("owner_name",
                                AddPlotNoCutActivity.getResultOwnerName(AddPlotNoCutActivity.this));
                        resultIntent.putExtra("owner_mobile",
                                AddPlotNoCutActivity.getResultOwnerMobile(AddPlotNoCutActivity.this));
                        AddPlotNoCutActivity activity = AddPlotNoCutActivity.this;
                        activity.setResult(AddPlotNoCutActivity.getResultCode(activity), resultIntent);
                        AddPlotNoCutActivity.this.finish();
                    } else if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {
                        Intent resultIntent = AddPlotNoCutActivity.this.getIntent();
                        AddPlotNoCutActivity.this.setResult(13, resultIntent);
                        AddPlotNoCutActivity.this.finish();
                    } else {
                        AddPlotNoCutActivity.this.onFarmSaved(response.body().getData().getId());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable e) {}
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code picks the source: 36 is the plot attribute screen, 33 the address
        // search, and 39 only re-enables the map switch that submitPlot disabled.
        if (resultCode == 36) {
            // 农田属性设置回传

            farmId = data.getStringExtra("stringEdittextRemarks");//   地块备注
            farmName = data.getStringExtra("stringEitetextName");//   地块名称
            areaValue = data.getStringExtra("stringGroupID");//   分组ID

            // 户主姓名
            ownerName = data.getStringExtra("owner_name");
            // 户主电话
            ownerLabel = data.getStringExtra("owner_mobile");

            crop = data.getStringExtra("crop");

            currentLayerName = data.getStringExtra("year");
            // 地块颜色
            areaResult = data.getStringExtra("farm_color");

            // 地块图片集合
            ArrayList<String> stringImgList = data.getStringArrayListExtra("image_list");

            fitPolygonToView();

            // A blank group ID is stored as "0", the same value the field starts with.
            if (areaValue.trim().equals(""))
                areaValue = "0";

            panelLayout.setVisibility(View.VISIBLE);

        } else if (resultCode == 33) {
            // 搜索地址回传
            if (mapType == 3) {
                if (normalOverlay != null) {
                    normalOverlay.setVisible(false);
                }
                if (xingtuOverlay == null) {
                    // With no stored xingtu app id a new token is fetched; otherwise the existing
                    // one is refreshed. Either way this happens before the layer is created.
                    if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                        fetchXingtuToken(apiToken);
                    } else {
                        refreshXingtuToken();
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
                if (normalOverlay == null) {
                    // The normal tile layer is built once, at the first searched position. Later
                    // searches reuse it.
                    normalOverlay = TileOverlayHelper.createTileOverlay(context, aMap, Double.valueOf(data.getStringExtra("search_lat")),
                            Double.valueOf(data.getStringExtra("search_lng")));
                }
                if (mapType == 1) {
                    normalOverlay.setVisible(true);
                } else if (mapType == 2) {
                    normalOverlay.setVisible(false);
                }
            }
            LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("search_lat")),
                    Double.valueOf(data.getStringExtra("search_lng")));
            // On map type 3 the searched point goes through toWgs84 before the camera moves, the
            // reverse of the conversion applied on submit.
            LatLng targetLatLng = mapType == 3 ? toWgs84(latLng) : latLng;
            // 显示范围
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            // Bounds built from one point have that point as their northeast corner, so the camera
            // centres on the search result at zoom 17.
            boundsBuilder.include(targetLatLng);
            LatLngBounds bounds = boundsBuilder.build();
            //移动拉伸地图
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));

            // The search result is saved so later screens can read the last searched address and
            // position.
            kvStore.encode("fAddress", data.getStringExtra("address"));
            kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
            kvStore.encode("search_lat", data.getStringExtra("search_lat"));
            kvStore.encode("search_lng", data.getStringExtra("search_lng"));

        } else if (resultCode == 39) {
            mapSwitchView.setEnabled(true);
        }

    }

    // 完成提交地块
    public void submitPlot() {
        // Fewer than two points cannot form a plot, so submitting stops here with a message.
        if (points.size() < 2) {
            Toast.makeText(this, "至少需要打两个点", Toast.LENGTH_SHORT).show();
            return;
        }
        // 禁止操作
        mapSwitchView.setEnabled(false);

        Gson gson = new Gson();
        String mowgong;
        // On map type 3 every point goes through toGcj02 before serialising, so the server gets
        // the converted coordinates while the points list keeps the map's own ones.
        if (mapType == 3) {
            List<LatLng> wgs84Points = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                wgs84Points.add(AddPlotNoCutActivity.toGcj02(points.get(i)));
            }
            mowgong = gson.toJson(wgs84Points);
        } else {
            mowgong = gson.toJson(points);
        }
        String dot = "";
        // 中心点坐标
        if (centerMarker != null) {
            LatLng center = centerMarker.getPosition();
            // The center follows the same conversion rule as the points, so both are sent in one
            // coordinate system.
            dot = mapType == 3 ? gson.toJson(toGcj02(center)) : gson.toJson(center);
        }


        // A new plot (no editId) is uploaded at once. An edited plot instead opens the attribute
        // panel and takes a map screenshot whose listener continues the save.
        if (!TextUtils.isEmpty(editId)) {

            // In mode "3" the previous plot's remark, name and group are cleared and the owner
            // fields go back to the values the screen started with.
            if (mode.equals("3")) {

                fitPolygonToView();

                // 地块信息设置为空
                farmId = "";
                farmName = "";
                areaValue = "0";

                ownerName = initialOwnerName;
                ownerLabel = initialOwnerMobile;

                panelLayout.setVisibility(View.VISIBLE);

                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // The screenshot is taken two seconds later on a separate thread,
                            // after fitPolygonToView has moved the camera. An interrupt skips the
                            // screenshot.
                            Thread.sleep(2000);//延迟2秒加载截图
                            AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)
                                    .getMapScreenShot(screenShotListener);//开始截屏
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }.start();

            } else {

                fitPolygonToView();

                if (areaValue.trim().equals(""))
                    areaValue = "0";

                panelLayout.setVisibility(View.VISIBLE);

                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);//延迟2秒加载截图
                            AddPlotNoCutActivity.getMap(AddPlotNoCutActivity.this)
                                    .getMapScreenShot(screenShotListener);//开始截屏
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }.start();

            }

        } else {
            saveFarm(apiToken, String.valueOf(area), mowgong, String.valueOf(centerLat), plotTag,
                    labelColor, areaResult, dot, dataType);
        }

    }

    /**
     * 保存地块到本地数据库
     */
    public final void saveToDatabase(File file) {
        final String grtPath = file.getPath();

        final String getArea = String.valueOf(area);
        final String getPoint = new Gson().toJson(points);
        final String getCenterLat = String.valueOf(centerLat);
        final String getAddress = address;
        final String getFarmName = farmName;
        final String getAreaValue = areaValue;
        final String getFarmID = farmId;
        final String getOwnerName = ownerName;
        final String getOwnerLabel = ownerLabel;
        final String getCrop = crop;
        final String getYearID = currentLayerName;
        final String getAreaResult = areaResult;
        final String getLabelColor = labelColor;

        //存入数据库
        FarmDbHelper farmDbHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        // The leading null fills the first column. The fifteen placeholders take the values in
        // this order, which must match the farm table's columns.
        farmDbHelper.getReadableDatabase().execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{grtPath,
                plotTag,
                getArea,
                getPoint,
                getCenterLat,
                getAddress,
                getFarmName,
                getAreaValue,
                getFarmID,
                getOwnerName,
                getOwnerLabel,
                getCrop,
                getYearID,
                getAreaResult,
                getLabelColor});

        // Finishing goes through the UI thread, so this method can also run off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AddPlotNoCutActivity.this.finishWithResult();
            }
        });
    }

    public void applyAddress(String province, String city, String district) {
        // Only the province is kept in address. City and district go to onAddressParsed.
        this.address = province;
        onAddressParsed(city, district);
    }

    public void onDataChanged() {
        // The plot list shows only once there are more than two points. For an edited plot it is
        // hidden only when the intent carries list_jump.
        if (points.size() > 2) {

            if (!TextUtils.isEmpty(editId)) {
                if (getIntent().getStringExtra("list_jump") != null) {
                    listLayout.setVisibility(View.GONE);
                }
            } else {
                listLayout.setVisibility(View.VISIBLE);
            }

            if (yieldAdapter != null) {
                // The yield list is given the current mu area only while the bottom layout is
                // visible.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    yieldAdapter.setMuArea(areaMuText.getText().toString().trim());
                    yieldAdapter.notifyDataSetChanged();
                }
            }

        } else {
            listLayout.setVisibility(View.GONE);
        }
    }

    public final void showOfflineTip(final File file) {
        // Of the dialog's buttons only tv_i_know stays visible, and its click gets the same file.
        View dialogView = (lineLayer = new DialogHelper(context)).showMessageDialog(R.layout.dialog_gone_message,
                2131886873,
                Gravity.CENTER,
                2131820881,
                false);
        TextView mTitle = dialogView.findViewById(R.id.dialog_title);
        mTitle.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        mTitle.setGravity(Gravity.LEFT);
        TextView mOnline = dialogView.findViewById(R.id.tv_for_dismiss);
        mOnline.setVisibility(View.GONE);
        View mClose = dialogView.findViewById(R.id.tv_gravity);
        mClose.setVisibility(View.GONE);
        TextView mOffline = dialogView.findViewById(R.id.tv_i_know);
        mOffline.setOnClickListener(new AddPlotNoCutFileListener(this, file));
    }

    // 上报日志
    public void reportEvent(String topic, String message) {
        // Missing IDs are sent as "0" and a missing channel as "normal".
        String user = kvStore.decodeString("user_id", "0");
        // The logger is created on first use. If its producer fails to start, the error is printed
        // and the logger is still used.
        if (logReporter == null) {
            logReporter = new SlsLogger();
            try {
                logReporter.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = kvStore.decodeString("channel_name", "normal");
        String registId = kvStore.decodeString("registrationId_not", "0");
        logReporter.sendMethodLog(registId, user, topic, message, channelName);
    }

    public void reportSimpleEvent(String message) {
        if (logReporter == null) {
            logReporter = new SlsLogger();
            try {
                logReporter.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String user = kvStore.decodeString("user_id", "0");
        String channelName = kvStore.decodeString("channel_name", "normal");
        String registId = kvStore.decodeString("registrationId_not", "0");
        // Events from here always use the XIAOCHENGXU_EVENT topic.
        logReporter.sendMethodLog(registId, user, "XIAOCHENGXU_EVENT", message, channelName);
    }

    public final void rebuildMarkers() {
        // Each count is read before its loop, so a loop covers only the markers present when it
        // starts. Point markers pass their index; vertex markers pass -1.
        int originalMarkersSize = pointMarkers.size();
        // The four derived coordinate lists are cleared first, so they are rebuilt only from the
        // current markers.
        boundaryPoints.clear();
        boundsMaxA.clear();
        altCornerPointsA.clear();
        altCornerPointsB.clear();
        for (int i = 0; i < originalMarkersSize; i++) {
            Marker k = pointMarkers.get(i);
            addVertexPair(k.getPosition(), 2, i, 1);
        }
        int mowgongSize = vertexMarkers.size();
        for (int j = 0; j < mowgongSize; j++) {
            addVertexPair(vertexMarkers.get(j).getPosition(), 1, -1, 1);
        }
    }

    // 设置地图覆盖物是否可见
    public void setOverlaysVisible(boolean visible) {
        for (int i = 0; i < polygons.size(); i++) {
            polygons.get(i).setVisible(visible);
        }
        // labels has no initializer, so it must be set before this is called.
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setVisible(visible);
        }
        for (int i = 0; i < polylines.size(); i++) {
            polylines.get(i).setVisible(visible);
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(visible);
        }
    }

    // 计算两点的中点，返回 {纬度, 经度}
    public final double[] computeMidpoint2(LatLng latLng1, LatLng latLng2) {

        double latMidpoint = Math.abs(latLng1.latitude - latLng2.latitude) / 2;
        double lngMidpoint = Math.abs(latLng1.longitude - latLng2.longitude) / 2;
        double[] midpoint = new double[2];

        if (latLng1.latitude > latLng2.latitude) {
            midpoint[0] = latLng2.latitude + latMidpoint;
        } else {
            midpoint[0] = latLng1.latitude + latMidpoint;
        }

        if (latLng1.longitude > latLng2.longitude) {
            midpoint[1] = latLng2.longitude + lngMidpoint;
        } else {
            midpoint[1] = latLng1.longitude + lngMidpoint;
        }
        return midpoint;
    }

    public final void refreshArea() {
        // Area refresh starts with the location permission request.
        requestLocationPermission();
    }
}
