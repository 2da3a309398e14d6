package cn.welbero.liangdibao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.helper.MeasureUtils;
import app.ui.ColorPalette;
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

public class AddPlotNewActivity extends AppCompatActivity {

    public static String serverUrl = "https://measure.example";
    public Context context = this;
    public AMap aMap;//地图控件
    public List<LatLng> pointList = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int pointCount;
    public LatLng centerLatLng;
    public LatLng lastLatLng;
    public int downX, downY;
    public Point downPoint;
    public Point secondPoint;
    public int polylineWidth = 6;
    public Polyline borderPolyline;
    public Polygon areaPolygon;//多边形面积

    public int polygonStrokeWidth = 6;
    /**
     * Selection code: 0 or more is a vertex index into pointList, and 99999 means nothing is
     * selected. A negative value tags a midpoint: -(i+1) is the midpoint of the edge from vertex i
     * to i+1, and -99999 is the closing edge from the last vertex back to 0. These match the tags
     * the retag loops below put on the markers.
     */
    public int selectedIndex = 99999;
    public double area = 0.0;
    public boolean areaEmpty = true;
    /**
     * boundaryPoints/fieldCornerMaxPoints hold one tap box per entry of pointMarkers, and
     * edgeHitMin/edgeHitMax hold one per entry of midMarkers. Each pair is indexed like its marker
     * list, so every insert or removal in a marker list must be mirrored here.
     */
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> edgeHitMin = new ArrayList<>();
    public List<LatLng> fieldCornerMaxPoints = new ArrayList<>();
    public List<LatLng> edgeHitMax = new ArrayList<>();
    public List<Marker> midMarkers = new ArrayList<>(); // 所有的中点列表
    public List<Float> segmentLengths = new ArrayList<>(); // 存储每条边的长度列表

    public int countA = 0, countB = 0;
    public List<Text> labelTexts = new ArrayList<>();

    public AMap.OnMapTouchListener mapTouchListener;
    public String strokeColor = "#ffffff"; // 多边形描边颜色
    public String fillColor = "#185A1A"; // 多边形填充颜色
    public int colorIndex;
    public Marker cursorMarker; // 拖动光标标记
    public String lengthValue;
    public TextView btnDelete; // 删除按钮
    public TextView tvMu;
    public TextView tvHectare;
    public TextView tvLength;
    public TextView tvSquareMeter;
    public TextView tvBigMu;

    // 面积文本格式化器
    public DecimalFormat areaFormat;
    // 平方米文本格式化器
    public DecimalFormat squareMeterFormat;

    public int currentMode;
    public MotionEvent lastMotionEvent;
    public Handler handler;
    public long lastClickTime;

    /**
     * flagG1: set, it blocks all touch handling.
     */
    public boolean flagG1;
    /**
     * flagB1 marks a press that has turned into a drag; it suppresses the add or select on
     * release.
     */
    public boolean flagB1;


