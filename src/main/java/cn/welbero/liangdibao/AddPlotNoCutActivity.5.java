package cn.welbero.liangdibao;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.helper.MeasureUtils;
import app.helper.SpeechHelper;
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
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加地块的打点界面
 */
public class AddPlotNoCutActivity extends AppCompatActivity {

    public Context context = this;
    public AMap aMap;

    public List<LatLng> points = new ArrayList<>();//多边形的点。
    public List<Marker> pointMarkers = new ArrayList<>();//多边形的点对应的标记。
    public Polygon polygon;//多边形。
    public Polyline polyline; //等于2时候使用线
    public int lineWidth = 6;
    public int strokeWidth = 6;
    public int maxArea = 99999;
    public Marker areaMarker;
    public boolean closed = false;//为true时不再添加新点。
    public double area = 0.0;
    public boolean isEmptyArea = true;
    public boolean isAutoCenter;
    public TextView lengthLabelText;
    public List<Marker> vertexMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public String fillColor = "#ffffff";
    public String fillColor2 = "#185A1A";
    public TextView areaMuText;
    public TextView areaView;
    public TextView areaView2;
    public TextView squareMeterText;
    public TextView tipText;
    public DecimalFormat areaFormat;
    public DecimalFormat squareMeterFormat;
    public int colorIndex;
    public String lengthText;
    public ImageView iconView;
    public TextView hintText;
    public MMKV kvStore;

    public SpeechHelper cacheManager;


