package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.helper.AdPayReporter;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.util.ApiGetAdPay;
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

public class QuickRecognitionNewActivity extends AppCompatActivity {

    public Context context = this;
    public String adSlot = "";
    public Activity activity = this;

    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public int lineWidth = 6;
    public int strokeWidth = 6;
    public int lastIndex = 99999;

    public double longitude = 0;
    public double area = 0;

    public Polygon polygon;
    public Polyline polyline;

    public Marker activeMarker;

    public List<Marker> midMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();

    public String strokeColor = "#ffffff";
    public String fillColor = "#185A1A";

    public DecimalFormat areaFormat;
    public DecimalFormat areaFormat2;

    public String lengthText;

    public TextView areaLabel;
    public TextView hectareText;
    public TextView areaValueText;
    public TextView squareMeterText;
    public TextView bigMuView;
    public TextView backButton;

    public LinearLayout listLayout;

    public AMap aMap;

    public boolean autoLocate=true;

    public final void removePoint() {
        // lastIndex is the selected vertex, and 99999 means none is selected, so nothing happens
        // unless a vertex is selected.
        if (lastIndex < 99999 && lastIndex >= 0) {
            // point count before the removal
            int size = points.size();
            // With one point, index 0 is removed whatever lastIndex holds, since no segment exists
            // yet.
            if (points.size() == 1) {
                markers.get(0).remove();

                markers.remove(0);
                removeSegmentPoint(2, 0);
                points.remove(0);
            } else if (points.size() == 2) {
                // Two points form one segment, so dropping either vertex also drops the polyline
                // and its only midpoint marker, label and length.
                markers.get(lastIndex).remove();
                markers.remove(lastIndex);
                removeSegmentPoint(2, lastIndex);
                points.remove(lastIndex);

                polyline.remove();

                midMarkers.get(0).remove();
                midMarkers.remove(0);
                removeSegmentPoint(1, 0);

                labelTexts.get(0).remove();

                labelTexts.remove(0);

                segmentLengths.remove(0);

                hideEntranceMarker();

            } else if (points.size() == 3) {
                // A triangle's segments run i→i+1, with the closing edge at index size-1. Removing
                // a vertex drops its two adjacent segments, and the remaining one already joins
                // the two survivors. So no new segment is built and the shape falls back to a
                // polyline.
                markers.get(lastIndex).remove();
                markers.remove(lastIndex);
                removeSegmentPoint(2, lastIndex);
                points.remove(lastIndex);

                if (lastIndex == 0) {
                    // The higher index is removed first, so the second removal at index 0 still
                    // hits the intended element. For example, with size 3 and lastIndex 0,
                    // segments 2 (2→0) and 0 (0→1) are removed.
                    midMarkers.get(size - 1).remove();
                    midMarkers.remove(size - 1);
                    removeSegmentPoint(1, size - 1);

                    midMarkers.get(0).remove();
                    midMarkers.remove(0);
                    removeSegmentPoint(1, 0);

                    labelTexts.get(size - 1).remove();
                    labelTexts.remove(size - 1);

                    labelTexts.get(0).remove();
                    labelTexts.remove(0);


                    segmentLengths.remove(size - 1);
                    segmentLengths.remove(0);


                } else {
                    // Index lastIndex is removed before lastIndex-1 for the same reason: removing
                    // the upper index does not shift the lower one.
                    midMarkers.get(lastIndex).remove();
                    midMarkers.remove(lastIndex);
                    removeSegmentPoint(1, lastIndex);

                    midMarkers.get(lastIndex - 1).remove();
                    midMarkers.remove(lastIndex - 1);
                    removeSegmentPoint(1, lastIndex - 1);

                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);

                    labelTexts.get(lastIndex - 1).remove();
                    labelTexts.remove(lastIndex - 1);


                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(lastIndex - 1);
                }

                if (polygon != null) {
                    polygon.remove();
                }

                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).
                        width(this.lineWidth).color(Color.parseColor(strokeColor)).zIndex(30));

