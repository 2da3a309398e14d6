package cn.welbero.liangdibao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.helper.MeasureUtils;
import app.ui.ColorPalette;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for drawing a plot on an AMap. Taps add vertices at the map centre and a draggable
 * crosshair moves a vertex or an edge label. Several parallel lists must stay index-aligned:
 * points, pointMarkers, labelMarkers, labelTexts and segmentLengths.
 */
public class AccuratePlotActivity extends AppCompatActivity {

    public Context context = this;

    public MapView mapView;

    public List<LatLng> points = new ArrayList<>();

    public AMap aMap;

    public int lineWidth = 6;
    public int polygonStrokeWidth = 6;
    /**
     * 99999 means nothing is selected. Values 0 and up are vertex indexes, and negative values are
     * edge labels using the same encoding as label marker objects.
     */
    public int selectedIndex = 99999;
    public Marker cursorMarker;
    public int drawMode;
    public double totalArea=0;
    public DecimalFormat decimalFormat;
    public DecimalFormat intFormat;
    public boolean isEmpty=true;
    public List<LatLng> labelPoints=new ArrayList<>();
    public List<LatLng> markerPoints=new ArrayList<>();
    public List<Marker> labelMarkers=new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public Polyline boundaryLine2;
    public Polygon areaPolygon;
    public int pendingCount=0;
    public int areaCount=0;
    public float labelOffsetX;
    public float labelOffsetY;
    /**
     * 1 means the gesture may still end as a tap that adds a point. 2 means it hit a marker or
     * moved too far, so lifting adds nothing.
     */
    public int startMove;
    public int markerLimit;
    public List<Marker> pointMarkers=new ArrayList<>();
    public List<Text> labelTexts=new ArrayList<>();
    public TextView tutorialText;
    public TextView cropText;
    public TextView areaText;
    public TextView perimeterText;
    public TextView cancelText;
    public String distanceText;
    public String farmNameCache;
    public String fillColor = "#ffffff";
    public String fillColorHex = "#185A1A";
    public int colorIndex;
    public List<LatLng> cachedPoints;