    public void addPoint(LatLng latLng) {
        // No points are added while the map is auto-centring.
        if (isAutoCenter) return;

        Log.e("add,click","start");
        // Each tap clears the previous area marker and its tip.
        if (areaMarker != null) {
            areaMarker.destroy();
            areaMarker = null;
            tipText.setVisibility(View.GONE);
        }
        float distance =0.0f;
        // Distance stays 0 for the first point or for a tap on the same spot as the last point.
        if (points.size() == 0 || points.get(points.size() - 1).equals(latLng)){}else{
            //  第二个开始计算两点之间距离
            distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), latLng);
        }
        //  需要新点的时候就只新建点，不用修改多边形
        if (!closed) {
            View markerView = LayoutInflater.from(context).inflate(R.layout.icon_amap_drop, null, false);
            points.add(latLng);
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(30)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            Marker marker = aMap.addMarker(markerOptions.position(points.get(points.size() - 1)).setFlat(true));

            // The marker keeps its position in points so it can be matched back to its vertex.
            marker.setObject(points.size() - 1);//设置点所在的位置。
            pointMarkers.add(marker);
            addVertexPair(points.get(points.size() - 1), 2, -1, 1);

            // maxArea is an index into pointMarkers, and 99999 means no vertex gets its icon
            // reset. The drop view inflated for this point is reused as that icon.
            if (maxArea >= 0 && maxArea < 99999) {
                pointMarkers.get(maxArea).setIcon(BitmapDescriptorFactory.fromView(markerView));
                pointMarkers.get(maxArea).setAnchor(0.5f, 0.5f);
            }
            if (points.size() == 1) {
                showMessage("现在开始点击第二个点");
            } else if (points.size() == 2) {
                showMessage("好的，现在我们得到了一条线。如果您只需要测量长度，现在就可以点击保存结束测量了。如需测量面积，请继续在地图上打点。");
            }
            if (this.points.size() > 0) {
                this.hintText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            } else {
                this.hintText.setText("操作提示：请在地图上打点");
            }

            if (this.points.size() == 1) {

                // The first point records the start time as a millisecond string.
                long timestamp = System.currentTimeMillis();
                kvStore.encode("start_time", "" + timestamp);
            }

            if (points.size() == 2) {
                //两个点时先画线并标出这条线的长度。
                View labelView = LayoutInflater.from(context).inflate(R.layout.add_text_marker_view, null, false);
                // The midpoint comes back as {latitude, longitude}.
                double[] middlePoint = this.computeMidpoint2(this.points.get(this.points.size() - 1), this.points.get(this.points.size() - 2));
                this.segmentLengths.add( distance);
                this.updateTotalDistance(this.segmentLengths);

                MarkerOptions textingMarkerOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(labelView)).position(new LatLng(middlePoint[0], middlePoint[1]));
                Marker midMarker = this.aMap.addMarker(textingMarkerOptions.setFlat(true));

                midMarker.setObject(-1);
                this.vertexMarkers.add(midMarker);
                addVertexPair(new LatLng(middlePoint[0], middlePoint[1]), 1, -1, 1);
                updateLengthLabel(middlePoint, distance, 10, -1, points.get(points.size() - 1), points.get(points.size() - 2));
                //添加线。
                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(fillColor)).zIndex(30.0f)
                );

            }

            if (points.size() > 2) {
                //  三个点及以上的时候就都是多边形了。
                View labelView = LayoutInflater.from(context).inflate(R.layout.add_text_marker_view, null, false);
                int currentSize = this.points.size();
                if (this.polygon != null) {
                    this.polygon.remove();
                    if (currentSize > 3) {
                        List<Float> lengths = this.segmentLengths;
                        // With four points the list held [d01, d12, d20], so index 2 is the old
                        // closing edge back to point 0. Its length, label marker and text are
                        // removed before the new last edge and the new closing edge are inserted.
                        int removeIndex = currentSize - 2;
                        lengths.remove(removeIndex);
                        this.vertexMarkers.get(removeIndex).remove();
                        this.vertexMarkers.remove(removeIndex);
                        removeEdgeAt(1, removeIndex);
                        this.labelTexts.get(removeIndex).remove();
                        this.labelTexts.remove(removeIndex);

                    }
                }
                // Once a polygon exists, the two-point line is no longer drawn.
                if (this.polyline != null) {
                    this.polyline.remove();
                }
                PolygonOptions options = new PolygonOptions();
                List hex_color = new ColorPalette().getAlphaHexValues();
                // A colour shorter than 9 characters is taken as #RRGGBB without alpha. "#185A1A"
                // becomes "#" + alpha from the palette at colorIndex + "185A1A".
                if (this.fillColor2.length() < 9) {
                    options.fillColor(Color.parseColor("#" + (String) hex_color.get(this.colorIndex) + this.fillColor2.substring(1))).strokeColor(Color.parseColor(this.fillColor)).strokeWidth((float) this.strokeWidth).zIndex(30.0F);
                } else {
                    options.fillColor(Color.parseColor(this.fillColor2)).strokeColor(Color.parseColor(this.fillColor)).strokeWidth((float) this.strokeWidth).zIndex(30.0F);
                }
                for (int i = 0; i < this.points.size(); ++i) {
                    options.add(this.points.get(i));
                }
                this.polygon = this.aMap.addPolygon(options);
                double[] middlePoint1;
                //添加长度
                middlePoint1 = this.computeMidpoint2(this.points.get(this.points.size() - 1), this.points.get(this.points.size() - 2));
                // Inserting at currentSize - 2 and then currentSize - 1 keeps segmentLengths in
                // edge order. With three points, [d01] becomes [d01, d12, d20].
                this.segmentLengths.add(currentSize - 2, distance);
                MarkerOptions midMarkerOptions1 = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(labelView)).position(new LatLng(middlePoint1[0], middlePoint1[1]));
                Marker midMarker1 = this.aMap.addMarker(midMarkerOptions1.setFlat(true));
                // Segment markers hold negative objects (-1 for the first line, -(n-1) for later
                // edges), while vertex markers hold their non-negative point index. This lets a
                // marker's object tell the two apart.
                int segIndex1 = -(currentSize - 1);
                midMarker1.setObject(segIndex1);
                this.vertexMarkers.add(midMarker1);
                addVertexPair(new LatLng(middlePoint1[0], middlePoint1[1]), 1, -1, 1);
                MeasureUtils.process(this.points);

                updateLengthLabel(middlePoint1, distance, 11, -1, points.get(points.size() - 1), points.get(points.size() - 2));
                float distance1 = 0.0f;
                distance1 = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
                View markerView1 = LayoutInflater.from(context).inflate(R.layout.add_text_marker_view, null, false);
                double[] middlePoint11 = this.computeMidpoint2(this.points.get(this.points.size() - 1), this.points.get(0));
                this.segmentLengths.add(currentSize - 1, distance1);
                MarkerOptions midMarkerOptions11 = (new MarkerOptions()).anchor(0.5F, 0.5F).zIndex(30.0F).icon(BitmapDescriptorFactory.fromView(markerView1)).position(new LatLng(middlePoint11[0], middlePoint11[1]));
                Marker midMarker11 = this.aMap.addMarker(midMarkerOptions11.setFlat(true));

                // -99999 marks the closing edge from the last point back to point 0. That edge is
                // replaced on the next tap.
                midMarker11.setObject(-99999);
                this.vertexMarkers.add(midMarker11);
                addVertexPair(new LatLng(middlePoint11[0], middlePoint11[1]), 1, -1, 1);
                this.updateLengthLabel(middlePoint11, distance1, 12, -1, this.points.get(this.points.size() - 1), this.points.get(0));

                // The area is taken from the polygon just added, so it includes the new point.
                float aFloat = AMapUtils.calculateArea(polygon.getPoints());
                // Square metres to mu and hectares. For example, 2000 m² gives 3 亩 and 0.2 公顷, and
                // 2000 / 1000 gives 2 大亩.
                float areaMu = (float) (aFloat * 0.0015);
                float area2 = (float) (aFloat * 0.0001);
                this.isEmptyArea = false;
                updateTotalDistance(this.segmentLengths);
                // A zero or negative area shows zeros everywhere and leaves the area field at its
                // previous value. isEmptyArea is still cleared above.
                if (aFloat != 0 && !(aFloat < 0)) {
                    this.area = Double.valueOf(aFloat);
                    areaMuText.setText(areaFormat.format(areaMu));
                    areaView.setText(areaFormat.format(area2) + "公顷");
                    lengthLabelText.setText("长度 " + lengthText + "米");
                    squareMeterText.setText(squareMeterFormat.format(aFloat) + "平方米");
                    areaView2.setText(areaFormat.format(aFloat / 1000) + "大亩");
                } else {
                    areaMuText.setText("0");
                    areaView.setText("0公顷");
                    lengthLabelText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    areaView2.setText("0大亩");
                }

                //结束地块音频播报
                cacheManager.stop();
                //播放反馈
                if (points.size() <= 3) {
                    showMessage("非常好，当前面积" + areaMuText.getText().toString().trim() + "亩，继续在地图上绕着您要测量的地块打点，最后保存就可以了。保存后的地块可以在地块编辑里编辑地块信息和打点坐标的");
                } else {
                    showMessage("当前面积" + areaMuText.getText().toString().trim() + "亩");
                }

            }
            updateAreaPanel();
        }

        //第一个点时查询该坐标的地址
        if (points.size() == 1) {
            reverseGeocode(latLng.latitude, latLng.longitude);
        }
    }
}
