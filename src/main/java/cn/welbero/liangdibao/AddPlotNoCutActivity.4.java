package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ColorPalette;
import app.ui.DialogHelper;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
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
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Per-edge lists are kept in step with points. With 2 points, segmentLengths, vertexMarkers and
 * labelTexts hold one entry each. With n >= 3 points they hold n entries, including the closing
 * edge. pointMarkers holds one entry per point. undoLastPoint depends on these counts.
 */
public class AddPlotNoCutActivity extends AppCompatActivity {

    public MotionEvent lastMotionEvent;  //上次点击结束后的点击事件
    public String startDateValue;
    public String plotInfo;
    public Marker areaMarker;
    public MapView mapView;
    public AMap aMap;
    public MMKV kvStore;
    public DialogHelper pointLayer;
    public DialogHelper areaLayer;
    public DialogHelper colorDialog;
    public DialogHelper confirmDialog;
    public TextView hintText;
    public DialogHelper scaleDialog;
    public Polyline polyline;//轨迹线
    public DialogHelper polygonDialog;
    public Polygon polygon;
    public DialogHelper tagDialog;
    public TextView distanceView;
    public ImageView clearImage;
    public ImageView satelliteButton;
    public ImageView iconView;
    public LinearLayout permissionLayout;
    public TextView areaMuText;
    public TextView areaView;
    public TextView lengthLabelText;
    public TextView squareMeterText;
    public TextView areaView2;
    public DecimalFormat areaFormat;//面积精度格式
    public DecimalFormat squareMeterFormat;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();//被点击过的点位
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int lineWidth = 6;
    public int strokeWidth = 6;//多边形边线的宽度
    public int maxArea = 99999;

    public double area = 0.0D;//当前抓取到的面积值
    public boolean isEmptyArea = true;//是否没有面积
    public int mapModeCode = 3;
    public Activity activity = this;
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> altCornerPointsA = new ArrayList<>();
    public List<Marker> vertexMarkers = new ArrayList<>();
    public List<Float> segmentLengths = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public String fillColor = "#ffffff";
    public String fillColor2 = "#185A1A";
    public int maxMinutes;
    public int activePointType;
    public String activeColor;//测亩中当前工具栏选中的颜色
    public int colorIndex;//测亩中最新颜色集合的下标
    public long lastTapTime;

    /**
     * 显示数据对弹框
     */
    public void showStyleDialog() {
        colorDialog = new DialogHelper(context);
        View customView = colorDialog.showMessageDialog(R.layout.view_style_dialog_ui, 2131886873,17,2131820881,false);

        SeekBar transSeekBar = customView.findViewById(R.id.style_slection_seekbar);
        // The seek bar progress is used directly as an index into getAlphaHexValues(), so its
        // range must stay within that list.
        transSeekBar.setProgress(colorIndex);
        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {  // 进度改变
                colorIndex = i;//修改透明度位置
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        List<Integer> nameIds = new ColorPalette().getColorResIds();
        // Each time the dialog opens, the selection goes back to the first palette color, whatever
        // was chosen before.
        activeColor = getString(nameIds.get(0));//默认选中第一个颜色

        RecyclerView recyclerView = customView.findViewById(R.id.colour_recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        DialogMassGroupAdapter groupAdapter = new DialogMassGroupAdapter(nameIds, context,activeColor);
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                int nameId = nameIds.get(position);
                activeColor = getString(nameId);
            }
        });

