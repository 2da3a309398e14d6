package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import app.helper.TileOverlayHelper;
import app.helper.MeasureUtils;
import app.helper.AdPayReporter;
import app.helper.YoumeiReporter;
import app.helper.SpeechHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuickRecognitionNewActivity extends AppCompatActivity {
    public Context context = this;

    public ConstraintLayout mapPanel;
    public RelativeLayout bottomPanel3;
    public List<Marker> markers = new ArrayList<>();
    public List<Text> textLabels;
    public int textSize = 35;
    public int textBackgroundColor = 0x00000000;
    public int strokeWidth = 6;
    /**
     * Edge types 5 to 8 and 14 index mapPoints and labelTexts with this value, so it must hold a
     * valid index before those types run.
     */
    public int lastIndex = 99999;
    public TextView areaText;
    public TextView coordText;
    public TextView cropText;

    public Marker centerMarker;
    public String remarks;
    public String farmName;
    public double longitude = 0.00;
    public String farmGroupId = "0";
    public Activity activity = this;
    public String areaInfo;
    public String ownerName;
    public String ownerMobile;
    public String crop = "";
    public String year = "";
    public List<Marker> midMarkers = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public List<Marker> markers2;
    public List<List<Integer>> gridIndexes;
    public String farmColor = "";
    public String adSlot = "";
    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";

    public boolean adLoaded;
    public SpeechHelper adHelper;

    public DecimalFormat areaFormat;

    public Gson gson;

    public boolean centerMarkerShown;
    public int editState;
    public Polyline drawLine;
    public List<LatLng> tempPoints;
    public Polygon areaPolygon;
    public List<LatLng> mapPoints;
    public List<LatLng> boundaryCopy;
    public AMap.OnMapScreenShotListener screenShotListener;
    public MMKV kvStore;
    public CountDownTimer countDownTimer;
    public TileOverlay baseLayer;
    public TileOverlay roadLayer;
    public int mapType;

    public VerticalSeekBar seekBar;
    public Marker activeMarker;
    public AMap aMap;
    public Intent intent;

    /**
     * Any existing center marker is removed first, so at most one exists. zIndex 31 keeps it above
     * the polygon (30) and the edge labels (29 or 30).
     */
    public final void showCenterMarker(LatLng latLng) {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        View markerView = LayoutInflater.from(context).inflate(R.layout.layout_center_marker, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .position(latLng)
                .setFlat(true);
        centerMarker = aMap.addMarker(markerOptions);
        centerMarkerShown = true;
    }

    /**
     * Opens the target of a clicked ad according to its type.
     */
    public void handleAdClick(ApiGetAdPay.DataBean data, String jumpPathField, String intentClassName) {
        // value, adId, jumpPathField and intentClassName are passed on to the opened screen as
        // extras.
        String value = data.getValue();
        String adId = data.getId();
        Log.e("add,jump,type", data.getType() + "");

        // Type 1 opens a web view only when value is non-empty.
        if (data.getType() == 1) {
            if (data.getValue() != null && !data.getValue().equals("")) {
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", adId);
                intent.putExtra("value", jumpPathField);
                intent.putExtra("value_image", value);
                intent.putExtra("intent_class", intentClassName);
                startActivity(intent);
            }
        } else if (data.getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", adId);
            intent.putExtra("value", jumpPathField);
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", intentClassName);
            startActivity(intent);
        } else if (data.getType() == 3) {
            // type 3 is ignored
        } else if (data.getType() == 4) {
            try {
                // Type 4 reports the payment before launching. value must be a fully qualified
                // activity class name. If the class is not found, the error is only printed, and
                // the report has already been sent.
                AdPayReporter.reportAdPayment(activity, adSlot, "15", adId);
                Intent intent = new Intent(context, Class.forName(data.getValue()));
                intent.putExtra("intent", "MAP_CLICK");
                intent.putExtra("from", "PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (data.getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", adId);
            intent.putExtra("value", jumpPathField);
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", intentClassName);
            startActivity(intent);
        } else if (data.getType() == 6) {
            // A value of "0" skips the report.
            if (!value.equals("0")) {
                new YoumeiReporter(context).reportYoumeiClick(value, 6);
            }
        } else if (data.getType() == 12) {
            // Type 12 logs the event first, then shows the mini program dialog for value.
            logMiniProgramEvent("XCX_QUICK_IMAGE_CLICK");
            showWechatMiniProgramDialog(data.getValue());
        }
    }

    public final void setRefreshInterval(long intervalSeconds) {
        // Any earlier timer is cancelled, so only one reset can be pending.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // CountDownTimer reads both arguments as milliseconds. Only onFinish does any work.
        countDownTimer = new CountDownTimer(intervalSeconds, intervalSeconds) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Both stored timers are zeroed before the map state is reset.
                getKvStore(QuickRecognitionNewActivity.this).encode("over_time_long", 0);
                getKvStore(QuickRecognitionNewActivity.this).encode("over_time_long_current", 0);
                resetMapState(QuickRecognitionNewActivity.this);
            }
        }.start();
    }

    public final void undoLastPoint() {
        try {
            // The button text records whether trimming is on. If it reads stop, it is switched
            // back and editState returns to 0.
            if ("停止\n修剪".equals(coordText.getText().toString())) {
                coordText.setText("开启\n修剪");
                editState = 0;
            }
            if (drawLine != null) {
                drawLine.remove();
                drawLine = null;
                tempPoints.clear();
            }

            // With one marker left, undo clears the whole drawing and re-enables scroll and zoom.
            // Otherwise it drops the last marker and the last boundary point. An empty markers2
            // reaches get(-1), and the catch ends the method after the line and trim state have
            // already been reset.
            if (markers2.size() == 1) {
                seekBar.setProgress(15);
                bottomPanel3.setVisibility(View.GONE);
                if (markers2.size() > 0) {
                    for (int i = 0; i < markers2.size(); i++) {
                        markers2.get(i).remove();
                    }
                }
                markers2.clear();
                gridIndexes.clear();
                if (areaPolygon != null) {
                    areaPolygon.remove();
                    areaPolygon = null;
                }
                if (boundaryCopy.size() > 0) {
                    boundaryCopy.clear();
                }
                areaInfo = "";

                mapPoints.clear();
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
            } else {
                markers2.get(markers2.size() - 1).remove();
                markers2.remove(markers2.size() - 1);
                boundaryCopy.remove(boundaryCopy.size() - 1);
            }
            // Rebuilds one [x, y] screen position per remaining marker, in marker order.
            gridIndexes.clear();
            for (int i = 0; i < markers2.size(); i++) {
                LatLng latLng = markers2.get(i).getPosition();
                Point screenPoint = aMap.getProjection().toScreenLocation(latLng);
                List<Integer> indexList = new ArrayList<>();
                indexList.add(screenPoint.x);
                indexList.add(screenPoint.y);
                gridIndexes.add(indexList);
            }
            if (gridIndexes.size() > 0) {
                gson.toJson(gridIndexes);
            }
        } catch (Exception e) {
        }
    }

    public final void startLocationService() {
        intent = new Intent(context, LocationRealService.class);
        // From API 26, a service started from the background has to go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Needs at least one boundary point. It clears every edit overlay, then redraws the polygon
     * from mapPoints.
     */
    public void finishDrawing() {
        if (mapPoints.size() > 0) {
            cropText.setEnabled(false);
            if (labelTexts != null) {
                for (int i = 0; i < labelTexts.size(); i++) {
                    labelTexts.get(i).remove();
                }
                labelTexts.clear();
            }
            if (textLabels != null) {
                for (int i = 0; i < textLabels.size(); i++) {
                    textLabels.get(i).remove();
                }
                textLabels.clear();
            }
            if (markers != null) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).remove();
                }
                markers.clear();
            }
            if (midMarkers != null) {
                for (int i = 0; i < midMarkers.size(); i++) {
                    midMarkers.get(i).remove();
                }
                midMarkers.clear();
            }

            if (markers2 != null) {
                for (int i = 0; i < markers2.size(); i++) {
                    markers2.get(i).remove();
                }
                markers2.clear();
            }
            if (activeMarker != null) {
                activeMarker.remove();
                activeMarker = null;
            }

            if (areaPolygon != null) {
                areaPolygon.remove();
            }
            // A 9-character colour such as "#80185A1A" loses its first two hex digits and becomes
            // "#185A1A". This keeps the #RRGGBB form that Color.parseColor accepts.
            if (fillColor.length() == 9) {
                fillColor = "#" + fillColor.substring(3, fillColor.length());
            }
            areaPolygon = aMap.addPolygon(new PolygonOptions()
                    .addAll(mapPoints)
                    .fillColor(Color.parseColor(fillColor))
                    .strokeColor(Color.parseColor(strokeColor))
                    .strokeWidth(strokeWidth)
                    .zIndex(30f));
            int markerCount = markers2.size();
            for (int i = 0; i < markerCount; i++) {
                markers2.get(i).setVisible(false);
            }

            LatLng boundsCenter = MeasureUtils.boundsCenter(mapPoints);

            float currentZoom = aMap.getCameraPosition().zoom;
            // The camera is centered on the plot, one zoom level further out than the current
            // view.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(boundsCenter, currentZoom - 1));

            aMap.setMyLocationEnabled(false);
            if (drawLine != null) {
                drawLine.setVisible(false);
            }

            // A blank group id is stored as "0".
            if (farmGroupId.trim().equals("")) {
                farmGroupId = "0";
            }
            mapPanel.setVisibility(View.VISIBLE);

            // The 2-second wait gives the map time to draw the new polygon and apply the camera
            // move before the screenshot goes to screenShotListener.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(2000);
                        getAMap(QuickRecognitionNewActivity.this).getMapScreenShot(QuickRecognitionNewActivity.this.screenShotListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            Toast.makeText(context, "画好地块才能上传", Toast.LENGTH_SHORT).show();
        }
    }

    public final void stopLocationService() {
        intent = new Intent(context, LocationRealService.class);
        context.stopService(intent);
    }

    public final void showAdBanner(String adId) {
        // Nothing happens until the ad is loaded. The helper is stopped before it is initialised
        // again with the new id.
        if (adLoaded) {
            adHelper.stop();
            adHelper.init(context, adId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. Results 36 and 33 need a non-null data carrying
        // the extras read below.
        switch (resultCode) {
            case 39:
                cropText.setEnabled(true);
                break;
            case 36:
                remarks = data.getStringExtra("stringEdittextRemarks");
                farmName = data.getStringExtra("stringEitetextName");
                farmGroupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                year = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                data.getStringArrayListExtra("image_list");
                showPolygonBounds();
                if (farmGroupId.trim().equals("")) {
                    farmGroupId = "0";
                }
                mapPanel.setVisibility(View.VISIBLE);
                break;
            case 33:
                // Map type 3 uses the Xingtu overlay and hides the base overlay. Other types hide
                // the Xingtu overlay; type 1 shows the base overlay and type 2 hides it.
                if (mapType == 3) {
                    if (baseLayer != null) {
                        baseLayer.setVisible(false);
                    }
                    if (roadLayer == null) {
                        // Without a stored Xingtu app id, refreshTileToken runs; otherwise
                        // refreshStoredToken runs, before the overlay is first created.
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            refreshTileToken(adSlot);
                        } else {
                            refreshStoredToken();
                        }
                        roadLayer = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        roadLayer.setVisible(true);
                    } else {
                        roadLayer.setVisible(true);
                    }
                } else {
                    if (roadLayer != null) {
                        roadLayer.setVisible(false);
                    }
                    if (baseLayer == null) {
                        // search_lat and search_lng must be numeric strings, or Double.valueOf
                        // throws.
                        baseLayer = TileOverlayHelper.createTileOverlay(context, aMap,
                                Double.valueOf(data.getStringExtra("search_lat")),
                                Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    switch (mapType) {
                        case 1:
                            baseLayer.setVisible(true);
                            break;
                        case 2:
                            baseLayer.setVisible(false);
                            break;
                    }
                }

                LatLng position = new LatLng(
                        Double.valueOf(data.getStringExtra("search_lat")),
                        Double.valueOf(data.getStringExtra("search_lng")));
                LatLng targetLatLng = position;
                // Only map type 3 converts the search point before moving the camera.
                if (mapType == 3) {
                    targetLatLng = convertCoordinateType2(position);
                }

                // Bounds built from a single point have that point as northeast, so the camera
                // centers on it at zoom 17.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                builder.include(targetLatLng);
                LatLngBounds bounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0f));

                // The chosen search result is kept in kvStore.
                kvStore.encode("fAddress", data.getStringExtra("address"));
                kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat", data.getStringExtra("search_lat"));
                kvStore.encode("search_lng", data.getStringExtra("search_lng"));
                break;
        }
    }

    /**
     * Adds or updates the length label of an edge; edgeType selects the edge and
     * whether the label list gets a new entry or an existing one is moved.
     */
    public void addSegmentLabel(double[] coords, double area, int edgeType, int pointIndex,
                                LatLng p1, LatLng p2) {
        // Gives each edge label the angle, text and position for the edge given by edgeType.
        float rotation;

        switch (edgeType) {
            case 1: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(1), true); break;
            case 3: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(1), true); break;
            case 2:
                if (pointIndex == mapPoints.size() - 1) {
                    rotation = calculateBearing(mapPoints.get(0), mapPoints.get(pointIndex), true);
                } else {
                    rotation = calculateBearing(mapPoints.get(pointIndex), mapPoints.get(pointIndex + 1), true);
                }
                break;
            case 4: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(pointIndex - 1), true); break;
            case 5:
                if (pointIndex == 1) {
                    rotation = calculateBearing(mapPoints.get(lastIndex), mapPoints.get(0), true);
                } else {
                    rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true);
                }
                break;
            case 6: rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true); break;
            case 7: rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true); break;
            case 8: rotation = calculateBearing(mapPoints.get(lastIndex), mapPoints.get(pointIndex), true); break;
            case 9: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 1), mapPoints.get(0), true); break;
            case 10: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 2), mapPoints.get(mapPoints.size() - 1), true); break;
            case 11: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 2), mapPoints.get(mapPoints.size() - 1), true); break;
            case 12: rotation = calculateBearing(mapPoints.get(mapPoints.size() - 1), mapPoints.get(0), true); break;
            case 13: rotation = calculateBearing(mapPoints.get(pointIndex - 2), mapPoints.get(0), true); break;
            case 14:
                if (lastIndex == mapPoints.size()) {
                    rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(0), true);
                } else {
                    rotation = calculateBearing(mapPoints.get(lastIndex - 1), mapPoints.get(lastIndex), true);
                }
                break;
            case 15: rotation = calculateBearing(mapPoints.get(pointIndex), mapPoints.get(pointIndex - 1), true); break;
            case 16: rotation = calculateBearing(mapPoints.get(0), mapPoints.get(pointIndex), true); break;
            default: rotation = 0; break;
        }

        // The angle applied to the label is the bearing from p1 to p2.
        rotation = (float) calcBearing(p1.latitude, p1.longitude, p2.latitude, p2.longitude);

        // The count passed on grows with the value shown in meters. Math.round(area / 100) gives 3
        // for 250, so 5 is passed; 40 rounds to 0, so 1 is passed.
        int count = (int) Math.round(area / 100);
        LatLng[] perpPoints = perpendicularEndpoints(p2, p1, count < 1 ? 1 : count + 1 + 1);
        LatLng outsidePoint = null;
        Point screenPoint = null;
        // With more than two points, areaPolygon must already be drawn, because the first
        // candidate outside it is chosen. With two points or fewer, the first candidate is used as
        // is.
        if (mapPoints.size() > 2) {
            // first candidate lying outside the polygon
            for (int j = 0; j < perpPoints.length; j++) {
                if (!areaPolygon.contains(perpPoints[j])) {
                    screenPoint = aMap.getProjection().toScreenLocation(perpPoints[j]);
                    outsidePoint = perpPoints[j];
                    break;
                }
            }
        } else {
            screenPoint = aMap.getProjection().toScreenLocation(perpPoints[0]);
            outsidePoint = perpPoints[0];
        }

        // Passing through the screen projection ties the label to the point as currently
        // projected. Edge types 15 and 16 use outsidePoint directly instead.
        LatLng textPosition = aMap.getProjection().fromScreenLocation(screenPoint);

        // labelTexts is kept in edge order. Types 1, 2, 5, 9 to 13 and 16 append a label; 3, 4, 7
        // and 8 move an existing label in place; 6, 14 and 15 insert at a computed index. Any
        // index outside the list throws.
        switch (edgeType) {
            case 1:
            case 2:
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                labelTexts.add(aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(textPosition)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 3:
                labelTexts.get(0).setPosition(textPosition);
                labelTexts.get(0).setText(areaFormat.format(area) + "米");
                labelTexts.get(0).setRotate(rotation);
                break;
            case 4:
                labelTexts.get(pointIndex - 1).setPosition(textPosition);
                labelTexts.get(pointIndex - 1).setText(areaFormat.format(area) + "米");
                labelTexts.get(pointIndex - 1).setRotate(rotation);
                break;
            case 6:
                labelTexts.add(lastIndex - pointIndex, aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(textPosition)
                        .zIndex(30f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 7:
                labelTexts.get(lastIndex - 1).setPosition(textPosition);
                labelTexts.get(lastIndex - 1).setText(areaFormat.format(area) + "米");
                labelTexts.get(lastIndex - 1).setRotate(rotation);
                break;
            case 8:
                labelTexts.get(lastIndex).setPosition(textPosition);
                labelTexts.get(lastIndex).setText(areaFormat.format(area) + "米");
                labelTexts.get(lastIndex).setRotate(rotation);
                break;
            case 14:
                labelTexts.add(lastIndex - 1, aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(textPosition)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 15:
                labelTexts.add(pointIndex - 1, aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(outsidePoint)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
            case 16:
                labelTexts.add(aMap.addText(new TextOptions()
                        .backgroundColor(textBackgroundColor)
                        .fontSize(textSize)
                        .rotate(rotation)
                        .text(areaFormat.format(area) + "米")
                        .position(outsidePoint)
                        .zIndex(29f)
                        .fontColor(0xFFFFFFFF)));
                break;
        }
    }
}
