package cn.welbero.liangdibao;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TileOverlay;
import com.tencent.mmkv.MMKV;
import app.helper.MeasureUtils;
import app.helper.SpeechHelper;
import app.ui.ColorPalette;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddPlotNewActivity extends AppCompatActivity {

    public static String baseUrl = "https://measure.example";
    public String lengthValue;
    public TextView btn_delete;
    public SpeechHelper helper;
    public Marker cursorMarker;
    public MMKV kv;
    public AMap aMap;
    public int drawStatus;
    public TextView label_text;
    public Polyline borderPolyline;
    public Polygon pointPolygon;
    public int mapMode;
    public TileOverlay mainTileOverlay;
    public TileOverlay tileOverlay;
    public TextView areaMuTextView;
    public TextView areaHectareTextView;
    public TextView lengthTextView;
    public TextView areaSquareMeterTextView;
    public TextView acreTextView;
    public DecimalFormat areaFormat;
    public DecimalFormat squareMeterFormat;
    public Context context = this;
    public List<LatLng> pointList = new ArrayList<>();
    public List<Marker> listPointsMarker = new ArrayList<>();
    public int thickLine = 6;
    public int strokeWidth = 6;
    /**
     * 99999 means no point is selected. It is also the tag value of the cursor marker, so index
     * checks compare against it.
     */
    public int selectedPointIndex = 99999;
    public boolean addPointDisabled = false;
    public double area = 0.0;
    public boolean areaGiveUp = true;
    public List<Marker> listMidMarker = new ArrayList<>();
    public List<Float> listSegmentLength = new ArrayList<>();
    public List<Text> listLabelText = new ArrayList<>();
    public String strokeColor = "#ffffff";
    public String filedColor = "#185A1A";
    public int lastPointIndex;
    public int fillColorIndex;
    public boolean markerSelected;

    /**
     * Handles a map tap. It adds a vertex, its marker and hit area, then updates the segment
     * arrows, labels and lengths, and redraws the line or polygon with its area readout. Point
     * markers carry their index in pointList as their object. Arrow markers carry a negative tag,
     * and the closing arrow carries -99999.
     */
    public void addPoint(LatLng latLngInput) {
        if (markerSelected) { //已选中标记时不打点
            return;
        }
        Log.e("add,click", "start");
        //清除光标
        if (cursorMarker != null) {
            cursorMarker.destroy();
            cursorMarker = null;
            btn_delete.setVisibility(View.GONE);
        }
        float flTemp = 0;
        // The distance from the previous vertex is taken before the add. A repeated tap on the
        // same coordinate keeps it at 0.
        if (pointList.size() != 0 && !pointList.get(pointList.size() - 1).equals(latLngInput)) {
            flTemp = AMapUtils.calculateLineDistance(pointList.get(pointList.size() - 1), latLngInput);
        }
        if (!addPointDisabled) {
            //1.点
            View bitmapMarker = LayoutInflater.from(context).inflate(R.layout.dialog_map_ponitgs, null, false);
            pointList.add(latLngInput);
            MarkerOptions markerOption = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(32)
                    .icon(BitmapDescriptorFactory.fromView(bitmapMarker))
                    .position(pointList.get(pointList.size() - 1)).setFlat(true);
            Marker pointsMarker = aMap.addMarker(markerOption);
            pointsMarker.setObject(pointList.size() - 1);
            listPointsMarker.add(pointsMarker);
            // Kind 2 marks a vertex hit area and kind 1 an arrow hit area. selectMarkerAt reads
            // these kinds back through findTouchedCorner.
            addHitArea(pointList.get(pointList.size() - 1), 2, -1, 1);
            // 恢复上一个点为默认样式
            if (selectedPointIndex >= 0 && selectedPointIndex < 99999) {
                listPointsMarker.get(selectedPointIndex).setIcon(BitmapDescriptorFactory.fromView(bitmapMarker));
                listPointsMarker.get(selectedPointIndex).setAnchor(0.5f, 0.5f);
            }
            if (pointList.size() == 1) {
                showPlotDialog("现在开始点击第二个点");
            } else if (pointList.size() == 2) {
                showPlotDialog("好的，现在我们得到了一条线。如果您只需要测量长度，现在就可以点击保存结束测量了。如需测量面积，请继续在地图上打点。");
            }
            if (pointList.size()>0){
                label_text.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            }else {
                label_text.setText("操作提示：请在地图上打点");
            }


            if (pointList.size() == 1) {
                long ss = System.currentTimeMillis(); //(毫秒)
                // The first vertex's time is stored in milliseconds, as a string.
                kv.encode("start_time",""+ss);
            }
            if (pointList.size() == 2) {
                View bitmapMarker2 = LayoutInflater.from(context).inflate(R.layout.dialog_jiantou, null, false);
                double[] DMsd = midpointOf(pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                //增加到线上
                listSegmentLength.add(flTemp);
                updateManualDistance(listSegmentLength);
                //2.箭头
                MarkerOptions midOption = new MarkerOptions()
                        .anchor(0.5f, 0.5f)   //设置锚点
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker2))
                        .position(new LatLng(DMsd[0], DMsd[1])).setFlat(true);
                Marker marker2 = aMap.addMarker(midOption);
                marker2.setObject(-1);
                listMidMarker.add(marker2);
                addHitArea(new LatLng(DMsd[0], DMsd[1]), 1, -1, 1);
                updateSegmentLabel(DMsd, flTemp, 10, -1,
                        pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                //3.多边形描边
                borderPolyline = aMap.addPolyline(new PolylineOptions()
                        .addAll(pointList)
                        .width(thickLine)
                        .color(Color.WHITE)
                        .zIndex(31));
            }
            if (pointList.size() > 2) {
                View bitmapMarker2 = LayoutInflater.from(context).inflate(R.layout.dialog_jiantou, null, false);
                int finalDrawCount = pointList.size();
                // From the fourth vertex on, the old closing segment sits at index n-2 and runs
                // from the previous last vertex back to the first. Its length, arrow, hit area and
                // label are dropped here, and new entries are inserted below. Example with n=4:
                // the lengths [s0,s1,close] become [s0,s1], then [s0,s1,s2,close'].
                if (pointPolygon != null) {
                    pointPolygon.remove(); //去除 重复多边形
                    if (finalDrawCount > 3) {
                        listSegmentLength.remove(finalDrawCount - 2);
                        listMidMarker.get(finalDrawCount - 2).remove();
                        listMidMarker.remove(finalDrawCount - 2);
                        removeHitArea(1, finalDrawCount - 2);

                        listLabelText.get(finalDrawCount - 2).remove();
                        listLabelText.remove(finalDrawCount - 2);
                    }
                }
                if (borderPolyline != null) {
                    borderPolyline.remove();
                }
                //面
                PolygonOptions polygonOption = new PolygonOptions();
                ColorPalette pallette = new ColorPalette();
                List<String> alphaValues = pallette.getAlphaHexValues();
                // A 7-character "#RRGGBB" colour gets the palette alpha at fillColorIndex
                // prefixed. Any longer string is parsed as given, alpha included.
                if (filedColor.length() < 9) {
                    polygonOption.fillColor(Color.parseColor("#" + alphaValues.get(fillColorIndex) + filedColor.substring(1)))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(strokeWidth)
                            .zIndex(31);
                } else {
                    polygonOption.fillColor(Color.parseColor(filedColor))
                            .strokeColor(Color.parseColor(strokeColor))
                            .strokeWidth(strokeWidth)
                            .zIndex(31);
                }
                //存储图形
                for (int i = 0; i < pointList.size(); i++) {
                    polygonOption.add(pointList.get(i));
                }
                pointPolygon = aMap.addPolygon(polygonOption);
                //4.次后箭头
                double[] DMsd = midpointOf(pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                // The segment from the second-to-last vertex to the new one goes at n-2. The
                // closing segment then goes at n-1, so the list always ends with the closing edge.
                listSegmentLength.add(finalDrawCount - 2, flTemp);
                //计算中点位置 追加位置到后
                MarkerOptions midOption = new MarkerOptions()
                        .anchor(0.5f, 0.5f)   //设置锚点
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker2))
                        .position(new LatLng(DMsd[0], DMsd[1])).setFlat(true);
                Marker marker2 = aMap.addMarker(midOption);
                // Arrow tags are negative, so selecting one hides the delete button. For n=3 this
                // tag is -2.
                marker2.setObject(-finalDrawCount + 1);
                listMidMarker.add(marker2);
                addHitArea(new LatLng(DMsd[0], DMsd[1]), 1, -1, 1);
                MeasureUtils.boundsCenter(pointList);
                updateSegmentLabel(DMsd, flTemp, 11, -1,
                        pointList.get(pointList.size() - 1), pointList.get(pointList.size() - 2));
                //5.首尾连接箭头
                LatLng latLngAlg_start = pointList.get(0);
                LatLng latLngAlg_end = pointList.get(pointList.size() - 1);
                // flTemp is reused three ways: first the last segment length, here the closing
                // edge, and below the polygon area in square metres.
                flTemp = AMapUtils.calculateLineDistance(latLngAlg_end, latLngAlg_start);
                //增加到线上
                View bitmapMarker3 = LayoutInflater.from(context).inflate(R.layout.dialog_jiantou, null, false);
                double[] DMsd3 = midpointOf(latLngAlg_end, latLngAlg_start);
                listSegmentLength.add(finalDrawCount - 1, flTemp);
                MarkerOptions markerOption3 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)   //设置锚点
                        .zIndex(32)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker3))
                        .position(new LatLng(DMsd3[0], DMsd3[1])).setFlat(true);
                Marker marker3 = aMap.addMarker(markerOption3);
                marker3.setObject(-99999);
                listMidMarker.add(marker3);
                addHitArea(new LatLng(DMsd3[0], DMsd3[1]), 1, -1, 1);
                updateSegmentLabel(DMsd3, flTemp, 12, -1,
                        pointList.get(pointList.size() - 1), pointList.get(0));
                // Worked example for 2000 m²: 3 (×0.0015), 0.2 hectares (×0.0001), and 2 大亩
                // (÷1000).
                flTemp = AMapUtils.calculateArea(pointPolygon.getPoints());
                float dm = (float) ((flTemp) * 0.0015); //市亩
                float de = (float) ((flTemp) * 0.0001); //公顷
                areaGiveUp = false;
                // This runs after both inserts, so the closing edge is already in the lengths
                // passed in.
                updateManualDistance(listSegmentLength);
                //6.显示面积
                 if ((flTemp)==0 || flTemp<0) {
                      areaMuTextView.setText("0");
                      areaHectareTextView.setText("0公顷");
                      lengthTextView.setText("长度 0米"); //更新周长
                      areaSquareMeterTextView.setText("0平方米");
                      acreTextView.setText("0大亩");
                 } else {
                     area = (double) flTemp;
                     areaMuTextView.setText(areaFormat.format(dm));
                     areaHectareTextView.setText(areaFormat.format(de) + "公顷");
                     lengthTextView.setText("长度 " + lengthValue + "米"); //更新周长
                     areaSquareMeterTextView.setText(squareMeterFormat.format(area) + "平方米");
                     acreTextView.setText(areaFormat.format(flTemp / 1000) + "大亩");

                 }
                helper.stop();
                if (pointList.size() <= 3) {
                    showPlotDialog("非常好，当前面积" + areaMuTextView.getText().toString().trim() + "亩，继续在地图上绕着您要测量的地块打点，最后保存就可以了。保存后的地块可以在地块编辑里编辑地块信息和打点坐标的");
                } else {
                    showPlotDialog("当前面积" + areaMuTextView.getText().toString().trim() + "亩");
                }
            }
            refreshYieldList();
        }
        // This fires whenever exactly one vertex exists after the call, whether or not adding is
        // disabled.
        if (pointList.size() == 1) {
            onFirstPointAdded(latLngInput.latitude, latLngInput.longitude);
        }
    }
    //地图类型切换
    public final void updateTileVisibility(double latitude, double longitude) {
        Log.e("tile,add,11", "start");
        if (mapMode == 3) {
            if (mainTileOverlay != null) {
                mainTileOverlay.setVisible(false);
            }
            if (tileOverlay != null) {
                tileOverlay.setVisible(true);
            }
        } else {
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
            if (mainTileOverlay != null) {
                if (mapMode == 1) {
                    mainTileOverlay.setVisible(true);
                } else if (mapMode == 2) {
                    mainTileOverlay.setVisible(false);
                }
            }
        }
    }
    /**
     * Hit-tests a tap against vertex and arrow hit areas. A hit shows the cursor on that marker. A
     * miss clears the selection and adds a vertex.
     */
    public final void selectMarkerAt(LatLng latLng) {
        Projection projection = aMap.getProjection();
        Point markerScreenPoint = projection.toScreenLocation(latLng);
        int[] reslut = findTouchedCorner(markerScreenPoint);
        // result[0] is the hit kind (1 for an arrow, 2 for a vertex) and result[1] is the index in
        // the matching list. Zero or below means nothing was hit.
        if (reslut[0] > 0) {
            markerSelected = true;//表示已选中，不继续
            Marker m3 = null;
            if (reslut[0] == 1) {
                m3 = listMidMarker.get(reslut[1]);
            } else if (reslut[0] == 2) {
                m3 = listPointsMarker.get(reslut[1]);
            }
            int indexOfMarker = (int) m3.getObject();
            //删除光标
            if (cursorMarker != null) {
                cursorMarker.destroy();
                cursorMarker = null;
            }
            // Excludes the cursor itself, tagged 99999. The closing arrow (-99999) still passes.
            if (indexOfMarker < 99999) {
                View bitmapMarker = LayoutInflater.from(context).inflate(R.layout.popview_plot, null, false);
                View bitmapMarker2 = LayoutInflater.from(context).inflate(R.layout.dialog_map_ponitgs, null, false);
                // 恢复上一个点为默认样式
                if (selectedPointIndex >= 0 && selectedPointIndex < 99999 && selectedPointIndex != indexOfMarker) {
                    listPointsMarker.get(selectedPointIndex).setIcon(BitmapDescriptorFactory.fromView(bitmapMarker2));
                    listPointsMarker.get(selectedPointIndex).setAnchor(0.5f, 0.5f);
                }

                // The cursor hangs from its top edge at the marker. It is rotated by the bearing
                // from the vertices' bounds centre to the marker.
                float fr = calculateBearing(MeasureUtils.boundsCenter(pointList), m3.getPosition(), false);
                MarkerOptions markerOption = new MarkerOptions()
                        .anchor(0.5f, 0.0f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(bitmapMarker))
                        .position(m3.getPosition()).rotateAngle(fr).setFlat(true);
                cursorMarker = aMap.addMarker(markerOption);
                cursorMarker.setObject(99999);//99999表示为刚添加的Marker
                cursorMarker.setToTop();
                // Negative arrow tags are stored too. The restore checks require an index of 0 or
                // more, so they never touch listPointsMarker.
                selectedPointIndex = indexOfMarker;
                if (indexOfMarker >= 0) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
            }
        } else {
            // The flag is cleared first because addPoint returns early while it is set.
            markerSelected = false;//表示已取消
            addPoint(latLng);//单机在地图上打点
        }
    }
}
