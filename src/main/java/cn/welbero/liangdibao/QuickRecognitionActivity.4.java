package cn.welbero.liangdibao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.helper.MeasureUtils;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user edit a field outline on an AMap. Tapping a vertex or an edge label selects it and
 * shows a rotatable drag handle. Dragging the handle moves a vertex, or turns an edge label into a
 * new vertex. Edge lengths and the area are refreshed as the drag goes on.
 */
public class QuickRecognitionActivity extends AppCompatActivity {

    public String distanceText;
    public TextView areaValueText;
    public Marker centerMarker2;
    public AMap aMap;
    public ConstraintLayout bottomLayout;
    public Polyline polyline;
    public Polygon areaPolygon;
    public TextView areaFenView;
    public TextView hectareText;
    public TextView hintText2;
    public TextView areaLabel2;
    public TextView daMuView;
    public DecimalFormat areaFormat;
    public DecimalFormat areaFormat2;
    public Context context = this;
    public List<LatLng> pointList = new ArrayList<>();
    public List<Marker> vertexMarkers = new ArrayList<>();
    public int lineWidth = 6;
    public int strokeWidth = 6;
    /**
     * The value 99999 means no marker is selected. The drag handle carries the same tag, so
     * touching it never becomes a selection.
     */
    public int selectedIndex = 99999;
    public double area = 0.0d;
    public boolean autoRefresh = true;
    public List<LatLng> altPoints = new ArrayList<>();
    public List<LatLng> centerPoints = new ArrayList<>();
    public List<LatLng> altBoundPoints = new ArrayList<>();
    public List<LatLng> cornerPointsAlt2 = new ArrayList<>();
    public List<Marker> labelMarkers = new ArrayList<>();
    /**
     * Edge i runs from vertex i to vertex i+1, and the last entry is the closing edge back to
     * vertex 0. labelMarkers and edgeLabels use the same indexing.
     */
    public List<Float> edgeLengths = new ArrayList<>();
    public int clickCount = 0;
    public int dragOffsetY = 0;
    public List<Text> edgeLabels = new ArrayList<>();
    public String defaultFarmColor = "#5DFA60";
    public String fillColor = "#855DF560";
    public List<LatLng> pendingId;
    public AMap.OnMarkerClickListener markerClickListener;

