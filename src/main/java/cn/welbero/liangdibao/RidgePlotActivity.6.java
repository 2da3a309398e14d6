package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.util.ApiGetAdPay;

import com.aliyun.sls.android.producer.LogProducerException;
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
import com.amap.api.maps.model.Text;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.SlsLogger;
import app.helper.map.PlotItem;
import app.ui.DecimalInputWatcher;
import app.ui.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RidgePlotActivity extends AppCompatActivity {
    public TextView areaText;
    public MMKV kvStore;
    public DialogHelper hintDialog;
    public DialogHelper promptDialog;
    public ImageView clearIcon;
    public TextView statusText;
    public double currentLatitude;
    public MapView mapView;
    public AMap aMap;
    public SlsLogger bottomSheet;
    public Polyline ridgeLine;
    public String ridgeWidth;
    public String ridgeCount;
    public String currentId;
    public List<PlotItem> plotItems;
    public Context mContext = this;
    public List<LatLng> ridgePoints = new ArrayList<>();
    public List<Polygon> ridgePolygons = new ArrayList<>();
    public List<Marker> ridgeMarkers = new ArrayList<>();
    public Activity thisActivity = this;
    public List<LatLng> leftBounds = new ArrayList<>();
    public List<LatLng> rightBounds = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public String apiToken = "";
    public String approvalNumber = "GS (2023) 1924号";
    public boolean isLocked = false;
    public int tapCount = 0;
    /**
     * Returning true marks the marker click as handled, so the map's default marker response does
     * not run.
     */
    public AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        public boolean onMarkerClick(Marker marker) {
            return true;
        }
    };
    public int dragIndex = 0;
    public List<LatLng> labelPositions = new ArrayList<>();
    public Map<Integer, Drawable> iconCache = new HashMap<>();
    public List<Text> labelMarkers = new ArrayList<>();

    public void showInputDialog() {
        final DialogHelper customDialog = new DialogHelper(this.mContext);
        View inflate = customDialog.showMessageDialog(2131493262, 2131886873, 17, 2131820881, false);
        final EditText editText_sign_out = (EditText) inflate.findViewById(2131297634);
        getEdittext_sign_out(editText_sign_out);
        editText_sign_out.addTextChangedListener(new DecimalInputWatcher(editText_sign_out, 20, 2));
        final EditText editText_code = (EditText) inflate.findViewById(2131297633);
        getEdittext_sign_out(editText_code);
        editText_code.addTextChangedListener(new DecimalInputWatcher(editText_code, 20, 2));
        // The fields are prefilled with the last confirmed values only when those are non-empty.
        if (!(this.ridgeWidth == null || this.ridgeWidth.equals(""))) {
            editText_sign_out.setText(this.ridgeWidth);
        }
        if (!(this.ridgeCount == null || this.ridgeCount.equals(""))) {
            editText_code.setText(this.ridgeCount);
        }
        ((TextView) inflate.findViewById(2131297635)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // These are re-enabled before validation. If a field is empty, the toast shows and
                // the dialog stays open, but these views are already enabled again.
                RidgePlotActivity.getUnitLabel(RidgePlotActivity.this).setClickable(true);
                RidgePlotActivity.getDistanceText(RidgePlotActivity.this).setEnabled(true);
                RidgePlotActivity.setRidgeWidth(RidgePlotActivity.this, editText_sign_out.getText().toString());
                RidgePlotActivity.setRidgeCount(RidgePlotActivity.this, editText_code.getText().toString());
                if (RidgePlotActivity.getRidgeWidth(RidgePlotActivity.this).equals("")) {
                    Toast.makeText(RidgePlotActivity.getActivityContext(RidgePlotActivity.this), "请输入垄宽", Toast.LENGTH_SHORT).show();
                } else if (RidgePlotActivity.getRidgeCount(RidgePlotActivity.this).equals("")) {
                    Toast.makeText(RidgePlotActivity.getActivityContext(RidgePlotActivity.this), "请输入垄数", Toast.LENGTH_SHORT).show();
                } else {
                    RidgePlotActivity.setMeasuring(RidgePlotActivity.this, false);
                    // offset distance passed to offsetLatLng, derived from ridge width times ridge count
                    double result = ((Double.valueOf(RidgePlotActivity.getRidgeWidth(RidgePlotActivity.this)).doubleValue() * Double.valueOf(RidgePlotActivity.getRidgeCount(RidgePlotActivity.this)).doubleValue()) * 0.01d) / 1000.0d;
                    // This needs at least two plot points. Both new corners use this one bearing,
                    // from point 0 to point 1, and the same distance.
                    double mRollerAngle = RidgePlotActivity.this.bearingBetween((LatLng) RidgePlotActivity.getPlotPoints(RidgePlotActivity.this).get(0), (LatLng) RidgePlotActivity.getPlotPoints(RidgePlotActivity.this).get(1));
                    LatLng secondEnd = RidgePlotActivity.this.offsetLatLng(result, (LatLng) RidgePlotActivity.getPlotPoints(RidgePlotActivity.this).get(1), mRollerAngle);
                    // addPoint links each new point to the one before it in ridgePoints. So the
                    // end beside point 1 must be added first and the end beside point 0 second,
                    // which keeps the ring in the order p0, p1, p1', p0'.
                    RidgePlotActivity.this.addPoint(secondEnd, false);
                    LatLng firstEnd = RidgePlotActivity.this.offsetLatLng(result, (LatLng) RidgePlotActivity.getPlotPoints(RidgePlotActivity.this).get(0), mRollerAngle);
                    // True adds the closing edge from this last corner back to point 0.
                    RidgePlotActivity.this.addPoint(firstEnd, true);
                    // The drawn ridge line is removed so that only the new filled polygon outlines
                    // the plot.
                    if (RidgePlotActivity.getRidgeLine(RidgePlotActivity.this) != null) {
                        RidgePlotActivity.getRidgeLine(RidgePlotActivity.this).remove();
                    }
                    RidgePlotActivity.setAreaPolygon(RidgePlotActivity.this, RidgePlotActivity.getMap(RidgePlotActivity.this).addPolygon(new PolygonOptions().addAll(RidgePlotActivity.getPlotPoints(RidgePlotActivity.this)).fillColor(Color.parseColor(RidgePlotActivity.getFillColor(RidgePlotActivity.this))).strokeColor(Color.parseColor(RidgePlotActivity.getStrokeColor(RidgePlotActivity.this))).strokeWidth(RidgePlotActivity.getStrokeWidth(RidgePlotActivity.this)).zIndex(30.0f)));
                    float squareMeters = AMapUtils.calculateArea(RidgePlotActivity.getPlotPoints(RidgePlotActivity.this));
                    double area = squareMeters;
                    // square metres to mu
                    float mu = (float) (0.0015d * area);
                    RidgePlotActivity.setArea(RidgePlotActivity.this, area);
                    // A zero or negative area shows "0" instead of a converted value. applyHeights
                    // runs in both branches.
                    if (squareMeters != 0.0f && !(squareMeters < 0.0f)) {
                        RidgePlotActivity.getMuText(RidgePlotActivity.this).setText(RidgePlotActivity.getDecimalFormat(RidgePlotActivity.this).format(mu));
                        RidgePlotActivity.applyHeights(RidgePlotActivity.this, RidgePlotActivity.getHeights(RidgePlotActivity.this));
                    } else {
                        RidgePlotActivity.getMuText(RidgePlotActivity.this).setText("0");
                        RidgePlotActivity.applyHeights(RidgePlotActivity.this, RidgePlotActivity.getHeights(RidgePlotActivity.this));
                    }
                    RidgePlotActivity.getUnitLabel(RidgePlotActivity.this).setVisibility(8);
                    RidgePlotActivity.getWidthView(RidgePlotActivity.this).setText(RidgePlotActivity.getRidgeWidth(RidgePlotActivity.this));
                    RidgePlotActivity.getCountView(RidgePlotActivity.this).setText(RidgePlotActivity.getRidgeCount(RidgePlotActivity.this));
                    RidgePlotActivity.getTipText(RidgePlotActivity.this).setText("操作提示：再次点击保存,可保存地块");
                    RidgePlotActivity.getCompassView(RidgePlotActivity.this).setImageResource(2131231284);
                    RidgePlotActivity.getCompassView(RidgePlotActivity.this).setEnabled(false);
                    RidgePlotActivity.this.areaText.setVisibility(8);
                    // The end marker is removed once the plot is closed.
                    if (RidgePlotActivity.getEndMarker(RidgePlotActivity.this) != null) {
                        RidgePlotActivity.getEndMarker(RidgePlotActivity.this).remove();
                    }
                    customDialog.dismissDialog();
                }
            }
        });
        ((TextView) inflate.findViewById(2131297632)).setOnClickListener(new View.OnClickListener() {
            // Cancel restores the same two views as confirm but leaves the points and stored
            // values untouched.
            public void onClick(View v) {
                RidgePlotActivity.getUnitLabel(RidgePlotActivity.this).setClickable(true);
                RidgePlotActivity.getDistanceText(RidgePlotActivity.this).setEnabled(true);
                customDialog.dismissDialog();
            }
        });
    }

    public final void showNetworkTipDialog(File needFile) {
        DialogHelper customDialog = new DialogHelper(this.mContext);
        View inflate = customDialog.showMessageDialog(2131493298, 2131886873, 17, 2131820881, false);
        TextView tvMessage = (TextView) inflate.findViewById(2131297760);
        tvMessage.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        // Gravity 3 left-aligns the longer message text.
        tvMessage.setGravity(3);
        ((TextView) inflate.findViewById(2131297757)).setVisibility(8);
        inflate.findViewById(2131297761).setVisibility(8);
        ((TextView) inflate.findViewById(2131297762)).setOnClickListener(new FileOpenClickListener(this, needFile, customDialog));
    }

    /**
     * ridgePoints must already hold at least one point, because the previous one is read at size -
     * 2. When prevent_duplicate is true, the closing length is stored before the last-edge length.
     * So segmentLengths then ends with the closing edge and then the newest edge.
     */
    public void addPoint(LatLng latLng, boolean prevent_duplicate) {
        View maker = LayoutInflater.from(this.mContext).inflate(2131493794, null, false);
        this.ridgePoints.add(latLng);
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30.0f).icon(BitmapDescriptorFactory.fromView(maker));
        MarkerOptions markerOptions_add = markerOptions.position(this.ridgePoints.get(this.ridgePoints.size() - 1)).setFlat(true);
        Marker markersList = this.aMap.addMarker(markerOptions_add);
        // The marker carries its point's index, so a marker maps back to its slot in ridgePoints.
        markersList.setObject(Integer.valueOf(this.ridgePoints.size() - 1));
        this.ridgeMarkers.add(markersList);
        // Passing -1 appends the touch bounds. This keeps leftBounds and rightBounds index-aligned
        // with ridgePoints.
        addBoundsForPoint(this.ridgePoints.get(this.ridgePoints.size() - 1), 2, -1, 1);
        if (prevent_duplicate) {
            // closing edge from the last point back to the first one
            float ridgeStakeLength = AMapUtils.calculateLineDistance(this.ridgePoints.get(this.ridgePoints.size() - 1), this.ridgePoints.get(0));
            placeDistanceLabel(midpoint(this.ridgePoints.get(this.ridgePoints.size() - 1), this.ridgePoints.get(0)), ridgeStakeLength, 9, -1);
            this.segmentLengths.add(Float.valueOf(ridgeStakeLength));
        }
        List<Float> list = this.segmentLengths;
        float distance = AMapUtils.calculateLineDistance(this.ridgePoints.get(this.ridgePoints.size() - 1), this.ridgePoints.get(this.ridgePoints.size() - 2));
        placeDistanceLabel(midpoint(this.ridgePoints.get(this.ridgePoints.size() - 1), this.ridgePoints.get(this.ridgePoints.size() - 2)), distance, 10, -1);
        list.add(Float.valueOf(distance));
        updateDistance(this.segmentLengths);
    }

    public void reportUserEvent(String methodName, String params) {
        // A missing user id is sent as "0", and a missing channel as "normal".
        String user_id = this.kvStore.decodeString("user_id", "0");
        // The logger is created on first use. If initProducer throws, the error is only printed,
        // and sendMethodLog is still called on the same instance.
        if (this.bottomSheet == null) {
            this.bottomSheet = new SlsLogger();
            try {
                this.bottomSheet.initProducer(this.mContext);
            } catch (LogProducerException e2) {
                e2.printStackTrace();
            }
        }
        this.bottomSheet.sendMethodLog(this.kvStore.decodeString("registrationId_not", "0"), user_id, methodName, params, this.kvStore.decodeString("channel_name", "normal"));
    }

    public void showOptionsDialog(final String id) {
        final DialogHelper customDialog = new DialogHelper(this.mContext);
        View inflate = customDialog.showMessageDialog(2131493269, 2131886873, 17, 2131820881, false);
        final ImageView advertising = (ImageView) inflate.findViewById(2131297644);
        advertising.setVisibility(8);
        TextView dialogSliuchengtu = (TextView) inflate.findViewById(2131297643);
        dialogSliuchengtu.setText("以后再说");
        dialogSliuchengtu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismissDialog();
                Intent intent = new Intent(RidgePlotActivity.getActivityContext(RidgePlotActivity.this), MyFarmActivity.class);
                RidgePlotActivity.this.overridePendingTransition(0, 0);
                RidgePlotActivity.this.startActivity(intent);
                RidgePlotActivity.this.finish();
            }
        });
        TextView sliuchengtu = (TextView) inflate.findViewById(2131297646);
        sliuchengtu.setText("编辑信息");
        sliuchengtu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RidgePlotActivity.getActivityContext(RidgePlotActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", "RidgePlotActivity");
                RidgePlotActivity.this.startActivity(intent);
                RidgePlotActivity.this.finish();
                customDialog.dismissDialog();
            }
        });
        TextView textView = (TextView) inflate.findViewById(2131297645);
        textView.setText("记账保存");
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RidgePlotActivity.getActivityContext(RidgePlotActivity.this), DealListMenuActivity.class);
                // This uses the same area-to-mu factor as the map label. For example, 2000 ×
                // 0.0015 = 3.0, formatted as a float.
                double M2k = RidgePlotActivity.getArea(RidgePlotActivity.this) * 0.0015d;
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + RidgePlotActivity.getDecimalFormat(RidgePlotActivity.this).format((float) M2k));
                intent.putExtra("area_id", id);
                intent.putExtra("mode", "3");
                RidgePlotActivity.this.startActivity(intent);
                RidgePlotActivity.this.finish();
                customDialog.dismissDialog();
            }
        });
        String getAdPay = this.kvStore.decodeString("getAdPay", "");
        // onTextNotified runs only when no ad list is stored. When a list exists, the method
        // returns from inside this branch whether or not an ad matched.
        if (!getAdPay.equals("")) {
            final List<ApiGetAdPay.DataBean> dataBeans = (List) new Gson().fromJson(getAdPay, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            int i2 = 0;
            // show the first ad for position "3" that matches the user's province
            while (i2 < dataBeans.size()) {
                String core_province = this.kvStore.decodeString("core_province", "中国");
                if ((dataBeans.get(i2).getRegion().contains(core_province) || core_province.contains("中国")) && dataBeans.get(i2).getPosition().equals("3")) {
                    final String adPayId = dataBeans.get(i2).getId();
                    // The ad is reported as soon as it matches, before getNoAd_status decides
                    // whether the image is shown.
                    AdPayReporter.reportAdPayment(this.thisActivity, this.apiToken, "3", adPayId);
                    final String money = dataBeans.get(i2).getValue();
                    String noAd = this.kvStore.decodeString("getNoAd_status", "");
                    // The ad is shown when the status is "1" or not yet stored. Any other value
                    // hides it.
                    if (noAd.equals("1") || noAd.equals("")) {
                        advertising.setVisibility(0);
                        ((ImageLoaderUtil) null).loadAdImage(this.mContext, advertising, "http://images.farmapp.example" + dataBeans.get(i2).getImage(), true, "/take_photo/", null);
                        // These are final copies so the click listener keeps the matched entry and
                        // dialog.
                        final List<ApiGetAdPay.DataBean> list = dataBeans;
                        final int i3 = i2;
                        final DialogHelper dialogHelper = customDialog;
                        advertising.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                RidgePlotActivity.this.handleAdClick(list, i3, adPayId, money, dialogHelper);
                            }
                        });
                        return;
                    } else {
                        advertising.setVisibility(8);
                        return;
                    }
                } else {
                    i2++;
                }
            }
            return;
        }
        onTextNotified(id);
    }

    public void reportMiniProgramEvent(String name) {
        // This uses the same lazy logger setup as reportUserEvent, and every call is logged under
        // the fixed method name XIAOCHENGXU_EVENT.
        if (this.bottomSheet == null) {
            this.bottomSheet = new SlsLogger();
            try {
                this.bottomSheet.initProducer(this.mContext);
            } catch (LogProducerException e2) {
                e2.printStackTrace();
            }
        }
        this.bottomSheet.sendMethodLog(this.kvStore.decodeString("registrationId_not", "0"), this.kvStore.decodeString("user_id", "0"), "XIAOCHENGXU_EVENT", name, this.kvStore.decodeString("channel_name", "normal"));
    }

    /* Stores the map bounds of a square touch area around the point, unless polygonCount is 1. */
    public final void addBoundsForPoint(LatLng latLng, int polygonCount, int pointIndex, int addOrReplace) {
        // Screen corners are converted at the current zoom. If the map zooms later, the stored
        // bounds no longer match the on-screen size.
        Point centerPoint = this.aMap.getProjection().toScreenLocation(latLng);
        int size;
        if (polygonCount == 1) {
            size = MeasureUtils.dpToPx(18, this.mContext);
        } else {
            size = MeasureUtils.dpToPx(23, this.mContext);
        }
        // The box reaches a full size on each side of the centre. For example, 23 dp gives a 46 dp
        // square.
        int halfSize = size;
        LatLng topLeftLatLng = this.aMap.getProjection().fromScreenLocation(new Point(centerPoint.x - halfSize, centerPoint.y - halfSize));
        LatLng bottomRightLatLng = this.aMap.getProjection().fromScreenLocation(new Point(centerPoint.x + halfSize, centerPoint.y + halfSize));
        if (polygonCount != 1) {
            // -1 appends the bounds. With addOrReplace 1 they are inserted at pointIndex and later
            // entries shift up. Any other value overwrites the entry at pointIndex, which must
            // already exist.
            if (pointIndex == -1) {
                this.leftBounds.add(topLeftLatLng);
                this.rightBounds.add(bottomRightLatLng);
            } else if (addOrReplace == 1) {
                this.leftBounds.add(pointIndex, topLeftLatLng);
                this.rightBounds.add(pointIndex, bottomRightLatLng);
            } else {
                this.leftBounds.set(pointIndex, topLeftLatLng);
                this.rightBounds.set(pointIndex, bottomRightLatLng);
            }
        }
    }

    /**
     * Only ridge polygons and distance text labels are toggled. Point markers and the ridge line
     * keep their current visibility.
     */
    public void setOverlaysVisible(boolean visible) {
        for (int p2 = 0; p2 < this.ridgePolygons.size(); p2++) {
            this.ridgePolygons.get(p2).setVisible(visible);
        }
        for (int t2 = 0; t2 < this.labelMarkers.size(); t2++) {
            this.labelMarkers.get(t2).setVisible(visible);
        }
    }
}