    /**
     * Routes one touch event. It handles the entrance drag first, then tap and select on the map,
     * then the crosshair drag handle when a cursor marker exists.
     */
    public void handleTouch(MotionEvent event) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (handleEntranceDrag(action, x, y)) return;
            if (action == MotionEvent.ACTION_DOWN) {
                labelOffsetX = event.getX();
                labelOffsetY = event.getY();
                int[] hit = hitTestPoint(new Point(x, y));
                // hit[0] is 1 for an edge label marker and 2 for a vertex marker, with hit[1] the
                // list index. Any hit rules out adding a point on lift.
                if (hit[0] > 0) {
                    startMove = 2;
                    Marker lblMarker = null;
                    if (hit[0] == 1) {
                        lblMarker = labelMarkers.get(hit[1]);
                    } else if (hit[0] == 2) {
                        lblMarker = pointMarkers.get(hit[1]);
                    }


                    // Every marker that can be hit carries an Integer object. Vertices hold their
                    // index, and edge labels hold -(i + 1), or -99999 for the closing edge.
                    int idx = (int) lblMarker.getObject();
                    if(cursorMarker!=null){
                        cursorMarker.destroy();
                    }
                    // 99999 is the cursor marker's own tag, so touching the crosshair does not
                    // reselect it.
                    if (idx < 99999) {
                        View crosshairLayout = LayoutInflater.from(context).inflate(R.layout.marker_crosshair, null, false);
                        View normalLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                        // Only a real vertex was given the selected look. It is restored to the
                        // normal point icon when the selection moves elsewhere.
                        if (selectedIndex >= 0 && selectedIndex < 99999 && selectedIndex != idx) {
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(normalLayout));
                            pointMarkers.get(selectedIndex).setAnchor(0.5f, 0.5f);
                        }
                        LatLng centroid = MeasureUtils.boundsCenter(points);
                        LatLng projected = lblMarker.getPosition();
                        // The crosshair is turned by the bearing from the bounds centre to the
                        // touched marker. Its top-centre anchor sits on the point and its body
                        // points away from the shape.
                        float bearing = calculateBearing(centroid, projected, false);
                        MarkerOptions crosshairOpts = new MarkerOptions().anchor(0.5f, 0.0f).zIndex(30.0f)
                                .icon(BitmapDescriptorFactory.fromView(crosshairLayout)).position(projected)
                                .rotateAngle(bearing).setFlat(true);
                        cursorMarker = aMap.addMarker(crosshairOpts);
                        cursorMarker.setObject(99999);
                        cursorMarker.setToTop();
                        selectedIndex = idx;
                        // Selecting an edge label leaves a negative index, which keeps submit
                        // disabled until the label is dragged into a vertex.
                        if (selectedIndex >= 0) enableSubmitButton();
                        else disableSubmitButton();

                    }
                } else {
                    startMove = 1;
                }

            } else if (action == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(event.getX() - labelOffsetX);
                float dy = Math.abs(event.getY() - labelOffsetY);
                // Once the finger moves more than markerLimit pixels on either axis, the gesture
                // counts as a pan and lifting no longer adds a point.
                if (dx > markerLimit || dy > markerLimit) {
                    startMove = 2;
                }
            } else if (action == MotionEvent.ACTION_UP && startMove == 1) {
                int l = mapView.getLeft();
                int t = mapView.getTop();
                int r = mapView.getRight();
                int b = mapView.getBottom();
                // A new point is always the centre of the map view, not where the finger lifted.
                // The crosshair UI aims at the centre.
                int posSelf_x = (int) (mapView.getX()+(r-l)/2);
                int posSelf_y = (int) (mapView.getY()+(b-t)/2);
                LatLng latLngWithOffset = aMap.getProjection().fromScreenLocation(new Point(posSelf_x,posSelf_y));
                // Skips a coordinate already in the list. This includes one added moments earlier
                // by the same lift, if the later branch below resolves the same centre.
                if(!points.contains(latLngWithOffset)) {
                    addMapPoint(latLngWithOffset);
                }
            }
            if (cursorMarker != null) {
                Point markerScreen = aMap.getProjection().toScreenLocation(cursorMarker.getPosition());
                // Half-size of the drag handle rectangle is 60dp in each direction from the
                // marker's screen point.
                int halfX = MeasureUtils.dpToPx(60,context);
                int halfY = MeasureUtils.dpToPx(60, context);
                if(markerScreen!=null) {
                    // Drag handle hit area, placed according to the cursor marker's rotation
                    int rx1 = 0, ry1 = 0, rx2 = 0, ry2 = 0;
                    // The handle rectangle lies on the side the rotated crosshair body extends
                    // toward. Each 90° sector of rot picks one half-plane next to the marker
                    // point.
                    float rot = cursorMarker.getRotateAngle() - 90;
                    if (rot > 225f && rot <= 315f) {
                        rx1 = markerScreen.x - halfX;
                        ry1 = markerScreen.y;
                        rx2 = markerScreen.x + halfX;
                        ry2 = markerScreen.y + halfY;
                    } else if ((rot > 315f && rot <= 360f) || (rot >= 0f && rot <= 45f)) {
                        rx1 = markerScreen.x;
                        ry1 = markerScreen.y - halfX;
                        rx2 = markerScreen.x + halfY;
                        ry2 = markerScreen.y + halfX;
                    } else if (rot > 45f && rot <= 135f) {
                        rx1 = markerScreen.x - halfX;
                        ry1 = markerScreen.y - halfY;
                        rx2 = markerScreen.x + halfX;
                        ry2 = markerScreen.y;
                    } else if (rot > 135f && rot <= 225f) {
                        rx1 = markerScreen.x - halfY;
                        ry1 = markerScreen.y - halfX;
                        rx2 = markerScreen.x;
                        ry2 = markerScreen.y + halfX;
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        labelOffsetX = event.getX();
                        labelOffsetY = event.getY();
                        if (isPointInRect(new Point(rx1, ry1), new Point(rx2, ry2), new Point(x, y))) {
                            startMove = 2;
                            // Map panning is turned off while the handle is held, so the drag
                            // moves the marker rather than the map. It is turned back on at
                            // ACTION_UP.
                            aMap.getUiSettings().setScrollGesturesEnabled(false);
                            // The grab offset from the marker point is stored so the marker keeps
                            // the same position under the finger during the drag. A nonzero
                            // areaCount is what marks a drag as active below.
                            pendingCount = x - markerScreen.x;
                            areaCount = y - markerScreen.y;
                        } else {
                            areaCount = 0;
                        }
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        float dx = Math.abs(event.getX() - labelOffsetX);
                        float dy = Math.abs(event.getY() - labelOffsetY);
                        if (dx > markerLimit || dy > markerLimit) {
                            startMove = 2;
                        }
                        if (areaCount != 0) {
                            // Subtracting the grab offset turns the finger position back into the
                            // marker's own screen point.
                            Point newScreen = new Point(x - pendingCount, y - areaCount);
                            LatLng newPos = aMap.getProjection().fromScreenLocation(newScreen);
                            cursorMarker.setPosition(newPos);
                            if (selectedIndex >= 0 && selectedIndex < 99999) enableSubmitButton();

                            // With one point there are no edges, so only the vertex and its synced
                            // copy move.
                            if (points.size() == 1) {
                                pointMarkers.get(selectedIndex).setPosition(newPos);
                                syncMarkerPosition(newPos, 2, selectedIndex, 2);
                                points.set(selectedIndex, newPos);
                            } else if (points.size() == 2) {
                                if (selectedIndex >= 0) {
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    syncMarkerPosition(newPos, 2, selectedIndex, 2);
                                    points.set(selectedIndex, newPos);
                                    // With two points there is a single edge. Its label, text,
                                    // length and white line are rebuilt from scratch on every
                                    // move.
                                    if (labelMarkers != null) {
                                        labelMarkers.get(0).remove();
                                        labelMarkers.remove(0);
                                        removePoint(1, 0);
                                    }
                                    if (labelTexts != null) {
                                        labelTexts.get(0).remove();
                                        labelTexts.remove(0);
                                    }
                                    if (segmentLengths != null) {
                                        segmentLengths.remove(0);
                                    }
                                    if (boundaryLine2 != null) boundaryLine2.remove();
                                    float segLen = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                    double[] midpoint = computeMidpoint(points.get(0), points.get(1));
                                    View mkrView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                    MarkerOptions mkrOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(mkrView)).position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);
                                    Marker segMkr = aMap.addMarker(mkrOpts);
                                    segMkr.setObject(-1);
                                    labelMarkers.add(segMkr);
                                    syncMarkerPosition(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);
                                    drawSegmentLength(midpoint, segLen, 1, -1, points.get(0), points.get(1));
                                    segmentLengths.add(segLen);
                                    // The line is drawn at zIndex 29, just under the markers and
                                    // labels at 30.
                                    boundaryLine2 = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.WHITE).zIndex(29.0f));
                                } else {
                                    // Reached with two points and an edge label selected: dragging
                                    // the label turns it into a third vertex, which closes the
                                    // shape into a polygon.
                                    ColorPalette palette = new ColorPalette();
                                    List<String> palColors = palette.getAlphaHexValues();
                                    // A 7-character "#RRGGBB" gets the palette alpha for
                                    // colorIndex put in front. For example, alpha "80" with
                                    // "#185A1A" gives "#80185A1A". Longer values are used as
                                    // given.
                                    if (fillColorHex.length() < 9) {
                                        areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                                .fillColor(Color.parseColor("#" + palColors.get(colorIndex) + fillColorHex.substring(1)))
                                                .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                    } else {
                                        areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                                .fillColor(Color.parseColor(fillColorHex))
                                                .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                    }
                                    View ptLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                                    int addAt = Math.abs(selectedIndex);
                                    // The only edge is label -1, or 99999 when nothing is set.
                                    // Both put the new vertex at index 1, between the two existing
                                    // points.
                                    if (addAt == 99999) addAt = 1;
                                    selectedIndex = addAt;
                                    // The dragged label marker itself becomes the new vertex
                                    // marker, with a point icon in place of a new marker.
                                    pointMarkers.add(addAt, labelMarkers.get(addAt - 1));
                                    pointMarkers.get(addAt).setIcon(BitmapDescriptorFactory.fromView(ptLayout));
                                    pointMarkers.get(addAt).setPosition(newPos);
                                    syncMarkerPosition(newPos, 2, addAt, 1);
                                    points.add(addAt, newPos);
                                    segmentLengths.clear();
                                    labelMarkers.clear();
                                    labelTexts.get(0).remove();
                                    labelTexts.clear();
                                    labelPoints.clear();
                                    markerPoints.clear();
                                    // Rebuilds every edge of the closed ring. Edge i runs from
                                    // point i to point i + 1, and the last edge wraps back to
                                    // point 0 and is tagged -99999.
                                    for (int si = 0; si < points.size(); si++) {
                                        float slen;
                                        double[] smid;
                                        int segObj;
                                        if (si == points.size() - 1) {
                                            slen = AMapUtils.calculateLineDistance(points.get(si), points.get(0));
                                            smid = computeMidpoint(points.get(si), points.get(0));
                                            segObj = -99999;
                                        } else {
                                            slen = AMapUtils.calculateLineDistance(points.get(si), points.get(si + 1));
                                            smid = computeMidpoint(points.get(si), points.get(si + 1));
                                            segObj = -(si + 1);
                                        }
                                        segmentLengths.add(si, slen);
                                        View segLabelView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                        MarkerOptions segOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                                .icon(BitmapDescriptorFactory.fromView(segLabelView)).position(new LatLng(smid[0], smid[1])).setFlat(true);
                                        Marker segM = aMap.addMarker(segOpts);
                                        segM.setObject(segObj);
                                        labelMarkers.add(si, segM);
                                        syncMarkerPosition(new LatLng(smid[0], smid[1]), 1, -1, 1);
                                        if (si == points.size() - 1) {
                                            drawSegmentLength(smid, slen, 2, si, points.get(si), points.get(0));
                                        } else {
                                            drawSegmentLength(smid, slen, 2, si, points.get(si), points.get(si + 1));
                                        }
                                    }
                                }
                                updateLengthDisplay(segmentLengths);
                            } else if (points.size() > 2) {
                                // With three or more points the polygon and line are removed and
                                // redrawn on each move event.
                                if (areaPolygon != null) areaPolygon.remove();
                                if (boundaryLine2 != null) boundaryLine2.remove();
                                int ptCount = points.size();
                                ColorPalette palette = new ColorPalette();
                                List<String> palColors = palette.getAlphaHexValues();
                                if (fillColorHex.length() < 9) {
                                    areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                            .fillColor(Color.parseColor("#" + palColors.get(colorIndex) + fillColorHex.substring(1)))
                                            .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                } else {
                                    areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(points)
                                            .fillColor(Color.parseColor(fillColorHex))
                                            .strokeColor(Color.parseColor(fillColor)).strokeWidth(polygonStrokeWidth).zIndex(30.0f));
                                }
                                // Vertex 0 touches edge 0 (to point 1) and the closing edge at
                                // index ptCount - 1 (to the last point). Only those two are
                                // updated.
                                if (selectedIndex == 0) {
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    syncMarkerPosition(newPos, 2, selectedIndex, 2);
                                    points.set(selectedIndex, newPos);
                                    float e1len = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                    double[] e1mid = computeMidpoint(points.get(0), points.get(1));
                                    segmentLengths.set(0, e1len);
                                    labelMarkers.get(0).setPosition(new LatLng(e1mid[0], e1mid[1]));
                                    syncMarkerPosition(new LatLng(e1mid[0], e1mid[1]), 1, 0, 2);
                                    drawSegmentLength(e1mid, e1len, 3, -1, points.get(0), points.get(1));
                                    float e2len = AMapUtils.calculateLineDistance(points.get(0), points.get(ptCount - 1));
                                    double[] e2mid = computeMidpoint(points.get(0), points.get(ptCount - 1));
                                    segmentLengths.set(ptCount - 1, e2len);
                                    labelMarkers.get(ptCount - 1).setPosition(new LatLng(e2mid[0], e2mid[1]));
                                    syncMarkerPosition(new LatLng(e2mid[0], e2mid[1]), 1, ptCount - 1, 2);
                                    drawSegmentLength(e2mid, e2len, 4, ptCount, points.get(0), points.get(ptCount - 1));
                                } else if (selectedIndex == -99999) {
                                    View ptLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                                    // The new vertex goes at the end, so its index equals the
                                    // current vertex count.
                                    selectedIndex = pointMarkers.size();
                                    pointMarkers.add(selectedIndex, labelMarkers.get(labelMarkers.size() - 1));
                                    labelMarkers.remove(selectedIndex - 1);
                                    labelTexts.get(selectedIndex - 1).remove();
                                    labelTexts.remove(selectedIndex - 1);
                                    removePoint(1, selectedIndex - 1);
                                    segmentLengths.remove(selectedIndex - 1);
                                    pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(ptLayout));
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    pointMarkers.get(selectedIndex).setObject(selectedIndex);
                                    syncMarkerPosition(newPos, 2, selectedIndex, 1);
                                    points.add(selectedIndex, newPos);
                                    for (int ei = 0; ei < 2; ei++) {
                                        float elen;
                                        double[] emid;
                                        int eObj;
                                        if (ei == 1) {
                                            elen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(0));
                                            emid = computeMidpoint(points.get(selectedIndex), points.get(0));
                                            eObj = -99999;
                                        } else {
                                            elen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex - 1));
                                            emid = computeMidpoint(points.get(selectedIndex), points.get(selectedIndex - 1));
                                            eObj = -selectedIndex;
                                        }
                                        segmentLengths.add(elen);
                                        View edgeLabelView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                        MarkerOptions edgeOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                                .icon(BitmapDescriptorFactory.fromView(edgeLabelView)).position(new LatLng(emid[0], emid[1])).setFlat(true);
                                        Marker edgeMkr = aMap.addMarker(edgeOpts);
                                        edgeMkr.setObject(eObj);
                                        labelMarkers.add(edgeMkr);
                                        syncMarkerPosition(new LatLng(emid[0], emid[1]), 1, -1, 1);
                                        if (ei == 1) {
                                            drawSegmentLength(emid, elen, 5, ei, points.get(selectedIndex), points.get(0));
                                        } else {
                                            drawSegmentLength(emid, elen, 5, ei, points.get(selectedIndex), points.get(selectedIndex - 1));
                                        }
                                    }
                                } else if (selectedIndex < 0) {
                                    View ptLayout = LayoutInflater.from(context).inflate(R.layout.map_label_marker_point, null, false);
                                    selectedIndex = Math.abs(selectedIndex);
                                    pointMarkers.add(selectedIndex, labelMarkers.get(selectedIndex - 1));
                                    labelMarkers.remove(selectedIndex - 1);
                                    removePoint(1, selectedIndex - 1);
                                    labelTexts.get(selectedIndex - 1).remove();
                                    labelTexts.remove(selectedIndex - 1);
                                    segmentLengths.remove(selectedIndex - 1);
                                    pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(ptLayout));
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    pointMarkers.get(selectedIndex).setObject(selectedIndex);
                                    syncMarkerPosition(newPos, 2, selectedIndex, 1);
                                    points.add(selectedIndex, newPos);
                                    // The loop runs downward, so entries land at selectedIndex - 1
                                    // and then selectedIndex. This keeps the edge lists in ring
                                    // order.
                                    for (int ei = 1; ei >= 0; ei--) {
                                        float elen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex - 1));
                                        double[] emid = computeMidpoint(points.get(selectedIndex), points.get(selectedIndex - 1));
                                        segmentLengths.add(selectedIndex - ei, elen);
                                        View edgeLabelView = LayoutInflater.from(context).inflate(R.layout.map_minimal_measure_marker, null, false);
                                        MarkerOptions edgeOpts = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f)
                                                .icon(BitmapDescriptorFactory.fromView(edgeLabelView)).position(new LatLng(emid[0], emid[1])).setFlat(true);
                                        Marker edgeMkr = aMap.addMarker(edgeOpts);
                                        labelMarkers.add(selectedIndex - ei, edgeMkr);
                                        syncMarkerPosition(new LatLng(emid[0], emid[1]), 1, selectedIndex - ei, 1);
                                        drawSegmentLength(emid, elen, 6, ei, points.get(selectedIndex), points.get(selectedIndex - 1));
                                    }
                                } else {
                                    pointMarkers.get(selectedIndex).setPosition(newPos);
                                    syncMarkerPosition(newPos, 2, selectedIndex, 2);
                                    points.set(selectedIndex, newPos);
                                    float pLen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex - 1));
                                    double[] pMid = computeMidpoint(points.get(selectedIndex), points.get(selectedIndex - 1));
                                    segmentLengths.set(selectedIndex - 1, pLen);
                                    labelMarkers.get(selectedIndex - 1).setPosition(new LatLng(pMid[0], pMid[1]));
                                    syncMarkerPosition(new LatLng(pMid[0], pMid[1]), 1, selectedIndex - 1, 2);
                                    drawSegmentLength(pMid, pLen, 7, -1, points.get(selectedIndex), points.get(selectedIndex - 1));
                                    // The last vertex's next edge wraps to point 0. For example,
                                    // with 5 points, vertex 4 connects to vertex 0 through edge 4.
                                    int nextIdx = selectedIndex != ptCount - 1 ? selectedIndex + 1 : 0;
                                    float nLen = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(nextIdx));
                                    double[] nMid = computeMidpoint(points.get(selectedIndex), points.get(nextIdx));
                                    segmentLengths.set(selectedIndex, nLen);
                                    labelMarkers.get(selectedIndex).setPosition(new LatLng(nMid[0], nMid[1]));
                                    syncMarkerPosition(new LatLng(nMid[0], nMid[1]), 1, selectedIndex, 2);
                                    drawSegmentLength(nMid, nLen, 8, nextIdx, points.get(selectedIndex), points.get(nextIdx));
                                }
                                // Inserting vertices shifts indexes, so every marker tag is
                                // renumbered after each move. This keeps hit tests in step with
                                // list positions.
                                for (int ri = 0; ri < pointMarkers.size(); ri++) {
                                    pointMarkers.get(ri).setObject(ri);
                                }
                                for (int li = 0; li < labelMarkers.size(); li++) {
                                    if (li == labelMarkers.size() - 1) {
                                        labelMarkers.get(li).setObject(-99999);
                                    } else {
                                        labelMarkers.get(li).setObject(-(li + 1));
                                    }
                                }
                                updateLengthDisplay(segmentLengths);
                                // The area is in square metres. For example, 10000 m² shows as 1
                                // 公顷, 10000 平方米, 10 大亩 and 15 in cancelText.
                                float areaVal = AMapUtils.calculateArea(points);
                                isEmpty = false;
                                float subsidy = (float) (areaVal * 0.0015);
                                float gongMu = (float) (areaVal * 0.0001);
                                // A zero or negative area resets every readout to zero and leaves
                                // totalArea at its last positive value.
                                if (areaVal == 0 || areaVal < 0) {
                                    tutorialText.setText("0公顷");
                                    cropText.setText("长度 0米");
                                    areaText.setText("0平方米");
                                    perimeterText.setText("0大亩");
                                    cancelText.setText("0");
                                } else {
                                    totalArea = areaVal;
                                    tutorialText.setText(decimalFormat.format(gongMu) + "公顷");
                                    cropText.setText("长度 " + distanceText + "米");
                                    areaText.setText(intFormat.format(areaVal) + "平方米");
                                    perimeterText.setText(decimalFormat.format(areaVal / 1000) + "大亩");
                                    cancelText.setText(decimalFormat.format(subsidy));
                                }
                                updateSummaryPanel();
                            }
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        aMap.getUiSettings().setScrollGesturesEnabled(true);
                        // Same centre-point add as the lift handler above. It only runs if the
                        // gesture stayed a tap.
                        if(startMove==1) {
                            int l = mapView.getLeft();
                            int t = mapView.getTop();
                            int r = mapView.getRight();
                            int b = mapView.getBottom();
                            int posSelf_x = (int) (mapView.getX()+(r-l)/2);
                            int posSelf_y = (int) (mapView.getY()+(b-t)/2);
                            LatLng latLngWithOffset = aMap.getProjection().fromScreenLocation(new Point(posSelf_x,posSelf_y));
                            if(!points.contains(latLngWithOffset)) {
                                addMapPoint(latLngWithOffset);
                            }
                        }
                    }
            }
            }

    }

}