    public void handleTouch(MotionEvent press) {

        // getAction keeps pointer-index bits, so secondary-finger down and up events match none of
        // the branches below.
        int action = press.getAction();
        int x = (int) press.getX();
        int y = (int) press.getY();

        // While flagG1 is set, every touch is ignored.
        if (flagG1) {
            return;
        }

        if (aMap == null) {
            return;
        }

        // A true return from onEntranceTouch consumes the event.
        if (onEntranceTouch(action, x, y)) {
            return;
        }

        // 处理屏幕坐标点到AMap对象对应的经纬度坐标点的转换
        Point point = new Point(x, y);
        LatLng latLng;
        // If the screen point cannot be projected, the event is dropped.
        try {
            latLng = aMap.getProjection().fromScreenLocation(point);
        } catch (Exception e) {
            return;
        }

        // With no cursor, a tap adds a point. A press that moves more than 5 px either way counts
        // as a drag and adds nothing.
        if (cursorMarker == null) {
            if (action == MotionEvent.ACTION_DOWN) {
                flagB1 = false;
                downX = x;
                downY = y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(x - downX) > 5 || Math.abs(y - downY) > 5) {
                    flagB1 = true;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // 如果不是拖动，则普通点击
                if (!flagB1 && latLng != null) {
                    final LatLng finalLatLng = latLng;
                    // 延迟 50ms 添加点
                    handler.postDelayed(() -> {
                        // The point is added 50 ms later through handler, which must be set by
                        // then. The position is fixed in finalLatLng first.
                        addPoint2(finalLatLng);
                    }, 50);
                    flagB1 = false;
                }
            }
            return;
        }

        if (cursorMarker != null) {

            // 计算上下左右矩形范围
            Point centerPoint = aMap.getProjection().toScreenLocation(cursorMarker.getPosition());
            int deltaXY = MeasureUtils.dpToPx(60, context);
            int deltaX_Y = MeasureUtils.dpToPx(60, context);
            if (centerPoint == null) {
                return;
            }

            int left = 0, right = 0, top = 0, bottom = 0;
            float rotationAngle = cursorMarker.getRotateAngle()-90;

            // Each box spans 120dp along one axis and 60dp along the other, on one side of the
            // center: below for 225–315, right for 315–45, above for 45–135 and left for 135–225.
            // E.g. if 60dp is 180px and the center is (500,800), the first box covers x 320..680
            // and y 800..980.
            if (rotationAngle > 225f && rotationAngle <= 315f) {
                // 左
                left = centerPoint.x - deltaXY;
                right = centerPoint.x + deltaXY;
                top = centerPoint.y;
                bottom = top + deltaX_Y;
            } else if ((rotationAngle > 315f && rotationAngle <= 360f) || (rotationAngle >= 0 && rotationAngle <= 45f)) {
                // 上
                left = centerPoint.x;
                right = left + deltaX_Y;
                bottom = centerPoint.y + deltaXY;
                top = centerPoint.y - deltaXY;
            } else if (rotationAngle > 45f && rotationAngle <= 135f) {
                // 右
                left = centerPoint.x - deltaXY;
                right = centerPoint.x + deltaXY;
                bottom = centerPoint.y;
                top = bottom - deltaX_Y;
            } else if (rotationAngle > 135f && rotationAngle <= 225f) {
                // 下
                right = centerPoint.x;
                left = right - deltaX_Y;
                bottom = centerPoint.y + deltaXY;
                top = centerPoint.y - deltaXY;
            }

            if (action == MotionEvent.ACTION_DOWN) {

                Log.e("add,touch,down", "start");
                // 更新上次触摸点和开始触摸点
                lastLatLng = null;
                centerLatLng = latLng;
                secondPoint = null;
                downPoint = point;
                flagB1 = false;

                // 选中移动中心点 边框内则移动图标
                Point downP = new Point(left, top);
                Point upP = new Point(right, bottom);
                if (isPointInRect(downP, upP, new Point(x, y))) {
                    // Scrolling stays off until ACTION_UP, so the drag moves the cursor and not
                    // the map.
                    aMap.getUiSettings().setScrollGesturesEnabled(false); // 禁止地图移动
                    // These offsets are subtracted on every move, so the cursor keeps its position
                    // relative to the finger instead of snapping its center under it. E.g. a press
                    // at (520,830) with the center at (500,800) stores 20 and 30, and a move to
                    // (600,900) puts the center at (580,870).
                    countA = x - centerPoint.x; // 记录下按下时触摸点到中心点的偏移值
                    countB = y - centerPoint.y; // 记录下按下时触摸点到中心点的偏移值
                } else {
                    countB = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // 按下时落在光标范围内才拖动
                if (countB != 0) {
                    // countB doubles as the drag flag. Only a press inside the cursor box stores a
                    // nonzero value; a press outside stores 0, and the moves are then left to the
                    // map.
                    flagB1 = true;
                    lastLatLng = null;
                    centerLatLng = null;
                    secondPoint = null;
                    downPoint = null;

                    LatLng newTouchPosition = aMap.getProjection().fromScreenLocation(new Point(x - countA, y - countB));

                    // 更新中心点
                    cursorMarker.setPosition(newTouchPosition);
                    // The delete button is shown only for a vertex selection; a midpoint or no
                    // selection leaves it as it was.
                    if (selectedIndex >= 0 && selectedIndex < 99999) {
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                    // 根据点的数量处理拖动
                    if (pointList.size() == 1) {
                        // 移动点
                        pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                        addHitArea(newTouchPosition,2,selectedIndex,2);
                        pointList.set(selectedIndex, newTouchPosition);

                    } else if (pointList.size() == 2) {

                        // For a vertex drag with two points, the single edge is rebuilt: its
                        // midpoint, label, length, hit box and polyline are removed, then
                        // recreated from the new ends.
                        if (selectedIndex >= 0) {

                            // 点
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            addHitArea(newTouchPosition,2,selectedIndex,2);
                            pointList.set(selectedIndex, newTouchPosition);

                            // 移除旧的中点
                            if (midMarkers != null) {
                                midMarkers.get(0).remove();
                                midMarkers.remove(0);
                                removeHitArea(1,0);
                            }
                            if (labelTexts != null) {
                                labelTexts.get(0).remove();
                                labelTexts.remove(0);
                            }
                            if (segmentLengths != null) {
                                segmentLengths.remove(0);
                            }
                            if (borderPolyline != null) {
                                borderPolyline.remove();
                            }

                            // 中点
                            float distance = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(1));
                            double[] midPoints = midpointOf(pointList.get(0), pointList.get(1));
                            // 创建标记点自定义覆盖物布局
                            View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                            // 创建 MarkerOptions 对象
                            MarkerOptions markerOptions2 = new MarkerOptions()
                                    .anchor(0.5f, 0.5f)
                                    .zIndex(32)
                                    .icon(BitmapDescriptorFactory.fromView(markerView2))
                                    .position(new LatLng(midPoints[0], midPoints[1])).setFlat(true);
                            // 添加 Marker
                            Marker marker = aMap.addMarker(markerOptions2);
                            // The lone edge of a two-point line is edge 0→1, tagged -1.
                            marker.setObject(-1);
                            midMarkers.add(marker);
                            addHitArea(new LatLng(midPoints[0], midPoints[1]),1,-1,1);
                            updateSegmentLabel(midPoints, distance, 1, -1, pointList.get(0), pointList.get(1));
                            segmentLengths.add(distance);
                            // Two points are joined by an open polyline; the polygon takes over
                            // from three points on.
                            borderPolyline = aMap.addPolyline(new PolylineOptions().addAll(pointList).width(polylineWidth).color(Color.WHITE).zIndex(31));

                        } else {
                            // 点
                            View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_blue_gou, null, false);
                            // With two points, dragging the only midpoint makes it vertex 1,
                            // between the two ends. Both -1 and the sentinel map to 1. The orange
                            // midpoint marker itself becomes the vertex marker; only its icon
                            // changes.
                            int markerIndex = Math.abs(selectedIndex) == 99999 ? 1 : Math.abs(selectedIndex);
                            selectedIndex = markerIndex;
                            pointMarkers.add(selectedIndex, midMarkers.get(selectedIndex - 1));
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(markerView));
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            addHitArea(newTouchPosition,2,selectedIndex,1);

                            pointList.add(selectedIndex, newTouchPosition);

                            // 清空旧的中点和测量字
                            segmentLengths.clear();
                            // The old midpoint now lives in pointMarkers, so this list is cleared
                            // without removing anything from the map. Its hit boxes are cleared
                            // because all three midpoints are re-appended below with index -1.
                            midMarkers.clear();
                            labelTexts.get(0).remove();
                            labelTexts.clear();
                            edgeHitMin.clear();
                            edgeHitMax.clear();

                            // 多边形
                            List<String> hexValues = new ColorPalette().getAlphaHexValues();
                            // A 7-character "#RRGGBB" fill gets the palette alpha at colorIndex
                            // prefixed, e.g. alpha "80" gives "#80185A1A". A 9-character
                            // "#AARRGGBB" value is used as is.
                            if (this.fillColor.length() < 9) {
                                areaPolygon = aMap.addPolygon(new PolygonOptions()
                                        .addAll(pointList)
                                        .fillColor(Color.parseColor("#" + hexValues.get(colorIndex) + this.fillColor.substring(1)))
                                        .strokeColor(Color.parseColor(strokeColor))
                                        .strokeWidth(polygonStrokeWidth)
                                        .zIndex(31));
                            } else {
                                areaPolygon = aMap.addPolygon(new PolygonOptions()
                                        .addAll(pointList)
                                        .fillColor(Color.parseColor(this.fillColor))
                                        .strokeColor(Color.parseColor(strokeColor))
                                        .strokeWidth(polygonStrokeWidth)
                                        .zIndex(31));
                            }
                            // 重建所有中点和边长
                            for (int i = 0; i < pointList.size(); i++) {
                                float distances;
                                int text,labelIndex,labelIndex2;
                                double[] midPoints;
                                // The loop closes the ring: edge i runs to i+1, and the last edge
                                // wraps to vertex 0 with tag -99999. With 3 points the tags are
                                // -1, -2 and -99999.
                                if (i == pointList.size() - 1) {
                                    distances = AMapUtils.calculateLineDistance(pointList.get(i), pointList.get(0)); // 检查最后一点
                                    midPoints = midpointOf(pointList.get(i), pointList.get(0));
                                    text = -99999;
                                    labelIndex = i;
                                    labelIndex2 = 0;
                                } else {
                                    distances = AMapUtils.calculateLineDistance(pointList.get(i), pointList.get(i + 1)); // 检查下一个点
                                    midPoints = midpointOf(pointList.get(i), pointList.get(i + 1));
                                    text = -(i + 1);
                                    labelIndex = i;
                                    labelIndex2 = i + 1;
                                }
                                segmentLengths.add(i,(float) distances); // 更新 segmentLengths
                                // 更新中点
                                LatLng midPoint = new LatLng(midPoints[0], midPoints[1]);//中心点坐标
                                // 创建标记点自定义覆盖物布局
                                View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                                // 创建 MarkerOptions 对象
                                MarkerOptions markerOptions2 = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(32)
                                        .icon(BitmapDescriptorFactory.fromView(markerView2))
                                        .position(midPoint).setFlat(true);
                                // 添加 Marker
                                Marker marker = aMap.addMarker(markerOptions2);
                                marker.setObject(text);
                                midMarkers.add(i, marker);
                                addHitArea(midPoint,1,-1,1);
                                float lengthToSet = distances; // 距离单位是米
                                if (i == (pointList.size() - 1)) {
                                    updateSegmentLabel(midPoints, lengthToSet, 2, i, pointList.get(labelIndex), pointList.get(0));
                                } else updateSegmentLabel(midPoints, lengthToSet, 2, i, pointList.get(labelIndex), pointList.get(labelIndex2));
                            }
                        }
                        updateManualDistance(segmentLengths);
                    } else if (pointList.size() > 2) {

                        // The polygon is removed and re-added on every MOVE event so its outline
                        // follows the dragged point.
                        if (areaPolygon != null) {
                            areaPolygon.remove();
                        }
                        if (borderPolyline != null) {
                            borderPolyline.remove();
                        }
                        List<String> hexValues = new ColorPalette().getAlphaHexValues();
                        if (this.fillColor.length() < 9) {
                            areaPolygon = aMap.addPolygon(new PolygonOptions()
                                    .addAll(pointList)
                                    .fillColor(Color.parseColor("#" + hexValues.get(colorIndex) + this.fillColor.substring(1)))
                                    .strokeColor(Color.parseColor(strokeColor))
                                    .strokeWidth(polygonStrokeWidth)
                                    .zIndex(31));
                        } else {
                            areaPolygon = aMap.addPolygon(new PolygonOptions()
                                    .addAll(pointList)
                                    .fillColor(Color.parseColor(this.fillColor))
                                    .strokeColor(Color.parseColor(strokeColor))
                                    .strokeWidth(polygonStrokeWidth)
                                    .zIndex(31));
                        }

                        int size = pointList.size();
                        // Vertex 0 borders edge 0 (0→1) and the closing edge size-1 (last→0), so
                        // both are recomputed.
                        if (selectedIndex == 0) {

                            // 第一个点
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            addHitArea(newTouchPosition,2,selectedIndex,2);

                            pointList.set(selectedIndex, newTouchPosition);

                            //第一个点和第二个点的中点
                            float distance = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(1));
                            double[] midPoint = midpointOf(pointList.get(0), pointList.get(1));
                            segmentLengths.set(0, distance);
                            midMarkers.get(0).setPosition(new LatLng(midPoint[0], midPoint[1]));
                            addHitArea(new LatLng(midPoint[0], midPoint[1]),1,0,2);
                            updateSegmentLabel(midPoint, distance, 3, -1, pointList.get(0), pointList.get(1));

                            //最后一个点和第一个点的中点
                            float distanceLast = AMapUtils.calculateLineDistance(pointList.get(0), pointList.get(size - 1));
                            double[] midPointLast = midpointOf(pointList.get(0), pointList.get(size - 1));
                            segmentLengths.set(size - 1, distanceLast);
                            midMarkers.get(size - 1).setPosition(new LatLng(midPointLast[0], midPointLast[1]));
                            addHitArea(new LatLng(midPointLast[0], midPointLast[1]),1,size - 1,2);
                            updateSegmentLabel(midPointLast, distanceLast, 4, size, pointList.get(0), pointList.get(size - 1));

                        } else if (selectedIndex == -99999) {
                            // 点
                            View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_blue_gou, null, false);
                            // Dragging the closing midpoint appends a new last vertex. With 4
                            // vertices the new one gets index 4, and closing midpoint 3 moves into
                            // pointMarkers and out of midMarkers. Then edge 3→4 and the closing
                            // edge 4→0 are appended in that order.
                            selectedIndex = pointMarkers.size();
                            pointMarkers.add(selectedIndex, midMarkers.get(midMarkers.size() - 1));
                            //所有的新的图标有了以后找到尾部多出来的中点删除一个
                            midMarkers.remove(selectedIndex - 1);
                            //动态测量字的UI删除一个
                            labelTexts.get(selectedIndex - 1).remove();
                            labelTexts.remove(selectedIndex - 1);

                            //删除中点的点击范围
                            removeHitArea(1,selectedIndex-1);

                            //动态测量字数据删除一个
                            segmentLengths.remove(selectedIndex - 1);
                            // 图标改蓝色
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(markerView));
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            pointMarkers.get(selectedIndex).setObject(selectedIndex);
                            addHitArea(newTouchPosition,2,selectedIndex,1);

                            //所有的点集合增加一个新的点

                            pointList.add(selectedIndex, newTouchPosition);

                            // Index 0 must run first: it appends the edge to the previous vertex,
                            // and index 1 then appends the closing edge. That keeps the closing
                            // edge as the last midpoint, which the retag loop depends on.
                            for (int index = 0; index < 2; index++) {
                                float distances;
                                int text;
                                double[] midPoints;
                                if (index == 1) {//计算最后一个线段和第一个点的长度和中点收尾连接的
                                    distances = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(0)); // 检查最后一点
                                    midPoints = midpointOf(pointList.get(selectedIndex), pointList.get(0));
                                    text = -99999;
                                } else {
                                    distances = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex-1)); // 检查上一个点
                                    midPoints = midpointOf(pointList.get(selectedIndex), pointList.get(selectedIndex-1));
                                    text = -selectedIndex;
                                }
                                segmentLengths.add((float) distances); // 更新 segmentLengths

