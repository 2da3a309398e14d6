package cn.welbero.liangdibao;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.RealGpsAreaDbHelper;
import app.helper.AdPayReporter;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.helper.YoumeiReporter;
import app.ui.ColorPalette;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;


public class AddPlotNoCutActivity extends AppCompatActivity {
    public static String baseUrl ="https://measure.fieldapp.example";
    public Context context = this;


    public LinearLayout listLayout;

    /**
     * Kept in step with pointMarkers; index i in both lists is the same vertex.
     */
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();

    public int lineWidth = 6;
    public int strokeWidth = 6;

    // index of the selected point; 99999 means no point is selected
    public int maxArea = 99999;

    public TextView areaView;
    public TextView areaView2;

    public TextView lengthLabelText;
    public TextView squareMeterText;
    public TextView cancelText;

    public Marker areaMarker;

    public Marker centerMarker;
    public double centerLat = 0;
    public double area = 0;
    public String address = "";
    public String areaValue = "0";
    public boolean isEmptyArea = true;
    public Activity activity = this;
    public String farmId;
    public String farmName;
    public String crop = "";
    public String currentLayerName = "";
    public String lengthText;

    public AMap aMap;

    /**
     * One entry per edge, kept in step with segmentLengths and labelTexts: entry i sits on the
     * edge from point i to point i+1, and with three or more points the last entry closes the ring
     * back to point 0.
     */
    public List<Marker> vertexMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public Polygon polygon;
    public Polyline polyline;


    public DecimalFormat squareMeterFormat;
    public DecimalFormat areaFormat;

    public MMKV kvStore;
    public int mapType;
    public RelativeLayout overlayLayout;
    public TextView infoTextView;
    public TextView tipText;
    public String AreaResult="";
    public String apiToken = "";
    public String recordTime = "";
    public String fillColor = "#ffffff";
    public String fillColor2 = "#185A1A";
    public String strokeColor = "";

    public String editId;
    public boolean isDrawMode;
    public String boundaryButtonText;
    public int colorIndex;



    public String ownerName;
    public String ownerLabel;

    public SpeechHelper cacheManager;
    public List<LatLng> path ;


