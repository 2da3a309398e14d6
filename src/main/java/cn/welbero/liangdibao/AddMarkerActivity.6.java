package cn.welbero.liangdibao;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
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
import app.helper.MeasureUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddMarkerActivity extends AppCompatActivity {

    public Context context = this;

    // ===== 基础数据 =====
    public List<LatLng> points = new ArrayList<>(); // 地图上的顶点
    public List<Marker> pointMarkers= new ArrayList<>(); // 地图上显示顶点的Marker，点击和拖动起作用
    public AMap aMap; // 高德地图对象
    public Marker centerMarker; // 选中位置上的拖动手柄Marker
    public Polygon areaPolygon; // 面积填充区域
    public Polyline polyline2; // （只有2个顶点时的）两点间线段
    public int lineWidth = 6; // 线宽度
    public int strokeWidth = 6; // 轮廓线宽度
    public int selectedIndex = 99999; // 上一次选中的顶点编号，默认选中一个编号99999代表什么也没选中

    public TextView hectareText, lengthText, squareMeterView, muView, acreValueView;

    public DecimalFormat decimalFormat;
    public DecimalFormat squareMeterFormat;

    public double area = 0.00f;
    public boolean measuring = true;

    public List<LatLng> markerPoints = new ArrayList<>();

    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> gridPoints = new ArrayList<>();

    public List<LatLng> bottomRightBounds = new ArrayList<>();
    public List<Marker> distanceMarkers = new ArrayList<>(); // 每个线条中间距离Marker
    public List<Float> distances = new ArrayList<>(); // 记录每段线条的长度（米）
    public int dragOffsetX = 0, dragOffsetY = 0;
    public List<Text> labelTexts2 = new ArrayList<>(); // 在线条中间显示的文字
    public String lengthValue; // 标签上显示的长度值
    public String lineColor = "#5DFA60"; // 绿色
    public String fillColor = "#855DF560"; // 半透明绿色

    public Marker entranceMarker; // 入口箭头标识
    public TextView entranceButtonText; // 入口按钮上的文字
    public boolean entranceDragging = false; // 是否正在拖动入口
    public int entranceOffsetX = 0; // 入口拖动时的X偏移
    public int cursorIndex = 0; // 入口拖动时的Y偏移

    public TextView emptyHintView; // 提示文字

    public boolean ignoreClicks; // 按下时是否点中了Marker
    /**
     * 添加或删除入口
     */
    public void toggleEntranceMarker() {
        // An entrance needs an area, so at least three vertices are required.
        if (points.size() > 2) {
            // 如果已有入口，则删除
            if (entranceMarker != null) {
                removeEntranceMarker();
            } else {
                // 如果没有入口，则添加到第一个点上
                View view = LayoutInflater.from(context).inflate(R.layout.icon_jinru, null, false);
                // A new entrance starts on vertex 0 and can then be dragged. Anchor (0.5, 1) puts
                // the bottom centre of the icon on that point.
                LatLng entrancePoint = points.get(0);

                MarkerOptions options = new MarkerOptions();
                options.anchor(0.5f, 1)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .position(entrancePoint)
                        .setFlat(true);

                entranceMarker = aMap.addMarker(options);

                // 置顶显示入口
                entranceMarker.setToTop();

                // 更新按钮文字为"删除入口"
                entranceButtonText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 删除入口标记
     */
    public void removeEntranceMarker() {
        // With no entrance this does nothing, and the button text is left as it is.
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;

            // 更新按钮文字为"添加入口"
            entranceButtonText.setText("添加\n入口");
        }
    }

    /**
     * 处理地图上的触摸：选中并拖动顶点或线段中点
     */
    public void handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();

        // 首先处理入口标志的拖动
        if (handleEntranceTouch(action, x, y)){
            return;
        }

        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. On press, result[0] of 1
        // picks a distance marker and 2 picks a vertex marker, both at position result[1]. A value
        // of 0 means nothing was hit, and map clicks are no longer ignored.
        if (action == 0) {
            int[] result = this.findPolygonAt(new Point(x, y));
            if (result[0] > 0) {
                this.ignoreClicks = true;
                Marker targetMarker;

                if (result[0] == 1) {
                    targetMarker = this.distanceMarkers.get(result[1]);
                } else if (result[0] == 2) {
                    targetMarker = this.pointMarkers.get(result[1]);
                } else {
                    targetMarker = null;
                }

                // A touched marker's tag is its index: 0 or more for a vertex, negative for a
                // segment midpoint. The handle itself carries 99999, so this check never selects
                // it again.
                int index = (Integer) targetMarker.getObject();
                if (centerMarker != null) {
                    centerMarker.destroy();
                    centerMarker = null;
                }

                if (index < 99999) {
                    View fingerView = LayoutInflater.from(this.context).inflate(R.layout.icon_finger2, null, false);
                    View pointInactive = LayoutInflater.from(context).inflate(R.layout.icon_point, null, false);
                    // Reset the icon of the previously selected vertex only when it was a real
                    // vertex and differs from the new one. Midpoint tags are negative and are
                    // skipped.
                    if (this.selectedIndex >= 0 && this.selectedIndex < 99999 && this.selectedIndex != index) {
                        this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointInactive));
                        this.pointMarkers.get(this.selectedIndex).setAnchor(0.5F, 0.5F);
                    }

                    // The finger handle points away from the bounds centre of the shape. It hangs
                    // from its top edge (anchor 0.5, 0), so it does not cover the vertex.
                    float rotateValue = calculateBearing(MeasureUtils.boundsCenter(points), targetMarker.getPosition(), false);
                    MarkerOptions mf = new MarkerOptions().anchor(0.5F, 0.0F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(fingerView)).position(targetMarker.getPosition()).rotateAngle(rotateValue).setFlat(true);
                    this.centerMarker = this.aMap.addMarker(mf);
                    this.centerMarker.setObject(99999);
                    this.centerMarker.setToTop();
                    this.selectedIndex = index;
                    // 选中的是线段中点
                    if (index < 0) {
                        this.emptyHintView.setVisibility(View.GONE);
                    }
                }

            } else {
                this.ignoreClicks = false;
            }
        }

        if (this.centerMarker != null) {
            Point centerScreenLocation = this.aMap.getProjection().toScreenLocation(this.centerMarker.getPosition());
            int width = MeasureUtils.dpToPx(60, this.context);
            int height = MeasureUtils.dpToPx(60, this.context);
            if (centerScreenLocation != null) {
                // The hit box is a 60dp square (width and height are equal here) on the side of
                // the anchor the handle points to. It is chosen by the quarter the rotation falls
                // in, so a press on the finger icon starts the drag.
                float rotation = this.centerMarker.getRotateAngle() - 90f;
                int leftBound = 0;
                int topBound = 0;
                int rightBound = 0;
                int bottomBound = 0;
                if (rotation > 225.0F && rotation <= 315.0F) {
                    leftBound = centerScreenLocation.x - width;
                    topBound = centerScreenLocation.y;
                    rightBound = centerScreenLocation.x + width;
                    bottomBound = centerScreenLocation.y + height;
                } else if ((rotation > 315.0F && rotation <= 360.0F) || (rotation >= 0.0F && rotation <= 45.0F)) {
                    leftBound = centerScreenLocation.x;
                    rightBound = centerScreenLocation.x + height;
                    bottomBound = centerScreenLocation.y + width;
                    topBound = centerScreenLocation.y - width;
                } else if (rotation > 45.0F && rotation <= 135.0F) {
                    leftBound = centerScreenLocation.x - width;
                    rightBound = centerScreenLocation.x + width;
                    bottomBound = centerScreenLocation.y;
                    topBound = centerScreenLocation.y - height;
                } else if (rotation > 135.0F && rotation <= 225.0F) {
                    leftBound = centerScreenLocation.x - height;
                    rightBound = centerScreenLocation.x;
                    bottomBound = centerScreenLocation.y + width;
                    topBound = centerScreenLocation.y - width;
                }

                if (action == 0) {
                    Log.e("add,touch,down","start");
                    Point leftTop = new Point(leftBound, topBound);
                    Point rightBottom = new Point(rightBound, bottomBound);
                    if (this.isPointInRect(leftTop, rightBottom, new Point(x, y))) {
                        // Map panning is turned off while the handle is held, so move events drag
                        // the handle instead of the map. It is turned back on at ACTION_UP.
                        this.aMap.getUiSettings().setScrollGesturesEnabled(false);
                        // Keep the finger's offset from the anchor so the handle does not jump
                        // under the finger when moving starts.
                        this.dragOffsetX = x - centerScreenLocation.x;
                        this.dragOffsetY = y - centerScreenLocation.y;
                    } else {
                        this.dragOffsetY = 0;
                    }
                } else if (action == 2 && this.dragOffsetY != 0) {
                    LatLng newPosition = this.aMap.getProjection().fromScreenLocation(new Point(x - this.dragOffsetX, y - this.dragOffsetY));
                    this.centerMarker.setPosition(newPosition);
                    int index = this.selectedIndex;
                    // With a single vertex there are no segments, so only the vertex is moved.
                    if (this.points.size() == 1) {
                        this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                        this.updateCornerMarker(newPosition, 2, this.selectedIndex, 2);
                        this.points.set(this.selectedIndex, newPosition);
                    } else if (this.points.size() == 2) {
                        if (this.selectedIndex >= 0) {
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateCornerMarker(newPosition, 2, this.selectedIndex, 2);

                            this.points.set(this.selectedIndex, newPosition);
                            // With two vertices, the single segment's label, its text, its
                            // distance and the line are removed, then re-added at the new
                            // midpoint.
                            if (this.distanceMarkers != null) {
                                this.distanceMarkers.get(0).remove();
                                this.distanceMarkers.remove(0);
                                this.removeVertexAt(1, 0);
                            }

                            if (this.labelTexts2 != null) {
                                this.labelTexts2.get(0).remove();
                                this.labelTexts2.remove(0);
                            }

                            if (this.distances != null) {
                                this.distances.remove(0);
                            }

                            if (this.polyline2 != null) {
                                this.polyline2.remove();
                            }

                            float distance = AMapUtils.calculateLineDistance(this.points.get(0), this.points.get(1));
                            double[] midpoint = this.computeMidpoint(this.points.get(0), this.points.get(1));
                            View labelView = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                            MarkerOptions labelOptions = new MarkerOptions().anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(labelView)).position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);
                            Marker labelMarker = this.aMap.addMarker(labelOptions);

                            // Tag -1 marks the midpoint of segment 0, which turns into vertex 1 if
                            // it is dragged.
                            labelMarker.setObject(-1);

                            this.distanceMarkers.add(labelMarker);
                            this.updateCornerMarker(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);
                            this.placeDistanceLabel(midpoint, distance, 1, -1);
                            this.distances.add(distance);
                            this.polyline2 = this.aMap.addPolyline((new PolylineOptions()).addAll(this.points).width((float)this.lineWidth).color(Color.parseColor(this.lineColor)).zIndex(30.0F));
                        } else {
                            View activePoint = LayoutInflater.from(this.context).inflate(R.layout.icon_pointactive, null, false);
                            this.selectedIndex = Math.abs(this.selectedIndex);
                            if (this.selectedIndex == 99999) {
                                this.selectedIndex = 1;
                            }

                            // The midpoint's label marker is reused as the new vertex marker
                            // instead of adding one; only its icon is switched.
                            this.pointMarkers.add(this.selectedIndex, this.distanceMarkers.get(this.selectedIndex - 1));
                            this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(activePoint));
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateCornerMarker(newPosition, 2, this.selectedIndex, 1);
                            this.points.add(this.selectedIndex, newPosition);
                            this.distances.clear();
                            this.distanceMarkers.clear();
                            this.labelTexts2.get(0).remove();
                            this.labelTexts2.clear();
                            this.polygonPoints.clear();
                            this.bottomRightBounds.clear();

                            for (int i = 0; i < this.points.size(); ++i) {
                                float dist;
                                double[] mid;
                                int markerObj;
                                if (i == this.points.size() - 1) {
                                    dist = AMapUtils.calculateLineDistance(this.points.get(i), this.points.get(0));
                                    mid = this.computeMidpoint(this.points.get(i), this.points.get(0));
                                    // The segment from the last vertex back to vertex 0 closes the
                                    // ring and carries the -99999 tag. The others carry -(i+1).
                                    markerObj = -99999;
                                } else {
                                    dist = AMapUtils.calculateLineDistance(this.points.get(i), this.points.get(i + 1));
                                    mid = this.computeMidpoint(this.points.get(i), this.points.get(i + 1));
                                    markerObj = -(i + 1);
                                }

                                this.distances.add(i, dist);
                                View distanceLabel = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                                MarkerOptions distanceOptions = new MarkerOptions().anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(distanceLabel)).position(new LatLng(mid[0], mid[1])).setFlat(true);
                                Marker distanceMarker = this.aMap.addMarker(distanceOptions);
                                distanceMarker.setObject(markerObj);
                                this.distanceMarkers.add(i, distanceMarker);
                                this.updateCornerMarker(new LatLng(mid[0], mid[1]), 1, -1, 1);
                                this.placeDistanceLabel(mid, dist, 2, i);
                            }

                            this.areaPolygon = this.aMap.addPolygon((new PolygonOptions()).addAll(this.points).fillColor(Color.parseColor(this.fillColor)).strokeColor(Color.parseColor(this.lineColor)).strokeWidth((float)this.strokeWidth).zIndex(30.0F));
                        }

                        this.updateDistance(this.distances);
                    } else if (this.points.size() > 2) {
                        // The fill polygon and any two-point line are removed on every move, and a
                        // fresh polygon is added below. Only one polygon is on the map at a time.
                        if (this.areaPolygon != null) {
                            this.areaPolygon.remove();
                        }

                        if (this.polyline2 != null) {
                            this.polyline2.remove();
                        }

                        // j is the vertex count before this move. For vertex 0, the neighbouring
                        // segment on the other side is the closing one at j-1. For the last
                        // vertex, the next vertex wraps to 0.
                        int j = this.points.size();
                        if (this.selectedIndex == 0) {
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateCornerMarker(newPosition, 2, this.selectedIndex, 2);
                            this.points.set(this.selectedIndex, newPosition);
                            float distance = AMapUtils.calculateLineDistance(this.points.get(0), this.points.get(1));
                            double[] midpoint = this.computeMidpoint(this.points.get(0), this.points.get(1));
                            this.distances.set(0, distance);
                            this.distanceMarkers.get(0).setPosition(new LatLng(midpoint[0], midpoint[1]));
                            this.updateCornerMarker(new LatLng(midpoint[0], midpoint[1]), 1, 0, 2);
                            this.placeDistanceLabel(midpoint, distance, 3, -1);
                            float distance2 = AMapUtils.calculateLineDistance(this.points.get(0), this.points.get(j - 1));
                            double[] midpoint2 = this.computeMidpoint(this.points.get(0), this.points.get(j-1));
                            this.distances.set(j-1, distance2);
                            this.distanceMarkers.get(j - 1).setPosition(new LatLng(midpoint2[0], midpoint2[1]));
                            this.updateCornerMarker(new LatLng(midpoint2[0], midpoint2[1]), 1, j - 1, 2);
                            this.placeDistanceLabel(midpoint2, distance2, 4, j);
                        } else if (selectedIndex == -99999) {
                            View activePoint = LayoutInflater.from(this.context).inflate(R.layout.icon_pointactive, null, false);
                            this.selectedIndex = this.pointMarkers.size();
                            this.pointMarkers.add(this.selectedIndex, this.distanceMarkers.get(this.distanceMarkers.size() - 1));
                            this.distanceMarkers.remove(this.selectedIndex - 1);
                            this.labelTexts2.get(this.selectedIndex - 1).remove();
                            this.labelTexts2.remove(this.selectedIndex - 1);
                            this.removeVertexAt(1, this.selectedIndex - 1);
                            this.distances.remove(this.selectedIndex - 1);
                            this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(activePoint));
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.pointMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                            this.updateCornerMarker(newPosition, 2, this.selectedIndex, 1);
                            this.points.add(this.selectedIndex, newPosition);

                            for (int segment = 0; segment < 2; ++segment) {
                                float distance3;
                                double[] midpoint3;
                                int labelId;
                                if (segment == 1) {
                                    distance3 = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(0));
                                    midpoint3 = this.computeMidpoint(this.points.get(this.selectedIndex), this.points.get(0));
                                    labelId = -99999;
                                } else {
                                    distance3 = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                                    midpoint3 = this.computeMidpoint(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                                    labelId = -this.selectedIndex;
                                }

                                this.distances.add(distance3);
                                View distanceLabel = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                                MarkerOptions distanceOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(distanceLabel)).position(new LatLng(midpoint3[0], midpoint3[1])).setFlat(true);
                                Marker distanceMarker = this.aMap.addMarker(distanceOptions);
                                distanceMarker.setObject(labelId);
                                this.distanceMarkers.add(distanceMarker);
                                this.updateCornerMarker(new LatLng(midpoint3[0], midpoint3[1]), 1, -1, 1);
                                this.placeDistanceLabel(midpoint3, distance3, 5, segment);
                            }
                        } else if (this.selectedIndex < 0) {
                            View activePoint = LayoutInflater.from(this.context).inflate(R.layout.icon_pointactive, null, false);
                            this.selectedIndex = Math.abs(this.selectedIndex);
                            this.pointMarkers.add(this.selectedIndex, this.distanceMarkers.get(this.selectedIndex - 1));
                            this.distanceMarkers.remove(this.selectedIndex - 1);
                            this.removeVertexAt(1, this.selectedIndex - 1);
                            this.labelTexts2.get(this.selectedIndex - 1).remove();
                            this.labelTexts2.remove(this.selectedIndex - 1);
                            this.distances.remove(this.selectedIndex - 1);
                            this.pointMarkers.get(this.selectedIndex).setIcon(BitmapDescriptorFactory.fromView(activePoint));
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.pointMarkers.get(this.selectedIndex).setObject(this.selectedIndex);
                            this.updateCornerMarker(newPosition, 2, this.selectedIndex, 1);
                            this.points.add(this.selectedIndex, newPosition);

                            for (int i = 1; i >= 0; --i) {
                                float distance = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                                double[] midpoint = this.computeMidpoint(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                                this.distances.add(this.selectedIndex - i, distance);
                                View distanceLabel = LayoutInflater.from(this.context).inflate(R.layout.tv_distance, null, false);
                                MarkerOptions distanceOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(distanceLabel)).position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);
                                Marker distanceMarker = this.aMap.addMarker(distanceOptions);
                                this.distanceMarkers.add(this.selectedIndex - i, distanceMarker);
                                this.updateCornerMarker(new LatLng(midpoint[0], midpoint[1]), 1, this.selectedIndex - i, 1);
                                this.placeDistanceLabel(midpoint, distance, 6, i);
                            }
                        } else {

                            // A vertex above 0 touches two segments: selectedIndex-1 from the
                            // previous vertex and selectedIndex to the next one. Only these two
                            // distances and midpoints change; the others keep their values.
                            this.pointMarkers.get(this.selectedIndex).setPosition(newPosition);
                            this.updateCornerMarker(newPosition, 2, this.selectedIndex, 2);
                            this.points.set(this.selectedIndex, newPosition);
                            float dist = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                            double[] mid = this.computeMidpoint(this.points.get(this.selectedIndex), this.points.get(this.selectedIndex - 1));
                            this.distances.set(this.selectedIndex - 1, dist);
                            this.distanceMarkers.get(this.selectedIndex - 1).setPosition(new LatLng(mid[0], mid[1]));
                            this.updateCornerMarker(new LatLng(mid[0], mid[1]), 1, this.selectedIndex - 1, 2);
                            this.placeDistanceLabel(mid, dist, 7, -1);
                            int next = this.selectedIndex != j - 1 ? this.selectedIndex + 1 : 0;
                            float dist2 = AMapUtils.calculateLineDistance(this.points.get(this.selectedIndex), this.points.get(next));
                            double[] mid2 = this.computeMidpoint(this.points.get(this.selectedIndex), this.points.get(next));
                            this.distances.set(this.selectedIndex, dist2);
                            this.distanceMarkers.get(this.selectedIndex).setPosition(new LatLng(mid2[0], mid2[1]));
                            this.updateCornerMarker(new LatLng(mid2[0], mid2[1]), 1, this.selectedIndex, 2);
                            this.placeDistanceLabel(mid2, dist2, 8, next);
                        }

                        // Each vertex marker is tagged with its own index. After a midpoint
                        // becomes vertex k, every later vertex tag moves up by one.
                        for (int i = 0; i < this.pointMarkers.size(); ++i) {
                            this.pointMarkers.get(i).setObject(i);
                        }

                        // Tags are rebuilt from list positions after every move, because the
                        // inserts above shift indices. Segment i, from vertex i to vertex i+1, is
                        // tagged -(i+1). The last entry is the closing segment back to vertex 0
                        // and always gets -99999, so a touched tag maps straight back to a list
                        // index.
                        for (int i = 0; i < this.distanceMarkers.size(); ++i) {
                            if (i == this.distanceMarkers.size() - 1) {
                                this.distanceMarkers.get(i).setObject(-99999);
                            } else {
                                this.distanceMarkers.get(i).setObject(-(i + 1));
                            }
                        }

                        this.areaPolygon = this.aMap.addPolygon((new PolygonOptions()).addAll(this.points).fillColor(Color.parseColor(this.fillColor)).strokeColor(Color.parseColor(this.lineColor)).strokeWidth((float)this.strokeWidth).zIndex(30.0F));
                        this.updateDistance(this.distances);
                        float areaValue = AMapUtils.calculateArea(this.areaPolygon.getPoints());
                        measuring = false;
                        // calculateArea gives square metres. One mu is about 666.67 m², hence the
                        // factor 0.0015, and one hectare is 10000 m². Example: 10000 m² shows 1公顷,
                        // 10大亩 and 15 in acreValueView.
                        float areaMu = (float)((double)areaValue * 0.0015);
                        float areaHectare = (float)((double)areaValue * 1.0E-4);
                        // Only a positive area is shown. Zero or a negative result shows zero in
                        // all fields.
                        if (areaValue != 0.0F && !(areaValue < 0.0F)) {
                            area = (double)areaValue;
                            hectareText.setText(decimalFormat.format(areaHectare)+"公顷");
                            lengthText.setText("长度 " +lengthValue+"米");
                            squareMeterView.setText(squareMeterFormat.format(areaValue)+"平方米");
                            muView.setText(decimalFormat.format(areaValue/1000)+"大亩");
                            acreValueView.setText(decimalFormat.format(areaMu));
                        } else {
                            hectareText.setText("0公顷");
                            lengthText.setText("长度 0米");
                            squareMeterView.setText("0平方米");
                            muView.setText("0大亩");
                            acreValueView.setText("0");
                        }

                        this.refreshListVisibility();
                    }
                } else if (action == 1) {
                    // Releasing always gives map panning back, whether or not the handle was being
                    // dragged.
                    this.aMap.getUiSettings().setScrollGesturesEnabled(true);
                }
            }
        }

    }

    /**
     * 按编号从一组坐标列表中删除一项
     */
    public final void removeVertexAt(int targetListIndex, int vertexIndex) {
        // The two lists of a pair share indices and are trimmed together so they stay parallel. A
        // value of 1 picks polygonPoints and bottomRightBounds; any other value picks markerPoints
        // and gridPoints.
        if (targetListIndex == 1) {
            polygonPoints.remove(vertexIndex);
            bottomRightBounds.remove(vertexIndex);
        } else {
            markerPoints.remove(vertexIndex);
            gridPoints.remove(vertexIndex);
        }
    }

    /**
     * 处理入口标志相关的触摸事件
     * @param type 触摸动作
     * @param currentX 触摸点X坐标
     * @param currentY 触摸点Y坐标
     * @return 是否正在拖动入口
     */
    public boolean handleEntranceTouch(int type, int currentX, int currentY) {
        // Without an entrance marker nothing can be hit, and the current drag flag is returned
        // unchanged.
        if (entranceMarker == null) {
            return entranceDragging;
        }
        if (type == 0) {
            // 触摸开始时判断是否触摸到入口标志
            Point markerScreenPosition = aMap.getProjection().toScreenLocation(entranceMarker.getPosition());
            // The hit box spans 23dp to each side of the anchor and 60dp above it, matching an
            // icon anchored at its bottom centre.
            int markerWidth = MeasureUtils.dpToPx(23, context);
            int markerHeight = MeasureUtils.dpToPx(60, context);
            int leftBound = markerScreenPosition.x - markerWidth;
            int rightBound = markerScreenPosition.x + markerWidth;
            int topBound = markerScreenPosition.y - markerHeight;
            int bottomBound = markerScreenPosition.y;

            Point topLeftPoint = new Point(leftBound, topBound);
            Point bottomRightPoint = new Point(rightBound, bottomBound);
            Point touchPoint = new Point(currentX, currentY);

            if (isPointInRect(topLeftPoint, bottomRightPoint, touchPoint)) {
                // 触摸到入口标志，开始拖动
                aMap.getUiSettings().setScrollGesturesEnabled(false);
                entranceDragging = true;
                entranceOffsetX = currentX - markerScreenPosition.x;
                // cursorIndex holds the Y offset here. Both offsets at 0 act as "not dragging" for
                // the move step below.
                cursorIndex= currentY - markerScreenPosition.y;
            } else {
                entranceOffsetX = 0;
                cursorIndex = 0;
            }
        } else if (type == MotionEvent.ACTION_MOVE) {
            if (entranceOffsetX != 0 || cursorIndex != 0) {
                // 拖动入口Marker
                Point targetScreenPoint = new Point(currentX - entranceOffsetX, currentY - cursorIndex);
                LatLng newPosition = aMap.getProjection().fromScreenLocation(targetScreenPoint);
                entranceMarker.setPosition(newPosition);
            }
        } else if (type == 1) {
            // 触摸结束，重置拖动状态
            aMap.getUiSettings().setScrollGesturesEnabled(true);
            // On release, panning is always re-enabled and false is returned, so handleTouchEvent
            // still handles ACTION_UP.
            entranceDragging = false;
        }

        return entranceDragging;
    }

}