        //关闭弹框
        TextView closeText = customView.findViewById(2131297709);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStyleDialog(AddPlotNoCutActivity.this).dismissDialog();
            }
        });

        //保存当前选择的颜色，改变页面对应的
        TextView preserveText = customView.findViewById(2131297787);
        preserveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStyleDialog(AddPlotNoCutActivity.this).dismissDialog();
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                // Drops the first three characters of activeColor (the '#' and two alpha digits)
                // and puts the chosen alpha in front. For example, "#FF185A1A" with alpha "80"
                // becomes "#80185A1A".
                setStrokeColor(AddPlotNoCutActivity.this, ("#"+ alphaHexValues.get(colorIndex) +activeColor.substring(3)));
                setLabelColor(AddPlotNoCutActivity.this, alphaHexValues.get(colorIndex));

                //重新绘制轨迹线或者轨迹面
                if (getPathPoints(AddPlotNoCutActivity.this).size()==2){
                    if (getPolyline(AddPlotNoCutActivity.this)!=null){
                        getPolyline(AddPlotNoCutActivity.this).remove();
                    }
                    setPolyline(AddPlotNoCutActivity.this, getAMap(AddPlotNoCutActivity.this).addPolyline(new PolylineOptions().addAll(getPathPoints(AddPlotNoCutActivity.this)).width(getPrecision(AddPlotNoCutActivity.this)).color(Color.parseColor(getFillColor(AddPlotNoCutActivity.this))).zIndex(30)));
                }else {
                    if (getPolygon(AddPlotNoCutActivity.this)!=null){
                        getPolygon(AddPlotNoCutActivity.this).remove();
                    }
                    setPolygon(AddPlotNoCutActivity.this, getAMap(AddPlotNoCutActivity.this).addPolygon(new PolygonOptions().addAll(getPathPoints(AddPlotNoCutActivity.this))
                            .fillColor(Color.parseColor(getStrokeColor(AddPlotNoCutActivity.this))).strokeColor(Color.parseColor(getFillColor(AddPlotNoCutActivity.this))).strokeWidth(getDecimalDigits(AddPlotNoCutActivity.this)).zIndex(30)));
                }
                // The last recorded touch is replayed after redrawing, but only if one has been
                // recorded.
                if(lastMotionEvent!=null){
                    handleTouch(lastMotionEvent);
                }
            }
        });

    }

    public final boolean hasLocationPermissions() {
        // All four permissions must be granted. If any one is missing, the result is false.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * 返回上一步添加轨迹点/轨迹面的数据
     */
    public void undoLastPoint() {
        if (areaMarker != null) {
            areaMarker.destroy();//移除面积label标签
            areaMarker = null;
            maxArea = 99999;
        }
        // Removing the only point leaves the list empty, so none of the later branches run.
        if (points.size() == 1) {
            pointMarkers.get(0).remove();
            pointMarkers.remove(0);
            removeEdgeAt(2,0);
            points.remove(0);
            hintText.setText("操作提示：请在地图上打点");
        }
        // This runs before the size >= 2 check on purpose. It leaves one point, so the branch
        // below is skipped. Two points have exactly one edge and a polyline rather than a polygon.
        if (points.size() == 2) {
            pointMarkers.get(1).remove();
            pointMarkers.remove(1);
            removeEdgeAt(2,1);
            points.remove(1);
            polyline.remove();//移除2个轨迹点中的轨迹线
            segmentLengths.remove(0);
            vertexMarkers.get(0).remove();//中间点
            vertexMarkers.remove(0);
            removeEdgeAt(1,0);
            labelTexts.get(0).remove();
            labelTexts.remove(0);
            hintText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            removeEntranceMarker();
        }
        // With three or more points the shape is closed, so the last point owns two edges: the one
        // coming into it and the closing edge back to the first point. That is why two segment
        // lengths, two midpoint markers and two labels are removed here, and one closing edge is
        // rebuilt below from the new last point.
        if (points.size() >= 2) {//去除最后一个点，只剩2个点时改为绘制轨迹线
            hintText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
            pointMarkers.get(pointMarkers.size()-1).remove();
            pointMarkers.remove(pointMarkers.size()-1);
            removeEdgeAt(2,boundaryPoints.size()-1);
            points.remove(points.size() - 1);
            segmentLengths.remove(segmentLengths.size()-1);
            segmentLengths.remove(segmentLengths.size()-1);

            vertexMarkers.get(vertexMarkers.size()-1).remove();//中间点
            vertexMarkers.remove(vertexMarkers.size()-1);
            removeEdgeAt(1,altCornerPointsA.size()-1);

            vertexMarkers.get(vertexMarkers.size()-1).remove();//中间点
            vertexMarkers.remove(vertexMarkers.size()-1);
            removeEdgeAt(1,altCornerPointsA.size()-1);

            labelTexts.get(labelTexts.size()-1).remove();
            labelTexts.remove(labelTexts.size()-1);

            labelTexts.get(labelTexts.size()-1).remove();
            labelTexts.remove(labelTexts.size()-1);

            // The old polygon is always removed. Exactly two remaining points are drawn as a
            // polyline, and more points are drawn as a polygon.
            polygon.remove();
            if (points.size() == 2) {
                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(fillColor)).
                        zIndex(30));
            }else {
                float wholeLength = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
                double[] doubles2 = computeMidpoint2(points.get(points.size() - 1), points.get(0));
                segmentLengths.add(wholeLength);
                View markerView = LayoutInflater.from(context).inflate(R.layout.item_mass_marker_ui, null, false);
                MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30).icon(BitmapDescriptorFactory.fromView(markerView)).position(new LatLng(doubles2[0], doubles2[1])).setFlat(true);
                Marker marker1 = aMap.addMarker(markerOption);
                marker1.setObject(-99999);
                vertexMarkers.add(marker1);
                addVertexPair(new LatLng(doubles2[0], doubles2[1]),1,-1,1);
                List<String> alphaHexValues = new ColorPalette().getAlphaHexValues();
                // A 7-character "#RRGGBB" value has no alpha, so the palette alpha at colorIndex
                // is inserted after '#'. For example, "#185A1A" with "80" gives "#80185A1A". A
                // 9-character "#AARRGGBB" value is used as it is.
                if (fillColor2.length() < 9) {
                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor("#" + alphaHexValues.get(colorIndex) +
                            fillColor2.substring(1))).
                            strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                } else {
                    polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.parseColor(fillColor2)).
                            strokeColor(Color.parseColor(fillColor)).strokeWidth(strokeWidth).zIndex(30));

                }
                updateLengthLabel(doubles2,wholeLength,9,-1,points.get(points.size() - 1),points.get(0));

            }
        }

        if (points.size() == maxArea) {
            maxArea = -1;
        }
        float calculateArea = 0;
        float mu = 0;
        float hectare = 0;
        if (points.size() > 2) {
            //获取面积
            calculateArea = AMapUtils.calculateArea(polygon.getPoints());
            // Square metres to mu and hectares. For example, 10000 m² gives 15 mu and 1 hectare.
            mu = (float) (calculateArea * 0.0015);//地块亩
            hectare = (float) (calculateArea * 0.0001);//公顷
        }
        // Fewer than three points gives zero area. In that case only the distance is refreshed,
        // and the area field keeps its previous value.
        if (calculateArea == 0 || calculateArea < 0) {
            areaMuText.setText("0");
            isEmptyArea = true;
            updateTotalDistance(segmentLengths);
        } else {
            //存储当亩值
            areaMuText.setText(areaFormat.format(mu));
            isEmptyArea = false;
            //更新总量
            updateTotalDistance(segmentLengths);
            //更新公顷
            areaView.setText(areaFormat.format(hectare) + "公顷");
            lengthLabelText.setText("长度 " + startDateValue + "米");
            squareMeterText.setText(squareMeterFormat.format(calculateArea) + "平方米");
            // For example, 2000 m² is shown as 2 大亩.
            areaView2.setText(areaFormat.format(calculateArea/1000) + "大亩");
            //保存面积结果
            area = calculateArea;
        }

        updateAreaPanel();
    }

    public final void resetDrawing(){
        drawTrackLine();
        moveCameraToTrack();
    }

    /**
     * 判断某个点，是否位于矩形中
     *
     * @param pt1 矩形一个顶点坐标
     * @param pt2 矩形另一个顶点坐标
     * @param pt3 指定点
     * @return true:点在矩形区域   false:点在矩形区域外
     */
    public final boolean isPointInRect(Point pt1, Point pt2, Point pt3) {
        if ((pt3.x >= pt1.x) && (pt3.x <= pt2.x) && (pt3.y >= pt1.y) && (pt3.y <= pt2.y)) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否超时
     */
    public final boolean restoreOverTime(String date) {
        long countdownMillis;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = formatter.parse(date);
            Date currentDate = new Date(System.currentTimeMillis());
            long diff = currentDate.getTime() - date1.getTime();
            long minute = (diff / 1000 / 60);
            long overtime_long = kvStore.decodeLong("over_time_long",0);
            // A stored over_time_long (in minutes) takes priority over the elapsed time. For
            // example, 5 restarts the countdown at 300000 ms.
            if (overtime_long!=0){
                lastTapTime = overtime_long * 60*1000;
                startCountdown(overtime_long * 60*1000);//重置时间
                kvStore.encode("over_time_long", 0);
                return false;
            }
            // Time left is restarted as the countdown. For example, maxMinutes 30 with 12 minutes
            // elapsed gives 18 × 60000 = 1080000 ms.
            if (maxMinutes > minute) {
                lastTapTime = (maxMinutes - minute) * 60 * 1000;
                startCountdown((maxMinutes - minute) * 60 * 1000);//重置时间
                kvStore.encode("over_time_long", 0);
                return false;
            }
            countdownMillis = maxMinutes * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
        // Failures while restarting the countdown are ignored, and the method still reports the
        // time as exceeded.
        try {
            lastTapTime = countdownMillis;
            startCountdown(countdownMillis);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 打开小程序的弹框
     */
    public final void openMiniProgram(String path) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View customView = dialogHelper.showMessageDialog(R.layout.layout_dialog_confirm, 2131886873,17,2131820881,false);
        TextView titleText = customView.findViewById(R.id.f_multi_column_title_txv);
        titleText.setText(R.string.open_mini_program);

        TextView cancelText = customView.findViewById(R.id.f_multi_column_cancel_btn);
        cancelText.setText("取消");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        TextView allowText = customView.findViewById(R.id.f_multi_column_confirm_btn);
        allowText.setText("允许");
        allowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();

                // 跳转到小程序
                IWXAPI wxapi = WXAPIFactory.createWXAPI(getZoneCode(AddPlotNoCutActivity.this), "YOUR_WECHAT_APP_ID");

                if (wxapi.isWXAppInstalled()) {
                    // If the installed WeChat reports a lower supported API level, the user gets a
                    // toast and no request is sent.
                    if (wxapi.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 发布版
                        wxapi.sendReq(req);
                    } else {//微信版本过低
                        Toast.makeText(getZoneCode(AddPlotNoCutActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {//未安装微信
                    Toast.makeText(getZoneCode(AddPlotNoCutActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 刷新授权状态
     */
    public void refreshPermissionState(){
        // When permissions are granted, the stored denial date is cleared so checkDeniedDate will
        // run the full flow next time.
        if (this.hasLocationPermissions()) {
            //已授予定位权限
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);
            kvStore.encode("isHavePermissions", true);
        } else {
            kvStore.encode("isHavePermissions", false);
            requestLocationPermission();
        }
    }

    /**
     * 检查上次拒绝的时间是否与当前时间一致
     */
    public void checkDeniedDate() {
        String deniedDate2 = kvStore.decodeString("deniedDate");
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat ss2 = new SimpleDateFormat("yyyy-MM-dd");
        // With no stored denial date, permissions are checked or requested right away.
        if (TextUtils.isEmpty(deniedDate2)) {
            if (this.hasLocationPermissions()) {
                //已授予定位权限
                kvStore.encode("deniedDate", "");
                permissionLayout.setVisibility(View.GONE);
                kvStore.encode("isHavePermissions", true);
            }else {
                kvStore.encode("isHavePermissions", false);
                kvStore.encode("deniedDate", "");
                requestLocationPermission();
            }
        } else {
            try {
                Date deniedDate2Date = ss2.parse(deniedDate2);
                // Formatting and then re-parsing today's midnight puts both dates through the same
                // "yyyy-MM-dd" formatter, so diff2 compares whole days only.
                Date dateCurrentDate = ss2.parse(ss2.format(c2.getTime()));
                long diff2 = deniedDate2Date.getTime() - dateCurrentDate.getTime();
                // The flow runs again when the stored date is today or earlier. For a future date
                // nothing happens, and permission is not requested.
                if (diff2 <= 0) {//上次授权拒绝的日期已过，重新执行流程
                    if (this.hasLocationPermissions()) {
                        //已授予定位权限
                        kvStore.encode("deniedDate", "");
                        permissionLayout.setVisibility(View.GONE);
                        kvStore.encode("isHavePermissions", true);
                    } else {
                        kvStore.encode("isHavePermissions", false);
                        kvStore.encode("deniedDate", "");
                        requestLocationPermission();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
