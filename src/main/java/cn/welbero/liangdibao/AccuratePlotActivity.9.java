package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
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
import com.amap.api.maps.model.TileOverlay;
import com.tencent.mmkv.MMKV;
import app.helper.TileOverlayHelper;
import app.helper.AdPayReporter;
import app.helper.YoumeiReporter;
import app.helper.SpeechHelper;
import app.map.cluster.FarmMapController;
import app.map.cluster.ClusterItem;
import app.ui.DialogHelper;
import app.ui.ColorPalette;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AccuratePlotActivity extends AppCompatActivity
{
    public Activity activity = this;
    public Context context = this;
    public MMKV kvStore;
    public AMap aMap;
    public boolean isEmpty = true;
    public int lineWidth = 6; // 测量线宽
    public int polygonStrokeWidth = 6; // 面框宽
    public int colorIndex;
    /**
     * 99999 means no point is selected; removeSelectedPoint does nothing while it holds.
     */
    public int selectedIndex = 99999;
    public String fillColor = "#ffffff"; // 地块边线颜色
    /**
     * May hold "#RRGGBB" (7 chars) or "#AARRGGBB" (9 chars); the drawing code branches on the
     * length.
     */
    public String fillColorHex = "#185A1A"; // 地块填充颜色
    /**
     * points[i] matches pointMarkers[i]. Edge i runs from point i to point i + 1, and the last
     * edge closes back to point 0. labelMarkers, labelTexts and segmentLengths are indexed by edge
     * and must stay in step with each other.
     */
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> labelMarkers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    // 边长文字
    public List<Text> labelTexts = new ArrayList<>();
    // 公顷面积、长度等显示
    public TextView hectareText, lengthText, titleView, daMuText,
        muView, squareMeterText;
    public ConstraintLayout contentLayout;
    public LinearLayout summaryPanel;
    public double totalArea = 0.0;
    public String distanceText;
    public String farmGroupId = "0";
    public Marker cursorMarker;
    public DecimalFormat decimalFormat, intFormat;
    public Polyline outlinePolyline, measureLine;
    public Polygon areaPolygon;
    public String remarks, farmName, ownerName, ownerMobile;
    public String crop = "";
    public String plantingYear = "";
    public String farmColor = "";
    public List<ClusterItem> clusterItems;
    public int markerSizeDp;
    public FarmMapController clusterManager;

    public Intent launchIntent;

    public boolean adEnabled;

    public String adPosition = "";
    public int plotStage;

    public int drawMode;
    public int mapShowType;
    public boolean centerMarkerShown;
    public Marker centerMarker;
    // 计时器
    public CountDownTimer countDownTimer;
    public SpeechHelper plotManager;

    public TileOverlay satelliteOverlay, xingtuOverlay;

    public TextView plotVisibilityToggle, firstTipView;
    public List<LatLng> boundaryPoints;
    public List<List<LatLng>> farmBoundaries;
    public List<ApiGetMapFarms.DataBean> farmBeans2; // 地图地块数据

    // 隐藏测量覆盖物并重画地块
    public void redrawPlot()
    {
        plotStage = 1;

        // 移除屏幕中心图标
        if (centerMarker != null)
        {
            centerMarker.remove();
            centerMarker = null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();

        // The camera bounds cover every point marker. Several points are hidden; a lone point
        // keeps a normal icon so it stays visible.
        if (pointMarkers.size() >= 1)
        {
            for (int i = 0; i < pointMarkers.size(); i++)
            {
                // 定义地图活动范围
                builder.include(pointMarkers.get(i).getPosition());
                // 多于一个点时隐藏点，只有一个点时换成普通图标
                if (pointMarkers.size() > 1)
                {
                    pointMarkers.get(i).setVisible(false);
                }
                else
                {
                    View markerView;
                    markerView = LayoutInflater.from(this)
                        .inflate(R.layout.marker_normal_layout, null, false);
                    pointMarkers.get(i)
                        .setIcon(BitmapDescriptorFactory.fromView(markerView));
                }
            }
        }

        if (cursorMarker != null)
        {
            cursorMarker.destroy();
        }

        // 隐藏边长文字和标签
        for (int i = 0; i < labelTexts.size(); i++)
        {
            labelTexts.get(i).setVisible(false);
        }
        for (int i = 0; i < labelMarkers.size(); i++)
        {
            labelMarkers.get(i).setVisible(false);

        }

        // The cluster controller is created once and reused. Other farms' overlays are hidden
        // while this plot is shown.
        if (clusterManager == null)
            clusterManager = new FarmMapController(aMap,
                clusterItems, dpToPx(getApplicationContext(), markerSizeDp),
                getApplicationContext(), farmBeans2, farmBoundaries, firstTipView, plotVisibilityToggle);
        clusterManager.plotVisibleState = false;
        clusterManager.setOverlaysVisible(false);

        // 定义活动矩形地理范围
        LatLngBounds bounds = builder.build();
        // 隐藏轨迹线
        if (outlinePolyline != null)
        {
            outlinePolyline.setVisible(false);
        }

        // 设置边线
        if (areaPolygon != null)
        {
            areaPolygon.remove();
        }
        // Keeps only the last 6 hex digits, dropping any alpha. For example "#80185A1A" becomes
        // "#185A1A", so the finished plot is filled opaque.
        if (!TextUtils.isEmpty(fillColorHex) && fillColorHex.length() > 6)
        {
            String substring = fillColorHex.substring(fillColorHex.length() - 6);
            fillColorHex = "#" + substring;
        }
        // The finished plot sits at zIndex 29, below the editing polygon (30) and the
        // screen-centre marker (31).
        areaPolygon = aMap.addPolygon(new PolygonOptions()
                                          .addAll(points)
                                          .fillColor(Color.parseColor(fillColorHex))
                                          .strokeColor(Color.parseColor(fillColor))
                                          .strokeWidth(10f)
                                          .zIndex(29));

        // Fits the plot into a 700x700 px area with 180 px padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 700, 180));

        // 关闭定位
        aMap.setMyLocationEnabled(false);
    }

    // 在指定位置显示屏幕中心图标
    public final void showCenterMarker(LatLng LatPoint)
    {
        // Any earlier centre marker is removed first so only one exists at a time.
        if (centerMarker != null)
        {
            centerMarker.remove();
            centerMarker = null;
        }
        View markerView = LayoutInflater.from(context).inflate(R.layout.map_screen_marker, null, false);
        MarkerOptions markerOptions = new MarkerOptions()
            .anchor(0.5f, 0.5f)
            .zIndex(31)
            .icon(BitmapDescriptorFactory.fromView(markerView))
            .position(LatPoint)
            .setFlat(true);
        centerMarker = aMap.addMarker(markerOptions);
        centerMarkerShown = true;
    }

    public final void startOverTimeTimer(final long timeMillis)
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        // The tick interval equals the whole duration, so only onFinish does work. A running timer
        // is cancelled first so two never run at once.
        countDownTimer = new CountDownTimer(timeMillis, timeMillis)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                // When time runs out, both stored over-time values are reset to 0 before the track
                // is updated.
                AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("over_time_long", 0);
                AccuratePlotActivity.getKvStore(AccuratePlotActivity.this).encode("over_time_long_current", 0);
                AccuratePlotActivity.updateTrack(AccuratePlotActivity.this);
            }
        }.start();

    }

    // 截取图片中心 800x800 区域
    public final void cropBitmapSquare(Bitmap bm)
    {
        int screenWidth = bm.getWidth();
        int screenHeight = bm.getHeight();
        // 裁剪区域的宽高
        int widthHeight = 800;
        // Offsets that centre the 800x800 crop. For a 1080x1920 bitmap: newX = 540 - 400 = 140 and
        // newY = 960 - 400 = 560, so the source is drawn at (-140, -560).
        int newX = screenWidth / 2 - widthHeight / 2;
        int newY = screenHeight / 2 - widthHeight / 2;
        // 默认的图片背景颜色
        int bgColor = Color.WHITE;
        // Where the source is smaller than 800 px, the uncovered part of the crop stays white.
        Bitmap newBm = Bitmap.createBitmap(widthHeight, widthHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newBm);
        Paint bmPaint = new Paint();
        mCanvas.drawColor(bgColor);
        mCanvas.drawBitmap(bm, -newX, -newY, bmPaint);
        mCanvas.save();
        mCanvas.restore();
        uploadMeasurement(newBm);
    }

    public final void startLocationService()
    {
        launchIntent = new Intent(context, LocationRealService.class);
        // From Android 8.0 (API 26) a service started this way must use startForegroundService and
        // then call startForeground itself.
        if (Build.VERSION.SDK_INT >= 26)
        {
            context.startForegroundService(launchIntent);
        }
        else
        {
            context.startService(launchIntent);
        }
    }

    /**
     * 删除选中的坐标点
     */
    public final void removeSelectedPoint()
    {
        // 有选中的点时才删除
        if (selectedIndex < 99999 && selectedIndex >= 0)
        {
            // 删除选中点，以及它前后两条边的标签、文字和长度

            int pointSize = points.size();
            // 只有一个点
            if (pointSize == 1)
            {
                //首先删除点
                pointMarkers.get(0).remove();
                pointMarkers.remove(0);
                // With a single point the selected index can only be 0, and there are no edges to
                // remove.
                removePoint(2, 0);
                points.remove(0);
            }
            else if (pointSize == 2)
            {
                // With two points there is one edge and one line; the edge's label, text and
                // length go with the point.
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removePoint(2, 0 + selectedIndex);
                points.remove(selectedIndex);

                measureLine.remove();

                labelMarkers.get(0).remove();
                labelMarkers.remove(0);
                removePoint(1, 0);

                //文字
                labelTexts.get(0).remove();
                labelTexts.remove(0);
                //长度
                segmentLengths.remove(0);

            }

            // 三个点时，删除后只剩连线
            else if (pointSize == 3)
            {
                // Three points have three edges. Deleting one point removes two edges and leaves a
                // plain line between the remaining two.
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removePoint(2, selectedIndex);
                points.remove(selectedIndex);
                // 删除第一个点时，删除最后一条边和第一条边
                if (selectedIndex == 0)
                {
                    // For the first point, its two edges are the closing edge (lastIndex) and edge
                    // 0. The higher index is removed first so index 0 still names the same edge.
                    int lastIndex = pointSize - 1;
                    //标签
                    labelMarkers.get(lastIndex).remove();
                    labelMarkers.remove(lastIndex);
                    removePoint(1, lastIndex);
                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePoint(1, 0);
                    //文字
                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    //长度
                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(0);
                }
                else
                {
                    //标签
                    labelMarkers.get(selectedIndex).remove();
                    labelMarkers.remove(selectedIndex);
                    removePoint(1, selectedIndex);
                    // Edge selectedIndex is already gone, so selectedIndex - 1 still names the
                    // edge before the deleted point.
                    labelMarkers.get(selectedIndex - 1).remove();
                    labelMarkers.remove(selectedIndex - 1);
                    removePoint(1, selectedIndex - 1);
                    //文字
                    labelTexts.get(selectedIndex).remove();
                    labelTexts.remove(selectedIndex);
                    labelTexts.get(selectedIndex - 1).remove();
                    labelTexts.remove(selectedIndex - 1);
                    //长度
                    segmentLengths.remove(selectedIndex);
                    segmentLengths.remove(selectedIndex - 1);
                }
                if (areaPolygon != null)
                {
                    areaPolygon.remove();
                }
                // Only two points remain, so the polygon is replaced by a single white line
                // between them.
                measureLine = aMap.addPolyline(new PolylineOptions()
                                                   .addAll(points)
                                                   .width(lineWidth)
                                                   .color(Color.WHITE)
                                                   .zIndex(29));
                // 设置标签为负数
                labelMarkers.get(0).setObject(-1);
            }

            else
                // 1. 删除选中的点，删除面框，重新绘制
            {
                // Four or more points: the polygon is rebuilt from the shortened list and the two
                // edges touching the deleted point become one new edge.
                if (areaPolygon != null)
                {
                    areaPolygon.remove();
                }
                pointMarkers.get(selectedIndex).remove();
                pointMarkers.remove(selectedIndex);
                removePoint(2, selectedIndex);
                points.remove(selectedIndex);

                List<String> hexList = new ColorPalette().getAlphaHexValues();
                // A 7-char colour gets the palette alpha at colorIndex put in front. For example
                // "#185A1A" becomes "#" + alpha + "185A1A", which parses as ARGB.
                if (fillColorHex.length() < 9)
                {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                                                      .addAll(points)
                                                      .fillColor(Color
                                                                     .parseColor("#"
                                                                                     + hexList
                                                                                     .get(colorIndex)
                                                                                     + fillColorHex
                                                                                     .substring(1)))
                                                      .strokeColor(Color.parseColor(fillColor))
                                                      .strokeWidth(polygonStrokeWidth)
                                                      .zIndex(30));
                }
                else
                {
                    areaPolygon = aMap.addPolygon(new PolygonOptions()
                                                      .addAll(points)
                                                      .fillColor(Color.parseColor(fillColorHex))
                                                      .strokeColor(Color.parseColor(fillColor))
                                                      .strokeWidth(polygonStrokeWidth)
                                                      .zIndex(30));
                }

                //2. 删除相邻两条边的标签、文字和长度，重新绘制新边 如果删除第一个点, 那么
                if (selectedIndex == 0)
                {
                    int lastIndex = pointSize - 1;
                    //标签
                    labelMarkers.get(lastIndex).remove();
                    labelMarkers.remove(lastIndex);
                    removePoint(1, lastIndex);
                    labelMarkers.get(0).remove();
                    labelMarkers.remove(0);
                    removePoint(1, 0);
                    //文字
                    labelTexts.get(lastIndex).remove();
                    labelTexts.remove(lastIndex);
                    labelTexts.get(0).remove();
                    labelTexts.remove(0);
                    //长度
                    segmentLengths.remove(lastIndex);
                    segmentLengths.remove(0);

                    // points now holds pointSize - 1 items, so pointSize - 2 is the new last
                    // point. With 5 points and point 0 deleted, the new closing edge joins
                    // points[0] and points[3].
                    LatLng startLatLng = points.get(0);
                    LatLng endLatLng = points.get(pointSize - 2);
                    // 计算重新绘制的线段长度
                    float segmentLength = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                    double[] midPoints = computeMidpoint(points.get(0), points.get(pointSize - 2));

                    segmentLengths.add(segmentLength);

                    View labelView = LayoutInflater.from(context)
                        .inflate(R.layout.marker_text_layout, null, false);
                    MarkerOptions options2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(labelView))
                        .position(new LatLng(midPoints[0], midPoints[1]))
                        .setFlat(true);
                    Marker labelMarker = aMap.addMarker(options2);
                    // The closing edge is always last, so its label is appended.
                    labelMarkers.add(labelMarker);
                    showSegmentLabel(new LatLng(midPoints[0], midPoints[1]), 1, -1, 1);
                    showSegmentDistance(midPoints, segmentLength, 13, pointSize, points.get(0),
                                        points.get(pointSize - 2));
                }
                else
                {
                    //标签
                    labelMarkers.get(selectedIndex).remove();
                    labelMarkers.remove(selectedIndex);
                    removePoint(1, selectedIndex);
                    labelMarkers.get(selectedIndex - 1).remove();
                    labelMarkers.remove(selectedIndex - 1);
                    removePoint(1, selectedIndex - 1);
                    //文字
                    labelTexts.get(selectedIndex).remove();
                    labelTexts.remove(selectedIndex);
                    labelTexts.get(selectedIndex - 1).remove();
                    labelTexts.remove(selectedIndex - 1);
                    //长度
                    segmentLengths.remove(selectedIndex);
                    segmentLengths.remove(selectedIndex - 1);

                    // 计算重新绘制的线段长度
                    float segmentLength;
                    double[] midPoints;
                    // Equal to the new size means the deleted point was the last one. The new edge
                    // then closes from points[0] to points[selectedIndex - 1]; otherwise it joins
                    // the two neighbours now at selectedIndex - 1 and selectedIndex.
                    if (selectedIndex == this.points.size())
                    {
                        segmentLength = AMapUtils.calculateLineDistance(this.points.get(0),
                                                                        this.points
                                                                            .get(selectedIndex
                                                                                     - 1));
                        midPoints = computeMidpoint(this.points.get(0),
                                                    this.points.get(selectedIndex - 1));
                    }
                    else
                    {
                        segmentLength = AMapUtils.calculateLineDistance(this.points.get(selectedIndex),
                                                                        this.points
                                                                            .get(selectedIndex
                                                                                     - 1));
                        midPoints = computeMidpoint(this.points.get(selectedIndex),
                                                    this.points.get(selectedIndex - 1));
                    }
                    segmentLengths.add(segmentLength);
                    View labelView = LayoutInflater.from(context)
                        .inflate(R.layout.marker_text_layout, null, false);
                    MarkerOptions options2 = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(labelView))
                        .position(new LatLng(midPoints[0], midPoints[1]))
                        .setFlat(true);
                    Marker labelMarker = aMap.addMarker(options2);
                    // The merged edge takes the place of the edge before the deleted point.
                    labelMarkers.add(selectedIndex - 1, labelMarker);
                    showSegmentLabel(new LatLng(midPoints[0], midPoints[1]), 1, selectedIndex - 1,
                                     1);
                    if (selectedIndex == this.points.size())
                    {
                        showSegmentDistance(midPoints, segmentLength, 14, -1, this.points.get(0),
                                            this.points.get(selectedIndex - 1));
                    }
                    else
                    {
                        showSegmentDistance(midPoints, segmentLength, 14, -1,
                                            this.points.get(selectedIndex),
                                            this.points.get(selectedIndex - 1));
                    }
                }
                // 3. 更新面积描述
                float area1 = AMapUtils.calculateArea(this.points);
                isEmpty = false;
                // area1 is in square metres. For 2000 m²: 3 亩 (× 0.0015), 0.2 公顷 (× 0.0001) and 2
                // 大亩 (÷ 1000).
                float areaAcre = (float) (area1 * 0.0015);
                float areaHectare = (float) (area1 * 0.0001);
                // A zero or negative area shows zeros everywhere and leaves totalArea at its
                // previous value.
                if (area1 == 0
                    || area1 < 0)
                {
                    hectareText.setText("0" + "公顷");
                    lengthText.setText("长度 0米");
                    squareMeterText.setText("0平方米");
                    daMuText.setText("0" + "大亩");
                    muView.setText("0");
                }
                else
                {
                    totalArea = area1;
                    hectareText.setText(decimalFormat.format(areaHectare) + "公顷");
                    lengthText.setText("长度 " + distanceText + "米");
                    // 平方米
                    squareMeterText.setText(intFormat.format(totalArea) + "平方米");
                    daMuText.setText(decimalFormat.format(area1 / 1000) + "大亩");
                    // 亩
                    muView.setText(decimalFormat.format(areaAcre));
                }
            }
            // 4.更新面板描述
            updateSummaryPanel();
            // 5. 更新点的object属性里面的序号
            for (int i = 0; i < pointMarkers.size(); i++)
            {
                // Point objects are renumbered before step 7 because step 7 reads the new
                // selection back from these objects.
                pointMarkers.get(i).setObject(i);
            }
            // 6. 更新标签的object属性里面的负值序号
            for (int i = 0; i < labelMarkers.size(); i++)
            {
                // Label objects are negative so they never collide with point indices, which are 0
                // or above. The last (closing) edge always gets -99999 and the others get -(i +
                // 1).
                if (i == labelMarkers.size() - 1)
                {
                    labelMarkers.get(i).setObject(0 - 99999);
                }
                else
                {
                    labelMarkers.get(i).setObject(0 - (i + 1));
                }

            }
            // 多于两点时显示面板
            if (points.size() > 2)
            {
                // The summary panel only makes sense for a closed area, so it shows only with
                // three or more points.
                summaryPanel.setVisibility(View.VISIBLE);
            }
            else
            {
                summaryPanel.setVisibility(View.GONE);
            }
            // 7. 更新当前选中的点
            if (points.size() > 0)
            {
                // The selection moves to the point before the deleted one. Deleting point 0 wraps
                // round to the last point, e.g. with 4 points left the selection becomes 3.
                if (selectedIndex == 0)
                {
                    cursorMarker.setPosition(pointMarkers.get(pointMarkers.size() - 1).getPosition());
                    selectedIndex = (int) pointMarkers.get(pointMarkers.size() - 1).getObject();
                }
                else
                {
                    cursorMarker.setPosition(pointMarkers.get(selectedIndex - 1).getPosition());
                    selectedIndex = (int) pointMarkers.get(selectedIndex - 1).getObject();
                }
            }
            else
            {
                if (cursorMarker != null)
                {
                    cursorMarker.destroy();
                }
                selectedIndex = 99999;
                disableSubmitButton();
            }
        }

    }

    // 停止定位服务
    public final void stopLocationService()
    {
        launchIntent = new Intent(context, LocationRealService.class);
        context.stopService(launchIntent);
    }

    // 处理广告点击
    public void handleAdClick(final List<ApiGetAdPay.DataBean> adList, int index, String valueId, String valueImage, DialogHelper dialogHelper)
    {
        // Dispatches on the ad type. Types 1, 2 and 5 open a page and finish this activity, and
        // type 3 does nothing. Unlisted types do nothing and leave the dialog open.
        if (adList.get(index).getType() == 1)
        {
            // Type 1 only navigates when the ad carries a non-empty link; otherwise the dialog
            // stays open.
            if (adList.get(index).getValue() != null && !adList.get(index).getValue().equals(""))
            {
                // 链接不为空时跳转到广告链接页面
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", valueId);
                intent.putExtra("value", "13");
                intent.putExtra("value_image", valueImage);
                intent.putExtra("intent_class", "MyFarmActivity");
                startActivity(intent);
                finish();
                dialogHelper.dismissDialog();
            }
        }
        else if (adList.get(index).getType() == 2)
        {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", valueImage);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        }
        else if (adList.get(index).getType() == 3)
        {

        }
        else if (adList.get(index).getType() == 4)
        {
            try
            {
                AdPayReporter.reportAdPayment(activity, adPosition, "13", valueId);
                // For type 4 the ad value is a class name started through reflection. An unknown
                // name is only logged, and the dialog is still dismissed.
                Intent launchIntent2 = new Intent(context, Class.forName(adList.get(index).getValue()));
                context.startActivity(launchIntent2);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            dialogHelper.dismissDialog();

        }
        else if (adList.get(index).getType() == 5)
        {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", valueImage);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent);
            finish();
            dialogHelper.dismissDialog();
        }
        else if (adList.get(index).getType() == 6)
        {
            String youmeiSlotId = "";
            // A value of "0" means no slot id, so an empty id is reported.
            if (!adList.get(index).getValue().equals("0"))
            {
                youmeiSlotId = adList.get(index).getValue();
            }
            YoumeiReporter reporter = new YoumeiReporter(context);
            reporter.reportYoumeiClick(youmeiSlotId, 6);
        }
        // 小程序广告
        else if (adList.get(index).getType() != 7 && adList.get(index).getType() == 12)
        {
            // 上传小程序广告日志
            trackXcxEvent("XCX_ACCURATE_DIALOG_CLICK");
            // Only type 12 reaches here; the != 7 test never changes the outcome.
            openMiniProgram(adList.get(index).getValue());
        }
    }

    public final void showAdPlacement(String placement)
    {
        if (adEnabled)
        {
            // The previous placement is stopped before the next is started; nothing happens when
            // ads are off.
            plotManager.stop();
            plotManager.init(context, placement);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so every caller must return a distinct result
        // code.
        switch (resultCode)
        {
            // 输入名称、备注返回后，保存地块信息并重画地块
            case 36:
                // Result 36 reads extras directly, so data must not be null here.
                remarks = data.getStringExtra("stringEdittextRemarks");
                farmName = data.getStringExtra("stringEitetextName");
                farmGroupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                plantingYear = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                data.getStringArrayListExtra("image_list");

                // The plot is redrawn before the group id is normalised. A blank group id is then
                // stored as "0".
                redrawPlot();
                if (farmGroupId.trim().equals(""))
                {
                    farmGroupId = "0";
                }
                // 显示完整内容布局
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case 39:
                titleView.setEnabled(true);
                break;
            // 地址搜索返回
            case 33:
                // mapShowType 3 uses the xingtu tiles. 1 shows the satellite tiles and 2 hides
                // them. The other tile layer is always hidden first.
                if (mapShowType == 3)
                {
                    if (satelliteOverlay != null)
                    {
                        satelliteOverlay.setVisible(false);
                    }
                    if (xingtuOverlay == null)
                    {
                        // With no stored app id the token is fetched afresh; otherwise the
                        // existing one is refreshed.
                        String appId = kvStore.decodeString("xingtu_app_id", "");
                        if (TextUtils.isEmpty(appId))
                        {
                            // 没有保存 appId 时重新获取
                            fetchXingtuToken(adPosition);
                        }
                        else
                        {
                            refreshXingtuToken();
                        }
                        // The xingtu overlay is created once and only toggled on later searches.
                        xingtuOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        xingtuOverlay.setVisible(true);
                    }
                    else
                    {
                        xingtuOverlay.setVisible(true);
                    }
                }
                else
                {
                    if (xingtuOverlay != null)
                    {
                        xingtuOverlay.setVisible(false);
                    }
                    if (satelliteOverlay == null)
                    {
                        // 按搜索到的经纬度创建瓦片图层
                        satelliteOverlay = TileOverlayHelper.createTileOverlay(context,
                                                                               aMap,
                                                                               Double.valueOf(data.getStringExtra("search_lat")),
                                                                               Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    // The satellite overlay is built once, from the first search's coordinates,
                    // and only its visibility changes afterwards.
                    if (mapShowType == 1)
                    {
                        satelliteOverlay.setVisible(true);
                    }
                    else if (mapShowType == 2)
                    {
                        satelliteOverlay.setVisible(false);
                    }
                }

                double farmLat0 = Double.valueOf(data.getStringExtra("search_lat"));
                double farmLng0 = Double.valueOf(data.getStringExtra("search_lng"));
                LatLng csj = new LatLng(farmLat0, farmLng0);
                if (mapShowType == 3)
                {
                    // With the xingtu layer the searched point is converted to WGS-84 before
                    // moving the camera.
                    csj = convertToWgs84(csj);
                }
                LatLngBounds.Builder zoomIn = LatLngBounds.builder();
                zoomIn.include(csj);
                LatLngBounds bounds2 = zoomIn.build();
                // Bounds of a single point have northeast equal to that point, so the camera
                // centres on it at zoom 17.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds2.northeast, 17));
                // 保存搜索的地址和经纬度
                kvStore.encode("fAddress", data.getStringExtra("address"));
                // The search result is persisted so later screens can read the last searched
                // address and coordinates.
                kvStore.encode("search_addressName", data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat", data.getStringExtra("search_lat"));
                kvStore.encode("search_lng", data.getStringExtra("search_lng"));
                break;
            default:
                break;
        }

    }
}