    public void handleTouch(MotionEvent motionEvent) {
        int actionEvent = motionEvent.getAction();
        int touchX = (int) motionEvent.getX();
        int touchY = (int) motionEvent.getY();
        // When handleEntranceDrag returns true, the event is consumed and none of the logic below
        // runs.
        if (this.handleEntranceDrag(actionEvent, touchX, touchY)) {
            return;
        }
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
        if (actionEvent == 0) {
            Point touchPoint = new Point(touchX, touchY);
            int[] markerHit = this.hitTestPoint(touchPoint);
            if (markerHit[0] > 0) {
                int markerTag;
                Marker marker;
                if (markerHit[0] == 1) {
                    marker = labelMarkers.get(markerHit[1]);
                } else if (markerHit[0] == 2) {
                    marker = vertexMarkers.get(markerHit[1]);
                } else {
                    marker = null;
                }
                // Every marker tag is an Integer: a vertex index, a negative edge tag, or 99999
                // for the handle.
                markerTag = (int) marker.getObject();
                if (null != centerMarker2) {
                    centerMarker2.destroy();
                    centerMarker2 = null;
                }
                // The drag handle is tagged 99999, so touching it leaves the current selection as
                // it is.
                if (markerTag < 99999) {

                    View mapView1 = (LayoutInflater.from(context)).inflate(R.layout.map_2, null, false);
                    View mapView2 = (LayoutInflater.from(context)).inflate(R.layout.vertex_of_map, null, false);

                    // When the selection moves from one vertex to another, the previous vertex
                    // gets the plain vertex icon back. A negative index (an edge label) is
                    // skipped, because it has no entry in vertexMarkers.
                    if (this.selectedIndex >= 0 && this.selectedIndex < 99999 && this.selectedIndex != markerTag) {
                        this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(mapView2));
                        this.vertexMarkers.get(this.selectedIndex).setAnchor(0.5f, 0.5f);
                    }
                    LatLng polyCenter = MeasureUtils.boundsCenter(this.pointList);
                    // The handle is rotated by the bearing from the outline's bounds centre to the
                    // picked marker. The touch box below is chosen from this same angle.
                    float rotateAngle = this.computeBearing(polyCenter, marker.getPosition(), false);
                    // With anchor (0.5, 0), the handle image hangs from the marker position in the
                    // rotated direction. So the grab box lies on that side of the anchor.
                    MarkerOptions centerMarkerOptions = new MarkerOptions().anchor(0.5f, 0.f).zIndex(30.0f)
                            .icon(BitmapDescriptorFactory.fromView(mapView1)).position(marker.getPosition()).rotateAngle(rotateAngle)
                            .setFlat(true);
                    this.centerMarker2 = this.aMap.addMarker(centerMarkerOptions);
                    this.centerMarker2.setObject(99999);
                    this.centerMarker2.setToTop();
                    this.selectedIndex = markerTag;
                    // The area text is shown only while a vertex is selected. An edge label
                    // selection hides it with GONE.
                    if (this.selectedIndex >= 0) {
                        this.areaValueText.setVisibility(0);
                    } else {
                        this.areaValueText.setVisibility(8);
                    }
                }
            }
        }
        // This runs for every action, including the down event that just created the handle. So a
        // single touch can both select a marker and start dragging it.
        if (this.centerMarker2 != null) {
            Point centerScreenLoc = this.aMap.getProjection().toScreenLocation(this.centerMarker2.getPosition());
            int dpValue2 = MeasureUtils.dpToPx(60, this.context);
            int dpValue3 = MeasureUtils.dpToPx(60, this.context);
            if (centerScreenLoc != null) {
                // Touch area of the drag handle, oriented by the handle's rotation
                float float1 = this.centerMarker2.getRotateAngle() - 90.0f;
                int minX;
                int maxY;
                int maxX;
                int minY;
                if (float1 > 225.0f && float1 <= 315.0f) {
                    minX = centerScreenLoc.x - dpValue2;
                    minY = centerScreenLoc.y;
                    maxX = centerScreenLoc.x + dpValue2;
                    maxY = centerScreenLoc.y + dpValue3;
                } else if (float1 > 315.0f && float1 <= 360.0f || float1 >= 0.0f && float1 <= 45.0f) {
                    minX = centerScreenLoc.x;
                    minY = centerScreenLoc.y - dpValue2;
                    maxX = centerScreenLoc.x + dpValue3;
                    maxY = centerScreenLoc.y + dpValue2;
                } else if (float1 > 45.0f && float1 <= 135.0f) {
                    minX = centerScreenLoc.x - dpValue2;
                    maxY = centerScreenLoc.y;
                    maxX = centerScreenLoc.x + dpValue2;
                    minY = maxY - dpValue3;
                } else if (float1 > 135.0f && float1 <= 225.0f) {
                    maxX = centerScreenLoc.x;
                    minX = maxX - dpValue3;
                    minY = centerScreenLoc.y - dpValue2;
                    maxY = centerScreenLoc.y + dpValue2;
                } else {
                    minX = 0;
                    minY = 0;
                    maxY = 0;
                    maxX = 0;
                }
                if (actionEvent == 0) {
                    Log.e("add,touch,down", "start");
                    if (this.isPointInRect(
                            new Point(minX, minY),
                            new Point(maxX, maxY),
                            new Point(touchX, touchY)
                    )) {
                        this.aMap.getUiSettings().setScrollGesturesEnabled(false);
                        // The finger's offset from the handle anchor is remembered, so the handle
                        // keeps that offset while moving instead of jumping under the finger. A
                        // non-zero dragOffsetY is what marks a drag as in progress.
                        this.clickCount = touchX - centerScreenLoc.x;
                        this.dragOffsetY = touchY - centerScreenLoc.y;
                    } else {
                        // A grab whose vertical offset is exactly 0 is treated the same as a miss.
                        this.dragOffsetY = 0;
                    }
                } else if (actionEvent == 2) {
                    if (this.dragOffsetY != 0) {
                        // Subtracting the grab offset maps the finger position back to the point
                        // under the handle's anchor.
                        LatLng newPosition = this.aMap.getProjection().fromScreenLocation(new Point(touchX - this.clickCount, touchY - this.dragOffsetY));
                        this.centerMarker2.setPosition(newPosition);
                        if (this.selectedIndex >= 0 && this.selectedIndex < 99999) {
                            this.areaValueText.setVisibility(0);
                        }
                        // With a single point, the only possible selection is index 0.
                        if (this.pointList.size() == 1) {
                            this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                            this.pointList.set(this.selectedIndex, newPosition);
                        } else if (this.pointList.size() == 2) {
                            // A non-negative index means a vertex moved. Its single edge label,
                            // length and midpoint entries are dropped and rebuilt at the new
                            // midpoint.
                            if (this.selectedIndex >= 0) {
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                                this.pointList.set(this.selectedIndex, newPosition);
                                if (this.labelMarkers != null) {
                                    this.labelMarkers.get(0).remove();
                                    this.labelMarkers.remove(0);
                                    this.removePointAt(1, 0);
                                }
                                if (this.edgeLabels != null) {
                                    this.edgeLabels.get(0).remove();
                                    this.edgeLabels.remove(0);
                                }
                                if (this.edgeLengths != null) {
                                    this.edgeLengths.remove(0);
                                }
                                if (null != this.polyline) {
                                    this.polyline.remove();
                                }
                                float lineDistance = AMapUtils.calculateLineDistance(this.pointList.get(0), this.pointList.get(1));
                                double[] midPoint2 = this.computeMidpoint(this.pointList.get(0), this.pointList.get(1));
                                View opening3dInflatedView5 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                MarkerOptions edgeLabelOptions = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                        .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView5))
                                        .position(new LatLng(midPoint2[0], midPoint2[1]))
                                        .setFlat(true);
                                Marker edgeLabelMarker = this.aMap.addMarker(edgeLabelOptions);

                                // The only edge of a two-point line runs from vertex 0 to vertex 1
                                // and is tagged -1.
                                edgeLabelMarker.setObject(-1);
                                this.labelMarkers.add(edgeLabelMarker);
                                this.addCornerPoint(new LatLng(midPoint2[0], midPoint2[1]), 1, -1, 1);
                                this.placeLengthLabel(midPoint2, lineDistance, 1, -1);
                                this.edgeLengths.add(lineDistance);
                                PolylineOptions dragLineOptions = (new PolylineOptions()).addAll(this.pointList)
                                        .width(this.lineWidth)
                                        .color(Color.parseColor(this.defaultFarmColor))
                                        .zIndex(30.0f);
                                this.polyline = this.aMap.addPolyline(dragLineOptions);
                            } else {
                                // An edge label was dragged: it becomes a new vertex and the line closes into a polygon
                                View opening3dInflatedView = (LayoutInflater.from(this.context)).inflate(R.layout.vertex_of_map, null, false);
                                // With only two points there is a single edge. Its tag may be -1
                                // or -99999, and both map to insertion index 1, between the two
                                // vertices.
                                this.selectedIndex = Math.abs(this.selectedIndex);
                                if (this.selectedIndex == 99999) {
                                    this.selectedIndex = 1;
                                }
                                // The dragged label marker itself becomes the new vertex marker.
                                // That is why labelMarkers is only cleared below, not removed from
                                // the map.
                                this.vertexMarkers.add(this.selectedIndex, this.labelMarkers.get(this.selectedIndex - 1));
                                this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(opening3dInflatedView));
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 1);
                                this.pointList.add(this.selectedIndex, newPosition);
                                this.edgeLengths.clear();
                                this.labelMarkers.clear();
                                // Only one edge label exists while there are two points.
                                this.edgeLabels.get(0).remove();
                                this.edgeLabels.clear();
                                this.centerPoints.clear();
                                this.cornerPointsAlt2.clear();
                                // The edge data for the new triangle is rebuilt from scratch. Edge
                                // i runs from vertex i to vertex i+1, and the last edge closes
                                // back to vertex 0 with tag -99999.
                                for (int edgeIndex = 0; edgeIndex < this.pointList.size(); edgeIndex++) {
                                    float edgeLength;
                                    double[] midPoint4;
                                    int edgeTag;
                                    if (edgeIndex == this.pointList.size() - 1) {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(edgeIndex), this.pointList.get(0));
                                        midPoint4 = this.computeMidpoint(this.pointList.get(edgeIndex), this.pointList.get(0));
                                        edgeTag = -99999;
                                    } else {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(edgeIndex), this.pointList.get(edgeIndex + 1));
                                        midPoint4 = this.computeMidpoint(this.pointList.get(edgeIndex), this.pointList.get(edgeIndex + 1));
                                        edgeTag = -(edgeIndex + 1);
                                    }

                                    this.edgeLengths.add(edgeIndex, edgeLength);
                                    View opening3dInflatedView6 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                    MarkerOptions edgeLabelOptions2 = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView6))
                                            .position(new LatLng(midPoint4[0], midPoint4[1]))
                                            .setFlat(true);
                                    Marker edgeLabelMarker2 = this.aMap.addMarker(edgeLabelOptions2);
                                    edgeLabelMarker2.setObject(edgeTag);
                                    this.labelMarkers.add(edgeIndex, edgeLabelMarker2);
                                    this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, -1, 1);
                                    this.placeLengthLabel(midPoint4, edgeLength, 2, edgeIndex);
                                }
                                PolygonOptions polygonOptions = (new PolygonOptions()).addAll(this.pointList)
                                        .fillColor(Color.parseColor(this.fillColor));
                                int strokeColor = Color.parseColor(this.defaultFarmColor);
                                PolygonOptions zIndex3 = polygonOptions.strokeColor(strokeColor)
                                        .strokeWidth(this.strokeWidth)
                                        .zIndex(30.0f);
                                this.areaPolygon = this.aMap.addPolygon(zIndex3);
                            }
                            this.updateDistanceDisplay(this.edgeLengths);
                        } else if (this.pointList.size() > 2) {
                            // The polygon and polyline are recreated on every move event. The old
                            // ones are removed first so that only one outline stays on the map.
                            if (this.areaPolygon != null) {
                                this.areaPolygon.remove();
                            }
                            if (this.polyline != null) {
                                this.polyline.remove();
                            }
                            int vertexCount = this.pointList.size();
                            // Vertex 0 touches edge 0 (from 0 to 1) and the closing edge at index
                            // n-1 (from n-1 back to 0).
                            if (this.selectedIndex == 0) {
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                                this.pointList.set(this.selectedIndex, newPosition);
                                float lineDistance2 = AMapUtils.calculateLineDistance(this.pointList.get(0), this.pointList.get(1));
                                double[] midPoint3 = this.computeMidpoint(this.pointList.get(0), this.pointList.get(1));
                                this.edgeLengths.set(0, lineDistance2);
                                this.labelMarkers.get(0).setPosition(new LatLng(midPoint3[0], midPoint3[1]));
                                this.addCornerPoint(new LatLng(midPoint3[0], midPoint3[1]), 1, 0, 2);
                                this.placeLengthLabel(midPoint3, lineDistance2, 3, -1);
                                int lastIndex = vertexCount - 1;
                                float lineDistance3 = AMapUtils.calculateLineDistance(this.pointList.get(0), this.pointList.get(lastIndex));
                                double[] midPoint4 = this.computeMidpoint(this.pointList.get(0), this.pointList.get(lastIndex));
                                this.edgeLengths.set(lastIndex, lineDistance3);
                                this.labelMarkers.get(lastIndex).setPosition(new LatLng(midPoint4[0], midPoint4[1]));
                                this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, lastIndex, 2);
                                this.placeLengthLabel(midPoint4, lineDistance3, 4, vertexCount);
                            } else if (this.selectedIndex == -99999) {
                                // The closing edge's label was dragged: it becomes the last vertex
                                View opening3dInflatedView7 = (LayoutInflater.from(this.context)).inflate(R.layout.vertex_of_map, null, false);
                                // A drag on the closing edge's label turns it into a vertex at
                                // index n, where n is the old vertex count. After this,
                                // selectedIndex is a real vertex index, so later move events take
                                // the plain vertex branch. For example, with 4 vertices, tag
                                // -99999 becomes index 4.
                                this.selectedIndex = this.vertexMarkers.size();
                                this.vertexMarkers.add(this.selectedIndex, this.labelMarkers.get(this.labelMarkers.size() - 1));
                                this.labelMarkers.remove(this.selectedIndex - 1);
                                this.edgeLabels.get(this.selectedIndex - 1).remove();
                                this.edgeLabels.remove(this.selectedIndex - 1);
                                this.removePointAt(1, this.selectedIndex - 1);
                                this.edgeLengths.remove(this.selectedIndex - 1);
                                this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(opening3dInflatedView7));
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.vertexMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 1);
                                this.pointList.add(this.selectedIndex, newPosition);
                                // The two new edges are appended in order: first the edge from the
                                // previous last vertex to the new one, then the new closing edge
                                // back to vertex 0. This keeps edge i starting at vertex i.
                                for (int edgeIndex = 0; edgeIndex < 2; edgeIndex++) {
                                    float edgeLength;
                                    double[] midPoint4;
                                    int edgeTag;
                                    if (edgeIndex == 1) {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(0));
                                        midPoint4 = this.computeMidpoint(this.pointList.get(this.selectedIndex), this.pointList.get(0));
                                        edgeTag = -99999;
                                    } else {
                                        edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                        midPoint4 = this.computeMidpoint(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                        edgeTag = -this.selectedIndex;
                                    }

                                    this.edgeLengths.add(edgeLength);
                                    View opening3dInflatedView8 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                    MarkerOptions edgeLabelOptions3 = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView8))
                                            .position(new LatLng(midPoint4[0], midPoint4[1]))
                                            .setFlat(true);
                                    Marker edgeLabelMarker3 = this.aMap.addMarker(edgeLabelOptions3);
                                    edgeLabelMarker3.setObject(edgeTag);
                                    this.labelMarkers.add(edgeLabelMarker3);
                                    this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, -1, 1);
                                    this.placeLengthLabel(midPoint4, edgeLength, 5, edgeIndex);
                                }
                            } else if (this.selectedIndex < 0) {
                                // An inner edge's label was dragged: it becomes a vertex between its two ends
                                View opening3dInflatedView9 = (LayoutInflater.from(this.context)).inflate(R.layout.vertex_of_map, null, false);
                                // An inner edge label tagged -k covers the edge from vertex k-1 to
                                // vertex k. The new vertex is inserted at index k, and the old
                                // edge's entries at k-1 are dropped from every parallel list. This
                                // conversion happens only on the first move event, because
                                // selectedIndex is positive afterwards.
                                this.selectedIndex = Math.abs(this.selectedIndex);
                                this.vertexMarkers.add(this.selectedIndex, this.labelMarkers.get(this.selectedIndex - 1));
                                this.labelMarkers.remove(this.selectedIndex - 1);
                                this.removePointAt(1, this.selectedIndex - 1);
                                this.edgeLabels.get(this.selectedIndex - 1).remove();
                                this.edgeLabels.remove(this.selectedIndex - 1);
                                this.edgeLengths.remove(this.selectedIndex - 1);
                                this.vertexMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(opening3dInflatedView9));
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.vertexMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 1);
                                this.pointList.add(this.selectedIndex, newPosition);

                                // This inserts two edge entries, first at k-1 and then at k. The
                                // edge lists then grow by one, in step with pointList.
                                for (int offset = 1; offset >= 0; offset--) {
                                    float edgeLength = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                    double[] midPoint4 = this.computeMidpoint(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                    this.edgeLengths.add(this.selectedIndex - offset, edgeLength);
                                    View opening3dInflatedView10 = (LayoutInflater.from(this.context)).inflate(R.layout.layout_text, null, false);
                                    MarkerOptions edgeLabelOptions4 = (new MarkerOptions()).anchor(0.5f, 0.5f).zIndex(30.0f)
                                            .icon(BitmapDescriptorFactory.fromView(opening3dInflatedView10))
                                            .position(new LatLng(midPoint4[0], midPoint4[1]))
                                            .setFlat(true);
                                    Marker edgeLabelMarker5 = this.aMap.addMarker(edgeLabelOptions4);
                                    this.labelMarkers.add(this.selectedIndex - offset, edgeLabelMarker5);
                                    this.addCornerPoint(new LatLng(midPoint4[0], midPoint4[1]), 1, this.selectedIndex - offset, 1);
                                    this.placeLengthLabel(midPoint4, edgeLength, 6, offset);
                                }
                            } else {
                                this.vertexMarkers.get(this.selectedIndex).setPosition(newPosition);
                                this.addCornerPoint(newPosition, 2, this.selectedIndex, 2);
                                this.pointList.set(this.selectedIndex, newPosition);
                                // This is edge selectedIndex-1, from the previous vertex to this
                                // one. It requires selectedIndex of at least 1, which the earlier
                                // branch for index 0 guarantees.
                                float areaValue = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                double[] midAlt = this.computeMidpoint(this.pointList.get(this.selectedIndex), this.pointList.get(this.selectedIndex - 1));
                                this.edgeLengths.set(this.selectedIndex - 1, areaValue);
                                this.labelMarkers.get(this.selectedIndex - 1).setPosition(new LatLng(midAlt[0], midAlt[1]));
                                LatLng cornerPtAlt3 = new LatLng(midAlt[0], midAlt[1]);
                                this.addCornerPoint(cornerPtAlt3, 1, this.selectedIndex - 1, 2);
                                this.placeLengthLabel(midAlt, areaValue, 7, -1);
                                int nextIndex;
                                // The last vertex's outgoing edge is the closing edge, which wraps
                                // back to vertex 0.
                                if (this.selectedIndex != vertexCount - 1) {
                                    nextIndex = this.selectedIndex + 1;
                                } else {
                                    nextIndex = 0;
                                }

                                float nextDistance = AMapUtils.calculateLineDistance(this.pointList.get(this.selectedIndex), this.pointList.get(nextIndex));
                                double[] nextMid = this.computeMidpoint(this.pointList.get(this.selectedIndex), this.pointList.get(nextIndex));
                                this.edgeLengths.set(this.selectedIndex, nextDistance);
                                this.labelMarkers.get(this.selectedIndex).setPosition(new LatLng(nextMid[0], nextMid[1]));
                                LatLng cornerPtAlt4 = new LatLng(nextMid[0], nextMid[1]);
                                this.addCornerPoint(cornerPtAlt4, 1, this.selectedIndex, 2);
                                this.placeLengthLabel(nextMid, nextDistance, 8, nextIndex);
                            }

                            // Vertex markers carry their index, edge labels a negative tag (-99999 for the closing edge)
                            for (int markerIndex = 0; markerIndex < this.vertexMarkers.size(); markerIndex++) {
                                this.vertexMarkers.get(markerIndex).setObject(markerIndex);
                            }
                            for (int markerIndex = 0; markerIndex < this.labelMarkers.size(); markerIndex++) {
                                if (markerIndex == this.labelMarkers.size() - 1) {
                                    this.labelMarkers.get(markerIndex).setObject(-99999);
                                } else {
                                    this.labelMarkers.get(markerIndex).setObject(-(markerIndex + 1));
                                }
                            }

                            PolygonOptions polygonOptions2 = (new PolygonOptions()).addAll(this.pointList)
                                    .fillColor(Color.parseColor(this.fillColor));
                            int strokeColor2 = Color.parseColor(this.defaultFarmColor);
                            PolygonOptions highlightedPolygon = polygonOptions2.strokeColor(strokeColor2)
                                    .strokeWidth(this.strokeWidth)
                                    .zIndex(30.0f);
                            this.areaPolygon = this.aMap.addPolygon(highlightedPolygon);
                            this.updateDistanceDisplay(this.edgeLengths);
                            // AMapUtils.calculateArea returns square metres. For example, 1000 m²
                            // shows 0.1 in hectareText, 1.5 in areaFenView and 1.0 in daMuView.
                            float areaValue = AMapUtils.calculateArea(this.areaPolygon.getPoints());
                            this.autoRefresh = false;
                            double convertedArea = (double) areaValue;
                            float fenValue = (float) (0.0015 * convertedArea);
                            float mu = (float) (1.0E-4 * convertedArea);
                            // A zero or negative area shows zeros in every field instead of the
                            // formatted values.
                            if (areaValue != 0.0F && !(areaValue < 0.0F)) {
                                this.area = Double.valueOf(convertedArea);
                                this.hectareText.setText(this.areaFormat.format((double) mu) + "公顷");
                                this.hintText2.setText("长度 " + this.distanceText + "米");
                                this.areaLabel2.setText(this.areaFormat2.format(convertedArea) + "平方米");
                                this.daMuView.setText(this.areaFormat.format((double) (areaValue / 1000.0F)) + "大亩");
                                this.areaFenView.setText(this.areaFormat.format((double) fenValue));
                            } else {
                                this.hectareText.setText("0公顷");
                                this.hintText2.setText("长度 0米");
                                this.areaLabel2.setText("0平方米");
                                this.daMuView.setText("0大亩");
                                this.areaFenView.setText("0");
                            }
                            this.refreshListVisibility();
                        }
                    }
                } else if (actionEvent == 1) {
                    // Lifting the finger re-enables the map scrolling that was disabled when the
                    // handle was grabbed.
                    this.aMap.getUiSettings().setScrollGesturesEnabled(true);
                }

            }
        }
    }

    /**
     * Sets the bottom layout to GONE.
     */
    public final void hideHint(String label, int period, String detail) {
        ConstraintLayout layout = this.bottomLayout;
        layout.setVisibility(8);
    }

    /**
     * pointType 1 removes from the edge-midpoint pair (centerPoints and cornerPointsAlt2). Any
     * other value removes from the altPoints and altBoundPoints pair. Both lists of a pair are
     * removed at the same index, so they stay aligned, and the index must be valid in both.
     */
    public final void removePointAt(int pointType, int index) {
        if (pointType == 1) {
            centerPoints.remove(index);
            cornerPointsAlt2.remove(index);
        } else {
            altPoints.remove(index);
            altBoundPoints.remove(index);
        }
    }
}
