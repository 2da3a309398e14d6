package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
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
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.helper.AdPayReporter;
import app.helper.AdClickReporter;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddMarkerActivity extends AppCompatActivity
{
    public double area = 0.0;

    public DecimalFormat df;
    public DecimalFormat df2;
    public String areaInfo;
    public Activity activity = this;
    public AMap aMap;
    public TextView footerText,areaTextView;
    public Polyline polyline;
    public Polyline trackPolyline;
    public String lengthValue;
    public CountDownTimer countDownTimer;
    public List<ApiGetMapFarms.DataBean> farmBeans;
    public List<List<LatLng>> polygonGroups;
    public List<ClusterItem> clusterItems;
    public String apiToken = "";
    public int displayMode;
    public int clusterRadius;

    public boolean autoLocate;
    public FarmMapController clusterManager;

    public Marker centerMarker2;

    /**
     * Keeps at most one floating marker. zIndex 31 puts it above the plot shapes, which are drawn
     * at 30.
     */
    public final void addFloatingMarker(LatLng position) {
        if(centerMarker2!=null){
            centerMarker2.remove();
            centerMarker2 = null;
        }
        // 加载自定义布局
        View markerView = LayoutInflater.from(context).inflate(R.layout.del_marker, null, false);

        // 配置标记选项
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f,0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView)) // 使用视图作为标记图标
                .position(position)// 设置标记位置
                .setFlat(true); // 标记平贴地图
        // 在地图上添加标记并保持引用
        centerMarker2 =aMap.addMarker(markerOptions);
    }
    /**
     * Switches to display mode 1. The camera is fitted to all vertices, the drawn plot is redrawn
     * as a fresh polygon, and the editing overlays are hidden.
     */
    public void zoomToBounds() {
        displayMode =  1;
        if(centerMarker2!=null){
            centerMarker2.remove();
            centerMarker2 = null;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        int farmLocationsSize = pointMarkers.size();

        if (farmLocationsSize >= 1) {
            for (int i = 0; i < farmLocationsSize; i++) {
                builder.include(pointMarkers.get(i).getPosition());
                // With several vertices the markers are hidden. A lone vertex stays visible with
                // the custom_marker icon instead.
                if (farmLocationsSize > 1) {
                    pointMarkers.get(i).setVisible(false);
                } else {
                    View markerView = LayoutInflater.from(this).inflate(R.layout.custom_marker, null, false);
                    pointMarkers.get(i).setIcon( BitmapDescriptorFactory.fromView(markerView));
                }
            }
        }
        if(centerMarker!=null){
            centerMarker.destroy();
            centerMarker = null;
        }
        for(int i = 0;i<labelTexts2.size();i++){
            labelTexts2.get(i).setVisible(false);
        }
        for(int i = 0;i<distanceMarkers.size();i++){
            distanceMarkers.get(i).setVisible(false);
        }

        // The cluster controller is built once and then reused. Drawing is switched off before
        // redraw.
        if(clusterManager ==null){
            clusterManager = new FarmMapController(aMap,clusterItems,dpToPx(getApplicationContext(), clusterRadius),getApplicationContext(),farmBeans,polygonGroups,areaTextView,footerText);

        }
        clusterManager.drawEnabled = false;
        clusterManager.redraw(false);

        LatLngBounds bounds = builder.build();

        // 隐藏折线
        if (trackPolyline != null) {
            trackPolyline.setVisible(false);
        }

        // 移除已有多边形
        if (areaPolygon != null) {
            areaPolygon.remove();
        }

        // 添加新的多边形
        areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(lineColor))
                .strokeWidth(10)
                .zIndex(30));
        // Fits the bounds into a 700×700 px area with 180 px padding.
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(bounds, 700,700,180));
        aMap.setMyLocationEnabled(false);
    }

    public int lineWidth = 6;
    public int strokeWidth = 6;
    public String lineColor = "#5DFA60";
    public String fillColor =  "#855DF560";

    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public Polygon areaPolygon;
    public Marker centerMarker;


    public int tapCount;

    // 99999 表示未选中任何顶点
    public int selectedIndex = 99999;
    public boolean measuring = true;


    public LinearLayout bottomLayout;
    public TextView emptyHintView;

    public TextView hectareText;
    public TextView lengthText, squareMeterView,acreValueView,muView;

    public List<Marker> distanceMarkers=new ArrayList<Marker>();
    public List<Float> distances=new ArrayList<Float>();
    /**
     * Adding 0.5 rounds to the nearest pixel for positive values. For example, 20 dp at density
     * 2.75 gives 55.5, which becomes 55.
     */
    public int  dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public List<Text> labelTexts2 = new ArrayList<>();

    public final void onZoomLevel(float zoomLevel) {
    }

    public void handleResult(String result) {
    }

    public void handleResultPair(String first, String second) {
    }

    /**
     * The interval equals the duration, so onTick fires only at the start and onFinish fires once
     * after intervalTime ms. Any earlier timer is cancelled, so only one is ever pending.
     */
    public final void startCountdown( long intervalTime)  {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer( intervalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getKvStore(AddMarkerActivity.this).encode("over_time_long",0);
                getKvStore(AddMarkerActivity.this).encode("over_time_long_current",0);
                clearMap(AddMarkerActivity.this);
            }
        };
        countDownTimer.start();
    }
    /**
     * Takes an 800×800 crop centred on the bitmap. For 1080×1920 the offset is (140, 560). A
     * source smaller than 800 leaves a white border, because the canvas is filled white first.
     */
    public final void cropCenterSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int startX = (width / 2) - (800 / 2);
        int startY = (height / 2) - (800 / 2);
        Bitmap croppedBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint();

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, -startX, -startY, paint);
        canvas.save();
        canvas.restore();
        uploadFarmInfo(croppedBitmap);
    }

    public Intent launchIntent;
    public final void startLocationService() {
        launchIntent = new Intent(context, LocationRealService.class);
        // From Android 8.0 (API 26), a service started from the background has to go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(launchIntent);
        } else {
            context.startService(launchIntent);
        }
    }


    public final void showPermissionDialog() {
        DialogHelper dialogHelper = new DialogHelper(AddMarkerActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.custom_dialog_two_button, R.style.CustomDialog, Gravity.CENTER, 2131820881, false);
        TextView dialogText = dialogView.findViewById(R.id.dialog_text);
        dialogText.setText("拒绝了一些必要权限，请查看开启教程后重试");
        TextView dialog_button_cancel = dialogView.findViewById(R.id.dialog_button_cancel);
        TextView dialog_button1 = dialogView.findViewById(R.id.dialog_button1);
        TextView dialog_button2 = dialogView.findViewById(R.id.dialog_button2);
        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        dialog_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the permission guide with jump_where=2 and closes this screen.
                dialogHelper.dismissDialog();
                Intent intent = new Intent(AddMarkerActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    public final void stopLocationService() {
        launchIntent = new Intent(context, LocationRealService.class);
        context.stopService(launchIntent);
    }


    /**
     * Dispatches on the ad type. Types 1, 2 and 5 open a page and finish this activity. Type 1
     * requires a non-empty value. Type 5 differs from 2 only by value_bool=false. Types 3 and 7 do
     * nothing.
     */
    public void handleAdClick(List<ApiGetAdPay.DataBean> beans, int position, String finalValue, String finalValue1, DialogHelper dialogHelper) {
        if (beans.get(position).getType() == 1) { //webview
            if (beans.get(position).getValue() != null && !beans.get(position).getValue().equals("")) {

                    Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                    intent.putExtra("value_id",finalValue);
                    intent.putExtra("value","13");
                    intent.putExtra("value_image",finalValue1);
                    intent.putExtra("intent_class","MyFarmActivity");
                    startActivity(intent);
                    finish();
                 dialogHelper.dismissDialog();


            }

        } else if (beans.get(position).getType() == 2) { //详情页

            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id",finalValue);
            intent.putExtra("value","13");
            intent.putExtra("value_image",finalValue1);
            intent.putExtra("intent_class","MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        } else if (beans.get(position).getType() == 3) {
        } else if (beans.get(position).getType() == 4) {
            // Type 4 reports the payment first, then treats the ad value as a class name to
            // launch. An unknown class is only logged, and the dialog is still dismissed. This
            // activity stays open.
            try {
                AdPayReporter.reportAdPayment(activity,apiToken,"15",finalValue);
                Intent intent = new Intent(context, Class.forName(beans.get(position).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(intent);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            dialogHelper.dismissDialog();
        } else if (beans.get(position).getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool",false);
            intent.putExtra("value_id",finalValue);
            intent.putExtra("value","13");
            intent.putExtra("value_image",finalValue1);
            intent.putExtra("intent_class","MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        } else if (beans.get(position).getType() == 6) {
            // A value of "0" is reported as an empty string.
            String value = beans.get(position).getValue().equals("0") ? "" : beans.get(position).getValue() ;
            new AdClickReporter(context).reportClick(value,6);
        } else if (beans.get(position).getType() == 7) {
        } else if (beans.get(position).getType() == 12) {
            logEvent("XCX_ADD_PLOT_DIALOG_CLICK");
            openMiniProgram(beans.get(position).getValue());
        }
    }


    public final void trackEvent(String CMD) {
        // Speaks only when autoLocate is on. Any current speech is stopped first so messages do
        // not overlap.
        if (autoLocate) {
            coordConverter.stop();
            coordConverter.speak(context,CMD);
        }
    }

    public SpeechHelper coordConverter;

    public TextView permissionText;
    public RelativeLayout confirmLayout;
    /**
     * Shows the explanation panel before the system prompt. The permission result arrives with
     * request code 123.
     */
    public final void requestLocationPermissions() {
        confirmLayout = findViewById(R.id.dialog_confirm);
        permissionText = findViewById(R.id.textView2);
        confirmLayout.setVisibility(View.VISIBLE);
        permissionText.setText(getString(R.string.get_permission_text));
        // 请求定位权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE}, 123);
    }

    /**
     * size is the radius. The bitmap is 2*size pixels square, and a 360° arc drawn with useCenter
     * fills the whole disc.
     */
    public final Bitmap createCircleBitmap(int size, int color) {
        // Create a bitmap with the given size
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Draw the circle
        RectF rectF = new RectF(0, 0, size * 2, size * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }



    /**
     * Deletes the selected vertex and the edges that touch it. points and pointMarkers hold one
     * entry per vertex; distanceMarkers and labelTexts2 hold one entry per edge, where edge i
     * joins vertex i to vertex i+1 and, once there are three or more vertices, the last edge
     * closes the ring back to vertex 0. Does nothing while selectedIndex is the 99999 sentinel.
     */
    public final void deletePoint() {
        if (selectedIndex < 99999 && selectedIndex >= 0) {
            int pointSize = points.size();
            // A single vertex has no edges, so only vertex 0 and its entries are cleared.
            if (pointSize == 1) {
                pointMarkers.get(0).remove();
                pointMarkers.remove(0);
                removeVertexAt(2,0);
                points.remove(0);
            }
            else if (pointSize == 2) {

                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                // removeVertexAt is called with 2 next to vertex removals and with 1 next to edge
                // removals.
                removeVertexAt(2,selectedIndex);
                points.remove(selectedIndex);

                polyline.remove();
                distanceMarkers.get(0).remove();
                distanceMarkers.remove(0);
                removeVertexAt(1,0);
                labelTexts2.get(0).remove();
                labelTexts2.remove(0);

                distances.remove(0);
                removeEntranceMarker();
            }else if(pointSize ==3){
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removeVertexAt(2,selectedIndex);
                points.remove(selectedIndex);
                if(selectedIndex == 0) {
                    // Removing vertex 0 drops the closing edge and edge 0. The higher index goes
                    // first so that removing it does not shift the lower one.
                    distanceMarkers.get(pointSize - 1).remove();
                    distanceMarkers.remove(pointSize - 1);
                    removeVertexAt(1,pointSize-1);

                    distanceMarkers.get(0).remove();
                    distanceMarkers.remove(0);
                    removeVertexAt(1,0);


                    labelTexts2.get(pointSize-1).remove();
                    labelTexts2.remove(pointSize - 1);
                    labelTexts2.get(0).remove();
                    labelTexts2.remove(0);
                    distances.remove(pointSize - 1);
                    distances.remove(0);
                }else {
                    // Edge selectedIndex leaves the vertex and edge selectedIndex-1 enters it. The
                    // higher index is removed first so the lower index still points at the right
                    // entry.
                    distanceMarkers.get(selectedIndex).remove();
                    distanceMarkers.remove(selectedIndex);
                    removeVertexAt(1,selectedIndex);

                    distanceMarkers.get(selectedIndex - 1).remove();
                    distanceMarkers.remove(selectedIndex - 1);
                    removeVertexAt(1,selectedIndex-1);


                    labelTexts2.get(selectedIndex).remove();
                    labelTexts2.remove(selectedIndex);
                    labelTexts2.get(selectedIndex - 1).remove();
                    labelTexts2.remove(selectedIndex - 1);

                    distances.remove(selectedIndex);
                    distances.remove(selectedIndex - 1);
                }
                // Three vertices become two, so the polygon gives way to a single polyline over
                // the remaining pair.
                if (areaPolygon != null) {
                    areaPolygon.remove();
                }
                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(lineColor)).zIndex(30));
                distanceMarkers.get(0).setObject(-1);

            }else{
                if( areaPolygon!=null){
                    areaPolygon.remove();
                }
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removeVertexAt(2,selectedIndex);
                points.remove(selectedIndex);
                if(selectedIndex == 0){
                    distanceMarkers.get(pointSize - 1).remove();
                    distanceMarkers.remove(pointSize - 1);
                    removeVertexAt(1,pointSize-1);

                    distanceMarkers.get(0).remove();
                    distanceMarkers.remove(0);
                    removeVertexAt(1,0);


                    labelTexts2.get(pointSize-1).remove();
                    labelTexts2.remove(pointSize - 1);
                    labelTexts2.get(0).remove();
                    labelTexts2.remove(0);
                    distances.remove(pointSize - 1);
                    distances.remove(0);

                    // The old neighbours, new points[0] and new points[pointSize-2], are joined by
                    // a fresh closing edge, which is appended at the end of the edge lists.
                    float tempDistance =  AMapUtils.calculateLineDistance(points.get(0), points.get(pointSize-2));
                    double[] midPoint = midPoint(points.get(0), points.get(pointSize-2));
                    distances.add(tempDistance);
                    View markerView = LayoutInflater.from(context).inflate(R.layout.del_marker_small, null, false);

                    MarkerOptions markerOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).position(new LatLng(midPoint[0], midPoint[1])).setFlat(true);

                    Marker marker2  = aMap.addMarker(markerOptions);
                    distanceMarkers.add(marker2);
                    updateCornerMarker(new LatLng(midPoint[0], midPoint[1]), 1, -1, 1);
                    placeDistanceLabel(midPoint, tempDistance, 13, pointSize);
                }else{
                    distanceMarkers.get(selectedIndex).remove();
                    distanceMarkers.remove(selectedIndex);
                    removeVertexAt(1,selectedIndex);

                    distanceMarkers.get(selectedIndex - 1).remove();
                    distanceMarkers.remove(selectedIndex - 1);
                    removeVertexAt(1,selectedIndex-1);

                    labelTexts2.get(selectedIndex).remove();
                    labelTexts2.remove(selectedIndex);
                    labelTexts2.get(selectedIndex - 1).remove();
                    labelTexts2.remove(selectedIndex - 1);

                    distances.remove(selectedIndex);
                    distances.remove(selectedIndex-1);

                    float tempDistance;
                    double[] midPoint;
                    // When selectedIndex equals the new size, the last vertex was deleted, so the
                    // bridging edge runs from the new last vertex back to vertex 0. With 5 points
                    // and index 4 deleted, it joins points[3] and points[0].
                    if (selectedIndex == points.size()) {
                        tempDistance = AMapUtils.calculateLineDistance(points.get(0), points.get(selectedIndex - 1));
                        midPoint = this.midPoint(points.get(0), points.get(selectedIndex - 1));
                    } else {
                        tempDistance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex - 1));
                        midPoint = this.midPoint(points.get(selectedIndex), points.get(selectedIndex - 1));
                    }

                    distances.add(tempDistance);
                    View markerView = LayoutInflater.from(context).inflate(R.layout.del_marker_small, null, false);

                    MarkerOptions markerOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).position(new LatLng(midPoint[0], midPoint[1])).setFlat(true);

                    Marker marker2  = aMap.addMarker(markerOptions);
                    // Inserted at selectedIndex-1 so it takes the slot of the two removed edges
                    // and the edge order still follows the vertex order.
                    distanceMarkers.add(this.selectedIndex - 1, marker2);

                    updateCornerMarker(new LatLng(midPoint[0], midPoint[1]), 1, selectedIndex - 1, 1);
                    placeDistanceLabel(midPoint, tempDistance, 14, -1);
                }
                areaPolygon = aMap.addPolygon((new PolygonOptions()).addAll(points).fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(lineColor)).strokeWidth(strokeWidth).zIndex(30));
                float areas = AMapUtils.calculateArea(areaPolygon.getPoints());

                measuring = false;
                // AMapUtils.calculateArea returns square metres. ×0.0015 gives mu, ×0.0001 gives
                // hectares, and /1000 gives the 大亩 value. For example, 2000 m² reads as 3 mu, 0.2
                // 公顷 and 2 大亩.
                float mu = (float) (areas * 0.0015D);
                float hectare = (float) (areas * 0.0001d);
                // A zero or negative area shows all zeros and leaves the area field at its
                // previous value.
                if (areas == 0.0f || areas < 0.0f) {
                    hectareText.setText("0公顷");
                    lengthText.setText("长度 0米");
                    squareMeterView.setText("0平方米");
                    muView.setText("0大亩");
                    acreValueView.setText("0");
                }else {
                    area = areas;
                    hectareText.setText(df.format(hectare)+"公顷");
                    lengthText.setText("长度 "+ lengthValue + "米");
                    squareMeterView.setText(df2.format(areas)+"平方米");

                    // 设置单位为大亩
                    muView.setText(df.format((areas/1000))+"大亩");

                    acreValueView.setText(df.format(mu));
                }
            }
            refreshListVisibility();
            // Tags are renumbered after every deletion. Vertex markers carry their index. Edge
            // markers carry -(index+1), and the last edge carries -99999, so four edges are tagged
            // -1, -2, -3, -99999. The selection step below reads these tags, so this loop must run
            // first.
            for (int t = 0; t < pointMarkers.size(); t++) {
                pointMarkers.get(t).setObject((t));
            }
            for (int t = 0; t < distanceMarkers.size(); t++) {
                if (t == distanceMarkers.size() - 1) {
                    distanceMarkers.get(t).setObject((-99999));
                } else {
                    distanceMarkers.get(t).setObject((-(t + 1)));
                }
            }

            // The save bar needs at least three vertices. When areaInfo is set, it is hidden only
            // if the intent has a list_jump extra, and otherwise left as it was.
            if (points.size() > 2) {
                if (!TextUtils.isEmpty(areaInfo)) {
                    if(getIntent().getStringExtra("list_jump") !=null){
                        bottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            if (points.size() > 0) {
                // The selection moves to the previous vertex. Deleting vertex 0 wraps it to the
                // last vertex, and its index is read back from that marker's fresh tag.
                if (selectedIndex == 0) {
                    centerMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition()); // 移动中心标记到最后一个点
                    selectedIndex = (int) pointMarkers.get(pointMarkers.size() - 1).getObject(); // 更新选中索引

                } else {

                    centerMarker.setPosition(pointMarkers.get(selectedIndex - 1).getPosition()); // 移动中心标记到上一个点
                    selectedIndex = (int) pointMarkers.get(selectedIndex - 1).getObject(); // 更新选中索引
                }

            } else {
                // With no vertices left, the centre marker is dropped and the selection goes back
                // to the 99999 sentinel.
                if(centerMarker!=null) {
                    centerMarker.destroy();
                    centerMarker = null;
                }
                selectedIndex = 99999;
                emptyHintView.setVisibility(View.GONE);
            }
        }
    }

}
