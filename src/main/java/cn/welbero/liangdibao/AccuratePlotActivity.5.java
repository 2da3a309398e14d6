package cn.welbero.liangdibao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import app.helper.MeasureUtils;
import app.helper.SpeechHelper;
import app.ui.ColorPalette;
import app.ui.DialogHelper;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccuratePlotActivity extends AppCompatActivity {

    public String distanceText;
    public String plotInfo;
    public SpeechHelper plotManager;
    public ConstraintLayout loadingLayout;
    public Marker cursorMarker;
    public int stepIndex;
    public MapView mapView;
    public AMap aMap;
    public Marker centerMarker;
    public AMapLocationClient locationClient;
    public ImageView permissionIcon;
    public TextView titleText;
    public MMKV kvStore;
    public TextView addressText;
    public boolean isPermissionChecked;
    public Polyline trackLine;
    public DialogHelper helpPopup;
    public Polygon areaPolygon;
    public DialogHelper pop;
    public LinearLayout permissionLayout;
    public double currentLat;
    public TextView muView;
    public TextView hectareText;
    public TextView lengthText;
    public TextView squareMeterText;
    public TextView daMuText;
    public DecimalFormat decimalFormat;
    public DecimalFormat intFormat;
    public MotionEvent event;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int lineWidth = 6;
    public int polygonStrokeWidth = 6;
    /**
     * 99999 marks "no vertex selected"; addMapPoint checks for values below it.
     */
    public int selectedIndex = 99999;
    public boolean isFiner = false;
    public double totalArea = 0.0;
    public boolean isEmpty = true;
    public int minPointCount = 3;
    public List<Marker> labelMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public int areaCount = 0;
    public List<Text> labelTexts = new ArrayList<>();
    public String strokeColor = "#ffffff";
    public String fillColorHex = "#185A1A";
    public List<LatLng> boundsPoints;
    public String extraText;
    public boolean centerMarkerShown;
    public String selectedColor;
    public int colorIndex;
    public long overTimeLimit;
    public long overTimeMillis;
    public List<LatLng> newPoints;

    /**
     * All four edges are inclusive, in screen coordinates where y grows downward. If the corners
     * are swapped, the result is always false.
     */
    public final boolean isPointInRect(Point topLeft, Point bottomRight, Point target) {
        return target.x >= topLeft.x && target.x <= bottomRight.x && target.y >= topLeft.y && target.y <= bottomRight.y;
    }

    // Starts the over-time timer; returns true only when the whole limit has already elapsed.
    public final boolean applyOverTime(String startTimeStr) {
        long limitMillis;
        try {
            // A null or unparsable start time is caught and returns false without starting a
            // timer. The text is read in the device's default time zone.
            Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimeStr);
            long nowTime = System.currentTimeMillis();
            long second = (nowTime - startTime.getTime()) / 1000;
            long min = second / 60;
            // A stored minute count takes precedence over the start time. It runs the timer for
            // that many minutes (5 gives 300000 ms) and is then cleared, so the next call falls
            // back to elapsed time.
            long overTime_long = kvStore.decodeLong("over_time_long", 0L);
            if (overTime_long != 0L) {
                overTimeMillis = overTime_long * 60 * 1000;
                startOverTimeTimer(overTimeMillis);
                kvStore.encode("over_time_long", 0);
                return false;
            }
            // Minutes are truncated, so up to 59 extra seconds are granted. With a limit of 30 and
            // 12 minutes elapsed, the timer gets 18 × 60 × 1000 = 1,080,000 ms. A start time in
            // the future gives negative minutes and a timer longer than the limit.
            if (min < overTimeLimit) {
                overTimeMillis = (overTimeLimit - min) * 60 * 1000;
                startOverTimeTimer(overTimeMillis);
                kvStore.encode("over_time_long", 0);
                return false;
            }
            // Once the limit is used up, the timer restarts with the full limit and the method
            // reports true.
            limitMillis = overTimeLimit * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
        // A failure while starting the timer here is ignored, and the method still returns true.
        try {
            overTimeMillis = limitMillis;
            startOverTimeTimer(overTimeMillis);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e) {
        }
        return true;
    }

    public final void openMiniProgram(String path) {
        // WeChat is only contacted after the user taps "允许" in this dialog; "取消" just closes it.
        DialogHelper helper = new DialogHelper(context);
        View view = helper.showMessageDialog(
                R.layout.dialog_permission_layout,
                R.style.DialogTheme,
                Gravity.CENTER,
                2131820881,
                false
        );
        TextView permissionContent_text = view.findViewById(R.id.permissions_content_text);
        permissionContent_text.setText(R.string.wechat_permissions_content);
        TextView btn_grant_cancel = view.findViewById(R.id.btn_grant_cancel);
        btn_grant_cancel.setText("取消");
        btn_grant_cancel.setOnClickListener(v -> {
            helper.dismissDialog();
        });
        TextView btn_grant_permissions = view.findViewById(R.id.btn_grant_permissions);
        btn_grant_permissions.setText("允许");
        btn_grant_permissions.setOnClickListener(v -> {
            helper.dismissDialog();
            String appId = "YOUR_WECHAT_APP_ID";
            String originalId = "YOUR_MINI_PROGRAM_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(AccuratePlotActivity.this), appId);

            if (api.isWXAppInstalled()) {
                // Below this support level no request is sent and a toast is shown instead.
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXLaunchMiniProgram.Req launchReq = new WXLaunchMiniProgram.Req();
                    launchReq.userName = originalId;
                    launchReq.path = path;
                    launchReq.miniprogramType = 0;
                    api.sendReq(launchReq);
                } else {
                    Toast.makeText(getContext(AccuratePlotActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(AccuratePlotActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showSettingsDialog() {
        DialogHelper helper = new DialogHelper(context);
        View view = helper.showMessageDialog(
                R.layout.dialog_settings,
                R.style.DialogTheme,
                Gravity.CENTER,
                2131820881,
                false
        );
        SeekBar seekBar = view.findViewById(R.id.sbTransparency);
        seekBar.setProgress(colorIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // colorIndex changes while dragging, so it keeps the new value even if the dialog
                // is cancelled. It is used directly as an index into the alpha palette, so the
                // bar's range must not exceed the palette size.
                colorIndex = progress;
            }
    
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
    
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        List<Integer> colorResIds = new ColorPalette().getColorResIds();
        RecyclerView rvColorPicker = view.findViewById(R.id.rvColorPicker);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvColorPicker.setLayoutManager(manager);
        DialogMassGroupAdapter mMassGroupAdapter = new DialogMassGroupAdapter(colorResIds, context, selectedColor);
        rvColorPicker.setAdapter(mMassGroupAdapter);
        mMassGroupAdapter.setListener(position -> {
            Integer selectedColorRes = colorResIds.get(position);
            selectedColor = getString(selectedColorRes);
        });
        TextView btnCancel = view.findViewById(R.id.tvcancel);
        btnCancel.setOnClickListener(v -> {
            helper.dismissDialog();
        });
        TextView btnConfirm = view.findViewById(R.id.tvconfirm);
        btnConfirm.setOnClickListener(v -> {
            helper.dismissDialog();
            List<String> colorPalette = new ColorPalette().getAlphaHexValues();
            // selectedColor must be set before confirming. Its first three characters ("#" plus
            // two alpha digits) are swapped for the palette alpha. For example, "#FF185A1A" with
            // alpha "80" becomes "#80185A1A".
            setFillColor(AccuratePlotActivity.this, "#" + colorPalette.get(colorIndex) + selectedColor.substring(3));
            setFillAlpha(AccuratePlotActivity.this, colorPalette.get(colorIndex));
            // With exactly two points only a line exists, so the line is redrawn; otherwise the
            // polygon is redrawn with the new fill.
            if (getPoints(AccuratePlotActivity.this).size() == 2) {
                if (getTrackLine(AccuratePlotActivity.this) != null) {
                    getTrackLine(AccuratePlotActivity.this).remove();
                }
                setTrackLine(AccuratePlotActivity.this, getMap(AccuratePlotActivity.this).addPolyline(new PolylineOptions()
                        .addAll(getPoints(AccuratePlotActivity.this))
                        .width(getLineWidth(AccuratePlotActivity.this))
                        .color(-1)
                        .zIndex(29.0f)));
            } else {
                if (getAreaPolygon(AccuratePlotActivity.this) != null) {
                    getAreaPolygon(AccuratePlotActivity.this).remove();
                }
                setAreaPolygon(AccuratePlotActivity.this, getMap(AccuratePlotActivity.this).addPolygon(
                        new PolygonOptions().addAll(getPoints(AccuratePlotActivity.this))
                                .fillColor(android.graphics.Color.parseColor(getFillColor(AccuratePlotActivity.this)))
                                .strokeColor(android.graphics.Color.parseColor(getStrokeColor(AccuratePlotActivity.this)))
                                .strokeWidth(getStrokeWidth(AccuratePlotActivity.this))
                                .zIndex(29.0f)));
            }
            // Replays the last stored touch so touch-driven state is applied to the redrawn shape.
            if (event != null) {
                handleTouch(event);
            }
        });
    }

    public void refreshPermissionState() {
        if (hasLocationPermissions()) {
            // Clearing deniedDate makes a later checkDeniedDate take the empty-date path.
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions", true);
        } else {
            kvStore.encode("isHavePermissions", false);
            requestLocationPermissions();
        }
    }

    public void checkDeniedDate() {
        String deniedString = kvStore.decodeString("deniedDate");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(deniedString)) {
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
                Date deniedDate = sdf.parse(deniedString);
                // Formatting and re-parsing reduces both sides to midnight, so only calendar days
                // are compared.
                Date todayDate = sdf.parse(sdf.format(calendar.getTime()));
                long diff = deniedDate.getTime() - todayDate.getTime();
                // A stored date of today or earlier allows a fresh check. A future date (tomorrow
                // gives diff = 86,400,000 ms) does nothing, which holds back the permission
                // request until that day.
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
                // If the stored date cannot be parsed, neither the permission state nor the layout
                // changes.
                e.printStackTrace();
            }
        }
    }

    public void addMapPoint(LatLng latLng) {
        float distance = 0.0F;
        // Placing a point removes the cursor marker and disables submit until a later step
        // re-enables it.
        if (cursorMarker != null) {
            cursorMarker.destroy();
            disableSubmitButton();
        }

        // The first point and a point equal to the previous one both leave distance at 0.
        if (points.size() != 0 && !points.get(points.size() - 1).equals(latLng)) {
            distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), latLng);
        }

        // In finer mode no point, marker or segment is added here. Only the reverse geocode below
        // can still run.
        if (!isFiner) {
            View smail = LayoutInflater.from(context).inflate(R.layout.sma_mark_layout, null, false);
            points.add(latLng);

            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(30.0f)
                    .icon(BitmapDescriptorFactory.fromView(smail))
                    .position(points.get(points.size() - 1))
                    .setFlat(true));
            // Vertex markers carry their index in points as a non-negative object. Edge labels use
            // negative values (-1, -(pointsSize-1), and -99999 for the closing edge), so a
            // marker's object tells vertices from labels.
            marker.setObject(points.size() - 1);

            pointMarkers.add(marker);

            addBoundaryMarker(points.get(points.size() - 1), 2, Color.WHITE, 1);
            // 99999 means no vertex is selected. Otherwise the selected vertex's icon is reset to
            // the plain point view.
            if (selectedIndex >= 0 && selectedIndex < 99999) {
                pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(smail));
                pointMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
            }
            if (points.size() == 1) {
                showAdPlacement("非常好，现在继续挪动地图，把准星对准第二个点，再次点击打点，增加第二个坐标点");
            } else if (points.size() == 2) {
                showAdPlacement("很好，以此类推，沿着地块边缘打下更多的标记点，直到合围地块后点击保存即可保存地块。");
            }
            if (points.size() > 0) {
                addressText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            } else {
                addressText.setText("操作提示：请在地图上打点");
            }
            // The start time is recorded once, as epoch milliseconds in text form, when the first
            // point is placed.
            if (points.size() == 1) {
                long currentTimeMillis = System.currentTimeMillis();
                kvStore.encode("start_time", currentTimeMillis + "");
            }
            if (points.size() == 2) {
                View label = LayoutInflater.from(context).inflate(R.layout.marker_label_view, null, false);
                LatLng line = points.get(points.size() - 1);
                LatLng line2 = points.get(points.size() - 2);
                double[] midpoint = computeMidpoint(line, line2);

                segmentLengths.add(distance);
                updateLengthDisplay(segmentLengths);
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30.0f)
                        .icon(BitmapDescriptorFactory.fromView(label))
                        .position(new LatLng(midpoint[0], midpoint[1]))
                        .setFlat(true);
                Marker addMarker = aMap.addMarker(markerOptions);
                addMarker.setObject(-1);
                labelMarkers.add(addMarker);
                addBoundaryMarker(new LatLng(midpoint[0], midpoint[1]), 1, Color.WHITE, 1);

                drawSegmentLabel(midpoint, distance, 10, Color.WHITE, points.get(points.size() - 1), points.get(points.size() - 2));

                trackLine = aMap.addPolyline(new PolylineOptions()
                        .addAll(points)
                        .width(lineWidth)
                        .color(Color.WHITE)
                        .zIndex(29.0f));
            }
            if (points.size() > 2) {
                View label = LayoutInflater.from(context).inflate(R.layout.marker_label_view, null, false);

                int pointsSize = points.size();
                // segmentLengths, labelMarkers and labelTexts share one layout: for n points,
                // index i (0 to n-2) is the edge from point i to i+1, and index n-1 is the closing
                // edge back to point 0. From the fourth point on, the old closing entry at
                // pointsSize-2 is dropped so the new edge and a new closing edge can take indices
                // pointsSize-2 and pointsSize-1. For example, with 4 points, [e01, e12, e20]
                // becomes [e01, e12, e23, e30].
                if (areaPolygon != null) {
                    areaPolygon.remove();
                    // With exactly three points no closing edge has been stored yet, so nothing is
                    // removed: [e01] gains e12 and e20.
                    if (pointsSize > 3) {
                        segmentLengths.remove(pointsSize - 2);
                        labelMarkers.get(pointsSize - 2).remove();
                        labelMarkers.remove(pointsSize - 2);
                        removePoint(1, pointsSize - 2);
                        labelTexts.get(pointsSize - 2).remove();
                        labelTexts.remove(pointsSize - 2);
                    }
                }

                // Once a polygon exists, the two-point line is removed and the polygon outline
                // takes its place.
                if (trackLine != null) {
                    trackLine.remove();
                }

                PolygonOptions polygonOptions = new PolygonOptions();
                List<String> colorPalette = new ColorPalette().getAlphaHexValues();
                // A 7-character "#RRGGBB" fill gets its alpha from the palette entry at
                // colorIndex; a 9-character value already has alpha and is used as is. For
                // example, "#185A1A" with alpha "80" becomes "#80185A1A".
                if (fillColorHex.length() < 9) {
                    polygonOptions.fillColor(android.graphics.Color.parseColor("#" + colorPalette.get(colorIndex) + fillColorHex.substring(1)))
                            .strokeColor(android.graphics.Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(30.0f);
                } else {
                    polygonOptions.fillColor(android.graphics.Color.parseColor(fillColorHex))
                            .strokeColor(android.graphics.Color.parseColor(strokeColor))
                            .strokeWidth(polygonStrokeWidth)
                            .zIndex(30.0f);
                }
                for (int i = 0; i < points.size(); i++) {
                    polygonOptions.add(points.get(i));
                }
                areaPolygon = aMap.addPolygon(polygonOptions);

                LatLng line = points.get(points.size() - 1);
                LatLng line2 = points.get(points.size() - 2);
                double[] bc = computeMidpoint(line, line2);

                // The stored length is 0 when the new point equals the previous one, because
                // distance stays at its initial value.
                segmentLengths.add(pointsSize - 2, distance);

                MarkerOptions markerOptions2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30.0f)
                        .icon(BitmapDescriptorFactory.fromView(label))
                        .position(new LatLng(bc[0], bc[1]))
                        .setFlat(true);
                Marker addMarker2 = aMap.addMarker(markerOptions2);
                // For example, with 4 points the new edge from point 2 to point 3 is tagged -3.
                addMarker2.setObject(-(pointsSize - 1));
                labelMarkers.add(addMarker2);
                addBoundaryMarker(new LatLng(bc[0], bc[1]), 1, Color.WHITE, 1);
                MeasureUtils.boundsCenter(points);

                drawSegmentLabel(bc, distance, 11, Color.WHITE, points.get(points.size() - 1), points.get(points.size() - 2));
                float distance2 = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));

                View labelView2 = LayoutInflater.from(context).inflate(R.layout.marker_label_view, null, false);

                double[] closeMid = computeMidpoint(points.get(points.size() - 1), points.get(0));
                segmentLengths.add(pointsSize - 1, distance2);

                MarkerOptions closeMarkerOpts = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30.0f)
                        .icon(BitmapDescriptorFactory.fromView(labelView2))
                        .position(new LatLng(closeMid[0], closeMid[1]))
                        .setFlat(true);
                Marker closeMarker = aMap.addMarker(closeMarkerOpts);
                closeMarker.setObject(-99999);
                labelMarkers.add(closeMarker);

                addBoundaryMarker(new LatLng(closeMid[0], closeMid[1]), 1, Color.WHITE, 1);

                drawSegmentLabel(closeMid, distance2, 12, Color.WHITE, points.get(points.size() - 1), points.get(0));

                float areaM2 = AMapUtils.calculateArea(points);
                // 0.0015 mu and 0.0001 hectare per square metre, so 1000 m² shows 1.5 mu, 0.1
                // hectare and 1 大亩.
                float areaMu = (float) (areaM2 * 0.0015);
                float areaHa = (float) (areaM2 * 0.0001);

                isEmpty = false;

                updateLengthDisplay(segmentLengths);


                // A zero or negative area, such as from collinear points, shows zeros and leaves
                // totalArea at its previous value.
                if (areaM2 != 0.0F && !(areaM2 < 0.0F)) {
                    totalArea = Double.valueOf(areaM2);
                    muView.setText(decimalFormat.format(areaMu));
                    hectareText.setText(decimalFormat.format(areaHa) + "公顷");
                    lengthText.setText("长度 " + distanceText + "米");
                    squareMeterText.setText(intFormat.format(areaM2) + "平方米");
                    daMuText.setText(decimalFormat.format(areaM2 / 1000.0f) + "大亩");
                } else {
                    muView.setText("0");
                    hectareText.setText("0公顷");
                    lengthText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    daMuText.setText("0大亩");
                }
                plotManager.stop();
                points.size();
            }
            updateSummaryPanel();
        }
        // This runs outside the isFiner branch, so it looks up the address of the first point
        // only.
        if (points.size() == 1) {
            reverseGeocode(latLng.latitude, latLng.longitude);
        }
    }

    public final void moveCameraToBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < boundsPoints.size(); i++) {
            builder.include(boundsPoints.get(i));
        }
        LatLngBounds bounds = builder.build();
        LatLng northeast = bounds.northeast;
        // The camera centres on the northeast corner of the bounds, not their middle, at a fixed
        // zoom of 17. boundsPoints must be non-null.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(northeast, 17.0f);
        aMap.moveCamera(cameraUpdate);
    }
}