                midMarkers.get(0).setObject(-1);

            } else {
                if (polygon != null) {
                    polygon.remove();
                }

                // With four or more points, remove the vertex and both adjacent segments, then add
                // one segment joining its neighbours so the polygon stays closed.
                markers.get(lastIndex).remove();
                markers.remove(lastIndex);
                removeSegmentPoint(2, lastIndex);
                points.remove(lastIndex);

                if (lastIndex == 0) {
                    midMarkers.get(size - 1).remove();
                    midMarkers.remove(size - 1);
                    removeSegmentPoint(1, size - 1);

                    midMarkers.get(0).remove();
                    midMarkers.remove(0);
                    removeSegmentPoint(1, 0);

                    labelTexts.get(size - 1).remove();
                    labelTexts.remove(size - 1);

                    labelTexts.get(0).remove();
                    labelTexts.remove(0);

                    segmentLengths.remove(size - 1);
                    segmentLengths.remove(0);

                    // After vertex 0 is removed, its neighbours are the new first point and the
                    // last point. Their segment is the closing edge, so it is appended at the end
                    // of midMarkers.
                    float segmentLength = AMapUtils.calculateLineDistance(points.get(0), points.get(points.size() - 1));
                    int zoomLevel=13;
                    double[] midpoint = computeMidpoint(points.get(0),
                            points.get(points.size() - 1));

                    segmentLengths.add(segmentLength);

                    View view = LayoutInflater.from(context).inflate(2131493309, null, false);

                    MarkerOptions markerItemOptions = new MarkerOptions().
                            anchor(0.5f, 0.5f).zIndex(30).
                            icon(BitmapDescriptorFactory.fromView(view)).
                            position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);

                    Marker marker = aMap.addMarker(markerItemOptions);

                    midMarkers.add(marker);

                    addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, -1, 1);

                    updateLabel(midpoint, segmentLength, zoomLevel,size);

                } else {
                    midMarkers.get(lastIndex).remove();
                    midMarkers.remove(lastIndex);
                    removeSegmentPoint(1, lastIndex);

                    midMarkers.get(lastIndex - 1).remove();
                    midMarkers.remove(lastIndex - 1);
                    removeSegmentPoint(1, lastIndex - 1);

                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);

                    labelTexts.get(lastIndex - 1).remove();
                    labelTexts.remove(lastIndex - 1);

                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(lastIndex - 1);

                    float segmentLength;
                    double[] midpoint;
                    int zoomLevel=14;

                    // lastIndex equals the new size only when the removed vertex was the last one,
                    // and then its neighbours are the last point and point 0. For example, with 5
                    // points and lastIndex 4, the new size is 4 and the new segment joins points 3
                    // and 0.
                    if(lastIndex==points.size()) {

                        segmentLength = AMapUtils.calculateLineDistance(points.get(0),
                                points.get(lastIndex - 1));

                        midpoint = computeMidpoint(points.get(0),
                                points.get(lastIndex - 1));

                    }else{
                         segmentLength = AMapUtils.calculateLineDistance(points.get(lastIndex),
                                 points.get(lastIndex - 1));

                         midpoint = computeMidpoint(points.get(lastIndex),
                                 points.get(lastIndex - 1));

                    }

                    segmentLengths.add(segmentLength);

                    View view = LayoutInflater.from(context).inflate(2131493309, null, false);

                    MarkerOptions markerItemOptions = new MarkerOptions().
                            anchor(0.5f, 0.5f).zIndex(30).
                            icon(BitmapDescriptorFactory.fromView(view)).
                            position(new LatLng(midpoint[0], midpoint[1])).setFlat(true);

                    Marker marker = aMap.addMarker(markerItemOptions);

                    // Inserted at lastIndex-1 so midMarkers stays ordered by segment start.
                    midMarkers.add(lastIndex - 1, marker);

                    addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, lastIndex - 1, 1);



                    updateLabel(midpoint, segmentLength, zoomLevel,-1);
                }

                polygon = aMap.addPolygon(new PolygonOptions()
                        .addAll(points)
                        .fillColor(Color.parseColor(this.fillColor))
                        .strokeColor(Color.parseColor(this.strokeColor))
                        .strokeWidth(strokeWidth).zIndex(30));

                // calculateArea yields square metres.
                float areaValue = AMapUtils.calculateArea(polygon.getPoints());
                autoLocate=false;


                // These convert from square metres: mu = m²×0.0015, hectare = m²×0.0001, 大亩 =
                // m²/1000. For example, 10000 m² gives 15 mu, 1 hectare and 10 大亩. The float casts
                // round to float precision.
                double h = areaValue;

                //平方米
                double f = areaValue;

                //亩
                double m = (float) (0.0015 * h);

                //公顷
                h = (float) (0.0001 * h);
                // A zero or negative area shows zeros everywhere and leaves this.area as it was.
                if (areaValue == 0 || areaValue < 0) {
                    hectareText.setText("0公顷");
                    areaValueText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    bigMuView.setText("0大亩");
                    areaLabel.setText("0");
                } else {
                    this.area = f;
                    hectareText.setText(areaFormat.format(h) + "公顷");
                    areaValueText.setText("长度 " + this.lengthText + "米");
                    squareMeterText.setText(areaFormat2.format(f) + "平方米");
                    bigMuView.setText(areaFormat.format(areaValue / 1000) + "大亩");
                    areaLabel.setText(this.areaFormat.format(m));

                }


            }

            updateListVisibility();

            // Vertex tags are renumbered to their list index after the shift, and lastIndex is
            // read back from these tags below.
            for(int i=0;i<markers.size();i++){
                markers.get(i).setObject(i);
            }

            // Midpoint marker tags are negative, -(i+1), so they never collide with vertex
            // indices, which are 0 or more. The last segment, the closing edge, is tagged -99999
            // instead.
            for(int i=0;i<this.midMarkers.size();i++){
                if(i==midMarkers.size()-1) {
                    midMarkers.get(i).setObject(-99999);
                }else{
                    midMarkers.get(i).setObject(-(i+1));
                }
            }

            if (points.size() > 2) {
                this.listLayout.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.GONE);
            }


            if (points.size() > 0) {

                // Selection moves to the previous vertex, wrapping to the last one when vertex 0
                // was removed.
                if (lastIndex == 0) {
                    activeMarker.setPosition(markers.get(markers.size() - 1).getPosition());
                    lastIndex = (int) markers.get(markers.size() - 1).getObject();
                } else {
                    activeMarker.setPosition(markers.get(lastIndex - 1).getPosition());
                    lastIndex = (int) markers.get(lastIndex - 1).getObject();
                }

            } else {

                // With no points left, the selection marker is destroyed and lastIndex returns to
                // 99999.
                if(activeMarker!=null) {
                    activeMarker.destroy();
                    activeMarker = null;
                }
                lastIndex = 99999;

                backButton.setVisibility(View.GONE);

            }


        }
    }
    
    
    /**
     * Dispatches an ad click by its type. Types 1, 2 and 5 open a detail screen and finish this
     * activity. Type 1 does so only when its value is non-empty; otherwise the dialog stays open.
     * Type 3 does nothing.
     */
    public void handleAdClick(final List<ApiGetAdPay.DataBean> list, final int pos, final String id, String img, DialogHelper dialog) {

        if (list.get(pos).getType() == 1) {

            if (list.get(pos).getValue() != null && !list.get(pos).getValue().equals("")) {

                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", id);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", img);
                intent.putExtra("intent_class","MyFarmActivity");
                startActivity(intent);
                finish();

                dialog.dismissDialog();

            }

        } else if (list.get(pos).getType() == 2) {

            Intent intent = new Intent(context, AdDetailActivity.class);

            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", img);
            intent.putExtra("intent_class","MyFarmActivity");

            startActivity(intent);
            finish();

            dialog.dismissDialog();

        } else if (list.get(pos).getType() == 3) {


        } else if (list.get(pos).getType() == 4) {

            // Type 4 treats the value as an activity class name loaded by reflection. The payment
            // report is sent before the lookup, so it goes out even when the class is not found.
            // That exception is only printed, the dialog still closes, and this activity is not
            // finished.
            try {

                AdPayReporter.reportAdPayment(this.activity,this.adSlot,"15",id);

                Intent intent = new Intent(context, Class.forName(list.get(pos).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");

                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            dialog.dismissDialog();

        } else if (list.get(pos).getType() == 5) {

            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool",false);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", img);
            intent.putExtra("intent_class","MyFarmActivity");

            startActivity(intent);
            finish();

            dialog.dismissDialog();

        } else if (list.get(pos).getType() == 6) {

            String youmeiKey="";

            // A value of "0" means no key, so an empty key is reported.
            if(!list.get(pos).getValue().equals("0")){
                youmeiKey=list.get(pos).getValue();
            }

            YoumeiReporter youmeiReporter = new YoumeiReporter(this.context);

            youmeiReporter.reportYoumeiClick(youmeiKey,6);

        } else if(list.get(pos).getType() == 12){

            logMiniProgramEvent("XCX_QUICK_DIALOG_CLICK");

            this.showWechatMiniProgramDialog(list.get(pos).getValue());

        }
    }

    public void showHint(String str) {
    }

    public void refreshUi() {
    }
    public final void onZoomChanged(float f2) {
    }
    public final void setStatusText(String str) {
    }
}