                                // 更新中点
                                LatLng midPoint = new LatLng(midPoints[0], midPoints[1]);//中心点坐标
                                // 创建标记点自定义覆盖物布局
                                View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                                // 创建 MarkerOptions 对象
                                MarkerOptions markerOptions2 = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(32)
                                        .icon(BitmapDescriptorFactory.fromView(markerView2))
                                        .position(midPoint).setFlat(true);

                                // 添加 Marker
                                Marker marker = aMap.addMarker(markerOptions2);

                                marker.setObject(text);

                                midMarkers.add(marker);

                                addHitArea(midPoint,1,-1,1);

                                float lengthToSet = distances; // 距离单位是米
                                if (index == 1) {
                                    updateSegmentLabel(midPoints, lengthToSet, 5, index, pointList.get(selectedIndex), pointList.get(0));
                                } else updateSegmentLabel(midPoints, lengthToSet, 5, index, pointList.get(selectedIndex), pointList.get(selectedIndex-1));
                            }

                        } else if (selectedIndex < 0) {

                            // 点
                            View markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_blue_gou, null, false);
                            // A tag of -k selects the midpoint of edge k-1→k, so the new vertex
                            // goes to index k, between that edge's ends. E.g. -2 on a square
                            // inserts at 2 and shifts old vertices 2 and 3 up by one.
                            selectedIndex = Math.abs(selectedIndex);
                            pointMarkers.add(selectedIndex, midMarkers.get(selectedIndex - 1));

                            // 移除旧的中点、测量字和边长
                            midMarkers.remove(selectedIndex - 1);
                            removeHitArea(1,selectedIndex - 1);
                            labelTexts.get(selectedIndex - 1).remove();
                            labelTexts.remove(selectedIndex - 1);
                            segmentLengths.remove(selectedIndex - 1);
                            // 变成蓝色
                            pointMarkers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(markerView));
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            pointMarkers.get(selectedIndex).setObject(selectedIndex);
                            addHitArea(newTouchPosition,2,selectedIndex,1);

                            pointList.add(selectedIndex, newTouchPosition);

                            // Running 1 and then 0 inserts at k-1 and then at k, so the two new
                            // midpoints end up at positions k-1 and k, in edge order.
                            for (int index = 1; index >= 0; index--) {
                                float distances = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                                double[] midPoints = midpointOf(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));

                                segmentLengths.add(selectedIndex - index, (float) distances);

                                // 更新中点
                                LatLng midPoint = new LatLng(midPoints[0], midPoints[1]);//中心点坐标
                                // 创建标记点自定义覆盖物布局
                                View markerView2 = LayoutInflater.from(context).inflate(R.layout.custom_marker_orange_small, null, false);
                                // 创建 MarkerOptions 对象
                                MarkerOptions markerOptions2 = new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(32)
                                        .icon(BitmapDescriptorFactory.fromView(markerView2))
                                        .position(midPoint).setFlat(true);
                                // 添加 Marker
                                Marker marker = aMap.addMarker(markerOptions2);
                                midMarkers.add(selectedIndex - index, marker);
                                addHitArea(midPoint,1,selectedIndex - index,1);
                                updateSegmentLabel(midPoints, distances, 6, index, pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                            }
                        } else {
                            // 第N个点
                            pointMarkers.get(selectedIndex).setPosition(newTouchPosition);
                            // Moving vertex k>0 changes only edges k-1 and k. State 2 replaces the
                            // existing hit boxes in place instead of inserting.
                            addHitArea(newTouchPosition,2,selectedIndex,2);

                            pointList.set(selectedIndex, newTouchPosition);

                            // 前一条边的中点
                            float distance = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                            double[] midPoint = midpointOf(pointList.get(selectedIndex), pointList.get(selectedIndex - 1));
                            segmentLengths.set(selectedIndex - 1, distance);
                            midMarkers.get(selectedIndex - 1).setPosition(new LatLng(midPoint[0], midPoint[1]));
                            addHitArea(new LatLng(midPoint[0], midPoint[1]),1,selectedIndex - 1,2);
                            updateSegmentLabel(midPoint, distance, 7, -1, pointList.get(selectedIndex), pointList.get(selectedIndex - 1));

                            // The edge after the last vertex wraps to vertex 0.
                            int labelIndex2 = (selectedIndex == (size - 1)) ? 0 : selectedIndex + 1;
                            float distanceLast = AMapUtils.calculateLineDistance(pointList.get(selectedIndex), pointList.get(labelIndex2));
                            double[] midPointLast = midpointOf(pointList.get(selectedIndex), pointList.get(labelIndex2));
                            segmentLengths.set(selectedIndex, distanceLast);
                            midMarkers.get(selectedIndex).setPosition(new LatLng(midPointLast[0], midPointLast[1]));
                            addHitArea(new LatLng(midPointLast[0], midPointLast[1]),1,selectedIndex,2);
                            updateSegmentLabel(midPointLast, distanceLast, 8, labelIndex2, pointList.get(selectedIndex), pointList.get(labelIndex2));
                        }


                        //全部点重新设置索引
                        for (int i = 0; i < pointMarkers.size(); i++) {
                            // Inserts shift positions, so every marker is retagged with its
                            // current index after each move.
                            pointMarkers.get(i).setObject(i);
                        }
                        //全部中点重新设置索引
                        for (int i = 0; i < midMarkers.size(); i++) {
                            // The last midpoint is always the closing edge and is tagged -99999
                            // whatever the count.
                            if (i == (midMarkers.size() - 1)) {
                                midMarkers.get(i).setObject(-99999);
                            } else midMarkers.get(i).setObject(-(i + 1));
                        }

                        updateManualDistance(segmentLengths);

                        // 计算平方米
                        float areaSquareMeters = AMapUtils.calculateArea(areaPolygon.getPoints());
                        areaEmpty = false;
                        double newAreaValue = areaSquareMeters;
                        // One mu is about 666.67 m², hence 0.0015 per m²; a hectare is 10000 m².
                        // E.g. 2000 m² gives 3.0 mu, 0.2 hectare and 2 in the per-1000 unit.
                        float areaMu = (float) (0.0015 * newAreaValue); // 亩
                        float areaGongqing = (float) (0.0001 * newAreaValue); // 公顷
                        // A zero or negative area shows zeros and leaves area at its previous
                        // value. areaEmpty is set false either way.
                        if (areaSquareMeters != 0 && !(areaSquareMeters < 0)) {
                            area = newAreaValue;
                            tvHectare.setText(areaFormat.format(areaGongqing) + "\u516c\u9877");
                            tvLength.setText("\u957f\u5ea6 " + lengthValue + "\u7c73");
                            tvSquareMeter.setText(squareMeterFormat.format(newAreaValue) + "\u5e73\u65b9\u7c73");
                            tvBigMu.setText(areaFormat.format(areaSquareMeters / 1000.0F) + "\u5927\u4ea9");
                            tvMu.setText(areaFormat.format(areaMu));
                        } else {
                            tvHectare.setText("0\u516c\u9877");
                            tvLength.setText("\u957f\u5ea6 0\u7c73");
                            tvSquareMeter.setText("0\u5e73\u65b9\u7c73");
                            tvBigMu.setText("0\u5927\u4ea9");
                            tvMu.setText("0");
                        }
                        refreshYieldList();
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {

                // Scrolling is re-enabled on every release, since it was turned off only while a
                // press inside the cursor box was active.
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                flagG1 = false;

                // 更新抬起时的位置
                lastLatLng = latLng;
                secondPoint = point;

                // 单击操作
                if (centerLatLng != null && lastLatLng != null && !flagB1) {

                    // A tap needs the press and release within 2 m on the map and within 10 px on
                    // screen, with no drag in between. E.g. down at (100,100) and up at (106,108)
                    // is exactly 10 px and still counts.
                    float distance = AMapUtils.calculateLineDistance(centerLatLng, lastLatLng);
                    float deltaXX = 0;
                    if (downPoint != null && secondPoint != null) {
                        deltaXX = (float) Math.sqrt(
                                Math.pow((secondPoint.x - downPoint.x), 2) +
                                        Math.pow((secondPoint.y - downPoint.y), 2)
                        );
                    }

                    if (distance <= 2 && deltaXX <= 10) {
                        long currentTime = System.currentTimeMillis();
                        // Taps within 300 ms of the last handled one are ignored. lastClickTime
                        // moves only when a selection runs.
                        if ((currentTime - lastClickTime) > 300) {
                            selectMarkerAt(lastLatLng);
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }

                // 重置触摸状态
                lastLatLng = null;
                centerLatLng = null;
                secondPoint = null;
                downPoint = null;
                flagB1 = false;
            }
        }
    }

    /**
     * Builds a square tap box around a point: the half side is 18dp for midpoints (type 1) and
     * 23dp for vertices. It is measured in screen pixels and stored as map coordinates, so its
     * pixel size holds only at the zoom it was built at. A selectedIndex of -1 appends, state 1
     * inserts at the index, and any other state replaces the entry there.
     */
    public final void addHitArea(LatLng mapPoint, int type, int selectedIndex, int state) {
        Point MapToDisPlayPs = aMap.getProjection().toScreenLocation(mapPoint);
        int x_dp = 0;
        if (type == 1) {
            x_dp = MeasureUtils.dpToPx(18, context) ;
        } else
            x_dp = MeasureUtils.dpToPx(23, context) ;
        int cX = MapToDisPlayPs.x;
        int cY = MapToDisPlayPs.y;
        // ltMin is taken from the screen's top-left corner of the box and ltMax from its
        // bottom-right corner.
        LatLng ltMin = aMap.getProjection().fromScreenLocation(new Point(cX - x_dp, cY - x_dp));
        LatLng ltMax = aMap.getProjection().fromScreenLocation(new Point(cX + x_dp, cY + x_dp));
        if (type == 1) {//中点
            if (selectedIndex == -1) {//同时新增到最后一个
                edgeHitMin.add(ltMin);
                edgeHitMax.add(ltMax);
            } else {
                if (state == 1) {//插入某个索引位置
                    edgeHitMin.add(selectedIndex, ltMin);
                    edgeHitMax.add(selectedIndex, ltMax);
                } else {//移动中点
                    edgeHitMin.set(selectedIndex, ltMin);
                    edgeHitMax.set(selectedIndex, ltMax);
                }
            }
        } else {//顶点
            if (selectedIndex == -1) {//同时新增到最后一个
                boundaryPoints.add(ltMin);
                fieldCornerMaxPoints.add(ltMax);
            } else {
                if (state == 1) {//插入某个索引位置
                    boundaryPoints.add(selectedIndex, ltMin);
                    fieldCornerMaxPoints.add(selectedIndex, ltMax);
                } else {//移动顶点
                    boundaryPoints.set(selectedIndex, ltMin);
                    fieldCornerMaxPoints.set(selectedIndex, ltMax);
                }
            }
        }
    }

    /**
     * Type 1 removes from the midpoint boxes, and any other type from the vertex boxes. The same
     * index leaves both lists of a pair so they stay aligned.
     */
    public final void removeHitArea(int type, int index) {
        if (type == 1) {//中点
            edgeHitMin.remove(index);
            edgeHitMax.remove(index);
        } else {
            boundaryPoints.remove(index);
            fieldCornerMaxPoints.remove(index);
        }
    }
}
