package cn.welbero.liangdibao;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import app.helper.MeasureUtils;
import app.ui.ColorPalette;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddPlotNoCutActivity extends AppCompatActivity {
    public Context context = this;

    public Polygon polygon;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int lineWidth = 6;
    public int strokeWidth = 6;//线宽度
    /**
     * Selected marker code: 0 or more is a vertex index, a negative value is a midpoint code (-k,
     * or -99999 for the closing edge), and 99999 means nothing is selected.
     */
    public int maxArea = 99999;
    public double area = 0.0;
    public boolean isEmptyArea = true;
    public Polyline borderPolyline, polyline;
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> altCornerPointsA = new ArrayList<>();
    public List<LatLng> boundsMaxA = new ArrayList<>();
    public List<LatLng> altCornerPointsB = new ArrayList<>();
    public AMap aMap;
    /**
     * Kept parallel to the polygon edges: entry k is the midpoint of edge k to k+1. The last entry
     * belongs to the closing edge back to vertex 0.
     */
    public List<Marker> vertexMarkers = new ArrayList<>();// 中点标记
    public List<Float> segmentLengths = new ArrayList<>();
    /**
     * Set with areaIndex on ACTION_DOWN as the touch offset from the drag handle's anchor, so the
     * handle does not jump to the finger.
     */
    public int mapMode = 0;
    /**
     * Also acts as the drag flag: 0 means no drag is in progress, so ACTION_MOVE does nothing.
     */
    public int areaIndex = 0;
    public TextView areaView, lengthLabelText, squareMeterText, areaView2, areaMuText;
    public List<Text> labelTexts = new ArrayList<>();
    public String fillColor = "#ffffff";
    public String fillColor2 = "#185A1A";
    public DecimalFormat df;// 面积格式化
    public DecimalFormat df3;
    public TextView tipText;//拖动手势提示
    public Marker centerMarker, areaMarker;
    public TextView entranceLabel;
    public boolean isAutoCenter;
    public ImageView iconView;
    public String lengthText;
    public List<LatLng> pathPoints;
    public String activeColor;
    public int activeIndex, colorIndex;
    public void handleTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // If the entrance drag reports the event as handled, no vertex or midpoint logic runs for
        // it.
        if (handleEntranceDrag(action, x, y)) {
            return;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // ret[0] is 1 for a midpoint marker, 2 for a vertex marker, and 0 for a miss; ret[1]
            // is the list index.
            int[] ret = hitTestPoint(new Point(x, y)); //[ret,index]//ret: 0 1 2
            if (ret[0] > 0) {
                isAutoCenter = true;
                Marker obj;
                if (ret[0] == 1) {
                    obj = vertexMarkers.get(ret[1]);
                } else if (ret[0] == 2) {
                    obj = pointMarkers.get(ret[1]);
                } else {
                    obj = null;
                }

                // The marker's object holds its code: a vertex index, a negative midpoint code, or
                // 99999 for the drag handle.
                int index = (int) obj.getObject();
                if (areaMarker != null) {
                    areaMarker.destroy();
                    areaMarker = null;
                }
                // Touching the drag handle itself (code 99999) keeps the current selection.
                if (index < 99999) {
                    @SuppressLint("InflateParams") View markerView = LayoutInflater.from(context).inflate(R.layout.draggable_marker_layout, null, false);
                    @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                    if (maxArea >= 0 && maxArea < 99999) {
                        // Restores the plain blue icon on the previously selected vertex, unless
                        // it is the one touched again.
                        if (maxArea != index) {
                            pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                            pointMarkers.get(maxArea).setAnchor(0.5f, 0.5f);
                        }
                    }

                    // The bearing from the shape's centre to the picked marker turns the handle
                    // outward from the shape.
                    float bearing = calculateBearing(MeasureUtils.boundsCenter(points), obj.getPosition(), false);
                    MarkerOptions opt = new MarkerOptions().anchor(0.5f, 0.0f).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).
                            position(obj.getPosition()).rotateAngle(bearing).setFlat(true);
                    areaMarker = aMap.addMarker(opt);
                    // The sentinel code keeps the handle from being treated as a vertex or
                    // midpoint when it is hit.
                    areaMarker.setObject(99999);
                    areaMarker.setToTop();
                    maxArea = index;
                    // The drag tip is shown only for a vertex; a midpoint selection hides it.
                    if (maxArea >= 0) {
                        tipText.setVisibility(View.VISIBLE);
                    } else {
                        tipText.setVisibility(View.GONE);
                    }
                }
            } else {
                isAutoCenter = false;
            }
        }

        // 不为空
        if (areaMarker != null) {
            Point point = aMap.getProjection().toScreenLocation(areaMarker.getPosition());
            int a = MeasureUtils.dpToPx(60, context);
            int b = MeasureUtils.dpToPx(60, context);
            //判断点在正方形内
            int left = 0, right = 0, top = 0, bottom = 0;
            if (point != null) {
                // The handle's hit square is placed on the side it points to. A rotate angle of 90
                // maps to 0 here, which puts the square to the right of the anchor.
                float angle = (areaMarker.getRotateAngle() - 90f);
                if (angle > 225f && angle <= 315f) {
                    left = point.x - a;
                    top = point.y;
                    right = point.x + a;
                    bottom = point.y + b;
                } else if ((angle > 315f && angle <= 360f) || (angle >= 0f && angle <= 45f)) {
                    left = point.x;
                    top = point.y - a;
                    right = point.x + b;
                    bottom = point.y + a;
                } else if (angle > 45f && angle <= 135f) {
                    left = point.x - a;
                    top = point.y - b;
                    right = point.x + a;
                    bottom = point.y;
                } else if (angle > 135f && angle <= 225f) {
                    left = point.x - b;
                    top = point.y - a;
                    right = point.x;
                    bottom = point.y + a;
                }

                //处理事件
                if (action == MotionEvent.ACTION_DOWN) {
                    Log.e("add,touch,down", "start");
                    if (isPointInRect(new Point(left, top), new Point(right, bottom), new Point(x, y))) {
                        aMap.getUiSettings().setScrollGesturesEnabled(false);
                        mapMode = x - point.x;
                        areaIndex = y - point.y;
                    } else {
                        areaIndex = 0;
                    }


                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (areaIndex != 0) {//drag
                        LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(x - mapMode, y - areaIndex));
                        areaMarker.setPosition(latLng);

                        if (maxArea >= 0 && maxArea < 99999) {
                            tipText.setVisibility(View.VISIBLE);
                        }

                        // A single point has no edges, so only the vertex itself moves.
                        if (points.size() == 1
                        ) {
                            pointMarkers.get(maxArea).setPosition(latLng);
                            addVertexPair(latLng, 2, maxArea, 2);
                            points.set(maxArea, latLng);

                        } else if (points.size() == 2) {
                            // Moving an endpoint of a two-point line tears down its one midpoint,
                            // edge, label, length and polyline, then builds them again.
                            if (maxArea >= 0) {//如果是点位上
                                pointMarkers.get(maxArea).setPosition(latLng);
                                addVertexPair(latLng, 2, maxArea, 2);
                                points.set(maxArea, latLng);
                                if (vertexMarkers != null) {
                                    vertexMarkers.get(0).remove();
                                    vertexMarkers.remove(0);
                                    removeEdgeAt(1, 0);
                                }
                                if (labelTexts != null) {
                                    labelTexts.get(0).remove();
                                    labelTexts.remove(0);
                                }
                                if (segmentLengths != null) segmentLengths.remove(0);
                                if (polyline != null) {
                                    polyline.remove();
                                }

                                float distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                double[] centre2 = computeMidpoint2(points.get(0), points.get(1));

                                @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                // 添加 marker
                                MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                        .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre2[0], centre2[1])).setFlat(true);

                                Marker vertexMarker = aMap.addMarker(options);
                                // With two points there is only one edge, so its midpoint is coded
                                // -1.
                                vertexMarker.setObject(-1);
                                vertexMarkers.add(vertexMarker);
                                addVertexPair(new LatLng(centre2[0], centre2[1]), 1, -1, (1));

                                updateLengthLabel(centre2, distance, 1, -1, points.get(0), points.get(1));
                                segmentLengths.add(distance);
                                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth)
                                        .color(Color.parseColor(fillColor)).
                                                zIndex(30));
                            } else {//如果是中点上
                                @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                                // Dragging the only midpoint of a two-point line turns it into
                                // vertex 1 and makes a triangle. Codes -1 and -99999 both map to
                                // insert position 1.
                                maxArea = Math.abs(maxArea);//取反
                                maxArea = maxArea == 99999 ? 1 : maxArea;
                                // The dragged midpoint marker is reused as the new vertex marker
                                // and gets the blue vertex icon.
                                pointMarkers.add(maxArea, vertexMarkers.get(maxArea - 1));
                                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                                pointMarkers.get(maxArea).setPosition(latLng);
                                addVertexPair(latLng, 2, maxArea, 1);
                                points.add(maxArea, latLng);
                                segmentLengths.clear();
                                vertexMarkers.clear();
                                // Only one length label exists for a two-point line.
                                labelTexts.get(0).remove();
                                labelTexts.clear();
                                altCornerPointsA.clear();
                                altCornerPointsB.clear();
                                List<String> colors = new ColorPalette().getAlphaHexValues();
                                // A 7-character "#RRGGBB" colour gets an alpha byte from the
                                // palette, chosen by colorIndex, put in front of it. A 9-character
                                // value already carries alpha and is used as is.
                                if (fillColor2.length() < 9) {
                                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + colors.get(colorIndex) + fillColor2.substring(1))).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                            zIndex(30));
                                } else {
                                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                            zIndex(30));
                                }
                                // Builds every edge midpoint again for the closed shape. With 3
                                // points the codes are -1, -2, -99999.
                                for (int j = 0; j < points.size(); j++) {
                                    // 计算中点
                                    float distance; //顶点间的距离
                                    double[] centre;
                                    int nameIndex;
                                    if (j == points.size() - 1) { //闭镜
                                        distance = AMapUtils.calculateLineDistance(points.get(j), points.get(0));
                                        centre = computeMidpoint2(points.get(j), points.get(0));
                                        nameIndex = -99999;
                                    } else { //非闭镜
                                        distance = AMapUtils.calculateLineDistance(points.get(j), points.get(j + 1));
                                        centre = computeMidpoint2(points.get(j), points.get(j + 1));
                                        nameIndex = -(j + 1);
                                    }
                                    segmentLengths.add(j, distance);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                    // 添加 marker
                                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                            .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre[0], centre[1])).setFlat(true);

                                    Marker vertexMarker = aMap.addMarker(options);
                                    vertexMarker.setObject(nameIndex);
                                    vertexMarkers.add(j, vertexMarker);
                                    addVertexPair(new LatLng(centre[0], centre[1]), 1, -1, (1));
                                    if (j == points.size() - 1) { //闭镜
                                        updateLengthLabel(centre, distance, 2, j, points.get(j), points.get(0));
                                    } else {
                                        updateLengthLabel(centre, distance, 2, j, points.get(j), points.get(j + 1));
                                    }
                                }

                            }
                            updateTotalDistance(segmentLengths);

                        } else if (points.size() > 2) {
                            // The whole outline is redrawn on every move event.
                            if (polygon != null) polygon.remove();
                            if (polyline != null) polyline.remove();

                            List<String> colors = new ColorPalette().getAlphaHexValues();
                            if (fillColor2.length() < 9) {
                                polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + colors.get(colorIndex) + fillColor2.substring(1))).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                        zIndex(30));
                            } else {
                                polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).
                                        zIndex(30));
                            }
                            // Taken before any insertion below. Only the branches that do not
                            // insert a vertex use it.
                            int length = points.size();
                            // The first vertex touches edge 0 (0→1) and the closing edge (last→0).
                            if (maxArea == 0) {//如果是第一个点

                                pointMarkers.get(maxArea).setPosition(latLng);
                                addVertexPair(latLng, 2, maxArea, 2);
                                points.set(maxArea, latLng);

                                float distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                double[] centre = computeMidpoint2(points.get(0), points.get(1));


                                segmentLengths.set(0, distance);
                                vertexMarkers.get(0).setPosition(new LatLng(centre[0], centre[1]));
                                addVertexPair(new LatLng(centre[0], centre[1]), 1, 0, 2);

                                updateLengthLabel(centre, distance, 3, -1, points.get(0), points.get(1));

                                float distance2 = AMapUtils.calculateLineDistance(points.get(0), points.get(length - 1));
                                double[] centre2 = computeMidpoint2(points.get(0), points.get(length - 1));

                                segmentLengths.set(length - 1, distance2);

                                vertexMarkers.get(length - 1).setPosition(new LatLng(centre2[0], centre2[1]));
                                addVertexPair(new LatLng(centre2[0], centre2[1]), 1, length - 1, 2);


                                updateLengthLabel(centre2, distance2, 4, length, points.get(0), points.get(length - 1));
                            } else if (maxArea == -99999) {// 如果是最后一个中点
                                @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                                maxArea = pointMarkers.size();
                                pointMarkers.add(maxArea, vertexMarkers.get(vertexMarkers.size() - 1));
                                // With n vertices there are n midpoints, so maxArea - 1 equals n -
                                // 1, the closing midpoint's slot.
                                vertexMarkers.remove(maxArea - 1);
                                labelTexts.get(maxArea - 1).remove();
                                labelTexts.remove(maxArea - 1);
                                removeEdgeAt(1, maxArea - 1);
                                segmentLengths.remove(maxArea - 1);
                                //  移动中点
                                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                                pointMarkers.get(maxArea).setPosition(latLng);
                                pointMarkers.get(maxArea).setObject(maxArea);
                                addVertexPair(latLng, 2, maxArea, 1);
                                points.add(maxArea, latLng);
                                // Order matters: the edge from the old last vertex (i = 0) is
                                // appended before the new closing edge (i = 1), keeping the
                                // midpoints in edge order.
                                for (int i = 0; i < 2; i++) {
                                    float distance;
                                    double[] centre;
                                    int nameIndex;
                                    if (i == 1) {
                                        distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(0));
                                        centre = computeMidpoint2(points.get(maxArea), points.get(0));
                                        nameIndex = -99999;
                                    } else {
                                        distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(maxArea - 1));
                                        centre = computeMidpoint2(points.get(maxArea), points.get(maxArea - 1));
                                        nameIndex = -maxArea;
                                    }

                                    segmentLengths.add(distance);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                    // 添加 marker
                                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                            .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre[0], centre[1])).setFlat(true);
                                    Marker vertexMarker = aMap.addMarker(options);
                                    vertexMarker.setObject(nameIndex);
                                    vertexMarkers.add(vertexMarker);
                                    addVertexPair(new LatLng(centre[0], centre[1]), 1, -1, (1));

                                    if (i == 1) {
                                        updateLengthLabel(centre, distance, 5, i, points.get(maxArea), points.get(0));
                                    } else {
                                        updateLengthLabel(centre, distance, 5, i, points.get(maxArea), points.get(maxArea - 1));
                                    }

                                }

                            } else if (maxArea < 0) {//如果是中点
                                @SuppressLint("InflateParams") View markerView2 = LayoutInflater.from(context).inflate(R.layout.blue_point_layout, null, false);
                                maxArea = Math.abs(maxArea);//取反
                                pointMarkers.add(maxArea, vertexMarkers.get(maxArea - 1));
                                vertexMarkers.remove(maxArea - 1);
                                removeEdgeAt(1, maxArea - 1);
                                labelTexts.get(maxArea - 1).remove();
                                labelTexts.remove(maxArea - 1);
                                segmentLengths.remove(maxArea - 1);
                                //  移动中点
                                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView2));
                                pointMarkers.get(maxArea).setPosition(latLng);
                                pointMarkers.get(maxArea).setObject(maxArea);
                                addVertexPair(latLng, 2, maxArea, 1);
                                points.add(maxArea, latLng);
                                // The two new midpoints take slots maxArea - 1 and maxArea, in
                                // that order.
                                for (int i = 1; i >= 0; i--) {
                                    float distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(maxArea - 1));
                                    double[] centre = computeMidpoint2(points.get(maxArea), points.get(maxArea - 1));

                                    segmentLengths.add(maxArea - i, distance);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.length_text_layout, null, false);
                                    // 添加 marker
                                    MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30)
                                            .icon(BitmapDescriptorFactory.fromView(view)).position(new LatLng(centre[0], centre[1])).setFlat(true);

                                    Marker vertexMarker = aMap.addMarker(options);
                                    vertexMarkers.add(maxArea - i, vertexMarker);
                                    addVertexPair(new LatLng(centre[0], centre[1]), 1, maxArea - i, (1));

                                    updateLengthLabel(centre, distance, 6, i, points.get(maxArea), points.get(maxArea - 1));
                                }

                            } else { //如果是其他顶点
                                pointMarkers.get(maxArea).setPosition(latLng);

                                addVertexPair(latLng, 2, maxArea, 2);

                                points.set(maxArea, latLng);


                                float distance = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(maxArea - 1));
                                double[] centre = computeMidpoint2(points.get(maxArea), points.get(maxArea - 1));

                                segmentLengths.set(maxArea - 1, distance);
                                vertexMarkers.get(maxArea - 1).setPosition(new LatLng(centre[0], centre[1]));
                                addVertexPair(new LatLng(centre[0], centre[1]), 1, maxArea - 1, 2);

                                updateLengthLabel(centre, distance, 7, -1, points.get(maxArea), points.get(maxArea - 1));

                                int aimIndex = maxArea != length - 1 ? maxArea + 1 : 0;
                                float distance2 = AMapUtils.calculateLineDistance(points.get(maxArea), points.get(aimIndex));
                                double[] centre2 = computeMidpoint2(points.get(maxArea), points.get(aimIndex));

                                segmentLengths.set(maxArea, distance2);

                                vertexMarkers.get(maxArea).setPosition(new LatLng(centre2[0], centre2[1]));
                                addVertexPair(new LatLng(centre2[0], centre2[1]), 1, maxArea, 2);

                                updateLengthLabel(centre2, distance2, 8, aimIndex, points.get(maxArea), points.get(aimIndex));
                            }

                            //刷新marker对象
                            for (int i = 0; i < pointMarkers.size(); i++) {
                                pointMarkers.get(i).setObject(i);
                            }
                            for (int i = 0; i < vertexMarkers.size(); i++) {
                                if (i == vertexMarkers.size() - 1) {
                                    vertexMarkers.get(i).setObject(-99999);
                                } else {
                                    vertexMarkers.get(i).setObject(-(i + 1));
                                }

                            }
                            updateTotalDistance(segmentLengths);
                            // calculateArea returns square metres. This local value hides the
                            // field of the same name.
                            float area = AMapUtils.calculateArea(polygon.getPoints());

                            isEmptyArea = false;
                            double temp = area;
                            // Conversions from square metres: 0.0015 per square metre gives mu and
                            // 0.0001 gives hectares. For example, 10000 m² shows 1 hectare and 15
                            // mu, and area / 1000 gives 10 large mu.
                            float res2 = (float) (temp * 0.0015);
                            float res3 = (float) (temp * 0.0001);
                            // A zero or negative area shows zeros and leaves the field this.area
                            // unchanged.
                            if (area == 0 || area < 0) {
                                areaView.setText("0公顷");
                                lengthLabelText.setText("长度 0米");
                                squareMeterText.setText("0平方米");
                                areaView2.setText("0大亩");
                                areaMuText.setText("0");
                            } else {
                                this.area = temp;
                                areaView.setText(df.format(res3) + "公顷");
                                lengthLabelText.setText("长度 " + lengthText + "米");
                                squareMeterText.setText(df3.format(temp) + "平方米");
                                areaView2.setText(df.format(area / 1000) + "大亩");
                                areaMuText.setText(df.format(res2));
                            }
                            updateAreaPanel();
                        }


                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Turns map panning back on after ACTION_DOWN turned it off for a handle drag.
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                }
            }

        }
    }


    /**
     * Moves to the north-east corner of the track's bounds at a fixed zoom of 17; it does not fit
     * the whole track on screen. pathPoints must be set.
     */
    public final void moveCameraToTrack() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < pathPoints.size(); i++) {
            builder.include(pathPoints.get(i));
        }
        LatLngBounds bounds = builder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17f));
    }

    /**
     * i == 1 removes from the alternate corner lists, and any other value removes from the
     * boundary lists. Each pair is kept parallel, so index must be valid in both lists.
     */
    public final void removeEdgeAt(int i, int index) {
        if (i == 1) {
            altCornerPointsA.remove(index);
            altCornerPointsB.remove(index);
        } else {
            boundaryPoints.remove(index);
            boundsMaxA.remove(index);
        }

    }


    /**
     * Reads the last point, so pathPoints must not be empty. The previous border line is removed
     * so only one is drawn.
     */
    public final void drawTrackLine() {
        LatLng latLng = pathPoints.get(pathPoints.size() - 1);
        refreshTileOverlays(latLng.latitude, latLng.longitude);

        if (borderPolyline != null) {
            borderPolyline.remove();
        }
        borderPolyline = aMap.addPolyline((new PolylineOptions()).
                addAll(pathPoints).width(30f).setDottedLine(false).color(Color.argb(255, 36, 193, 49)).
                zIndex(30));

    }

    /**
     * Toggles the entrance marker. It can be added only once the shape has at least three points.
     */
    public void toggleEntranceMarker() {
        if (points.size() > 2) {
            if (centerMarker != null) {
                removeEntranceMarker();
            } else {
                @SuppressLint("InflateParams") View markerView = LayoutInflater.from(context).inflate(R.layout.entrance_layout, null, false);
                LatLng point = points.get(0);
                // Bottom-centre anchor puts the pin's tip on the first vertex.
                MarkerOptions opt = new MarkerOptions().anchor(0.5f, 1f).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).
                        position(point).setFlat(true);

                centerMarker = aMap.addMarker(opt);
                centerMarker.setToTop();
                entranceLabel.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

}
