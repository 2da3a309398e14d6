package cn.welbero.liangdibao;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import app.helper.MeasureUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for marking a ridge line of two points on an AMap map. Tapping places the points.
 * Dragging them keeps per-segment lengths, labels and, once there are more than two points, a
 * closed polygon and its area in step with the points.
 */
public class RidgePlotActivity extends AppCompatActivity {
    public AMap aMap;
    public TextView saveButton;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<com.amap.api.maps.model.Marker> markers = new ArrayList<>();
    public Polyline boundaryLine;
    public int lineWidth = 6;
    public int defaultZoom = 6;
    /**
     * 99999 means no point is selected, and it is also the object set on the drag handle. A
     * negative value marks an insertion handle: its absolute value is the index the new point
     * takes, and -99999 means insertion after the last point.
     */
    public int selectedIndex = 99999;
    public com.amap.api.maps.model.Polygon areaPolygon;
    public double areaValue = 0.00;
    public TextView areaText;
    public TextView blockSearchTextView;
    public com.amap.api.maps.model.Marker activeMarker;
    public MMKV kv;
    public boolean areaInvalid =true;
    /**
     * Entry i is the distance in metres from point i to point i+1. Once there are more than two
     * points, the last entry closes the ring from the last point back to point 0.
     */
    public List<Float> segmentLengths = new ArrayList<>();
    /**
     * dragOffsetY also acts as the drag flag; zero means the current gesture is not dragging the
     * handle.
     */
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public List<com.amap.api.maps.model.Text> segmentLabels = new ArrayList<>();
    public String lineColor = "#ffffff";
    public String fillColor ="#855DF560";
    public int lineIndex;
    public List<LatLng> currentFarmPoints = new ArrayList<>();


    /**
     * Adds a tapped point and its circle marker. Only the first two taps are accepted.
     */
    public void addPoint(LatLng latLonPoint) {
        // An open drag handle is removed before a new point goes down.
        if (activeMarker!=null){
            activeMarker.destroy();
            areaText.setVisibility(View.GONE);
        }
        float distance=0;

        // Distance to the previous point. It stays 0 for the first point or a repeated tap on the
        // same spot.
        if(points.size()==0||(points.get(points.size()-1).equals(latLonPoint))){
            distance=0;
        }else if(!points.get(points.size()-1).equals(latLonPoint)){
            distance= AMapUtils.calculateLineDistance(points.get(points.size()-1),latLonPoint);
        }


        // A ridge line holds at most two points; further taps only show a toast.
        if(points.size()<2){
            //添加点
            View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);


            points.add((latLonPoint));
            com.amap.api.maps.model.MarkerOptions markerOptions = new com.amap.api.maps.model.MarkerOptions().anchor(0.5f, 0.5f).zIndex(30);
            markerOptions.icon(BitmapDescriptorFactory.fromView(pointView));
            markerOptions.position(points.get(points.size()-1)).setFlat(true);
            com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOptions);
            // The marker's object is its index in points, which handleMapTouch reads back.
            marker.setObject(points.size()-1);
            markers.add(marker);


            addBoundsForPoint(points.get(points.size()-1), 2, -1, 1);



            // Puts the plain circle icon back on any previously selected point.
            if (selectedIndex>=0&&selectedIndex<99999){
               markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
               markers.get(selectedIndex).setAnchor(0.5f,0.5f);
            }

            if(points.size()>0){
                if(points.size()==2){
                    saveButton.setVisibility(View.VISIBLE);
                    blockSearchTextView.setText("操作提示：打点完成后可点击保存或者数据录入生成地块");
                } else {
                    blockSearchTextView.setText("操作提示：拖动点可调整点的位置");
                    saveButton.setVisibility(View.GONE);
                 }
            }else {
                blockSearchTextView.setText("操作提示：请在地图垄边上打点");
                saveButton.setVisibility(View.GONE);
            }



            if (points.size() == 1) {
                // start_time is stored as a string of epoch milliseconds when the first point is
                // placed.
                reverseGeocode(points.get(0).latitude,points.get(0).longitude);
                        long currentTime = System.currentTimeMillis();
                        kv.encode("start_time", currentTime + "");
            }

