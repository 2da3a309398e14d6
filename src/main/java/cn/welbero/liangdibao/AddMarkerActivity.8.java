package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.util.ApiGetAdPay;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.tencent.mmkv.MMKV;
import app.helper.TileOverlayHelper;
import app.helper.SlsLogger;
import app.helper.AdPayReporter;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddMarkerActivity extends AppCompatActivity {

    public int mapMode;
    public Context context = this;
    public List<LatLng> points = new ArrayList<LatLng>();
    public AMap aMap;
    public int fontSize = 35;//距离文字的大小
    /**
     * 0x0000000 has alpha 0, so the label background is fully transparent.
     */
    public int bgColor = 0x0000000;//距离文字的背景颜色
    public DecimalFormat decimalFormat;
    public TextView finishMarkingButton;
    public TextView muView;
    public List<Text> labelTexts2 = new ArrayList<>();//存放距离标注的所有text对象
    public TileOverlay defaultTileOverlay,plotTileOverlay;
    public String remarks,plotName,ownerName,ownerMobile,crop,year,farmColor;
    public int selectedPointIndex = 99999;
    public ConstraintLayout bottomPanel;
    public String groupId = "0";
    public Activity activity = this;
    public MMKV kvStore;
    public SlsLogger eventLogger;
    public DialogHelper confirmDialog;
    public String apiToken = "";

    /**
     * 根据已有的点和新增的点，更新或者添加对应的标签
     * @param centerPoint 中心点
     * @param distance 距离
     * @param action 操作类型
     * @param pointIndex 点的索引
     */
    public void placeDistanceLabel(double[] centerPoint, double distance, int action, int pointIndex) {
        // Action codes pick which edge the bearing is taken from. Unknown codes leave rotate at 0
        // and neither add nor update a label.
        float rotate = 0;
        if(action == 1 || action == 3){
            rotate = calculateBearing(points.get(0), points.get(1), true);
        }else if(action == 2){
            // When the moved point is the last one, the bearing runs from point 0 to it, along the
            // closing edge.
            if(pointIndex == points.size() - 1){
                rotate = calculateBearing(points.get(0), points.get(pointIndex), true);
            }else{
                rotate = calculateBearing(points.get(pointIndex), points.get(pointIndex + 1), true);
            }

        }else if(action == 4){
            rotate = calculateBearing(points.get(0), points.get(pointIndex - 1), true);
        }else if(action == 5){
            if(pointIndex == 1){
                rotate = calculateBearing(points.get(selectedPointIndex), points.get(0), true);
            }else{
                rotate = calculateBearing(points.get(selectedPointIndex - 1), points.get(selectedPointIndex), true);
            }
        }else if(action == 6){
            rotate = calculateBearing(points.get(selectedPointIndex - 1), points.get(selectedPointIndex), true);
        }else if(action == 7){
            rotate = calculateBearing(points.get(selectedPointIndex - 1), points.get(selectedPointIndex), true);
        }else if(action == 8){
            rotate = calculateBearing(points.get(selectedPointIndex), points.get(pointIndex), true);
        }else if(action == 9){
            rotate = calculateBearing(points.get(points.size() - 1), points.get(0), true);
        }else if(action == 10){
            rotate = calculateBearing(points.get(points.size() - 2), points.get(points.size() - 1), true);
        }else if(action == 11){
            rotate = calculateBearing(points.get(points.size() - 2), points.get(points.size() - 1), true);
        }else if(action == 12){
            rotate = calculateBearing(points.get(points.size() - 1), points.get(0), true);
        }else if(action == 13){
            rotate = calculateBearing(points.get(pointIndex - 2), points.get(0), true);
        }else if(action == 14){
            // selectedPointIndex equal to points.size() means the new edge wraps back to point 0.
            if(selectedPointIndex == points.size()){
                rotate = calculateBearing(points.get(selectedPointIndex - 1), points.get(0), true);
            }else{
                rotate = calculateBearing(points.get(selectedPointIndex - 1), points.get(selectedPointIndex), true);
            }
        }
        // 算出来的点可能被线或者面遮盖一部分
        Point screenPoint = aMap.getProjection().toScreenLocation(new LatLng(centerPoint[0], centerPoint[1]));//找到图形的中心点
        // Near-vertical bearings (45 to 135 and 225 to 315 degrees) stack the text vertically, so
        // it is shifted sideways instead of up. With fontSize 35, the anchor moves 35 screen
        // pixels.
        if((rotate >= 45 && rotate <= 135) || (rotate >= 225 && rotate <= 315)){//这种情况文字上下排列，需要调整横向位置
            screenPoint.x = (int)(screenPoint.x-fontSize);
        }else{
            screenPoint.y = (int) (screenPoint.y-fontSize);

        }
        // The offset is applied in screen pixels and converted back, so the on-map gap stays the
        // same at any zoom.
        LatLng newPoint = aMap.getProjection().fromScreenLocation(screenPoint);// 这个点就是计算出来的中心点啦
        // These codes append a label. Codes 3, 4, 7 and 8 rewrite an existing one by index, and 6
        // and 14 insert one. labelTexts2 must stay in the same order as the edges, or updates hit
        // the wrong label.
        if(action == 1 || action == 2 || action == 5 || action == 9 || action == 10 || action == 11 || action == 12 || action == 13){
            labelTexts2.add(aMap.addText(new TextOptions().backgroundColor(bgColor).fontSize(fontSize).rotate(rotate).text(decimalFormat.format(distance) + "米").position(newPoint).zIndex(30).fontColor(Color.WHITE)));
        }else if(action == 3){
            labelTexts2.get(0).setPosition(newPoint);
            labelTexts2.get(0).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(0).setRotate(rotate);
        }else if(action == 4){
            labelTexts2.get(pointIndex - 1).setPosition(newPoint);
            labelTexts2.get(pointIndex - 1).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(pointIndex - 1).setRotate(rotate);
        }else if(action == 6){
            labelTexts2.add(selectedPointIndex - pointIndex,aMap.addText(new TextOptions().backgroundColor(bgColor).fontSize(fontSize).rotate(rotate).text(decimalFormat.format(distance) + "米").position(newPoint).zIndex(30).fontColor(Color.WHITE)));
        }else if(action == 7){
            labelTexts2.get(selectedPointIndex - 1).setPosition(newPoint);
            labelTexts2.get(selectedPointIndex - 1).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(selectedPointIndex - 1).setRotate(rotate);
        }else if(action == 8){
            labelTexts2.get(selectedPointIndex).setPosition(newPoint);
            labelTexts2.get(selectedPointIndex).setText(decimalFormat.format(distance) + "米");
            labelTexts2.get(selectedPointIndex).setRotate(rotate);
        }else if(action == 14){
            labelTexts2.add(selectedPointIndex - 1,aMap.addText(new TextOptions().backgroundColor(bgColor).fontSize(fontSize).rotate(rotate).text(decimalFormat.format(distance) + "米").position(newPoint).zIndex(30).fontColor(Color.WHITE)));
        }
    }

    public final void showOfflineTip(File themeFile) {
        confirmDialog = new DialogHelper(context);
        View dialogView = confirmDialog.showMessageDialog(2131493298, 2131886873, Gravity.CENTER, 2131820881, false);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message_UpdateMapDiloag);
        tv_message.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        tv_message.setGravity(Gravity.LEFT);
        TextView tv_left = (TextView) dialogView.findViewById(R.id.tv_left_UpdateMapDiloag);
        // The left and middle buttons are hidden, so the right button is the only action. It is
        // handled by AddMarkerFileListener with themeFile.
        tv_left.setVisibility(View.GONE);
        View tv_middle = dialogView.findViewById(R.id.tv_middle_UpdateMapDiloag);
        tv_middle.setVisibility(View.GONE);
        TextView tv_right = (TextView) dialogView.findViewById(R.id.tv_right_UpdateMapDiloag);
        tv_right.setOnClickListener(new AddMarkerFileListener(this, themeFile));
    }

    public void handleAdJump(ApiGetAdPay.DataBean item, String advertParam, String type) {
        // The local id holds getValue() and valueId holds getId(). The extras below use them under
        // those names.
        String id = item.getValue();
        String valueId = item.getId();
        Log.e("add,jump,type",item.getType() + "");
        //点击进行跳转
        if (item.getType() == 1) {//跳转网页
            // Only type 1 checks for an empty value. Types 2 and 5 open the detail page
            // regardless.
            if(item.getValue()!=null && !item.getValue().equals("")){
                Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                intent.putExtra("value_id", valueId);
                intent.putExtra("value", advertParam);
                intent.putExtra("value_image", id);
                intent.putExtra("intent_class", type);
                startActivity(intent);
            }
        } else if (item.getType() == 2) {//跳转图文
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", advertParam);
            intent.putExtra("value_image", id);
            intent.putExtra("intent_class", type);
            startActivity(intent);
        } else if (item.getType() == 3) {
            // 类型3不做处理
        } else if (item.getType() == 4) {
            //广告上报
            try {
                // The payment report is sent before the class lookup. A value that is not a
                // loadable class name therefore still reports, then only prints the exception.
                AdPayReporter.reportAdPayment(activity, apiToken, "15", valueId);
                Intent intent = new Intent(context, Class.forName(item.getValue()));
                intent.putExtra("intent", "MAP_CLICK");
                intent.putExtra("from","PLOT_DETAIL_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else if(item.getType() == 5){
            Intent intent = new Intent(context, AdDetailActivity.class);
            // This is the same as type 2 except that value_bool is passed as false.
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", valueId);
            intent.putExtra("value", advertParam);
            intent.putExtra("value_image", id);
            intent.putExtra("intent_class", type);
            startActivity(intent);
        }else if(item.getType() == 6){
            // Id "0" skips the click report.
            if(!id.equals("0")){
                YoumeiReporter youmeiReporter = new YoumeiReporter(context);
                youmeiReporter.reportYoumeiClick(id, 6);
            }
        }else if(item.getType() == 12){
            // The click event is logged before the mini program is opened.
            logEvent("XCX_ADD_PLOT_IMAGE_CLICK");
            openMiniProgram(item.getValue());
        }
    }

    public void reportEvent(String eventType, String currentTime) {
        String channelName;
        String reportRegID;
        String phone;
        // Missing keys fall back to "0", "normal" and "0".
        phone = kvStore.decodeString("user_id","0");
        channelName = kvStore.decodeString("channel_name", "normal");
        reportRegID = kvStore.decodeString("registrationId_not","0");
        // The logger is created once and reused. If initProducer throws, the exception is only
        // printed and the same logger is still used for sending.
        if(eventLogger == null){
            eventLogger = new SlsLogger();
            try {
                eventLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        eventLogger.sendMethodLog(reportRegID, phone, eventType, currentTime, channelName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode, so any caller returning 33, 36 or 39 lands
        // here.
        switch(resultCode){
            case 33:
                if(mapMode == 3){
                    if(defaultTileOverlay != null) {
                        defaultTileOverlay.setVisible(false);
                    }
                    // In mode 3 the token is fetched, or refreshed when an app id is already
                    // stored, before the tile overlay is created. The overlay is built only once
                    // and reused after that.
                    if(plotTileOverlay == null) {
                        // 账户内AppID为空时先获取token，否则刷新token，再添加图层
                        if (TextUtils.isEmpty(kvStore.decodeString("xingtu_app_id", ""))) {
                            fetchXingtuToken(apiToken);
                        } else {
                            refreshXingtuToken();
                        }
                        plotTileOverlay = TileOverlayHelper.createXingtuTileOverlay(context, aMap);
                        plotTileOverlay.setVisible(true);
                    }else{
                        plotTileOverlay.setVisible(true);
                    }
                }else{
                    if(plotTileOverlay != null) {
                        plotTileOverlay.setVisible(false);
                    }
                    // The default overlay is anchored at the first search location it is created
                    // with. Later results only toggle its visibility.
                    if(defaultTileOverlay == null){
                        // data must carry parseable search_lat and search_lng, or Double.valueOf
                        // throws.
                        defaultTileOverlay = TileOverlayHelper.createTileOverlay(context, aMap, Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                    }
                    if(mapMode == 1){
                        defaultTileOverlay.setVisible(true);
                    }else if(mapMode == 2){
                        defaultTileOverlay.setVisible(false);
                    }
                }
                // 地图移动至设定位置
                LatLng searchPoint = new LatLng(Double.valueOf(data.getStringExtra("search_lat")), Double.valueOf(data.getStringExtra("search_lng")));
                LatLng convertedPoint;
                // Mode 3 converts the point before the camera moves. The other modes use the
                // search point unchanged.
                if(mapMode == 3){
                    convertedPoint = convertLatLngFromJ(searchPoint);
                }else{
                    convertedPoint = searchPoint;
                }
                // With a single included point the bounds collapse, so northeast equals
                // convertedPoint, shown at zoom 17.
                LatLngBounds.Builder b = LatLngBounds.builder();
                b .include(convertedPoint);
                LatLngBounds bounds = b.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                kvStore.encode("fAddress",data.getStringExtra("address"));
                kvStore.encode("search_addressName",data.getStringExtra("search_addressName"));
                kvStore.encode("search_lat",data.getStringExtra("search_lat"));
                kvStore.encode("search_lng",data.getStringExtra("search_lng"));
                break;
            case 36:
                remarks = data.getStringExtra("stringEdittextRemarks");
                plotName = data.getStringExtra("stringEitetextName");
                groupId = data.getStringExtra("stringGroupID");
                ownerName = data.getStringExtra("owner_name");
                ownerMobile = data.getStringExtra("owner_mobile");
                crop = data.getStringExtra("crop");
                year = data.getStringExtra("year");
                farmColor = data.getStringExtra("farm_color");
                data.getStringArrayListExtra("image_list");
                fitCameraToPoints();
                // A blank group id is stored as "0", the same default the field starts with.
                if(groupId.trim().equals("")){
                    groupId = "0";
                }

                // The bottom panel is shown only after the plot details have been returned.
                bottomPanel.setVisibility(View.VISIBLE);
                break;
            case 39:
                finishMarkingButton.setEnabled(true);
                break;
        }
    }
}
