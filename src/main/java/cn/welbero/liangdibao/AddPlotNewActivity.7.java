package cn.welbero.liangdibao;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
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
import com.tencent.mmkv.MMKV;
import app.helper.SlsLogger;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.ui.ColorPalette;
import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class AddPlotNewActivity extends AppCompatActivity {

    public CountDownTimer countDownTimer;

    public Context context = this;
    public AMap aMap;
    public MapView mapView;
    public DialogHelper dialogHelper;
    public Handler handler;
    public TextView tvPerimeter, tvArea;
    public ImageView backImage;
    public Polygon areaPolygon;
    public Polyline borderPolyline;
    public Polyline previewLine;
    public Marker centerMarker, cursorMarker;
    public TextView hintText, btnDelete;
    public String label;
    public String existingPlotId;
    public LatLng centerLatLng, lastLatLng;
    public Point downPoint, movePoint;

    public boolean isDrawing;
    public int downY;

    public int drawState;

    public MotionEvent lastTouchEvent;

    public List<LatLng> pointList = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public List<Polyline> polylineList = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public int polylineWidth = 6;
    public int polygonStrokeWidth = 6;
    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";

    public int mapMode;

    public List<ClusterItem> clusterItems;
    public FarmMapController clusterManager;
    public int farmCount;
    public List<ApiGetMapFarms.DataBean> farmList2;
    public List<List<LatLng>> farmPolygons;
    public List<LatLng> currentFarmPoints;
    public List<Text> textMarkers;
    public boolean isMapTouched, isCameraChanged, isPointDragged;

    /**
     * Shows or hides every overlay list this activity tracks. textMarkers has no initial value, so
     * it must be assigned before this runs.
     */
    public void setOverlaysVisible(boolean visible) {
        for (int i = 0; i < polygonList.size(); i++) polygonList.get(i).setVisible(visible);
        for (int i = 0; i < textMarkers.size(); i++) textMarkers.get(i).setVisible(visible);
        for (int i = 0; i < polylineList.size(); i++) polylineList.get(i).setVisible(visible);
        for (int i = 0; i < markers.size(); i++) markers.get(i).setVisible(visible);
    }
    public List<Marker> pointMarkers = new ArrayList<>();
    /**
     * Index of the selected vertex in pointList; 99999 means none is selected.
     */
    public int selectedIndex = 99999;
    public String pendingText = "";
    public LinearLayout footerLayout;
    public int defaultMode = 3;
    public List<Marker> midMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public MMKV kvStore;
    public SlsLogger dataCallback;
    public int colorIndex;
    public String defaultColor;
    public AMap.OnMapTouchListener mapTouchListener;
    public AMap.OnCameraChangeListener cameraChangeListener;

    /**
     * Sends one method log entry. The logger is created on the first call and reused. A missing
     * user id or registration id is sent as "0", and a missing channel as "normal".
     */
    public void reportEvent(String methodName, String success) {
        String ApiUserID = kvStore.decodeString("user_id", "0");
        if (dataCallback == null) {
            dataCallback = new SlsLogger();
            try {
                dataCallback.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String androiZhuidao = kvStore.decodeString("channel_name", "normal");
        String registrationID = kvStore.decodeString("registrationId_not", "0");
        dataCallback.sendMethodLog(registrationID, ApiUserID, methodName,
                success, androiZhuidao);
    }
    /**
     * Clears the map, then stores the camera centre and zoom under jump_lat, jump_lng and
     * jump_zoom. The camera target is read after the clear.
     */
    public final void saveJumpPosition() {
        aMap.clear();
        LatLng raw = new LatLng(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
        LatLng latLngTranslatable;
        // In mapMode 3 the target goes through wgsToGcj02; other modes use toMapLatLng. The stored
        // values are therefore always the converted ones.
        if (mapMode == 3) {
            latLngTranslatable = wgsToGcj02(raw);
        } else {
            latLngTranslatable = toMapLatLng(raw);
        }
        kvStore.encode("jump_lat", latLngTranslatable.latitude);
        kvStore.encode("jump_lng", latLngTranslatable.longitude);
        kvStore.encode("jump_zoom", aMap.getCameraPosition().zoom);
        startLocating(false);
        // Farms are reloaded from the cache 600 ms later. Visibility is applied a further 100 ms
        // after that call. A plot_is_show of 0, which is also the default, shows plots and
        // overlays; any other value hides them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 地块显示开关
                int plotIsShow = getKvStore(AddPlotNewActivity.this)
                        .decodeInt("plot_is_show", 0);
                getKvStore(AddPlotNewActivity.this)
                        .decodeString("search_lat", "");
                getKvStore(AddPlotNewActivity.this)
                        .decodeString("search_lng", "");
                loadFarmsFromCache();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (plotIsShow == 0) {
                            getMapHelper(AddPlotNewActivity.this).setPolygonsVisible(true);
                            getMapHelper(AddPlotNewActivity.this).setOverlaysVisible(true);
                        }else{
                            getMapHelper(AddPlotNewActivity.this).setPolygonsVisible(false);
                            getMapHelper(AddPlotNewActivity.this).setOverlaysVisible(false);
                        }
                    }
                }, 100);

            }
        }, 600);
    }

    /**
     * Same as reportEvent, but with the fixed method name XIAOCHENGXU_EVENT.
     */
    public void reportMiniProgramEvent(String Success) {
        if (dataCallback == null) {
            dataCallback = new SlsLogger();
            try {
                dataCallback.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String ApiUserID = kvStore.decodeString("user_id", "0");
        String androiZhuidao = kvStore.decodeString("channel_name", "normal");
        String registrationID = kvStore.decodeString("registrationId_not", "0");
        dataCallback.sendMethodLog(registrationID, ApiUserID,
                "XIAOCHENGXU_EVENT", Success, androiZhuidao);
    }
    /**
     * The seek bar sets colorIndex, which indexes ColorPalette's alpha values, so its range must
     * stay inside that list. The colour list sets defaultColor. Nothing is applied until the
     * confirm button is pressed.
     */
    public void showStyleDialog() {
        boolean cancelButton = false;
        dialogHelper = new DialogHelper(this.context);
        View inflate = dialogHelper.showMessageDialog(
                R.layout.add_plot_controller_v2,
                2131886873,
                17, 2131820881, cancelButton);
        SeekBar seekBar = inflate.findViewById(R.id.trans_seek_bar);
        seekBar.setProgress(this.colorIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only records the position; the plot is restyled on confirm.
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean z) {
                colorIndex = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final List<Integer> color = new ColorPalette().getColorResIds();
        RecyclerView rv = inflate.findViewById(R.id.list_style_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);

        DialogMassGroupAdapter dialogMassGroupAdapter = new DialogMassGroupAdapter(color, (Context) this.context, this.defaultColor);
        rv.setAdapter(dialogMassGroupAdapter);
        dialogMassGroupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            public void onGroupSelected(final int position) {
                final Integer userColor = color.get(position);
                defaultColor = getString(userColor);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getMarkerLayer(AddPlotNewActivity.this).dismissDialog();
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_enter)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getMarkerLayer(AddPlotNewActivity.this).dismissDialog();
                List<String> transparency = new ColorPalette().getAlphaHexValues();

                // A defaultColor shorter than 9 characters is "#RRGGBB", so only the "#" is
                // stripped. A 9-character "#AARRGGBB" loses "#AA". Either way, the chosen alpha
                // goes in front of the six colour digits.
                if (defaultColor.length() < 9) {
                    setFillColor(AddPlotNewActivity.this, new StringBuilder("#").append(transparency.get(colorIndex)).append(defaultColor.substring(1)).toString());
                } else {
                    String result = defaultColor.substring(3);
                    setFillColor(AddPlotNewActivity.this, new StringBuilder("#").append(transparency.get(colorIndex)).append(result).toString());
                }
                setTextSize(AddPlotNewActivity.this, transparency.get(colorIndex));
                // Two points form a line rather than a polygon, so only the white track line is
                // redrawn.
                if (getPathPoints(AddPlotNewActivity.this).size() == 2) {
                    if (getTrackLine(AddPlotNewActivity.this) != null) {
                        getTrackLine(AddPlotNewActivity.this).remove();
                    }
                    setTrackLine(AddPlotNewActivity.this, getAMap(AddPlotNewActivity.this)
                            .addPolyline(new PolylineOptions()
                                    .addAll(getPathPoints(AddPlotNewActivity.this))
                                    .width(getPrecision(AddPlotNewActivity.this))
                                    .color(Color.WHITE)
                                    .zIndex(31f)));
                } else {
                    if (getPolygon(AddPlotNewActivity.this) != null) {
                        getPolygon(AddPlotNewActivity.this).remove();
                    }
                    setPolygon(AddPlotNewActivity.this, getAMap(AddPlotNewActivity.this).addPolygon(
                            new PolygonOptions()
                                    .addAll(getPathPoints(AddPlotNewActivity.this))
                                    .fillColor(Color.parseColor(getFillColorHex(AddPlotNewActivity.this)))
                                    .strokeColor(Color.parseColor(getTextColor(AddPlotNewActivity.this)))
                                    .strokeWidth(getPrecisionB(AddPlotNewActivity.this))
                                    .zIndex(31f)));
                }
                // Replay the last touch event so the map reflects the new style
                if (lastTouchEvent != null) {
                    handleTouch(lastTouchEvent);
                }
            }
        });
    }

    /**
     * If the GPS provider is off, shows a toast and opens the system location settings. The return
     * from settings arrives with request code 200.
     */
    public final void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            Toast.makeText(context, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent,200);  //此为设置完成后返回到获取界面
        }
    }

    /**
     * Switches from editing to an overview with drawState set to 1. It hides the editing aids
     * (centre marker, cursor, edge labels, mid markers and farm overlays), redraws the plot opaque
     * and fits the camera to it.
     */
    public void drawPlotOverview() {
        drawState = 1;
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        int size = pointMarkers.size();
        // A single point keeps its marker, with the end icon. With more points the filled polygon
        // stands in for the vertex markers, so they are hidden.
        if (size >= 1) {
            for (int i = 0; i < size; i++) {
                boundsBuilder.include(pointMarkers.get(i).getPosition());
                if (size > 1) {
                    pointMarkers.get(i).setVisible(false);
                } else {
                    View markerEnd = LayoutInflater.from(this).inflate(R.layout.start_point_end_marker, null, false);
                    pointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(markerEnd));
                }
            }
        }
        if (cursorMarker != null) {
            cursorMarker.destroy();
            cursorMarker = null;
        }
        for (int k = 0; k < labelTexts.size(); k++) {
            labelTexts.get(k).setVisible(false);
        }
        for (int m = 0; m < midMarkers.size(); m++) {
            midMarkers.get(m).setVisible(false);
        }
        // The farm controller is built on first use and reused afterwards. Its overlays are hidden
        // so that only this plot shows.
        if (clusterManager == null) {
            clusterManager = new FarmMapController(aMap, clusterItems, getMapHelperDistance(
                    getApplicationContext(), farmCount), getApplicationContext(), farmList2, farmPolygons, tvArea, tvPerimeter);

        }
        clusterManager.plotVisible = false;
        clusterManager.setOverlaysVisible(false);
        LatLngBounds build = boundsBuilder.build();
        if (previewLine != null) {
            previewLine.setVisible(false);
        }
        if (areaPolygon != null) areaPolygon.remove();
        // Keeps only the last six hex digits, dropping any alpha so the overview fill is opaque.
        // "#80185A1A" becomes "#185A1A", and a plain "#185A1A" is unchanged.
        if (!TextUtils.isEmpty(fillColor) && fillColor.length() > 6) {
            fillColor = new StringBuilder("#").append(fillColor.substring(fillColor.length() - 6)).toString();
        }
        areaPolygon = aMap.addPolygon(new PolygonOptions()
                .addAll(pointList)
                .fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(strokeColor))
                .strokeWidth(10)
                .zIndex(31f));
        // Fits all vertex positions into a 700 by 700 pixel area with 180 pixels of padding.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(build, 700, 700, 180));
        aMap.setMyLocationEnabled(false);
    }

    public final void reloadPlotView() {
        requestLocationPermissions();
    }

    /**
     * Cuts an 800 by 800 square from the centre of the snapshot and uploads it. For a 1080 by 1920
     * image the offsets are 140 and 560, so columns 140–940 and rows 560–1360 are kept. If a side
     * is under 800, the offset goes negative and the white background (-1 is opaque white) fills
     * the border.
     */
    public final void cropSnapshot(Bitmap image) {
        int centerX = image.getWidth() / 2;
        int centerY = image.getHeight() / 2;
        int offsetX = centerX - 400;
        int offsetY = centerY - 400;
        int screenWidth = 800;
        int screenHeight = 800;
        Bitmap tempBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Paint setPaint = new Paint();
        tempCanvas.drawColor(-1);
        tempCanvas.drawBitmap(image, -offsetX, -offsetY, setPaint);
        tempCanvas.save();
        tempCanvas.restore();
        uploadPlot(tempBitmap);
    }

    public final void setCenterMarker(LatLng position) {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }

        View markerView = LayoutInflater.from(context).inflate(R.layout.center_marker, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(31)
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .position(position)
                .setFlat(true);
        centerMarker = aMap.addMarker(markerOptions);
    }

    /**
     * Deletes the selected vertex and keeps the parallel lists in step. pointList and pointMarkers
     * hold one entry per vertex. midMarkers, labelTexts and segmentLengths hold one entry per
     * edge: edge i joins vertex i to vertex i+1, and the last edge closes back to vertex 0.
     * Removing vertex i therefore removes edges i-1 and i, or the last edge and edge 0 when i is
     * 0.
     */
    public final void removePoint() {
        // 99999 is the "nothing selected" value. With no selection, or a negative index, only the
        // area display is refreshed.
        if (selectedIndex >= 99999 || selectedIndex < 0) {
            updateAreaDisplay();
            return;
        }
        int listSize = pointList.size();
        // One vertex has no edges, so index 0 is cleared whatever selectedIndex holds.
        if (listSize == 1) {
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);      // list shift automatically
            removeHitArea(2, 0);
            pointList.remove(0);
            updateAreaDisplay();
        } else if (listSize == 2) {
            pointMarkers.get(selectedIndex).remove();
            pointMarkers.remove(selectedIndex);
            removeHitArea(2, selectedIndex);
            pointList.remove(selectedIndex);
            borderPolyline.remove();
            midMarkers.get(0).remove();
            midMarkers.remove(0);
            removeHitArea(1, 0);
            labelTexts.get(0).remove();
            labelTexts.remove(0);
            segmentLengths.remove(0);
            removeEntrance();
            updateAreaDisplay();
        } else if (listSize == 3) {
            pointMarkers.get(selectedIndex).remove();
            pointMarkers.remove(selectedIndex);
            removeHitArea(2, selectedIndex);
            pointList.remove(selectedIndex);
            // Edges are removed from the higher index first so the lower index still names the
            // same entry. For vertex 0 of a triangle that is edge 2, then edge 0.
            if (selectedIndex == 0) {
                midMarkers.get(listSize - 1).remove();
                midMarkers.remove(listSize - 1);
                removeHitArea(1, listSize - 1);
                midMarkers.get(0).remove();
                midMarkers.remove(0);
                removeHitArea(1, 0);
                labelTexts.get(listSize - 1).remove();
                labelTexts.remove(listSize - 1);
                labelTexts.get(0).remove();
                labelTexts.remove(0);
                segmentLengths.remove(listSize - 1);
                segmentLengths.remove(0);
            } else {
                midMarkers.get(selectedIndex).remove();
                midMarkers.remove(selectedIndex);
                removeHitArea(1, selectedIndex);
                midMarkers.get(selectedIndex - 1).remove();
                midMarkers.remove(selectedIndex - 1);
                removeHitArea(1, selectedIndex - 1);
                labelTexts.get(selectedIndex).remove();
                labelTexts.remove(selectedIndex);
                labelTexts.get(selectedIndex - 1).remove();
                labelTexts.remove(selectedIndex - 1);
                segmentLengths.remove(selectedIndex);
                segmentLengths.remove(selectedIndex - 1);
            }
            if (areaPolygon != null) areaPolygon.remove();
            borderPolyline = aMap.addPolyline(new PolylineOptions()
                    .addAll(pointList)
                    .width(polylineWidth)
                    .color(Color.WHITE)
                    .zIndex(31f));
            midMarkers.get(0).setObject(-1);
            updateAreaDisplay();
        } else {
            // Four or more vertices stay a polygon, which is redrawn from the remaining points
            // before the edge bookkeeping.
            if (areaPolygon != null) areaPolygon.remove();
            pointMarkers.get(selectedIndex).remove();
            pointMarkers.remove(selectedIndex);
            removeHitArea(2, selectedIndex);
            pointList.remove(selectedIndex);
            ColorPalette colorPalette = new ColorPalette();
            List<String> strings = colorPalette.getAlphaHexValues();
            // A 7-character "#RRGGBB" fill has no alpha, so the alpha hex picked by colorIndex
            // goes after the "#". With alpha "80", "#185A1A" becomes "#80185A1A". A longer value
            // already carries alpha and is used as is.
            if (fillColor.length() < 9) {
                areaPolygon = aMap.addPolygon(new PolygonOptions()
                        .addAll(pointList)
                        .fillColor(Color.parseColor(new StringBuilder("#").append(strings.get(colorIndex)).append(fillColor.substring(1)).toString()))
                        .strokeColor(Color.parseColor(strokeColor))
                        .strokeWidth(polygonStrokeWidth)
                        .zIndex(31f));
            } else {
                areaPolygon = aMap.addPolygon(new PolygonOptions()
                        .addAll(pointList)
                        .fillColor(Color.parseColor(fillColor))
                        .strokeColor(Color.parseColor(strokeColor))
                        .strokeWidth(polygonStrokeWidth)
                        .zIndex(31f));
            }
            if (selectedIndex == 0) {
                midMarkers.get(listSize - 1).remove();
                midMarkers.remove(listSize - 1);
                removeHitArea(1, listSize - 1);
                midMarkers.get(0).remove();
                midMarkers.remove(0);
                removeHitArea(1, 0);
                labelTexts.get(listSize - 1).remove();
                labelTexts.remove(listSize - 1);
                labelTexts.get(0).remove();
                labelTexts.remove(0);
                segmentLengths.remove(listSize - 1);
                segmentLengths.remove(0);
                // The two edges around vertex 0 are replaced by one closing edge from the new
                // first vertex to the new last one. listSize - 2 is the last index after the
                // removal. Example: with 5 vertices, removing vertex 0 drops edges 4 and 0, and
                // the new edge joins points 0 and 3. It is appended, so the closing edge stays at
                // the end.
                float floatValue = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(listSize - 2));
                double[] floatArray = midpointOf(pointList.get(0), pointList.get(listSize - 2));
                segmentLengths.add(floatValue);
                View midMarkerView = LayoutInflater.from(context).inflate(R.layout.mid_point, null, false);
                MarkerOptions midMarker = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(midMarkerView))
                        .position(new LatLng(floatArray[0], floatArray[1]))
                        .setFlat(true);
                Marker marker = aMap.addMarker(midMarker);
                midMarkers.add(marker);
                addHitArea(new LatLng(floatArray[0], floatArray[1]), 1, -1, 1);
                updateSegmentLabel(floatArray, floatValue, 13, listSize, pointList.get(0), pointList.get(listSize - 2));
            } else {
                midMarkers.get(selectedIndex).remove();
                midMarkers.remove(selectedIndex);
                removeHitArea(1, selectedIndex);
                midMarkers.get(selectedIndex - 1).remove();
                midMarkers.remove(selectedIndex - 1);
                removeHitArea(1, selectedIndex - 1);
                labelTexts.get(selectedIndex).remove();
                labelTexts.remove(selectedIndex);
                labelTexts.get(selectedIndex - 1).remove();
                labelTexts.remove(selectedIndex - 1);
                segmentLengths.remove(selectedIndex);
                segmentLengths.remove(selectedIndex - 1);
                float calcLength;
                double[] midPoint;

                // If the removed vertex was the last one, selectedIndex now equals the size, and
                // the replacement edge closes from the new last vertex back to vertex 0. Otherwise
                // it joins the vertices on either side of the gap. Example: with 5 vertices,
                // removing index 4 drops edges 4 and 3, and the new edge joins points 3 and 0.
                if (selectedIndex == pointList.size()) {
                    calcLength = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(selectedIndex - 1));
                    midPoint = midpointOf(pointList.get(0), pointList.get(selectedIndex - 1));
                } else {
                    calcLength = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                    midPoint = midpointOf(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                }

                segmentLengths.add(calcLength);
                View midMarkerView = LayoutInflater.from(context).inflate(R.layout.mid_point, null, false);
                MarkerOptions markerOptions2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(midMarkerView))
                        .position(new LatLng(midPoint[0], midPoint[1]))
                        .setFlat(true);
                Marker marker = aMap.addMarker(markerOptions2);
                // The new mid marker takes the slot of the lower removed edge, selectedIndex - 1.
                midMarkers.add(selectedIndex - 1, marker);
                addHitArea(new LatLng(midPoint[0], midPoint[1]), 1, selectedIndex - 1, 1);
                if (selectedIndex == pointList.size()) {
                    updateSegmentLabel(midPoint, calcLength, 14, -1, pointList.get(0), pointList.get(selectedIndex - 1));
                } else {
                    updateSegmentLabel(midPoint, calcLength, 14, -1, pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                }
            }
            updateAreaDisplay();
        }
        refreshYieldList();
        // Tags are renumbered after every removal so each tag matches the marker's list position.
        // Vertex markers get 0..n-1. Mid markers get negative tags, -(d+1), with -99999 on the
        // last, closing edge, so the two kinds never share a value.
        for (int p = 0; p < pointMarkers.size(); p++) {
            pointMarkers.get(p).setObject(p);
        }
        for (int d = 0; d < midMarkers.size(); d++) {
            if (d == midMarkers.size() - 1) {
                midMarkers.get(d).setObject(-99999);
            } else {
                midMarkers.get(d).setObject(-(d + 1));
            }
        }
        // The save footer needs at least three points, that is, a polygon. When an existing plot
        // is being edited, it is only hidden, and only if the list_jump extra is present;
        // otherwise its visibility is left alone.
        if (pointList.size() > 2) {
            if (!TextUtils.isEmpty(existingPlotId)) {
                if (getIntent().getStringExtra("list_jump") != null) {
                    footerLayout.setVisibility(View.GONE);
                }
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        // Move the cursor marker to the point before the removed one
        if (pointList.size() > 0) {
            // Vertex 0 wraps to the last vertex. This reads the tags renumbered above, so it must
            // run after that loop.
            if (selectedIndex == 0) {
                cursorMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition());
                selectedIndex = (Integer) pointMarkers.get(pointMarkers.size() - 1).getObject();
            } else {
                cursorMarker.setPosition(pointMarkers.get(selectedIndex - 1).getPosition());
                selectedIndex = (Integer) pointMarkers.get(selectedIndex - 1).getObject();
            }
        } else {
            // With no vertices left, the cursor and the delete button go, and the selection resets
            // to 99999.
            if (cursorMarker != null) {
                cursorMarker.destroy();
                cursorMarker = null;
            }
            selectedIndex = 99999;
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Works as a one-shot timer: the tick interval equals the total, so only onFinish matters. Any
     * earlier timer is cancelled first, so at most one is pending. On finish, both over-time keys
     * are zeroed and the panels are refreshed.
     */
    public final void startOverTimeTimer(long interval) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(interval, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                getKvStore(AddPlotNewActivity.this).encode("over_time_long", 0);
                getKvStore(AddPlotNewActivity.this).encode("over_time_long_current",0);
                refreshPanels(AddPlotNewActivity.this);
            }
        }.start();
    }

}