    // Removes the selected point and rebuilds the edges, length labels and area around it.
    public final void deletePoint() {
        // Runs only while a point is selected. The sentinel 99999 and negative values skip the
        // whole method.
        if (maxArea < 99999 && maxArea >= 0) {
            // This is the size before removal. The branches use it to reach the old last edge; 5
            // points give edge index 4.
            int pointsSize = points.size();
            // One point has no edges, so only the vertex goes. Index 0 is used whatever the
            // selection.
            if (pointsSize == 1) {
                //如果有一个点
                pointMarkers.get(0).remove();
                pointMarkers.remove(0);
                removeEdgeAt(2, 0);
                points.remove(0);
            } else if (pointsSize == 2) {
                pointMarkers.get(maxArea).remove();
                pointMarkers.remove(maxArea);
                removeEdgeAt(2, maxArea);
                points.remove(maxArea);

                polyline.remove();

                vertexMarkers.get(0).remove();

                vertexMarkers.remove(0);
                removeEdgeAt(1, 0);

                labelTexts.get(0).remove();
                labelTexts.remove(0);
                segmentLengths.remove(0);
                removeEntranceMarker();
            } else if (pointsSize == 3) {
                pointMarkers.get(maxArea).remove();
                pointMarkers.remove(maxArea);
                removeEdgeAt(2, maxArea);
                points.remove(maxArea);


                // Point 0 touches the closing edge (the last index) and edge 0. The higher index
                // is removed first so that index 0 still names the same edge.
                if (maxArea == 0) {
                    int a = pointsSize - 1;
                    vertexMarkers.get(a).remove();
                    vertexMarkers.remove(a);
                    removeEdgeAt(1, a);

                    vertexMarkers.get(0).remove();
                    vertexMarkers.remove(0);
                    removeEdgeAt(1, 0);

                    labelTexts.get(a).remove();
                    labelTexts.remove(a);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    segmentLengths.remove(a);
                    segmentLengths.remove(0);
                } else {
                    vertexMarkers.get(maxArea).remove();
                    vertexMarkers.remove(maxArea);
                    removeEdgeAt(1, maxArea);
                    vertexMarkers.get(maxArea - 1).remove();
                    vertexMarkers.remove(maxArea - 1);
                    removeEdgeAt(1, maxArea - 1);
                    labelTexts.get(maxArea).remove();
                    labelTexts.remove(maxArea);
                    labelTexts.get(maxArea - 1).remove();
                    labelTexts.remove(maxArea - 1);
                    segmentLengths.remove(maxArea);
                    segmentLengths.remove(maxArea - 1);

                }

                if (polygon != null) {
                    polygon.remove();
                }

                //删除三个点后，变成一条线
                polyline = aMap.addPolyline(
                        new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(fillColor)).zIndex(30));


                // The re-tagging loop after updateAreaPanel overwrites this, so the only remaining
                // edge ends up tagged -99999.
                vertexMarkers.get(0).setObject(-1);

            } else {
                //多余3
                if (polygon != null) {
                    polygon.remove();
                }
                pointMarkers.get(maxArea).remove();
                pointMarkers.remove(maxArea);
                removeEdgeAt(2, maxArea);
                points.remove(maxArea);

                ColorPalette colorPalette = new ColorPalette();
                List<String> hexValues = colorPalette.getAlphaHexValues();


                // A seven-character "#RRGGBB" colour gets the palette alpha at colorIndex put in
                // front: "80" and "#185A1A" give "#80185A1A". A nine-character value already
                // carries alpha and is used as is.
                if (fillColor2.length() < 9) {
                    polygon = aMap.addPolygon(
                            new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + hexValues.get(colorIndex) + fillColor2.substring(1))).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                } else {
                    polygon = aMap.addPolygon(
                            new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                }


                //删除
                if (maxArea == 0) {
                    // Deleting point 0 removes the closing edge and edge 0. A new closing edge
                    // then joins the new point 0 to the new last point (pointsSize-2). With 5
                    // points, old edges 1 to 3 become 0 to 2 and the new edge becomes 3.
                    int a = pointsSize - 1;
                    vertexMarkers.get(a).remove();
                    vertexMarkers.remove(a);
                    removeEdgeAt(1, a);
                    vertexMarkers.get(0).remove();
                    vertexMarkers.remove(0);
                    removeEdgeAt(1, 0);

                    labelTexts.get(a).remove();
                    labelTexts.remove(a);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    segmentLengths.remove(a);
                    segmentLengths.remove(0);


                    LatLng start1 = points.get(0); // 起点位置
                    LatLng end1 = points.get(pointsSize - 2); // 终点位置


                    // 计算长度
                    float distance = AMapUtils.calculateLineDistance(start1, end1);

                    // 计算中点位置
                    double[] midpointValue = computeMidpoint2(points.get(0), points.get(pointsSize - 2));


                    segmentLengths.add(distance);

                    View customMarkerView = LayoutInflater.from(context).inflate(R.layout.view_move_map_marker, null, false);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(customMarkerView))
                            .position(new LatLng(midpointValue[0], midpointValue[1])).setFlat(true);

                    Marker aMarker = aMap.addMarker(markerOptions);

                    // Appended rather than inserted because the closing edge is always the last
                    // entry.
                    vertexMarkers.add(aMarker);

                    //插值点要重新设置 object
                    addVertexPair(new LatLng(midpointValue[0], midpointValue[1]), 1, -1, 1);


                    updateLengthLabel(midpointValue, distance, 13, pointsSize, points.get(0), points.get(pointsSize - 2));


                } else {

                    // Deleting point k removes edges k and k-1, then joins points k-1 and k (the
                    // old k+1) with one new edge inserted at k-1. Deleting point 2 of 5 keeps old
                    // edges 0, 3 and 4 and puts the new edge at index 1.
                    vertexMarkers.get(maxArea).remove();
                    vertexMarkers.remove(maxArea);
                    removeEdgeAt(1, maxArea);
                    vertexMarkers.get(maxArea - 1).remove();
                    vertexMarkers.remove(maxArea - 1);
                    removeEdgeAt(1, maxArea - 1);
                    labelTexts.get(maxArea).remove();
                    labelTexts.remove(maxArea);
                    labelTexts.get(maxArea - 1).remove();
                    labelTexts.remove(maxArea - 1);
                    segmentLengths.remove(maxArea);
                    segmentLengths.remove(maxArea - 1);

                    float distance;
                    double[] midpointValue;
                    // points.size() equals k only when the old last point was deleted; the new
                    // edge then closes back to point 0. Deleting point 4 of 5 joins points 3 and
                    // 0.
                    if (maxArea == points.size()) {
                        LatLng start1 = points.get(0); // 起点位置
                        LatLng end1 = points.get(maxArea - 1); // 终点位置
                        distance = AMapUtils.calculateLineDistance(start1, end1);
                        midpointValue = computeMidpoint2(points.get(0), points.get(maxArea - 1));
                    } else {

                        LatLng start1 = points.get(maxArea); // 起点位置
                        LatLng end1 = points.get(maxArea - 1); // 终点位置
                        distance = AMapUtils.calculateLineDistance(start1, end1);
                        midpointValue = computeMidpoint2(points.get(maxArea), points.get(maxArea - 1));
                    }

                    segmentLengths.add(distance);

                    View customMarkerView = LayoutInflater.from(context).inflate(R.layout.view_move_map_marker, null, false);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(30)
                            .icon(BitmapDescriptorFactory.fromView(customMarkerView))
                            .position(new LatLng(midpointValue[0], midpointValue[1])).setFlat(true);

                    Marker aMarker = aMap.addMarker(markerOptions);

                    vertexMarkers.add(maxArea - 1, aMarker);

                    //插值点要重新设置 object
                    addVertexPair(new LatLng(midpointValue[0], midpointValue[1]), 1, maxArea - 1, 1);


                    if (maxArea == points.size()) {
                        updateLengthLabel(midpointValue, distance, 14, -1, points.get(0), points.get(maxArea - 1));
                    } else {
                        updateLengthLabel(midpointValue, distance, 14, -1, points.get(maxArea), points.get(maxArea - 1));
                    }
                }


                // The area comes from the polygon just rebuilt from the remaining points. Only
                // this branch recomputes area.
                float aFloat = AMapUtils.calculateArea(polygon.getPoints());

                isEmptyArea=false;

                // calculateArea returns square metres. 0.0015 converts to mu and 0.0001 to
                // hectares. 10000 m² shows 1公顷, 15 in cancelText and 10大亩 (aFloat / 1000).
                float mu = (float) (aFloat * 0.0015); // 面积单位转换
                float mu2 = (float) (aFloat * 0.0001); // 面积单位转换
                // A zero or negative area resets every readout, including the length, to 0.
                if (aFloat == 0 || aFloat < 0) {
                    areaView.setText("0公顷");
                    lengthLabelText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    areaView2.setText("0大亩");
                    cancelText.setText("0");

                } else {
                    area = aFloat;
                    areaView.setText(areaFormat.format(mu2) + "公顷");
                    lengthLabelText.setText("长度 " + lengthText + "米");
                    squareMeterText.setText(squareMeterFormat.format(aFloat) + "平方米");
                    areaView2.setText(areaFormat.format(aFloat / 1000) + "大亩");
                    cancelText.setText(areaFormat.format(mu));
                }
            }
            updateAreaPanel();