            // With both points placed, the single segment's length goes into index 0 and the line
            // between them is drawn.
            if(points.size()==2){
                   //测量长度
                   double[] midpoint = midpoint(points.get(points.size()-1), points.get(points.size()-2));
                   segmentLengths.add(distance);
                   updateDistance(segmentLengths);
                   placeDistanceLabel(midpoint, distance, 10, -1);
                   //绘制垄线
                   boundaryLine = aMap.addPolyline(new PolylineOptions()
                            .addAll(points)
                            .width(lineWidth)
                            .color(Color.parseColor(lineColor)).zIndex(30));
           }

        }else{
            Toast.makeText(context,"垄边仅可打2个点",Toast.LENGTH_SHORT).show();
        }

        if(points.size()==1){

        }else if(points.size()>1){

        }


    }


    /**
     * Turns touches on the map into selecting a point and dragging it or an insertion handle.
     */
    public void handleMapTouch(MotionEvent event) {
        int x = 0, y = 0, action = 0;
        action = event.getAction();
        x = (int) event.getX();
        y = (int) event.getY();

        // Entrance dragging comes first; when it consumes the event, no point handling runs.
        if (handleEntranceDrag(action, x, y)) {
            return;
        }




        if (action == MotionEvent.ACTION_DOWN) {
            Point point = new Point(x, y);

            int[] hint = findSegmentAt(point);
            if (hint[0] > 0) {
                com.amap.api.maps.model.Marker marker = null;
                if (hint[0] == 1) {

                } else if (hint[0] == 2) {
                    marker = markers.get(hint[1]);
                }
                // The point index stored on the tapped marker; the drag handle itself carries
                // 99999.
                int index = (int) marker.getObject();
                if (activeMarker != null) {
                        activeMarker.destroy();
                }
                // A new handle opens only for a point marker, not the handle itself, and only
                // while there are fewer than three points.
                boolean pointNotInPolygon = index < 99999;
                pointNotInPolygon &= points.size() < 3;
                if (pointNotInPolygon) {
                    View customView = LayoutInflater.from(context).inflate(R.layout.layout_spot, null, false);
                    View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);



                    if (selectedIndex>=0&&selectedIndex<99999&&selectedIndex!=index){
                        markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                        markers.get(selectedIndex).setAnchor(0.5f,0.5f);
                    }

                    // The handle is rotated to face away from the centre of all points.
                    float rotate = calcAngle(MeasureUtils.getCenterPoint(points), marker.getPosition(), false);
                    com.amap.api.maps.model.MarkerOptions markerOptions = new com.amap.api.maps.model.MarkerOptions().anchor(0.5f, 0.0f).zIndex(30);
                    markerOptions.icon(BitmapDescriptorFactory.fromView(customView)).position(marker.getPosition()).rotateAngle(rotate).setFlat(true);
                    activeMarker = aMap.addMarker(markerOptions);
                    activeMarker.setObject(99999);
                    activeMarker.setToTop();
                    selectedIndex = index;
                    if (index >= 0) {
                        areaText.setVisibility(View.VISIBLE);
                    } else {
                        areaText.setVisibility(View.GONE);
                    }
                }
            }

        }
        // The hit box below is checked on down, move and up alike while a handle exists.
        if (activeMarker != null) {
            Point point = aMap.getProjection().toScreenLocation(activeMarker.getPosition());
            int selectSize = MeasureUtils.dpToPx(60, context);
            int screenSize = MeasureUtils.dpToPx(60, context);
            Point screenPoint = point;

            int leftTop_x, leftTop_y, rightBottom_x, rightBottom_y;
            if (screenPoint != null) {
                // The handle's rotation minus 90 degrees picks which side of the marker the 60dp
                // box lies on. For 270, the box spans 60dp left and right of the marker and 60dp
                // below it.
                float rotateAngle = activeMarker.getRotateAngle() - 90;
                if (rotateAngle > 225 && rotateAngle <= 315) {
                    leftTop_x = screenPoint.x - selectSize;
                    leftTop_y = screenPoint.y;
                    rightBottom_x = screenPoint.x + selectSize;
                    rightBottom_y = screenPoint.y + screenSize;
                } else if ((rotateAngle > 315 && rotateAngle <= 360) || (rotateAngle >= 0 && rotateAngle <= 45)) {
                    leftTop_x = screenPoint.x;
                    leftTop_y = screenPoint.y - selectSize;
                    rightBottom_x = screenPoint.x + screenSize;
                    rightBottom_y = screenPoint.y + selectSize;
                } else if (rotateAngle > 45 && rotateAngle <= 135) {
                    leftTop_x = screenPoint.x - selectSize;
                    leftTop_y = screenPoint.y - screenSize;
                    rightBottom_x = screenPoint.x + selectSize;
                    rightBottom_y = screenPoint.y;
                } else if (rotateAngle > 135 && rotateAngle <= 225) {
                    leftTop_x = screenPoint.x - screenSize;
                    leftTop_y = screenPoint.y - selectSize;
                    rightBottom_x = screenPoint.x;
                    rightBottom_y = screenPoint.y + selectSize;
                } else {
                    leftTop_x = 0;
                    leftTop_y = 0;
                    rightBottom_x = 0;
                    rightBottom_y = 0;
                }


                if (action == MotionEvent.ACTION_DOWN) {
                    //判断点击位置是否在选中标记的拖动区域内
                    if (isPointInRect(new Point(leftTop_x, leftTop_y), new Point(rightBottom_x, rightBottom_y)
                            , new Point(x, y))) {
                        // Map panning is switched off so the finger moves the marker, not the map.
                        // ACTION_UP switches it back on.
                        aMap.getUiSettings().setScrollGesturesEnabled(false);
                        // 计算偏移量
                        dragOffsetX = x - screenPoint.x;
                        dragOffsetY = y - screenPoint.y;
                    } else {
                        // A touch outside the box clears the flag, so the following moves leave
                        // the marker where it is.
                        dragOffsetY = 0;
                    }

                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Check if we are dragging a Marker


                    if (dragOffsetY != 0) {
                        // Calculate the new px position
                        Point pixelPoint = new Point(x-dragOffsetX, y-dragOffsetY);
                        LatLng newLatLng = aMap.getProjection().fromScreenLocation(pixelPoint);
                        activeMarker.setPosition(newLatLng);

                        if (selectedIndex>=0&&selectedIndex<99999){
                            areaText.setVisibility(View.VISIBLE);
                        }
                        // set() keeps list positions, so markers, points and segment slots stay
                        // aligned.
                        if(points.size()==1){
                            markers.get(selectedIndex).setPosition(newLatLng);
                            addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                            points.set(selectedIndex, newLatLng);
                        }
                        else if(points.size()==2){
                            if (selectedIndex>=0){



                                markers.get(selectedIndex).setPosition(newLatLng);
                                addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                                points.set(selectedIndex, newLatLng);

                                // With two points there is only one segment. Its label, length and
                                // line are dropped and rebuilt at index 0.
                                if(segmentLabels!=null){
                                    segmentLabels.get(0).remove();
                                    segmentLabels.remove(0);
                                }
                                if(segmentLengths!=null){
                                    segmentLengths.remove(0);
                                }

                                if(boundaryLine!=null){
                                    boundaryLine.remove();
                                }

                                double distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                double[] midpoint = midpoint(points.get(0), points.get(1));

                                placeDistanceLabel(midpoint, distance, 1, -1);
                                segmentLengths.add((float)distance);
                                boundaryLine = aMap.addPolyline(new PolylineOptions()
                                        .addAll(points)
                                        .width(lineWidth)
                                        .color(Color.parseColor(lineColor)).zIndex(30));



                            }else{
                                 View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);

                                 // Turns the handle value into an insertion position. -99999
                                 // becomes 1, which puts the new point between the two existing
                                 // ones.
                                 selectedIndex = Math.abs(selectedIndex);
                                 if (selectedIndex==99999){
                                 selectedIndex=1;
                                 }
                                 markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                                 markers.get(selectedIndex).setPosition(newLatLng);
                                 addBoundsForPoint(newLatLng, 2, selectedIndex, 1);
                                 points.add(selectedIndex, newLatLng);
                                 // After the insertion every length is rebuilt as a closed ring.
                                 // Three points give segments 0→1, 1→2 and 2→0.
                                 segmentLengths.clear();
                                 segmentLabels.get(0).remove();

                                 segmentLabels.clear();
                                 double distance;
                                 double[] midpoint;
                                 for(int i=0;i<points.size();i++){
                                 if (i==points.size()-1){
                                 distance = AMapUtils.calculateLineDistance(points.get(i), points.get(0));
                                 midpoint = midpoint(points.get(i), points.get(0));
                                      }else{
                                      distance = AMapUtils.calculateLineDistance(points.get(i), points.get(i+1));
                                      midpoint = midpoint(points.get(i), points.get(i+1));
                                      }
                                      segmentLengths.add(i, (float)distance);
                                      placeDistanceLabel(midpoint,distance,2,i);
                                 }
                            }
                            updateDistance(segmentLengths);
                        }else if(points.size()>2){
                            // The polygon and outline are removed on every move and redrawn at the
                            // end, so only one of each is on the map.
                            if(areaPolygon!=null){
                                areaPolygon.remove();
                            }
                            if(boundaryLine!=null){
                                boundaryLine.remove();
                            }
                            double distance;
                            double[] midpoint;
                            int pointSize  = points.size();
                            // Moving point 0 changes segment 0 (0→1) and the closing segment held
                            // at index pointSize-1.
                            if (selectedIndex == 0) {
                                markers.get(selectedIndex).setPosition(newLatLng);
                                addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                                points.set(selectedIndex, newLatLng);

                                distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                                midpoint = midpoint(points.get(0), points.get(1));
                                segmentLengths.set(0, (float)distance);
                                placeDistanceLabel(midpoint, distance, 3, -1);

                                distance = AMapUtils.calculateLineDistance(points.get(0), points.get(pointSize-1));
                                midpoint = midpoint(points.get(0), points.get(pointSize-1));
                                segmentLengths.set(pointSize-1,(float) distance);

                                placeDistanceLabel(midpoint, distance, 4, pointSize);





                            } else if (selectedIndex == -99999) {
                                View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);

                                // -99999 inserts after the last point. The closing segment's label
                                // and length are removed, and two new lengths are appended.
                                selectedIndex = markers.size();
                                segmentLabels.get(selectedIndex-1).remove();
                                segmentLabels.remove(selectedIndex-1);
                                segmentLengths.remove(selectedIndex-1);
                                markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                                markers.get(selectedIndex).setPosition(newLatLng);
                                markers.get(selectedIndex).setObject(selectedIndex);
                                addBoundsForPoint(newLatLng,2,selectedIndex,1);
                                points.add(selectedIndex,newLatLng);

                                    for(int i=0;i<2;i++){
                                          if (i==1){
                                          distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(0));
                                          midpoint = midpoint(points.get(selectedIndex), points.get(0));
                                        }else{
                                          distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex-1));
                                          midpoint = midpoint(points.get(selectedIndex), points.get(selectedIndex-1));
                                          }
                                          segmentLengths.add((float)distance);
                                          placeDistanceLabel(midpoint,distance,5,i);
                                    }

                            }else if(selectedIndex<0){
                               View pointView = LayoutInflater.from(context).inflate(R.layout.layout_circle,null,false);

                               // Handle -k splits segment k-1. Its label and length are removed,
                               // the point is inserted at k, and new lengths go into slots k-1 and
                               // k. For -2 the new point lands at index 2 and fills slots 1 and 2.
                               selectedIndex = Math.abs(selectedIndex);
                               segmentLabels.get(selectedIndex-1).remove();
                               segmentLabels.remove(selectedIndex-1);
                               segmentLengths.remove(selectedIndex-1);
                               markers.get(selectedIndex).setIcon(BitmapDescriptorFactory.fromView(pointView));
                               markers.get(selectedIndex).setPosition(newLatLng);
                               markers.get(selectedIndex).setObject(selectedIndex);
                               addBoundsForPoint(newLatLng,2,selectedIndex,1);
                               points.add(selectedIndex,newLatLng);

                                for(int i=1;i>=0;i--){
                                distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex-1));
                                midpoint = midpoint(points.get(selectedIndex), points.get(selectedIndex-1));
                                segmentLengths.add(selectedIndex-i,(float)distance);
                                placeDistanceLabel(midpoint,distance,6,i);
                                }


                            }else{
                                // Any other point touches the segment before it, at slot
                                // selectedIndex-1, and the one after it, at slot selectedIndex.
                                markers.get(selectedIndex).setPosition(newLatLng);
                                addBoundsForPoint(newLatLng, 2, selectedIndex, 2);
                                points.set(selectedIndex, newLatLng);

                                distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(selectedIndex-1));
                                midpoint = midpoint(points.get(selectedIndex), points.get(selectedIndex-1));
                                segmentLengths.set(selectedIndex-1, (float)distance);
                                placeDistanceLabel(midpoint, distance, 7, -1);

                                int nextIndex;
                                 // The last point's next neighbour wraps round to point 0.
                                 if(selectedIndex!=points.size()-1){
                                 nextIndex =selectedIndex+1;
                                 }else{
                                 nextIndex=0;
                                 }
                                   distance = AMapUtils.calculateLineDistance(points.get(selectedIndex), points.get(nextIndex));
                                   midpoint = midpoint(points.get(selectedIndex), points.get(nextIndex));
                                   segmentLengths.set(selectedIndex, (float)distance);
                                   placeDistanceLabel(midpoint, distance, 8, nextIndex);

                            }



                            // Insertions shift later indexes, so every marker's object is
                            // renumbered to match its place in points.
                            for (int i = 0; i < markers.size(); i++) {
                                    markers.get(i).setObject(i);
                            }
                            updateDistance(segmentLengths);

                            float areaFloat = AMapUtils.calculateArea(points);

                            areaInvalid = false;
                            // areaValue changes only for a positive area. A zero or negative
                            // result keeps the previous value.
                            if (areaFloat != 0 && !(areaFloat < 0)) {
                                areaValue = areaFloat;

                            }
                            areaPolygon = aMap.addPolygon(new PolygonOptions()
                                    .addAll(points)
                                    .fillColor(Color.parseColor(fillColor))
                                    .strokeColor(Color.parseColor(lineColor))
                                    .strokeWidth(defaultZoom).zIndex(30));

                        }
                    }


                } else if (action == MotionEvent.ACTION_UP) {
                    // Drag finished
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                }

            }
        }
    }



}
