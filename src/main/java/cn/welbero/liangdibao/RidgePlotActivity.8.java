package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import lib.common.core.api.ApiService;
import lib.common.core.dialog.AdDialog;
import lib.common.core.util.AdClickReporter;
import lib.common.core.util.AdManager;
import app.helper.MeasureUtils;
import lib.common.core.util.RetrofitClient;
import app.helper.TileOverlayHelper;
import lib.common.core.util.map.FarmLabel;
import lib.common.core.util.map.QueryFarmMarkersUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RidgePlotActivity extends AppCompatActivity {
    public static String baseUrl = "https://measure.example";
    public String perimeterText;
    public String farmName3;
    public Marker areaMarker;
    public TextView areaText;
    public int locateMode;
    public TileOverlay xingtuOverlay;
    public TextView confirmButton;
    public Marker cornerMarker;
    public MMKV kv;
    public TileOverlay gaodeOverlay;
    public Marker rukouMarker;
    public AMap aMap;
    public String farmName2;
    public ArrayList<String> imgList;
    public Polyline polyline;//绘制路线的图层
    public Polygon polygon; // 绘制的多边形的图层
    public TextView approvalNumberTextView;
    public String cityName2;
    public String machineInfo;
    public DecimalFormat decimalFormat;
    public String machineOwner;
    public List<FarmLabel> farmLabelList;
    public ConstraintLayout editConstraintLayout;
    public TextView hintText;
    public QueryFarmMarkersUtils queryFarmMarkersUtils;
    public Context context = this;
    public List<LatLng> latLngs = new ArrayList<>();//存放点击的点数据
    public List<Marker> markers = new ArrayList<>();
    public int lineWidth = 6;
    public int haveMarker = 99999;// 99999 表示当前没有选中的顶点
    public double perimeterValue = 0.0;//当前画的地块的周长 米
    public double areaValue = 0.0;//当前画的地块的面积 平方米
    public String address = "";
    public boolean areaInvalid = true;
    public Activity activity = this;
    public List<Float> timeList = new ArrayList<>();//存放各段边长
    public List<Text> textArray = new ArrayList<>();
    public String apiToken = "";
    public String pathColor2 = "#ffffff";
    public String farmColor2 = "#855DF560";
    public String farmTrans2 = "85";
    public boolean isMeasuring = true;
    public String machineType = "0";
    public String orderType2 = "";
    public String sprayYear = "";
    public String farmColor = "";
    public String cropCode = "21";
    public int clickNum = 0;
    public List<ApiGetMapFarms.DataBean> dataBeanList = new ArrayList<>();
    public List<List<LatLng>> dataBeanLatList = new ArrayList<>();
    public int sizeldpi = 100;

    /**
     * Turns the drawn path into a filled polygon and frames it. Vertex markers, edge labels, the
     * corner marker, the area marker and farm overlays are hidden, and the camera moves to fit all
     * vertices.
     */
    public void redrawPolygon() {

        // 记录已点击次数
        clickNum = 1;
        // 隐藏地图上所有标记，不再显示地块标签
        if (areaMarker != null) {
            areaMarker.remove();
            areaMarker = null;
        }
        // Bounds are gathered from the vertex markers while they are hidden, so markers must hold
        // at least one point here.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            builder.include(markers.get(i).getPosition());
            markers.get(i).setVisible(false);
        }
        if (cornerMarker != null) {
            cornerMarker.destroy();
            cornerMarker = null;
        }
        for (int i = 0; i < textArray.size(); i++) {
            textArray.get(i).setVisible(false);
        }
        // Created on first use and then reused. It takes its size in pixels from dpToPx.
        if (queryFarmMarkersUtils == null) {
            queryFarmMarkersUtils = new QueryFarmMarkersUtils(aMap, farmLabelList, dpToPx(getApplicationContext(), sizeldpi), getApplicationContext(), dataBeanList, dataBeanLatList, hintText);
        }
        queryFarmMarkersUtils.plotVisible = false;
        queryFarmMarkersUtils.setOverlaysVisible(false);

        // 可以容纳所有标记的区域
        LatLngBounds latLngBounds = builder.build();

        // 隐藏路线，移除旧的多边形
        if (polyline != null) {
            polyline.setVisible(false);
        }
        // The old polygon is removed before a new one is added, so repeated calls leave a single
        // polygon on the map.
        if (polygon != null) {
            polygon.remove();
        }

        // 画区域
        polygon = aMap.addPolygon(new PolygonOptions().addAll(latLngs).fillColor(Color.parseColor(farmColor2)).strokeColor(Color.parseColor(pathColor2)).strokeWidth(10.0F).zIndex(30.0F));
        // 将地图缩放至可以容纳所有标记的范围
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 700, 700, 180));
        // 取消显示自身的位置标记
        aMap.setMyLocationEnabled(false);
    }

    public final void clearMeasure() {
        refreshPermissionState();
    }

    /**
     * Crops an 800x800 square centred on the bitmap's centre and uploads it. cropWidth and
     * cropHeight are half sizes.
     */
    public final void cropBitmap(Bitmap bitmap) {
        int wh = bitmap.getWidth();
        int ht = bitmap.getHeight();
        int cropWidth = 400;
        int cropHeight = 400;
        // 以图片中心为准裁剪出 800x800 的区域
        int startWidth = wh / 2 - cropWidth;
        int startHeight = ht / 2 - cropHeight;
        Bitmap b = Bitmap.createBitmap(cropWidth * 2, cropHeight * 2, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        Paint paint = new Paint();
        // Filled white first so that a source narrower or shorter than 800 px leaves white
        // margins, not transparent ones. Its start is then negative and it is drawn at a positive
        // offset.
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(bitmap, -startWidth, -startHeight, paint);
        cv.save();
        cv.restore();

        uploadFarm(b);
    }

    /**
     * Resets the form fields to defaults, saves the bitmap to a file and sends it with the plot as
     * a multipart request. farmColor takes the path color.
     */
    public void uploadFarm(Bitmap bitmap) {
        String doorStr = "";
        cityName2 = "";
        farmName2 = "";
        machineType = "0";
        machineInfo = "";
        machineOwner = "";
        orderType2 = "";
        sprayYear = "";
        farmColor = pathColor2;

        // 截图生成图片文件
        File file = new MeasureUtils().saveBitmap(context, bitmap);
        MMKV.mmkvWithID("measurement");

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        MultipartBody.Part apiTokenToUploadFile = MultipartBody.Part.createFormData("api_token", apiToken);
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", this.cropCode);
        MultipartBody.Part areaNum = MultipartBody.Part.createFormData("area_num", String.valueOf(areaValue));
        Gson gson = new Gson();
        String pointsJson;
        // In locate mode 3 the points pass through toWgs84 before sending. Other modes send the
        // coordinates as drawn, and the entry point below follows the same rule.
        if (this.locateMode == 3) {
            List<LatLng> wgs84Points = new ArrayList<>();
            for (int i = 0; i < latLngs.size(); i++) {
                wgs84Points.add(toWgs84(latLngs.get(i)));
            }
            pointsJson = gson.toJson(wgs84Points);
        } else {
            pointsJson = gson.toJson(latLngs);
        }
        MultipartBody.Part points = MultipartBody.Part.createFormData("points", pointsJson);
        MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", String.valueOf(perimeterValue));
        MultipartBody.Part address = MultipartBody.Part.createFormData("address", this.address);
        MultipartBody.Part name = MultipartBody.Part.createFormData("name", farmName2);
        MultipartBody.Part farmId = MultipartBody.Part.createFormData("farm_group_id", machineType);
        MultipartBody.Part remarks = MultipartBody.Part.createFormData("remarks", cityName2);

        MultipartBody.Part oweName = MultipartBody.Part.createFormData("owner_name", machineInfo);
        MultipartBody.Part oweMobile = MultipartBody.Part.createFormData("owner_mobile", machineOwner);
        MultipartBody.Part orderType = MultipartBody.Part.createFormData("crop", orderType2);
        MultipartBody.Part year = MultipartBody.Part.createFormData("year", sprayYear);
        MultipartBody.Part color = MultipartBody.Part.createFormData("farm_color", farmColor);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", "");
        MultipartBody.Part farmTrans = MultipartBody.Part.createFormData("farm_trans", farmTrans2);
        MultipartBody.Part confirmAera = MultipartBody.Part.createFormData("confirm_area", "");

        // Without an entry marker, the rukou field is sent as an empty string.
        if (rukouMarker != null) {
            LatLng rukouLatLng = rukouMarker.getPosition();
            doorStr = this.locateMode == 3 ? gson.toJson(toWgs84(rukouLatLng)) : gson.toJson(rukouLatLng);
        }
        MultipartBody.Part doorPosition = MultipartBody.Part.createFormData("rukou", doorStr);
        ApiService request = RetrofitClient.getRetrofit(baseUrl, false).create(ApiService.class);
        // A non-empty farmName3 selects the upload without confirmation. Only the other path also
        // receives the empty confirm_area part.
        if (!TextUtils.isEmpty(farmName3)) {
            uploadFarmWithoutConfirm(
                    file
                    , body
                    , apiTokenToUploadFile
                    , mode
                    , areaNum
                    , points
                    , perimeter
                    , address
                    , name
                    , farmId
                    , remarks
                    , oweName
                    , oweMobile
                    , orderType
                    , year
                    , color
                    , photo
                    , farmTrans
                    , doorPosition
                    , request
            );

        } else {
            uploadFarmWithConfirm(
                    file
                    , body
                    , apiTokenToUploadFile
                    , mode
                    , areaNum
                    , points
                    , perimeter
                    , address
                    , name
                    , farmId
                    , remarks
                    , oweName
                    , oweMobile
                    , orderType
                    , year
                    , color
                    , photo
                    , farmTrans
                    , doorPosition
                    , confirmAera
                    , request
            );

        }

    }

    public final void removePoint() {
        // Acts only when a vertex is selected, since 99999 means none is.
        if (haveMarker < 99999 && haveMarker >= 0) {
            int markSize = latLngs.size();

            // A single point has no edges, labels or lengths, so only the point and its marker go.
            // Index 0 is the only index here.
            if (markSize == 1) {

                markers.get(0).remove();
                markers.remove(0);
                recordPointChange(2, 0);
                latLngs.remove(0);

            } else if (markSize == 2) {
                //删除顶点
                markers.get(haveMarker).remove();
                // Two points form one segment, so the polyline, its only label and its only length
                // all go, leaving a lone point.
                markers.remove(haveMarker);
                recordPointChange(2, haveMarker);
                latLngs.remove(haveMarker);

                //删除路线
                polyline.remove();

                //删除标注的边长
                textArray.get(0).remove();
                textArray.remove(0);

                //删除分段长度记录
                timeList.remove(0);


            } else if (markSize == 3) {
                //删除顶点
                markers.get(haveMarker).remove();
                // Three points leave two after removal, too few to enclose an area, so the polygon
                // below is replaced by a plain polyline.
                markers.remove(haveMarker);
                recordPointChange(2, haveMarker);
                latLngs.remove(haveMarker);
                //删除标注的边长
                if (haveMarker == 0) {
                    textArray.get(markSize - 1).remove();
                    // Remove the higher index first so that index 0 still points at the same
                    // label. Vertex 0 touched both the closing edge (last index) and edge 0.
                    textArray.remove(markSize - 1);

                    textArray.get(0).remove();
                    textArray.remove(0);

                    //删除分段长度记录
                    timeList.remove(markSize - 1);
                    timeList.remove(0);
                } else {
                    textArray.get(haveMarker).remove();
                    // The removed vertex ended edges haveMarker-1 and haveMarker. The higher one
                    // goes first so that haveMarker-1 is still valid when it is removed.
                    textArray.remove(haveMarker);

                    textArray.get(haveMarker - 1).remove();
                    textArray.remove(haveMarker - 1);

                    timeList.remove(haveMarker);
                    timeList.remove(haveMarker - 1);
                }

                //还原为路线
                if (polygon != null) {
                    polygon.remove();
                }

                polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(lineWidth)
                        .color(Color.parseColor(pathColor2)).zIndex(30.0F));
            } else {
                // With four or more points the remaining ones still enclose an area, recomputed
                // below.
                if (polygon != null) {
                    polygon.remove();
                }
                //删除顶点
                markers.get(haveMarker).remove();
                markers.remove(haveMarker);
                recordPointChange(2, haveMarker);
                latLngs.remove(haveMarker);
                //删除标注的边长
                if (haveMarker == 0) {
                    // With vertex 0 gone, the closing edge at markSize-1 and edge 0 are dropped,
                    // higher index first.
                    textArray.get(markSize - 1).remove();
                    textArray.remove(markSize - 1);

                    textArray.get(0).remove();
                    textArray.remove(0);

                    timeList.remove(markSize - 1);
                    timeList.remove(0);

                    //重新测量终点到起点的距离
                    float latLen = AMapUtils.calculateLineDistance(latLngs.get(0), latLngs.get(markSize - 2));
                    double[] points = midpoint(latLngs.get(0), latLngs.get(markSize - 2));

                    timeList.add(latLen);
                    addDistanceText(points, latLen, 13, markSize);

                } else {
                    textArray.get(haveMarker).remove();
                    textArray.remove(haveMarker);

                    textArray.get(haveMarker - 1).remove();
                    textArray.remove(haveMarker - 1);

                    timeList.remove(haveMarker);
                    timeList.remove(haveMarker - 1);
                    //重新测量相邻两点的距离
                    float latLen;
                    double[] points;
                    // If the removed vertex was the last one, haveMarker now equals the list size
                    // and its neighbours are the new last point and point 0. Example: with 5
                    // points, removing index 4 joins index 3 to index 0.
                    if (haveMarker == latLngs.size()) {
                        latLen = AMapUtils.calculateLineDistance(latLngs.get(0), latLngs.get(haveMarker - 1));

                        points = midpoint(latLngs.get(0), latLngs.get(haveMarker - 1));
                    } else {
                        // Otherwise the former haveMarker+1 has shifted down to haveMarker, so the
                        // gap is bridged between haveMarker-1 and haveMarker.
                        latLen = AMapUtils.calculateLineDistance(latLngs.get(haveMarker), latLngs.get(haveMarker - 1));
                        points = midpoint(latLngs.get(haveMarker), latLngs.get(haveMarker - 1));
                    }

                    // The new length is appended, not inserted at its edge position, so timeList
                    // no longer follows edge order. Its sum, used as the perimeter, stays correct.
                    timeList.add(latLen);
                    addDistanceText(points, latLen, 14, -1);

                }

                //重新计算面积，只记录有效的面积
                float calculateArea = AMapUtils.calculateArea(latLngs);
                areaInvalid = false;
                double area = calculateArea;
                if (calculateArea != 0.0F && !(calculateArea < 0.0F)) {
                    areaValue = area;
                }

            }
            // Removal shifts later markers down, so every marker's object tag is rewritten to its
            // new list index. The selection below reads the index back from these tags.
            int size = markers.size();
            for (int i = 0; i < size; i++) {
                markers.get(i).setObject(i);
            }

            if (latLngs.size() > 0) {
                // The selection moves to the previous vertex, wrapping to the last one when vertex
                // 0 was removed, and cornerMarker follows it.
                if (haveMarker == 0) {
                    cornerMarker.setPosition(markers.get(markers.size() - 1).getPosition());
                    haveMarker = (int) markers.get(markers.size() - 1).getObject();
                } else {
                    cornerMarker.setPosition(markers.get(haveMarker - 1).getPosition());
                    haveMarker = (int) markers.get(haveMarker - 1).getObject();
                }
            } else { // 长度=0
                if (cornerMarker != null) {
                    cornerMarker.destroy();
                }
                // With no points left, the selection returns to the 99999 sentinel and the area
                // label is hidden.
                haveMarker = 99999;
                areaText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理页面上对于广告的点击事件，拿到广告行为对应的值，打开对应的链接、对应的页面
     *
     * @param dataListList  广告列表
     * @param position      点击的广告位置
     * @param farmId        传给广告页面的 value_id
     * @param imagePathUrl  传给广告页面的 value_image
     * @param queryAdDialog 广告弹框
     */
    public void handleAdClick(List<ApiGetAdPay.DataBean> dataListList, int position, String farmId, String imagePathUrl, AdDialog queryAdDialog) {
        // Types 1, 2 and 5 open a page and finish this screen. Type 4 opens a class named by the
        // ad value without finishing, 6 reports the click and 12 shows a mini program dialog.
        // Types 3 and 7 do nothing.
        if (dataListList.get(position).getType() == 1) {    //  开启web页面的广告
            // A web ad with a null or empty value is ignored and the dialog stays open.
            if (dataListList.get(position).getValue() != null && !dataListList.get(position).getValue().equals("")) {
                // 跳转到GuangGaoWebViewActivity中显示 Web页面
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", farmId);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", imagePathUrl);
                intent.putExtra("intent_class", "MyFarmActivity");
                startActivity(intent);
                finish();
                queryAdDialog.dismissDialog();
            }
        } else if (dataListList.get(position).getType() == 2) { //  开启APP页面
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", farmId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", imagePathUrl);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            queryAdDialog.dismissDialog();
        } else if (dataListList.get(position).getType() == 3) {

        } else if (dataListList.get(position).getType() == 4) { //  打开本地页面
            try {
                AdClickReporter.reportAdClick(activity, apiToken, "13", farmId);
                Intent intent = new Intent(context, Class.forName(dataListList.get(position).getValue()));
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            queryAdDialog.dismissDialog();
        } else if (dataListList.get(position).getType() == 5) { //  开启APP页面

            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", farmId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", imagePathUrl);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            queryAdDialog.dismissDialog();

        } else if (dataListList.get(position).getType() == 6) {
            String adId = "";
            // A value of "0" is reported as an empty ad id.
            if (!dataListList.get(position).getValue().equals("0")) {
                adId = dataListList.get(position).getValue();
            }
            AdManager adManager = new AdManager(context);
            adManager.reportClick(adId, 6);

        } else if (dataListList.get(position).getType() == 7) {

        } else if (dataListList.get(position).getType() == 12) {
            reportMiniProgramEvent("XCX_RIDGE_DIALOG_CLICK");
            showMiniProgramDialog(dataListList.get(position).getValue());
        }
    }

    /**
     * Sums the edge lengths into the perimeter in metres, and an empty list gives 0. The text is
     * updated only while measuring without a valid area, but the value is always stored under
     * manual_workDistance.
     */
    public final void updateDistance(List<Float> distanceList) {
        int size = distanceList.size();
        float actualDistance = 0;
        for (int i = 0; i < size; i++) {
            actualDistance += distanceList.get(i);
        }

        perimeterValue = actualDistance;
        perimeterText = decimalFormat.format(perimeterValue);
        if (areaInvalid && isMeasuring) {
            approvalNumberTextView.setText("" + perimeterText);
        }
        kv.encode("manual_workDistance", actualDistance);
    }

    // 将 DP 转换为 PX
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, which becomes 50
        // rather than being truncated to 49.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so 36, 33 and 39 must stay distinct among the
        // results this screen receives.
        switch (resultCode) {
            case 36:// 地块信息返回
                cityName2 = data.getStringExtra("stringEdittextRemarks");
                farmName2 = data.getStringExtra("stringEitetextName");
                machineType = data.getStringExtra("stringGroupID");
                machineInfo = data.getStringExtra("owner_name");
                machineOwner = data.getStringExtra("owner_mobile");
                orderType2 = data.getStringExtra("crop");
                sprayYear = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                imgList = data.getStringArrayListExtra("image_list");
                redrawPolygon();
                // A blank group id falls back to "0", the same default uploadFarm sends as
                // farm_group_id.
                if (machineType.trim().equals("")) machineType = "0";
                editConstraintLayout.setVisibility(View.VISIBLE);
                break;
            case 33://选择定位方式
                // Mode 3 shows the xingtu tiles and hides the gaode ones. The xingtu overlay is
                // built once. Before that, a token is fetched when no xingtu_app_id is stored, and
                // the api key is fetched otherwise.
                if (locateMode == 3) {
                    if (gaodeOverlay != null) {
                        gaodeOverlay.setVisible(false);
                    }
                    if (xingtuOverlay == null) {
                        if (TextUtils.isEmpty(kv.decodeString("xingtu_app_id", ""))) {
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
                    // The gaode overlay is built once, at the first search point. Mode 1 shows it
                    // and mode 2 hides it.
                    if (gaodeOverlay == null) {
                        gaodeOverlay = TileOverlayHelper.createTileOverlay(context, aMap, Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    if (locateMode == 1) {
                        gaodeOverlay.setVisible(true);
                    } else if (locateMode == 2) {
                        gaodeOverlay.setVisible(false);
                    }
                }

                LatLng latLngCenter = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                // In mode 3 the search point passes through toGcj02 before the camera moves, the
                // reverse of the toWgs84 step in uploadFarm.
                LatLng displayLatLng = locateMode == 3 ? toGcj02(latLngCenter) : latLngCenter;
                LatLngBounds.Builder builder = LatLngBounds.builder();
                builder.include(displayLatLng);
                // Bounds of a single point collapse onto it, so northeast is the searched point
                // itself, shown at zoom 17.
                LatLngBounds bounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                kv.encode("fAddress", data.getStringExtra("address"));
                kv.encode("search_addressName", data.getStringExtra("search_addressName"));
                kv.encode("search_lat", data.getStringExtra("search_lat"));
                kv.encode("search_lng", data.getStringExtra("search_lng"));
                break;
            case 39:
                confirmButton.setEnabled(true);
                break;
        }
    }
}