            // Tags are rebuilt after every deletion because every index after the deleted point
            // shifts down by one. Vertex markers carry their own index, 0 and up.
            for(int i=0;i<pointMarkers.size();i++)
            {
                pointMarkers.get(i).setObject(i);
            }

            // Edge markers get negative tags so they never match a vertex index. Edge i gets -(i +
            // 1), so edge 0 is -1 rather than 0, and the last edge always gets -99999.
            for(int i=0;i<vertexMarkers.size();i++)
            {
                if(i==vertexMarkers.size()-1)
                {
                    vertexMarkers.get(i).setObject(-99999);
                }else {
                    vertexMarkers.get(i).setObject(-(i + 1));
                }
            }


            // The list panel needs more than two points. When editing (editId set), it is hidden
            // only if the screen was opened with "list_jump"; otherwise its visibility is left
            // unchanged.
            if(points.size()>2)
            {
                if(TextUtils.isEmpty(editId)) {
                    listLayout.setVisibility(View.VISIBLE);
                }else {
                    if(getIntent().getStringExtra("list_jump")!=null)
                    {
                        listLayout.setVisibility(View.GONE);
                    }
                }
            }else {
                listLayout.setVisibility(View.GONE);
            }


            // The selection moves to the previous point, wrapping to the last point when point 0
            // was deleted. maxArea is read back from that marker's tag, so the re-tagging loops
            // above must run first.
            if(points.size()>0) {
                if (maxArea == 0) {
                    areaMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition());
                    maxArea = (int) pointMarkers.get(pointMarkers.size() - 1).getObject();
                } else {
                    areaMarker.setPosition(pointMarkers.get(maxArea - 1).getPosition());
                    maxArea = (int) pointMarkers.get(maxArea - 1).getObject();
                }
            }else {
                // With no points left, the selection marker is destroyed and the sentinel is
                // restored.
                if(areaMarker!=null) {
                    areaMarker.destroy();
                    areaMarker = null;
                }
                maxArea = 99999;
                tipText.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Speaks only in draw mode. The helper is stopped before it receives the new message.
     */
    public final void showMessage(String localizedErrorMessage) {
        if (isDrawMode) {
            cacheManager.stop();
            cacheManager.init(context, localizedErrorMessage);
        }
    }


    /**
     * Dispatches on the ad type at position i. Types 1, 2 and 5 open a screen and finish this one;
     * type 1 does so only when the value is non-empty. Types 3 and 7 do nothing and leave the
     * dialog open.
     */
    public void handleAdClick(List<ApiGetAdPay.DataBean> dataBeanList, int i, String valueId, String image, DialogHelper msessageDialog) {
        if (dataBeanList.get(i).getType() == 1) {
            if (dataBeanList.get(i).getValue() != null && !dataBeanList.get(i).getValue().equals("")) {
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", valueId);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", image);
                intent.putExtra("intent_class", "MyFarmActivity");
                startActivity(intent);
                finish();
                msessageDialog.dismissDialog();
            }

        } else if (dataBeanList.get(i).getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", image);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            msessageDialog.dismissDialog();
        } else if (dataBeanList.get(i).getType() == 3) {

        } else if (dataBeanList.get(i).getType() == 4) {

            // Type 4 treats the value as a fully qualified activity class name. The payment report
            // goes out before the lookup, so it is sent even when the class is missing. The dialog
            // is dismissed either way, and this screen stays open.
            try {
                AdPayReporter.reportAdPayment(activity, apiToken, "15",  valueId);
                Intent intent = new Intent(context, Class.forName(dataBeanList.get(i).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            msessageDialog.dismissDialog();
        } else if (dataBeanList.get(i).getType() == 5) {


            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", image);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            msessageDialog.dismissDialog();



        } else if (dataBeanList.get(i).getType() == 6) {
            String youmei_id_str;
            // A value of "0" is reported as an empty id. This type leaves the dialog open.
            if (!dataBeanList.get(i).getValue().equals("0")) {
                youmei_id_str = dataBeanList.get(i).getValue();
            } else {
                youmei_id_str = "";
            }
            YoumeiReporter youmeiReporter = new YoumeiReporter(context);
            youmeiReporter.reportYoumeiClick(youmei_id_str, 6);

        } else if (dataBeanList.get(i).getType() == 7) {


        } else if (dataBeanList.get(i).getType() == 12) {
            reportSimpleEvent("XCX_ADD_PLOT_DIALOG_CLICK");
            openMiniProgram(dataBeanList.get(i).getValue());
        }
    }


    public final void requestLocationPermission() {
        overlayLayout=findViewById(R.id.rel);

        infoTextView = findViewById(R.id.textView);
        overlayLayout.setVisibility(View.VISIBLE);
        infoTextView.setText(getString(R.string.pgt_003));


        String[] permissions;
        permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE};
        // The result returns through onRequestPermissionsResult with request code 123.
        ActivityCompat.requestPermissions(this, permissions, 123);
    }



    public int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest instead of truncating: 10dp at density 2.75 is 27.5, which
        // gives 28px.
        return (int) (dpValue * scale + 0.5f);
    }


    public final void showPermissionDeniedDialog() {

        DialogHelper msessageDialog = new DialogHelper(AddPlotNoCutActivity.this);
        View dialog = msessageDialog.showMessageDialog(R.layout.dialog_warning, 2131886873,
                Gravity.CENTER, R.string.warm, false);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView tvCh = (TextView) dialog.findViewById(R.id.tv_ch);
        dialog.findViewById(R.id.tv_modify);
        TextView tvQb = (TextView) dialog.findViewById(R.id.tv_qb);
        tvCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msessageDialog.dismissDialog();
            }
        });

        tvQb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button leaves the screen: it opens the guide with jump_where 2 and
                // finishes. tv_ch just closes the dialog.
                msessageDialog.dismissDialog();
                Intent intent = new Intent(AddPlotNoCutActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 2);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Returns a 2r by 2r bitmap holding a filled disc. The corners stay transparent because a new
     * ARGB_8888 bitmap starts fully transparent. radius must be positive, since createBitmap
     * rejects a zero width or height.
     */
    public final Bitmap createCircleBitmap(int radius, int color) {
        int width = radius * 2;
        int height = radius * 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        RectF rectF = new RectF(0, 0, width, height);
        paint.setColor(color); // 设置圆形颜色
        // A full 360-degree sweep with useCenter true fills the whole disc.
        canvas.drawArc(rectF, 0, 360, true, paint); // 绘制圆形

        return bitmap;
    }

    public final void reloadMap() {
        refreshPermissionState();
    }


    public void onInputChanged(String text) {

    }

    public void onDataChanged(String lengthText, String squareMeterText) {
    }


    /**
     * Clears the name, group, remarks, owner, crop and year fields first, so those parts always go
     * out as empty strings or "0". farm_color carries fillColor2.
     */
    public void uploadPlot(Bitmap bitmap) {
        farmId = "";
        farmName = "";
        areaValue = "0";
        ownerName = "";
        ownerLabel = "";
        crop = "";
        currentLayerName = "";
        AreaResult = fillColor2;


        MeasureUtils measureUtils = new MeasureUtils();
        File file = measureUtils.saveBitmap(context, bitmap);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        MultipartBody.Part body_api_token = MultipartBody.Part.createFormData("api_token", apiToken);
        MultipartBody.Part bodyEditTitle = MultipartBody.Part.createFormData("mode", boundaryButtonText);
        MultipartBody.Part bodyEditMapArea = MultipartBody.Part.createFormData("area_num", area + "");
        Gson point_gs = new Gson();
        String str_point;

        // With mapType 3, each point is converted with toGcj02 before serializing; other map types
        // send the points as stored. The entrance marker below follows the same rule.
        if (mapType == 3) {
            List<LatLng> latLngList = new ArrayList<LatLng>();

            for (int i = 0; i < points.size(); i++) {
                latLngList.add(toGcj02(points.get(i)));
            }
            str_point = point_gs.toJson(latLngList);
        } else {
            str_point = point_gs.toJson(points);
        }
        MultipartBody.Part bodyEditArea = MultipartBody.Part.createFormData("points", str_point);
        // centerLat holds the summed edge length set in updateTotalDistance, not a latitude.
        MultipartBody.Part bodyEditPerimeter = MultipartBody.Part.createFormData("perimeter", centerLat + "");
        MultipartBody.Part bodyEditAddress = MultipartBody.Part.createFormData("address", address);
        MultipartBody.Part bodyEditName = MultipartBody.Part.createFormData("name", farmName);
        MultipartBody.Part bodyEditGroupID = MultipartBody.Part.createFormData("farm_group_id", areaValue);
        MultipartBody.Part bodyEditRemakId = MultipartBody.Part.createFormData("remarks", farmId);
        MultipartBody.Part bodyEditOwnerName = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part bodyEditOwnerPhone = MultipartBody.Part.createFormData("owner_mobile", ownerLabel);
        MultipartBody.Part bodyEditCrop = MultipartBody.Part.createFormData("crop", crop);
        MultipartBody.Part bodyEditGuanGaoTitle = MultipartBody.Part.createFormData("year", currentLayerName);
        MultipartBody.Part bodyEditFarmColor = MultipartBody.Part.createFormData("farm_color", AreaResult);
        MultipartBody.Part bodyEditFarmPhoto = MultipartBody.Part.createFormData("photo", recordTime);
        MultipartBody.Part bodyEditTrans = MultipartBody.Part.createFormData("farm_trans", strokeColor);
        MultipartBody.Part confirm_area_str = MultipartBody.Part.createFormData("confirm_area", "");
        String rukou = "";
        // Without an entrance marker, "rukou" is sent as an empty string.
        if (centerMarker != null) {
            if (mapType == 3) {
                rukou = point_gs.toJson(toGcj02(centerMarker.getPosition()));
            } else {
                rukou = point_gs.toJson(centerMarker.getPosition());
            }
        }
        MultipartBody.Part rukou_str = MultipartBody.Part.createFormData("rukou", rukou);
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,  true);
        FarmApi uploadImage = retrofit.create(FarmApi.class);

        // A non-empty editId updates the existing plot. Otherwise a new plot is saved with an
        // extra empty confirm_area part.
        if (!TextUtils.isEmpty(editId)) {
            updatePlot(file, body, body_api_token, bodyEditTitle, bodyEditMapArea, bodyEditArea, bodyEditPerimeter, bodyEditAddress, bodyEditName, bodyEditGroupID, bodyEditRemakId, bodyEditOwnerName, bodyEditOwnerPhone, bodyEditCrop, bodyEditGuanGaoTitle, bodyEditFarmColor, bodyEditFarmPhoto, bodyEditTrans, rukou_str, uploadImage);
        } else {
            savePlot(file, body, body_api_token, bodyEditTitle, bodyEditMapArea, bodyEditArea, bodyEditPerimeter, bodyEditAddress, bodyEditName, bodyEditGroupID, bodyEditRemakId, bodyEditOwnerName, bodyEditOwnerPhone, bodyEditCrop, bodyEditGuanGaoTitle, bodyEditFarmColor, bodyEditFarmPhoto, bodyEditTrans, rukou_str, confirm_area_str, uploadImage);
        }

    }



    /**
     * Rebuilds path from the recorded GPS rows in id order. An empty table leaves path as it was.
     */
    public final void finishDrawing() {
        RealGpsAreaDbHelper drawRecordDBHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase db_w = drawRecordDBHelper.getReadableDatabase();
        Cursor cursor = db_w.rawQuery("SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ", null);
        if (cursor.getCount() > 0) {
            path.clear();
            double aDouble = 0;
            while (cursor.moveToNext()) {
                LatLng dbLatLng = new LatLng(cursor.getDouble(cursor.getColumnIndex("lat")), cursor.getDouble(cursor.getColumnIndex("lng")));
                aDouble = cursor.getDouble(cursor.getColumnIndex("distance"));
                if (mapType == 3) {
                    dbLatLng = toWgs84(dbLatLng);
                }
                // The first row is always kept. Later rows are kept only when their distance is
                // above 0, so zero-distance rows are dropped.
                if (path.size() == 0) {
                    path.add(dbLatLng);
                } else {
                    if (aDouble > 0) {
                        path.add(dbLatLng);
                    }
                }
            }
            if (path.size() > 0) {
                boolean value = path.size() > 0;
                // aDouble holds the distance of the last row read. resetDrawing therefore runs
                // only when that final row is positive and at least two points were kept.
                if (aDouble > 0 && path.size() > 1) {
                    resetDrawing();

                }
            }
        }
    }



    /**
     * Sums all edge lengths into centerLat, which uploadPlot later sends as the perimeter.
     */
    public final void updateTotalDistance(List<Float> segmentLengths) {
        float totalSum = 0.0f;  // 用于存储所有浮点数的总和

        for (int i = 0; i < segmentLengths.size(); i++) {
            totalSum += segmentLengths.get(i);
        }
        centerLat = totalSum;

        lengthText = centerLat + "";
        lengthText = areaFormat.format(Double.valueOf(lengthText));


        // Labels are written here only while no area exists. Once deletePoint has computed an
        // area, it writes the length label itself.
        if (isEmptyArea) {
            areaView.setText("0公顷");
            lengthLabelText.setText("长度 " + lengthText + "米");
            squareMeterText.setText("0平方米");
            areaView2.setText("0大亩");
        }

        // Overwrites the stored total under manual_workDistance each time.
        kvStore.encode("manual_workDistance", totalSum);
    }


    public final void onScaleChanged(float newScale) {

    }





}
